/*
 * Builds a fixed icon stack for one notification. The icon is scaled to fit a 90 by 90 cell. If
 * the notification names an effect, a pooled particle effect is added beneath the icon. playEffect
 * starts that effect, and remove gives it back to its pool.
 */
package net.prideno.sacrifices.ui.content.notification2;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.effects.EffectActor;
import net.prideno.sacrifices.utils.effects.EffectPool;

public final class NotificationIcon extends Stack {

	private EffectPool.PooledEffect effect;

	public NotificationIcon(Skin skin, Notification notification) {
		super();
		
		final Image icon = new Image(skin, notification.icon());
		icon.setScaling(Scaling.fit);
		icon.setTouchable(Touchable.disabled);

		Table container = new Table(skin);
		container.add(icon).size(xDimension(90f), yDimension(90f));

		String effect = notification.effect();
		if (effect != null) {
			// The effect actor goes in before the icon container, so the stack draws it behind the
			// icon.
			this.effect = Pools2.particleEffectCache.getPool(effect).obtainEffect();
			addActor(new EffectActor(this.effect));
		}

		addActor(container);
		// The stack itself takes touches, but the icon inside does not.
		setTouchable(Touchable.enabled);
	}

	@Override
	public final boolean remove() {
		// Reset, released and nulled so that repeated remove calls release it only once.
		if (effect != null) {
			effect.reset();
			effect.release();
			effect = null;
		}
		return super.remove();
	}

	public final void playEffect() {
		if (effect != null) {
			effect.start();
		}
	}
	
}
