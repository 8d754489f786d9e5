/*
 * Computes one frame of a Spriter animation. For a given time it picks the active mainline key,
 * interpolates the bone and object timeline keys, and applies bone parent transforms. It sorts the
 * resulting objects into sprites, points keyed by timeline name and boxes keyed by object id. It
 * also gathers event names and triggered sounds whose key times fall in a window derived from time
 * and previousTime, plus any queued extra sounds. Objects come from shared pools, and each update
 * call first returns the previous frame's objects through clear(), so callers must not keep them
 * across calls.
 */
package net.prideno.sacrifices.utils.spriter;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterEventline;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileInfo;
import net.prideno.sacrifices.utils.spriter.data.SpriterKey;
import net.prideno.sacrifices.utils.spriter.data.SpriterMainlineKey;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;
import net.prideno.sacrifices.utils.spriter.data.SpriterObjectRef;
import net.prideno.sacrifices.utils.spriter.data.SpriterRef;
import net.prideno.sacrifices.utils.spriter.data.SpriterSound;
import net.prideno.sacrifices.utils.spriter.data.SpriterSoundlineKey;
import net.prideno.sacrifices.utils.spriter.data.SpriterSpatial;
import net.prideno.sacrifices.utils.spriter.data.SpriterTimeline;
import net.prideno.sacrifices.utils.spriter.data.SpriterTimelineKey;

public class SpriterFrameData {
	public final Array<SpriterObject> spriteData = new Array<SpriterObject>();
	public final ObjectMap<String, SpriterObject> pointData = new ObjectMap<String, SpriterObject>();
	public final IntMap<SpriterObject> boxData = new IntMap<SpriterObject>();
	public final Array<String> events = new Array<String>();
	public final Array<SpriterSound> sounds = new Array<SpriterSound>(false, 8);
	/**
	 * Queued by addExtraSound() and drained only by update(), so they survive updateEventsOnly()
	 * and clear().
	 */
	private final Array<SpriterFileInfo> extraSounds = new Array<SpriterFileInfo>(false, 8);

	/**
	 * Shared by all instances; getBoneInfos() frees and refills it on each call, so bone data is
	 * valid only during one update.
	 */
	private static final Array<SpriterSpatial> tmpBones = new Array<SpriterSpatial>();

	void update(SpriterAnimation animation, float time, float previousTime) {
		clear();

		SpriterMainlineKey[] mainlineKeys = animation.mainline;
		// Picks the last key whose time is not after time: keys at 0, 200 and 500 with time 300
		// pick the key at 200. If every key is later, the last key is kept.
		SpriterMainlineKey mainlineKey = mainlineKeys[mainlineKeys.length - 1];
		for (SpriterMainlineKey key : mainlineKeys) {
			if (key.time > time) break;
			mainlineKey = key;
		}


		// Initial values
		int nextKeyID = mainlineKey.id + 1;
		// Key ids serve as array indices; after the last key, the next key wraps to the first.
		SpriterKey nextKey = mainlineKeys[nextKeyID >= mainlineKeys.length ? 0 : nextKeyID];
		// The mainline key's speed curve remaps time between this key and the next, and the
		// timeline keys are then interpolated at that remapped time.
		float adjustedTime = adjustTime(mainlineKey, nextKey, animation.length, time);

		// Bones
		Array<SpriterSpatial> boneInfos = getBoneInfos(mainlineKey, animation, adjustedTime);

		// Sprites
		SpriterObjectRef[] objectRefs = mainlineKey.objectRefs;

		// Pools
		Pool<SpriterObject> objectPool = Pools2.spriterObjectPool;
		SpriterObject objectInfo;
		SpriterTimeline timeline;
		SpriterObjectRef ref;
		SpriterObject info;

		Array<SpriterObject> spriteData = this.spriteData;
		ObjectMap<String, SpriterObject> pointData = this.pointData;
		IntMap<SpriterObject> boxData = this.boxData;

		int parentId;

		for (int i = 0, L = objectRefs.length; i < L; i++) {
			// Use a poolable SpriterObject
			info = objectPool.obtain();

			ref = objectRefs[i];

			// Get the timeline and get interpolated key information
			timeline = animation.timelines[ref.timelineId];
			// Returns the pooled object filled in, or null when the key or its next key carries no
			// object info.
			objectInfo = getObjectInfo(ref, timeline, animation, adjustedTime, info);

			// Skip unused SpriterObjects and free them again
			if (objectInfo == null) {
				objectPool.free(info);
				continue;
			}

			// Apply bone transformation
			parentId = ref.parentId;
			// parentId indexes the bone list built for this mainline key; a negative value means
			// no parent.
			if (boneInfos != null && parentId >= 0) {
				applyParentTransform(objectInfo, boneInfos.get(parentId));
			}

			// Use by type
			switch (timeline.objectType) {
				case Sprite:
					spriteData.add(objectInfo);
					break;

				// The object goes back to the pool and is stored nowhere.
				case Entity:
					// Not allowed by design!
					SacrificesGame.logError("Cannot handle sub-entities anymore");
					objectPool.free(info);
					break;

				case Point:
					pointData.put(timeline.name, objectInfo);
					break;

				case Box:
					boxData.put(timeline.objectId, objectInfo);
			}
		}

		// Get the key range for events and sounds info
		float max = time - previousTime;
		float min;
		if (max < time) {
			min = max;
			max = time;
		} else {
			min = time;
		}

		// Events
		SpriterEventline[] eventlines = animation.eventlines;
		int eventCount = eventlines.length;
		SpriterEventline eventline;
		Array<String> events = this.events;
		SpriterKey[] eventKeys;
		float keyTime;
		for (int i = 0; i < eventCount; i++) {
			eventline = eventlines[i];
			eventKeys = eventline.keys;
			for (SpriterKey key : eventKeys) {
				// compare difference of key and user specified time value
				keyTime = key.time;
				// Check if event is in the specified range
				if (keyTime >= min && keyTime <= max) {
					// One name is added per matching key, so a line with two keys in the window
					// adds its name twice.
					events.add(eventline.name);
				}
			}
		}

		// Sounds
		Pool<SpriterSound> soundPool = Pools2.spriterSoundPool;
		Array<SpriterSound> sounds = this.sounds;
		SpriterSoundlineKey[][] soundlines = animation.soundlines;
		int L = soundlines.length;
		if (L > 0) {
			SpriterSoundlineKey[] soundlineKeys;
			SpriterSoundlineKey soundlineKey;
			SpriterSound soundObject;
			SpriterSound sound;

			for (int i = 0; i < L; i++) {
				soundlineKeys = soundlines[i];
				for (int k = 0, KL = soundlineKeys.length; k < KL; k++) {
					soundlineKey = soundlineKeys[k];
					soundObject = soundlineKey.soundObject;

					keyTime = soundlineKey.time;
					// Check if the sound has been triggered and set the sound if appropriate
					if (soundObject.trigger && keyTime >= min && keyTime <= max) {
						sound = soundPool.obtain();
						sound.fill(soundObject);
						sounds.add(sound);
					}
				}
			}
		}

		// Add specified extra sounds
		while (extraSounds.size > 0) {
			SpriterSound sound = soundPool.obtain();
			sound.file = extraSounds.pop();
			sounds.add(sound);
		}
	}

	/**
	 * The file is emitted as a sound on the next update() call, whatever the animation time.
	 */
	public void addExtraSound(SpriterFileInfo soundFileInfo) {
		extraSounds.add(soundFileInfo);
	}

	/**
	 * Uses the same event window as update(), but clear() also empties the sprite, point, box and
	 * sound data, and they stay empty.
	 */
	void updateEventsOnly(SpriterAnimation animation, float time, float previousTime) {
		clear();

		float max = time - previousTime;
		float min;
		if (max < time) {
			min = max;
			max = time;
		} else {
			min = time;
		}

		// Events
		SpriterEventline[] eventlines = animation.eventlines;
		int eventCount = eventlines.length;
		SpriterEventline eventline;
		Array<String> events = this.events;
		SpriterKey[] eventKeys;
		float keyTime;
		for (int i = 0; i < eventCount; i++) {
			eventline = eventlines[i];
			eventKeys = eventline.keys;
			for (int k = 0, KL = eventKeys.length; k < KL; k++) {
				SpriterKey key = eventKeys[k];
				 // compare difference of key and user specified time value
				keyTime = key.time;
				// Check if event is in the specified range
				if (keyTime >= min && keyTime <= max) {
					events.add(eventline.name);
				}
			}
		}
	}


	/**
	 * Returns every pooled sprite, point, box and sound object and empties their containers;
	 * queued extra sounds are kept.
	 */
	void clear() {
		// Return all pooled objects
		Pool<SpriterObject> pool = Pools2.spriterObjectPool;

		Array<SpriterObject> spriteData = this.spriteData;
		while (spriteData.size > 0) {
			pool.free(spriteData.pop());
		}

		ObjectMap<String, SpriterObject> pointData = this.pointData;
		for (SpriterObject so : pointData.values()) {
			pool.free(so);
		}
		pointData.clear();

		IntMap<SpriterObject> boxData = this.boxData;
		for (SpriterObject so : boxData.values()) {
			pool.free(so);
		}
		boxData.clear();
		events.clear();

		Pool<SpriterSound> soundPool = Pools2.spriterSoundPool;
		Array<SpriterSound> sounds = this.sounds;
		while (sounds.size > 0) {
			soundPool.free(sounds.pop());
		}
	}

	private static Array<SpriterSpatial> getBoneInfos(SpriterMainlineKey mainlineKey, SpriterAnimation animation, float time) {
		// Set-up list of bone keys
		SpriterRef[] boneRefs = mainlineKey.boneRefs;

		Array<SpriterSpatial> result;

		int L = boneRefs.length;
		// Null when the mainline key has no bones; update() then skips parent transforms for
		// objects.
		if (L == 0) result = null;
		else {
			Pool<SpriterSpatial> pool = Pools2.spriterSpatialPool;
			result = tmpBones;
			pool.freeAll(result);
			result.clear();


			// Populate bones
			SpriterRef ref;
			SpriterSpatial bone;
			int parentId;
			for (int i = 0; i < L; i++) {
				ref = boneRefs[i];

				bone = getBoneInfo(ref, animation, time, pool.obtain());

				// Apply parent transformations
				parentId = ref.parentId;
				// Parents are read from result, so a parent must come earlier in boneRefs than its
				// children, and it already holds its world transform when applied.
				if (parentId >= 0) applyParentTransform(bone, result.get(parentId));

				// Add to list
				result.add(bone);
			}
		}

		return result;
	}

	private static SpriterSpatial getBoneInfo(SpriterRef ref, SpriterAnimation animation, float time, SpriterSpatial result) {
		SpriterTimeline timeline = animation.timelines[ref.timelineId];
		SpriterTimelineKey[] keys = timeline.keys;

		// Find keyframes and helpers for interpolation
		SpriterTimelineKey key = keys[ref.keyId];
		// Null when the timeline has fewer than two keys, or at its last key in a non-looping
		// animation; the bone then takes the key's values unchanged.
		SpriterTimelineKey next = getNextXLineKey(keys, key, animation.looping);
		if (next == null) {
			// No next key - fill bone with current key information
			result.fill(key.boneInfo);
		}
		else {
			// Interpolate and apply
			float interpolationFactor = getFactor(key, next, animation.length, time);
			interpolate(key.boneInfo, next.boneInfo, interpolationFactor, key.spin, result);
		}

		return result;
	}

	private static SpriterObject getObjectInfo(SpriterRef ref, SpriterTimeline timeline, SpriterAnimation animation, float time, SpriterObject result) {
		SpriterTimelineKey[] keys = timeline.keys;

		// Find keyframe
		SpriterTimelineKey key = keys[ref.keyId];
		SpriterObject fromInfo = key.objectInfo;
		if (fromInfo == null) {
			return null;
		}

		// Find helpers for interpolation
		SpriterTimelineKey next = getNextXLineKey(keys, key, animation.looping);

		if (next == null) {
			SpriterFileInfo fileInfo = result.file;
			// No next key - fill object with current key information
			result.file = null; // Detach the file infos so that fill() does not share them.
			SpriterFileInfo keyFileInfo = fromInfo.file;
			fromInfo.file = null;
			// The result keeps its own pooled file info and only receives the ids, which requires
			// result.file to be non-null.
			fileInfo.folderId = keyFileInfo.folderId;
			fileInfo.fileId = keyFileInfo.fileId;

			result.fill(fromInfo);

			// ... and restore the proper file info
			result.file = fileInfo;
			fromInfo.file = keyFileInfo;
		}
		else {
			SpriterObject toInfo = next.objectInfo;
			if (toInfo == null) return null;

			// Interpolate and apply
			float interpolationFactor = getFactor(key, next, animation.length, time);
			interpolate(fromInfo, toInfo, interpolationFactor, key.spin, result);
		}

		return result;
	}

	private static void interpolate(SpriterSpatial from, SpriterSpatial to, float t, int spinCW, SpriterSpatial result) {
		result.angle = SpriterMathHelper.angleLinear(from.angle, to.angle, spinCW, t);
		result.alpha = SpriterMathHelper.linear(from.alpha, to.alpha, t);
		result.x = SpriterMathHelper.linear(from.x, to.x, t);
		result.y = SpriterMathHelper.linear(from.y, to.y, t);
		result.scaleX = SpriterMathHelper.linear(from.scaleX, to.scaleX, t);
		result.scaleY = SpriterMathHelper.linear(from.scaleY, to.scaleY, t);
	}

	private static void interpolate(SpriterObject from, SpriterObject to, float t, int spinCW, SpriterObject result) {
		result.angle = SpriterMathHelper.angleLinear(from.angle, to.angle, spinCW, t);
		result.alpha = SpriterMathHelper.linear(from.alpha, to.alpha, t);
		result.x = SpriterMathHelper.linear(from.x, to.x, t);
		result.y = SpriterMathHelper.linear(from.y, to.y, t);
		result.scaleX = SpriterMathHelper.linear(from.scaleX, to.scaleX, t);
		result.scaleY = SpriterMathHelper.linear(from.scaleY, to.scaleY, t);

		// No interpolation for pivot and file id
		result.pivotX = from.pivotX;
		result.pivotY = from.pivotY;

		// The file ids come from the from-key, so the image switches at the next key rather than
		// midway.
		SpriterFileInfo objectFile = result.file;
		SpriterFileInfo fromObjectFile = from.file;
		objectFile.folderId = fromObjectFile.folderId;
		objectFile.fileId = fromObjectFile.fileId;

		result.entityId = from.entityId;
		result.animationId = from.animationId;
	}

	private static float adjustTime(SpriterKey key, SpriterKey next, float length, float time) {
		float startTime = key.time;
		float endTime = next.time;
		// A next key that is not later, such as a wrap to the first key, ends the span at the
		// animation length.
		if (!(endTime > startTime)) endTime = length;
		float factor = getFactor(key, next, length, time);
		time = SpriterMathHelper.linear(startTime, endTime, factor);
		return time;
	}

	private static float getFactor(SpriterKey key, SpriterKey next, float length, float time) {
		float startTime = key.time;
		float endTime = next.time;
		// Wrap case: a key at 800, the next at 100, length 1000 and time 50 become end 1100 and
		// time 1050, so the factor runs across the loop boundary.
		if (startTime > endTime) {
			endTime += length;
			if (time < startTime) time += length;
		}

		final float linearFactor = SpriterMathHelper.reverseLinear(startTime, endTime, time);
		return key.curveType.applySpeedCurve(key, linearFactor);
	}

	private static <T extends SpriterKey> T getNextXLineKey(T[] keys, T currentKey, boolean looping) {
		T result;
		int L = keys.length;
		if (L < 2) result = null;
		else {
			int nextId = currentKey.id + 1;
			result = nextId >= L ? looping ? keys[0] : null : keys[nextId];
		}

		return result;
	}

	static void applyParentTransform(SpriterSpatial bone, SpriterSpatial parent) {
		final float pipx = parent.scaleX;
		final float pipy = parent.scaleY;
		final float pia = parent.angle;

		// Scales the child offset by the parent scale, rotates it by the parent angle and adds the
		// parent position. For example, a parent at (0, 0) with angle 90 and scale 1 moves a bone
		// at (10, 0) to (0, 10).
		final float x = bone.x * pipx;
		final float y = bone.y * pipy;
		final float cos = MathUtils.sinDeg(pia);
		final float sin = MathUtils.cosDeg(pia);
		bone.x = (x * sin - y * cos) + parent.x;
		bone.y = (x * cos + y * sin) + parent.y;

		bone.scaleX *= pipx;
		bone.scaleY *= pipy;

		// When exactly one parent scale is negative, the child angle is mirrored before the parent
		// angle is added: scales -1 and 1, child 30 and parent 90 give 60. A zero scale drops the
		// child angle, and Java's % keeps the sign, so results lie between -360 and 360.
		bone.angle = (Math.signum(pipx * pipy) * bone.angle + pia) % 360.0F;

		bone.alpha *= parent.alpha;
	}
}
