/*
 * Shows the lost-game screen: a Spriter animation over a fixed large label. It also supplies a
 * localized hint for the notification frame.
 */
package net.prideno.sacrifices.ui.content.notification;

import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

public final class DefeatPanel extends NotificationPanel {

	private final SpriterPlayerActor actor;
	private final Label label;

	public DefeatPanel(Skin skin, GameWorld world) {
		super(skin, world);

		actor = new SpriterEffectActor(world, "Defeat", "Defeat");

		label = new Label(texts.gameLost(), skin, "huge");

		row();
		add(actor);

		row();
		add(label).padTop(yDimension(40));
	}

	@Override
	public final void update(Notification notification) {
		// The label text is fixed at construction, so an update only restarts the animation.
		actor.getAnimator().setTime(0);
	}

	@Override
	public String getHint() {
		// Resolves to the key "game.notification.gamelost.hint".
		return texts.translate("game.notification.gamelost." + "hint");
	}

}
