/*
 * Plays a second Spriter animation as an effect attached to another player, exposing its name,
 * layering flags, follow flag and descriptor through SpriterDrawable. It starts from the source
 * player's alpha, angle, pivot, position and scale. Each update() re-derives its transform from
 * the master player and an optional object, advances its own animation and reports whether it has
 * ended.
 */
package net.prideno.sacrifices.utils.spriter;

import net.prideno.sacrifices.utils.graphics.SpriterDrawable;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;

public class SpriterEffectDrawable extends SpriterPlayer implements SpriterDrawable {
	
	/**
	 * Once true it stays true; it is set by the finish listener or stop(), and every later
	 * update() call returns it.
	 */
	private boolean ended = false;
	
	private final String name;
	private final boolean background;
	private final boolean foreground;
	private final boolean autoFollow;
	private final String descriptor;

	public SpriterEffectDrawable(SpriterFasterEntity entity, String bodyValue, String animation, boolean back, boolean front, String descr, SpriterPlayer p, boolean automaticallyStopWhenFinished, boolean autoFollow) {
		super(entity, animation);
		
		this.name = bodyValue;
		this.background = back;
		this.foreground = front;
		this.autoFollow = autoFollow;
		this.descriptor = descr;
		
		setAlpha(p.getAlpha());
		setAngle(p.getAngle());
		setPivot(p.getPivotX(), p.getPivotY());
		setPosition(p.getX(), p.getY());
		setScale(p.getScaleX(), p.getScaleY());

		if (automaticallyStopWhenFinished) {
			addAnimationListener(new SpriterPlayerAdapter() {
				@Override
				public void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) {
					// The listener removes itself, so it fires only once.
					player.removeAnimationListener(this);
					ended = true;
				}
			});
		}
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public boolean background() {
		return background;
	}

	@Override
	public boolean foreground() {
		return foreground;
	}

	@Override
	public boolean autoFollow() {
		return autoFollow;
	}

	@Override
	public String descriptor() {
		return descriptor;
	}

	@Override
	public boolean update(float x, float y, SpriterPlayer m, SpriterObject o, float delta) {

		if (o != null) {
			float scaleX = m.getScaleX();
			float scaleY = m.getScaleY();
			// Follow master
			setAlpha(m.getAlpha() * o.alpha);
			setAngle(m.getAngle() + o.angle);
			setPivot(m.getPivotX(), m.getPivotY());
			// Object offsets are scaled by the master scale: x 100, scaleX 2 and o.x 10 give 120.
			setPosition(x + scaleX * o.x, y + scaleY * o.y);
			setScale(scaleX * o.scaleX, scaleY * o.scaleY);
		} else if (autoFollow) {
			// Without an object only the position follows; alpha, angle, pivot and scale keep
			// their last values.
			setPosition(x, y);
		}

		update(delta);
		return ended;
	}

	@Override
	public void stop() {
		// Immediately stop drawing
		ended = true;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
