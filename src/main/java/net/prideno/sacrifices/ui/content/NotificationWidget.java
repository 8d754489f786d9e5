package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.IntervalAccumulator;

public class NotificationWidget extends Table {

	private final GameWorld world;

	private final ImageButton button;
	private final Image icon;
	private final Label textLabel;

	public final IntervalAccumulator autoHideTimer;

	public boolean dismissOnClick;
	private Notification notification;

	public NotificationWidget(Skin skin, final GameWorld world){
		super(skin);

		this.world = world;

		// An interval of Float.MAX_VALUE keeps the widget from hiding itself until a timeout is
		// set.
		autoHideTimer = new IntervalAccumulator(Float.MAX_VALUE);

		button = new ImageButton(skin, "button-notification");
		button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override
			public void a(Actor actor) {
				// Clicking focuses the current notification first, then removes the widget only
				// when dismissOnClick is set.
				world.sound.click();
				if (notification != null){
					notification.focus(world);
				}
				if (dismissOnClick){
					NotificationWidget.this.remove();
				}
			}
		});

		icon = new Image();
		icon.a(Scaling.fit);
		icon.setTouchable(Touchable.disabled);

		Table iconTable = new Table(skin);
		iconTable.c(icon).a(UiScale.xDimension(90), UiScale.yDimension(90));

		a(button, iconTable).a(UiScale.xDimension(120), UiScale.yDimension(120));

		textLabel = new Label("", skin);
		textLabel.a();

		c(textLabel).n(UiScale.xDimension(25)).a(UiScale.xDimension(350));
	}

	/**
	 * The notification must not be null, since its icon and text are read here.
	 */
	public final void setNotification(Notification notification){

		Skin skin = this.C;
		icon.a(skin, notification.icon());

		String t = notification.text(world);
		textLabel.a(t);

		this.notification = notification;
	}

	private void setTimeout(float seconds){
		autoHideTimer.interval = seconds;
	}

	private void setDismissOnClick(boolean dismiss){
		dismissOnClick = dismiss;
	}

	private void reset(){
		// Restores the defaults: no auto-hide and no dismiss on click.
		autoHideTimer.interval = Float.MAX_VALUE;
		dismissOnClick = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The widget removes itself once the accumulator reports a positive count, after children
		// have acted this frame.
		if (autoHideTimer.accumulate(delta) > 0){
			this.remove();
		}
	}
}
