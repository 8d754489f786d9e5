/*
 * Shows an achievement notification: a scaled Spriter animation above a large title and a wrapped,
 * centred subtitle in a single-column table. Each update fills the subtitle from the
 * notification's player title and rewinds the animation.
 */
package net.prideno.sacrifices.ui.content.notification;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

public final class AchievementPanel extends NotificationPanel {

	private final SpriterPlayerActor actor;
	private final Label title, subtitle;

	public AchievementPanel(Skin skin, GameWorld world) {
		super(skin, world);

		// Actor
		actor = new SpriterEffectActor(world, "Achievement", "Achieved");
		actor.setScale(UiScale.scaleX, UiScale.scaleY);

		title = new Label(texts.achievementTitle(), skin, "huge");
		
		// The subtitle starts with the title text. It is replaced only when an update carries a
		// non-null payload, so a null payload keeps whatever text was shown last.
		subtitle = new Label(texts.achievementTitle(), skin, "bigger");
		subtitle.setAlignment(Align.center);
		subtitle.setWrap(true);

		row();
		add(actor).padBottom(yDimension(250));

		row();
		add(title);

		row();
		add(subtitle).width(xDimension(1750));
	}

	@Override
	public final void update(Notification notification) {
		PlayerTitle payload = (PlayerTitle) notification.payload;
		
		if (payload != null) {
			subtitle.setText(texts.achievementNotification(payload));
		}

		// Rewinding to time zero makes the animation replay from its start each time the panel is
		// updated.
		actor.getAnimator().setTime(0);
	}

}
