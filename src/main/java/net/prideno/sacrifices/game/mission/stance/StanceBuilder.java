/*
 * Base for builders that produce a stance for an entity through buildStance. The static helpers
 * obtain pooled stance instances and configure them, so subclasses can compose behaviours such as
 * combine(animation(...)).with(uiSound(...)). Every stance comes from the libGDX Pools registry,
 * keyed by its class. The static block registers a NamedPool for each listed type before any
 * helper runs, because Java initializes the class before its first static method call.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.IdleAnimationStance;
import net.prideno.sacrifices.game.ai.stances.PatrolAnimationStance;
import net.prideno.sacrifices.game.ai.stances.WalkAnimationStance;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.utils.NamedPool;
import net.prideno.sacrifices.utils.PoolableBase;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public abstract class StanceBuilder extends PoolableBase {

	/**
	 * Takes a reused or new instance from the pool registered for the type and hands that pool to
	 * the stance via setPool.
	 */
	protected static <T extends Stance> T stance(Class<T> stanceType) {
		final Pool<T> pool = Pools.get(stanceType);
		T result = pool.obtain();
		result.setPool(pool);
		return result;
	}
	
	/**
	 * Starts a CombinedStance with one child; more children are chained with with() on the
	 * returned value.
	 */
	protected static CombinedStance combine(Stance toBeTogether) {
		return stance(CombinedStance.class).with(toBeTogether);
	}

	/**
	 * Stores the wrapped stance and the reference player on a pooled SynchronizedAnimationStance.
	 */
	protected static Stance syncedAnimation(Stance wrapped, SpriterPlayer reference) {
		SynchronizedAnimationStance stance = stance(SynchronizedAnimationStance.class);
		stance.setWrapped(wrapped);
		stance.setReference(reference);
		return stance;
	}
	
	/**
	 * The looping variant, configured with the animations, the reference player and looping set to
	 * true.
	 */
	protected static Stance syncedLoopingAnimations(String[] animations, SpriterPlayer reference) {
		SynchronizedLoopAnimationStance stance = stance(SynchronizedLoopAnimationStance.class);
		stance.setAnimations(animations);
		stance.setReference(reference);
		stance.setLooping(true);
		return stance;
	}
	
	/**
	 * A single animation marked interruptible, unlike blockingAnimation below.
	 */
	protected static Stance animation(String animation) {
		SingleAnimationStance stance = stance(SingleAnimationStance.class);
		stance.setAnimation(animation);
		stance.setInterruptible(true);
		return stance;
	}
	
	protected static Stance blockingAnimation(String animation) {
		SingleAnimationStance stance = stance(SingleAnimationStance.class);
		stance.setAnimation(animation);
		// Not interruptible: the stance ends only once its animation has played through.
		stance.setInterruptible(false);
		return stance;
	}
	
	/**
	 * The resulting stance keeps reporting unfinished until it is exited, whatever the animation
	 * does.
	 */
	protected static Stance permanentAnimation(String animation) {
		PermanentAnimationStance stance = stance(PermanentAnimationStance.class);
		stance.setAnimation(animation);
		return stance;
	}
	
	/**
	 * One-shot MultipleAnimationsStance: {a, b} plays a then b, and the stance reports finished
	 * when b ends.
	 */
	protected static Stance animations(String[] animations) {
		MultipleAnimationsStance stance = stance(MultipleAnimationsStance.class);
		stance.setAnimations(animations);
		stance.setLooping(false);
		return stance;
	}
	
	/**
	 * Looping variant: the list repeats, and the stance becomes finishable only when a pass wraps
	 * back to the first animation.
	 */
	protected static Stance loopingAnimations(String[] animations) {
		MultipleAnimationsStance stance = stance(MultipleAnimationsStance.class);
		stance.setAnimations(animations);
		stance.setLooping(true);
		return stance;
	}
	
	protected static Stance shuffledAnimations(String[] animations) {
		ShuffledAnimationsStance stance = stance(ShuffledAnimationsStance.class);
		stance.setAnimations(animations);
		return stance;
	}
	
	/**
	 * Entry, loop and exit sequences for a FencedLoopAnimationStance. setup throws
	 * GdxRuntimeException when repeated is null or empty, after the stance has already been taken
	 * from its pool.
	 */
	protected static Stance animations(String[] started, String[] repeated, String[] ending, boolean atRandom) {
		FencedLoopAnimationStance stance = stance(FencedLoopAnimationStance.class);
		stance.setup(started, repeated, ending, atRandom);
		return stance;
	}
	
	/**
	 * The map stays applied until the stance is exited.
	 */
	protected static Stance characterMap(String charmapName) {
		CharacterMapStance stance = stance(CharacterMapStance.class);
		stance.setCharmapName(charmapName);
		return stance;
	}

	/**
	 * Not spatialized, so the sound goes through playUISound without the entity.
	 */
	protected static Stance uiSound(SoundSystem sounds, String soundName) {
		SoundStance stance = stance(SoundStance.class);
		stance.setSoundSystem(sounds);
		stance.setSoundName(soundName);
		stance.setSpatialized(false);
		return stance;
	}
	
	/**
	 * Spatialized, so enter passes the entity to playGameSound.
	 */
	protected static Stance spatializedSound(SoundSystem sounds, String soundName) {
		SoundStance stance = stance(SoundStance.class);
		stance.setSoundSystem(sounds);
		stance.setSoundName(soundName);
		stance.setSpatialized(true);
		return stance;
	}
	
	/**
	 * The limiter is installed on the entity's steerable at enter; a DefaultLimiter is freed
	 * together with the stance.
	 */
	protected static Stance limiter(Limiter limiter) {
		LimiterStance stance = stance(LimiterStance.class);
		stance.setLimiter(limiter);
		return stance;
	}
	
	/**
	 * Reads the notification system from the world's notification field.
	 */
	@Deprecated
	protected static Stance notification(GameWorld world, Notification notification) {
		NotificationStance stance = stance(NotificationStance.class);
		stance.setNotificationSystem(world.notification);
		stance.setNotification(notification);
		return stance;
	}

	/**
	 * Configures a TouchableStance with touchable set to false.
	 */
	protected static Stance untouchable() {
		TouchableStance stance = stance(TouchableStance.class);
		stance.setTouchable(false);
		return stance;
	}
	
	/**
	 * A stance that does nothing and finishes at once.
	 */
	protected static Stance none() {
		return stance(NullStance.class);
	}
	
	static {
		// Each registration maps a stance class to a pool whose createNew calls its constructor,
		// so Pools.get in stance() returns these pools instead of the reflection-based default it
		// would otherwise create.
		Pools.set(CharacterMapStance.class, new NamedPool<CharacterMapStance>(CharacterMapStance.class) {
			@Override
			public final CharacterMapStance createNew() {
				return new CharacterMapStance();
			}
		});
		Pools.set(CombinedStance.class, new NamedPool<CombinedStance>(CombinedStance.class) {
			@Override
			public final CombinedStance createNew() {
				return new CombinedStance();
			}
		});
		Pools.set(FencedLoopAnimationStance.class, new NamedPool<FencedLoopAnimationStance>(FencedLoopAnimationStance.class) {
			@Override
			public final FencedLoopAnimationStance createNew() {
				return new FencedLoopAnimationStance();
			}
		});
		Pools.set(LimiterStance.class, new NamedPool<LimiterStance>(LimiterStance.class) {
			@Override
			public final LimiterStance createNew() {
				return new LimiterStance();
			}
		});
		Pools.set(MultipleAnimationsStance.class, new NamedPool<MultipleAnimationsStance>(MultipleAnimationsStance.class) {
			@Override
			public final MultipleAnimationsStance createNew() {
				return new MultipleAnimationsStance();
			}
		});
		Pools.set(NotificationStance.class, new NamedPool<NotificationStance>(NotificationStance.class) {
			@Override
			public final NotificationStance createNew() {
				return new NotificationStance();
			}
		});
		Pools.set(NullStance.class, new NamedPool<NullStance>(NullStance.class) {
			@Override
			public final NullStance createNew() {
				return new NullStance();
			}
		});
		Pools.set(PermanentAnimationStance.class, new NamedPool<PermanentAnimationStance>(PermanentAnimationStance.class) {
			@Override
			public final PermanentAnimationStance createNew() {
				return new PermanentAnimationStance();
			}
		});
		Pools.set(ShuffledAnimationsStance.class, new NamedPool<ShuffledAnimationsStance>(ShuffledAnimationsStance.class) {
			@Override
			public final ShuffledAnimationsStance createNew() {
				return new ShuffledAnimationsStance();
			}
		});
		Pools.set(SingleAnimationStance.class, new NamedPool<SingleAnimationStance>(SingleAnimationStance.class) {
			@Override
			public final SingleAnimationStance createNew() {
				return new SingleAnimationStance();
			}
		});
		Pools.set(SoundStance.class, new NamedPool<SoundStance>(SoundStance.class) {
			@Override
			public final SoundStance createNew() {
				return new SoundStance();
			}
		});
		Pools.set(SynchronizedAnimationStance.class, new NamedPool<SynchronizedAnimationStance>(SynchronizedAnimationStance.class) {
			@Override
			public final SynchronizedAnimationStance createNew() {
				return new SynchronizedAnimationStance();
			}
		});
		Pools.set(TouchableStance.class, new NamedPool<TouchableStance>(TouchableStance.class) {
			@Override
			public final TouchableStance createNew() {
				return new TouchableStance();
			}
		});
		
		// Stances from the ai.stances package go into the same registry, so stance() can obtain
		// them as well.
		Pools.set(IdleAnimationStance.class, new NamedPool<IdleAnimationStance>(IdleAnimationStance.class) {
			@Override
			public final IdleAnimationStance createNew() {
				return new IdleAnimationStance();
			}
		});
		Pools.set(PatrolAnimationStance.class, new NamedPool<PatrolAnimationStance>(PatrolAnimationStance.class) {
			@Override
			public final PatrolAnimationStance createNew() {
				return new PatrolAnimationStance();
			}
		});
		Pools.set(WalkAnimationStance.class, new NamedPool<WalkAnimationStance>(WalkAnimationStance.class) {
			@Override
			public final WalkAnimationStance createNew() {
				return new WalkAnimationStance();
			}
		});
	}

	/**
	 * Implemented by subclasses to assemble and return the stance for the given entity.
	 */
	public abstract Stance buildStance(Entity entity);
}
