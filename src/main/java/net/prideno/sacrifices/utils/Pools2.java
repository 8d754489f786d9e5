/*
 * Holds the game's shared object pools as static fields built on NamedPool, plus a lazy cache of
 * particle-effect pools keyed by name. Pools that override reset put each freed object back into a
 * blank state before reuse; the others rely on the default Pool.reset. Class initialization reads
 * SacrificesGame.instance.assets for the notification pool and the particle cache. So Pools2 must
 * not be touched before that instance and its assets exist.
 */
package net.prideno.sacrifices.utils;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.game.ai.CharacterSteerable;
import net.prideno.sacrifices.game.event.HistoryItem;
import net.prideno.sacrifices.game.fight.Fight;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.StaticSteerable;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.ui.content.notification2.NotificationBubble;
import net.prideno.sacrifices.utils.effects.EffectPool;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileInfo;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;
import net.prideno.sacrifices.utils.spriter.data.SpriterSound;
import net.prideno.sacrifices.utils.spriter.data.SpriterSpatial;

public final class Pools2 {

	/**
	 * Vectors are zeroed when freed, so obtain never hands out an old position.
	 */
	public static final Pool<Vector2> vector2Pool = new NamedPool<Vector2>(Vector2.class) {
		@Override
		public final Vector2 createNew() {
			return new Vector2();
		}

		@Override
		protected final void reset(Vector2 v) {
			v.setZero();
		}
		
	};

	public static final Pool<Vector3> vector3Pool = new NamedPool<Vector3>(Vector3.class) {
		@Override
		public final Vector3 createNew() {
			return new Vector3();
		}

		@Override
		protected final void reset(Vector3 v) {
			v.setZero();;
		}
	};

	/**
	 * Rectangles, like circles below, are set to all zeros when freed.
	 */
	public static final Pool<Rectangle> rectanglePool = new NamedPool<Rectangle>(Rectangle.class) {
		@Override
		public final Rectangle createNew () {
			return new Rectangle();
		}

		@Override
		protected final void reset (final Rectangle rect) {
			rect.set(0, 0, 0, 0);
		}
	};

	public static final Pool<Circle> circlePool = new NamedPool<Circle>(Circle.class) {
		@Override
		public final Circle createNew () {
			return new Circle();
		}

		@Override
		protected final void reset (final Circle circle) {
			circle.set(0, 0, 0);
		}
	};

	/**
	 * reset is empty, so an obtained Polygon may still hold the vertices and transform of its last
	 * user; callers must set what they need.
	 */
	public static final Pool<Polygon> vertexPool = new NamedPool<Polygon>(Polygon.class) {
		@Override
		public final Polygon createNew () {
			return new Polygon();
		}

		@Override
		protected final void reset(Polygon object) {
			// do nothing
		}
	};

	public static final Pool<net.prideno.sacrifices.game.fight.Fight> fightPool = new NamedPool<net.prideno.sacrifices.game.fight.Fight>(net.prideno.sacrifices.game.fight.Fight.class) {
		@Override
		public final net.prideno.sacrifices.game.fight.Fight createNew() {
			return new net.prideno.sacrifices.game.fight.Fight();
		}

		@Override
		protected final void reset(net.prideno.sacrifices.game.fight.Fight object) {
			// Clears the participant collection of each side listed in Fight.Side.All.
			for (Fight.Side side : Fight.Side.All) {
				object.participants.get(side).clear();
			}
		}
	};

	public static final Pool<SpriterObject> spriterObjectPool = new NamedPool<SpriterObject>(SpriterObject.class) {
		@Override
		public SpriterObject createNew() {
			// Each pooled SpriterObject gets one SpriterFileInfo here, and reset keeps that same
			// instance for the object's whole life.
			SpriterObject s = new SpriterObject();
			s.file = new SpriterFileInfo();
			return s;
		}

		@Override
		protected void reset(SpriterObject object) {
			// The file info is saved with its ids set to -1 and put back after object.reset(), so
			// a reused object keeps its own instance with cleared ids.
			SpriterFileInfo temp = object.file;

			temp.folderId = -1;
			temp.fileId = -1;

			object.reset();

			object.file = temp;
		}
	};

	/**
	 * This pool and the next one have no reset override; freed objects only get the default
	 * Pool.reset handling.
	 */
	public static final Pool<SpriterSpatial> spriterSpatialPool = new NamedPool<SpriterSpatial>(SpriterSpatial.class) {
		@Override
		public SpriterSpatial createNew() {
			return new SpriterSpatial();
		}
	};

	public static final Pool<SpriterSound> spriterSoundPool = new NamedPool<SpriterSound>(SpriterSound.class) {
		@Override
		public SpriterSound createNew() {
			return new SpriterSound();
		}
	};

	/**
	 * Uses the string constructor with a label; freed arrays are cleared so they keep no steerable
	 * references.
	 */
	public static final Pool<Array<SteerableBase>> steerableArrayPool = new NamedPool<Array<SteerableBase>>("Array<Steerable>") {
		@Override
		public final Array<SteerableBase> createNew() {
			return new Array<SteerableBase>();
		}

		@Override
		protected final void reset (final Array<SteerableBase> arr) {
			arr.clear();
		}
	};

	/**
	 * Typed as the concrete class so callers can reach obtainAt.
	 */
	public static final StaticSteerablePool staticSteerablePools = new StaticSteerablePool();

	public static final Pool<LimitedSteerable> limitedSteerablePool = new NamedPool<LimitedSteerable>(LimitedSteerable.class) {
		@Override
		public final LimitedSteerable createNew() {
			return new LimitedSteerable();
		}
	};

	public static final Pool<CharacterSteerable> characterSteerablePool = new NamedPool<CharacterSteerable>(CharacterSteerable.class) {
		@Override
		public final CharacterSteerable createNew() {
			return new CharacterSteerable();
		}
	};

	public static final ParticleEffectCache particleEffectCache = new ParticleEffectCache();

	public static final Pool<NotificationBubble> uiContentPool = new NamedPool<NotificationBubble>(NotificationBubble.class) {
		// Read once when Pools2 is initialized; every bubble built by this pool shares this skin.
		private final Skin skin = SacrificesGame.instance.assets.getSkin();

		@Override
		public final NotificationBubble createNew() {
			return new NotificationBubble(skin);
		}
	};

	public static final Pool<HistoryItem> historyItemPool = new NamedPool<HistoryItem>(HistoryItem.class) {
		@Override
		public final HistoryItem createNew() {
			return new HistoryItem();
		}

		@Override
		protected final void reset(HistoryItem object) {
			// Nulling key and payload on free drops the references to whatever the item last held.
			object.key = null;
			object.payload = null;
		}
	};

	public static final class StaticSteerablePool extends NamedPool<StaticSteerable> {
		public StaticSteerablePool() {
			super(StaticSteerable.class);
		}

		@Override
		public final StaticSteerable createNew() {
			return new StaticSteerable();
		}

		/**
		 * Obtains a new or reused instance and writes x and y into the Vector2 returned by
		 * getPosition before handing it out.
		 */
		public final StaticSteerable obtainAt(float x, float y) {
			StaticSteerable p = obtain();
			Vector2 pos = p.getPosition();
			pos.x = x;
			pos.y = y;
			return p;
		}
	}

	/**
	 * Lazily builds one EffectPool per effect name from the asset's ParticleEffect and reuses it
	 * on later calls.
	 */
	public static final class ParticleEffectCache {

		private final GameAssets assets;
		private final ObjectMap<String, EffectPool> effects;

		public ParticleEffectCache() {
			this.assets = SacrificesGame.instance.assets;
			this.effects = new ObjectMap<String, EffectPool>();
		}

		/**
		 * Returns null for a name the assets do not know; such misses are not cached, so each
		 * later call looks the name up and logs again.
		 */
		public final EffectPool getPool(String effectName) {
			EffectPool p = this.effects.get(effectName);
			if (p == null) {
				ParticleEffect original = this.assets.getParticleEffect(effectName);
				if (original == null) {
					SacrificesGame.logError("Unknown particle effect: " + effectName);
					p = null;
				}
				else {
					p = new EffectPool(effectName, original);
					this.effects.put(effectName, p);
				}
			}
			return p;
		}
	}
}
