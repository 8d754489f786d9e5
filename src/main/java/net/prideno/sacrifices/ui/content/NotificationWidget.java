/*
 * Shows one notification as an icon button next to wrapped text. Clicking plays a click sound,
 * focuses the notification if one is set, and removes the widget when dismissOnClick is true. Each
 * act feeds delta into autoHideTimer and removes the widget once the accumulator reports a
 * completed interval. The default interval of Float.MAX_VALUE serves as no timeout.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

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

		// restoreDefaults puts the interval back to this value.
		autoHideTimer = new IntervalAccumulator(Float.MAX_VALUE);

		button = new ImageButton(skin, "button-notification");
		button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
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
		icon.setScaling(Scaling.fit);
		icon.setTouchable(Touchable.disabled);

		Table iconTable = new Table(skin);
		iconTable.add(icon).size(UiScale.xDimension(90), UiScale.yDimension(90));

		// The icon sits stacked over the button and does not take touches, so clicks anywhere on
		// the stack reach the button.
		stack(button, iconTable).size(UiScale.xDimension(120), UiScale.yDimension(120));

		textLabel = new Label("", skin);
		textLabel.setWrap(true);

		add(textLabel).padLeft(UiScale.xDimension(25)).width(UiScale.xDimension(350));
	}

	/**
	 * The icon drawable is looked up in the skin by name, and the text is computed once here.
	 * Changes to the notification show only after this is called again.
	 */
	public final void setNotification(Notification notification){

		Skin skin = this.getSkin();
		icon.setDrawable(skin, notification.icon());

		String t = notification.text(world);
		textLabel.setText(t);

		this.notification = notification;
	}

	private void setTimeout(float seconds){
		autoHideTimer.interval = seconds;
	}

	private void setDismissOnClick(boolean dismiss){
		dismissOnClick = dismiss;
	}

	private void restoreDefaults(){
		autoHideTimer.interval = Float.MAX_VALUE;
		dismissOnClick = false;
	}

	/**
	 * super.act runs first so child actions advance before the timer can detach the widget.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		if (autoHideTimer.accumulate(delta) > 0){
			this.remove();
		}
	}
}
