package net.prideno.condor.util.spriter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;

import net.prideno.condor.util.Pools2;
import net.prideno.gdx.spriter.data.SpriterAnimation;
import net.prideno.gdx.spriter.data.SpriterCharacterMap;
import net.prideno.gdx.spriter.data.SpriterEntity;
import net.prideno.gdx.spriter.data.SpriterEventline;
import net.prideno.gdx.spriter.data.SpriterFile;
import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterKey;
import net.prideno.gdx.spriter.data.SpriterMainlineKey;
import net.prideno.gdx.spriter.data.SpriterMapInstruction;
import net.prideno.gdx.spriter.data.SpriterObject;
import net.prideno.gdx.spriter.data.SpriterObjectType;
import net.prideno.gdx.spriter.data.SpriterRef;
import net.prideno.gdx.spriter.data.SpriterSoundline;
import net.prideno.gdx.spriter.data.SpriterSoundlineKey;
import net.prideno.gdx.spriter.data.SpriterSpatial;
import net.prideno.gdx.spriter.data.SpriterTimeline;
import net.prideno.gdx.spriter.data.SpriterTimelineKey;

/**
 * Plays the animations of one Spriter entity. The entity's first animation is current at the
 * start. Each update moves the time on, fills {@link #frameData} and places the sprite objects,
 * which draw then draws under the root's position, angle and scale, with the character maps
 * applied (the last map naming a file wins).
 */
public final class SpriterAnimator implements Disposable {

	public final SpriterResources resources;
	public final SpriterEntity entity;
	public SpriterAnimation currentAnimation;

	/** The entity's place in the world. */
	public final SpriterSpatial root = new SpriterSpatial();
	/** Subtracted from the root position by what follows the entity. */
	public float offsetX, offsetY;

	public final Array<SpriterCharacterMap> characterMaps = new Array<SpriterCharacterMap>();
	public final FrameData frameData = new FrameData();

	private final SnapshotArray<AnimatorListener> listeners = new SnapshotArray<AnimatorListener>(AnimatorListener.class);

	/** Current time in milliseconds. */
	private float time;
	/** Set by play: the next update also fires the keys at the current time. */
	private boolean started = true;

	/** This frame's bones and sprite objects, in the entity's space. */
	private final Array<SpriterSpatial> bones = new Array<SpriterSpatial>();
	private final Array<SpriterObject> objects = new Array<SpriterObject>();
	private final SpriterSpatial spatial = new SpriterSpatial();
	private final SpriterSpatial identity = new SpriterSpatial();
	private final Color color = new Color();

	public SpriterAnimator(SpriterResources resources, String entity) {
		this.resources = resources;
		this.entity = resources.getEntity(entity);
		this.currentAnimation = this.entity.animations.first();
	}

	public void addListener(AnimatorListener listener) {
		listeners.add(listener);
	}

	public void removeListener(AnimatorListener listener) {
		listeners.removeValue(listener, true);
	}

	/**
	 * Starts the named animation from its beginning, unless it is already the current one.
	 * @return false if the entity has no such animation.
	 */
	public boolean play(String name) {
		SpriterAnimation animation = null;
		for (SpriterAnimation candidate : entity.animations) {
			if (candidate.name.equals(name)) {
				animation = candidate;
				break;
			}
		}
		if (animation == null) return false;
		if (animation != currentAnimation) {
			currentAnimation = animation;
			time = 0f;
			started = true;
			AnimatorListener[] items = listeners.begin();
			for (int i = 0, n = listeners.size; i < n; i++) items[i].onStart();
			listeners.end();
		}
		return true;
	}

	public void clearCharacterMaps() {
		characterMaps.clear();
	}

	/** Applies the entity's character map of that name, if it has one. */
	public void addCharacterMap(String name) {
		for (SpriterCharacterMap map : entity.characterMaps) {
			if (map.name.equals(name)) {
				characterMaps.add(map);
				return;
			}
		}
	}

	/**
	 * @return The file shown for the given one under the current character maps, or null when they
	 * hide it.
	 */
	public SpriterFileInfo resolveFile(SpriterFileInfo file) {
		SpriterFileInfo result = file;
		for (SpriterCharacterMap map : characterMaps) {
			for (SpriterMapInstruction instruction : map.maps) {
				if (instruction.file.equals(file)) result = instruction.target;
			}
		}
		return result;
	}

	public void setPosition(float x, float y) {
		root.x = x;
		root.y = y;
	}

	public void setX(float x) {
		root.x = x;
	}

	public void setAngle(float angle) {
		root.angle = angle;
	}

	public void setScale(float scaleX, float scaleY) {
		root.scaleX = scaleX;
		root.scaleY = scaleY;
	}

	public void setScaleX(float scaleX) {
		root.scaleX = scaleX;
	}

	/**
	 * Moves the time on by delta seconds. A looping animation wraps, and its listeners hear of its
	 * end at each turn; another one stops at its end, and they hear of it at every update until
	 * another animation is played. They hear after the frame is computed.
	 */
	public void update(float delta) {
		final FrameData frame = frameData;
		final Pool<SpriterObject> pool = Pools2.SPRITER_OBJECT_POOL;
		for (SpriterObject object : frame.objects.values()) pool.free(object);
		frame.objects.clear();
		frame.events.clear();
		frame.sounds.clear();

		final SpriterAnimation animation = currentAnimation;
		final float length = animation.length;
		float from = time, to = time + delta * 1000f;
		boolean ended = false;
		if (to >= length) {
			if (animation.looping && length > 0f) {
				collectKeys(animation, from, length, started);
				while (to >= length) to -= length;
				collectKeys(animation, 0f, to, true);
				ended = true;
			}
			else {
				collectKeys(animation, from, length + 1f, started);
				ended = true;
				to = length;
			}
		}
		else {
			collectKeys(animation, from, to, started);
		}
		time = to;
		started = false;

		computePose(animation, time);

		if (ended) {
			AnimatorListener[] items = listeners.begin();
			for (int i = 0, n = listeners.size; i < n; i++) items[i].onAnimationEnd(this, animation);
			listeners.end();
		}
	}

	/** Fires the event and sound keys in [from, to), or in (from, to) unless from is included. */
	private void collectKeys(SpriterAnimation animation, float from, float to, boolean includeFrom) {
		for (SpriterEventline eventline : animation.eventlines) {
			for (SpriterKey key : eventline.keys) {
				if (inRange(key.time, from, to, includeFrom)) frameData.events.add(eventline.name);
			}
		}
		for (SpriterSoundline soundline : animation.soundlines) {
			for (SpriterSoundlineKey key : soundline.keys) {
				if (inRange(key.time, from, to, includeFrom)) {
					key.soundObject.trigger = true;
					frameData.sounds.add(key.soundObject);
				}
			}
		}
	}

	private static boolean inRange(float t, float from, float to, boolean includeFrom) {
		return (t > from || includeFrom && t == from) && t < to;
	}

	private void computePose(SpriterAnimation animation, float t) {
		final Pool<SpriterObject> pool = Pools2.SPRITER_OBJECT_POOL;
		pool.freeAll(objects);
		objects.clear();
		Pools2.SPRITER_SPATIAL_POOL.freeAll(bones);
		bones.clear();

		Array<SpriterMainlineKey> mainline = animation.mainlineKeys;
		if (mainline.size == 0) return;
		SpriterMainlineKey mainKey = mainline.first();
		for (SpriterMainlineKey key : mainline) {
			if (key.time <= t) mainKey = key;
		}

		for (SpriterRef ref : mainKey.boneRefs) {
			SpriterTimeline timeline = animation.timelines.get(ref.timelineId);
			interpolate(animation, timeline, ref.keyId, t, spatial);
			SpriterSpatial bone = Pools2.SPRITER_SPATIAL_POOL.obtain();
			compose(ref.parentId < 0 ? identity : bones.get(ref.parentId), spatial, bone);
			bones.add(bone);
		}

		for (SpriterRef ref : mainKey.objectRefs) {
			SpriterTimeline timeline = animation.timelines.get(ref.timelineId);
			SpriterObject source = timeline.keys.get(ref.keyId).objectInfo;
			SpriterObject object = pool.obtain();
			interpolate(animation, timeline, ref.keyId, t, spatial);
			compose(ref.parentId < 0 ? identity : bones.get(ref.parentId), spatial, object);
			object.pivotX = source.pivotX;
			object.pivotY = source.pivotY;
			if (source.file != null) {
				object.file.folderId = source.file.folderId;
				object.file.fileId = source.file.fileId;
			}
			if (timeline.objectType == SpriterObjectType.Point) {
				SpriterObject previous = frameData.objects.put(timeline.name, object);
				if (previous != null) pool.free(previous);
			}
			else if (timeline.objectType == SpriterObjectType.Sprite) {
				objects.add(object);
			}
			else {
				pool.free(object);
			}
		}
	}

	/** Places the timeline's key keyId, moved toward the next key by the time t. */
	private static void interpolate(SpriterAnimation animation, SpriterTimeline timeline, int keyId, float t, SpriterSpatial out) {
		SpriterTimelineKey key = timeline.keys.get(keyId);
		SpriterSpatial start = key.boneInfo != null ? key.boneInfo : key.objectInfo;
		out.set(start);

		SpriterTimelineKey next;
		float nextTime;
		if (keyId + 1 < timeline.keys.size) {
			next = timeline.keys.get(keyId + 1);
			nextTime = next.time;
		}
		else if (animation.looping && timeline.keys.size > 1) {
			next = timeline.keys.first();
			nextTime = next.time + animation.length;
		}
		else return;
		if (nextTime <= key.time) return;

		SpriterSpatial end = next.boneInfo != null ? next.boneInfo : next.objectInfo;
		float alpha = MathUtils.clamp((t - key.time) / (nextTime - key.time), 0f, 1f);
		float endAngle = end.angle;
		if (key.spin == 0) endAngle = start.angle;
		else if (key.spin > 0 && endAngle < start.angle) endAngle += 360f;
		else if (key.spin < 0 && endAngle > start.angle) endAngle -= 360f;

		out.x = MathUtils.lerp(start.x, end.x, alpha);
		out.y = MathUtils.lerp(start.y, end.y, alpha);
		out.angle = MathUtils.lerp(start.angle, endAngle, alpha);
		out.scaleX = MathUtils.lerp(start.scaleX, end.scaleX, alpha);
		out.scaleY = MathUtils.lerp(start.scaleY, end.scaleY, alpha);
		out.alpha = MathUtils.lerp(start.alpha, end.alpha, alpha);
	}

	/** Puts child, given in parent's space, into the space parent is given in. */
	private static void compose(SpriterSpatial parent, SpriterSpatial child, SpriterSpatial out) {
		float px = child.x * parent.scaleX, py = child.y * parent.scaleY;
		float cos = MathUtils.cosDeg(parent.angle), sin = MathUtils.sinDeg(parent.angle);
		float angle = parent.scaleX * parent.scaleY < 0f ? -child.angle : child.angle;
		out.x = px * cos - py * sin + parent.x;
		out.y = px * sin + py * cos + parent.y;
		out.angle = angle + parent.angle;
		out.scaleX = child.scaleX * parent.scaleX;
		out.scaleY = child.scaleY * parent.scaleY;
		out.alpha = child.alpha * parent.alpha;
	}

	/**
	 * Draws the sprite objects in the batch's colour.
	 */
	public void draw(Batch batch) {
		color.set(batch.getColor());
		for (SpriterObject object : objects) {
			SpriterFileInfo file = resolveFile(object.file);
			Sprite sprite = resources.getSprite(file);
			if (sprite == null) continue;
			compose(root, object, spatial);
			place(sprite, resources.getFile(file), object, spatial);
			sprite.setColor(color.r, color.g, color.b, color.a * spatial.alpha);
			sprite.draw(batch);
		}
	}

	private static void place(Sprite sprite, SpriterFile file, SpriterObject object, SpriterSpatial place) {
		float width = sprite.getRegionWidth(), height = sprite.getRegionHeight();
		float originX = (Float.isNaN(object.pivotX) ? file.pivotX : object.pivotX) * width;
		float originY = (Float.isNaN(object.pivotY) ? file.pivotY : object.pivotY) * height;
		sprite.setBounds(place.x - originX, place.y - originY, width, height);
		sprite.setOrigin(originX, originY);
		sprite.setRotation(place.angle);
		sprite.setScale(place.scaleX, place.scaleY);
	}

	/**
	 * Sets bounds to the box around this frame's sprites, in the entity's space, unscaled.
	 */
	public Rectangle getBounds(Rectangle bounds) {
		bounds.set(0f, 0f, 0f, 0f);
		boolean first = true;
		for (SpriterObject object : objects) {
			SpriterFileInfo file = resolveFile(object.file);
			Sprite sprite = resources.getSprite(file);
			if (sprite == null) continue;
			place(sprite, resources.getFile(file), object, object);
			if (first) bounds.set(sprite.getBoundingRectangle());
			else bounds.merge(sprite.getBoundingRectangle());
			first = false;
		}
		return bounds;
	}

	/**
	 * Gives the pooled objects back and forgets the listeners.
	 */
	@Override
	public void dispose() {
		Pools2.SPRITER_OBJECT_POOL.freeAll(objects);
		objects.clear();
		Pools2.SPRITER_SPATIAL_POOL.freeAll(bones);
		bones.clear();
		ObjectMap<String, SpriterObject> points = frameData.objects;
		for (SpriterObject object : points.values()) Pools2.SPRITER_OBJECT_POOL.free(object);
		points.clear();
		listeners.clear();
	}
}
