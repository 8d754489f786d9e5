/*
 * Displays one notification at a time as a modal popup. show picks the NotificationPanel
 * registered for the notification's type, or falls back to plain text in bodyLabel, sets the hint
 * or continue text under it and registers itself as the host's selection listener. select fades
 * the content and hint in and enables touch only after a delay; clicks then focus the current
 * notification. dismiss clears it and hides the host window.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.notification.AchievementPanel;
import net.prideno.sacrifices.ui.content.notification.CraftPanel;
import net.prideno.sacrifices.ui.content.notification.DefeatPanel;
import net.prideno.sacrifices.ui.content.notification.ExpeditionPanel;
import net.prideno.sacrifices.ui.content.notification.HelpPanel;
import net.prideno.sacrifices.ui.content.notification.NotificationPanel;
import net.prideno.sacrifices.ui.content.notification.SacrificesPanel;
import net.prideno.sacrifices.ui.content.notification.TechnologyPanel;

public final class NotificationWindow extends Table implements SelectionListener {

	private final GameWorld world;
	private final Translator texts;
	private final ContentHost host;

	private final Label bodyLabel;
	private final Label buttonLabel;

	/**
	 * The actor in this cell is swapped between bodyLabel and the panels, so every content keeps
	 * the 1850 by 1000 size set here.
	 */
	private final Cell<?> contentCell;

	private Notification notification;

	private final ObjectMap<NotificationType, NotificationPanel> handlers = new ObjectMap<NotificationType, NotificationPanel>();

	public NotificationWindow(final Skin skin, final GameWorld world, final ContentHost host) {
		super(skin);

		this.world = world;
		this.texts = world.app.localization;
		this.host = host;

		// Touch stays off until select's delayed action turns it on, so clicks during the fade-in
		// are ignored.
		setTouchable(Touchable.disabled);

		bodyLabel = new Label("", skin, "bigger");
		bodyLabel.setAlignment(Align.center);
		bodyLabel.setWrap(true);

		buttonLabel = new Label("", skin, "big");

		row();
		contentCell = add(bodyLabel).size(UiScale.xDimension(1850), UiScale.yDimension(1000)).expandY();
		row();
		add(buttonLabel).expandX().center().padBottom(UiScale.yDimension(50));

		addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
			@Override
			public final void clicked(InputEvent event, float x, float y) {
				// After dismiss the notification is null, so a late click does nothing.
				if (notification == null) return;

				if (event.isCancelled()) return;

				notification.focus(world);
			}
		});

		// Each type gets a single panel instance that is reused for every notification of that
		// type; types left out use the text fallback in show.
		handlers.put(NotificationType.TechnologyUnlocked, new TechnologyPanel(skin, world));
		handlers.put(NotificationType.TitleUnlocked, new AchievementPanel(skin, world));
		handlers.put(NotificationType.GameLost, new DefeatPanel(skin, world));
		handlers.put(NotificationType.Sacrifice, new SacrificesPanel(skin, world));
		handlers.put(NotificationType.Help, new HelpPanel(skin, world));
		handlers.put(NotificationType.ExpeditionResult, new ExpeditionPanel(skin, world));
		handlers.put(NotificationType.CraftResult, new CraftPanel(skin, world));
	}

	public void show(Notification n) {

		if (n == null) {
			dismiss();
			return;
		}

		notification = n;

		NotificationType type = n.type;
		NotificationPanel handler = handlers.get(type);

		// Unregistered types show the notification's own text with the default continue prompt.
		if (handler == null) {
			bodyLabel.setText(n.text(world));
			buttonLabel.setText(texts.translate("ui.game.modal.continue"));
			contentCell.setActor(bodyLabel);
		}
		else {
			contentCell.setActor(handler);
			handler.update(n);

			String hint = handler.getHint();
			// A panel without a hint falls back to the same continue text as plain notifications.
			buttonLabel.setText(hint == null ? texts.translate("ui.game.modal.continue") : hint);
		}

		host.setSelectionListener(this);
	}

	public void dismiss() {
		// Only hides the window when something was shown, so repeated dismiss or show(null) does
		// not hide the host window again.
		if (notification != null) {
			notification = null;
			host.hideWindow();
		}
	}

	@Override
	public void select() {
		// Content jumps to alpha 0 and fades in over 0.6 s; the hint waits 1.4 s and fades over
		// 0.3 s, fully visible at 1.7 s; touch is enabled at 1.0 s.
		SceneUtils.replaceAction(contentCell.getActor(), Actions.sequence(Actions.alpha(0.0F, 0.0F, null), Actions.alpha(1.0F, 0.6F, null)));
		SceneUtils.replaceAction(buttonLabel, Actions.sequence(Actions.alpha(0.0F, 0.0F, null), Actions.delay(1.4F), Actions.alpha(1.0F, 0.3F, null)));
		SceneUtils.replaceAction(this, Actions.sequence(Actions.delay(1.0F), Actions.touchable(Touchable.enabled)));
	}

	@Override
	public void deselect() {
		// Blocks clicks again until the next select re-enables them.
		setTouchable(Touchable.disabled);
	}

	@Override
	public boolean isSelected() {
		// If button is visible, then the whole content should be visible as well, thus the modal popup is shown
		return !buttonLabel.hasActions();
	}
}
