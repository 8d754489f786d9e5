package net.prideno.sacrifices.utils.spriter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SnapshotArray;

import net.prideno.sacrifices.utils.graphics.Effect;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;
import net.prideno.sacrifices.utils.spriter.data.SpriterFile;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileInfo;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;

/**
 * Plays the animations of a {@link SpriterFasterEntity}: one current animation, its time in
 * milliseconds and the frame sampled at that time, a stack of character maps (the last added
 * applies first), listeners, and the transform it is drawn with.
 * <p>
 * The drawn position of an object is (x - pivotX, y - pivotY) plus its offset scaled by the
 * player's scale and turned by its angle.
 */
public class SpriterPlayer implements Effect {

	/** Time factor; a negative speed plays backwards. */
	public float speed = 1;

	private final SpriterFasterEntity entity;
	private final SpriterFrameData frameData = new SpriterFrameData();
	private final Array<SpriterCharacterMap> characterMaps = new Array<SpriterCharacterMap>();
	private final SnapshotArray<SpriterPlayerListener> listeners = new SnapshotArray<SpriterPlayerListener>(SpriterPlayerListener.class);

	private SpriterAnimation animation;
	private float time;

	/** Set while the current animation is played once (it does not loop). */
	private boolean once;
	/** What plays after the once-played animation; null to stay on its last frame. */
	private SpriterAnimation returnAnimation;
	private Runnable onceCallback;

	private float x, y, pivotX, pivotY, scaleX = 1, scaleY = 1, angle, alpha = 1;
	private boolean hiding;

	private final SpriterFileInfo tmpFile = new SpriterFileInfo();
	private final float[] tmpCorners = new float[8];

	public SpriterPlayer(SpriterFasterEntity entity, String animation) {
		this.entity = entity;
		play(animation);
		if (this.animation == null) throw new GdxRuntimeException("No animation " + animation + " in " + entity.name);
	}

	public SpriterFasterEntity getEntity() {
		return entity;
	}

	public String getName() {
		return entity.name;
	}

	public SpriterAnimation getCurrentAnimation() {
		return animation;
	}

	public SpriterFrameData getCurrentFrameData() {
		return frameData;
	}

	/**
	 * Switches to the named animation from its start (its end when playing backwards). While an
	 * animation plays once before returning, the named one becomes what it returns to instead.
	 * 
	 * @return false if the entity has no such animation, or if it is already the current one
	 */
	public boolean play(String name) {
		SpriterAnimation next = entity.animations.get(name);
		if (next == null) return false;
		if (once && returnAnimation != null) {
			returnAnimation = next;
			return true;
		}
		return setAnimation(next);
	}

	public void playAnimationOnce(String name, boolean returnToPrevious) {
		playAnimationOnce(name, null, returnToPrevious);
	}

	public void playAnimationOnce(String name, Runnable onEnd) {
		playAnimationOnce(name, onEnd, true);
	}

	/**
	 * Plays the named animation once. At its end, the animation that was playing comes back if
	 * returnToPrevious is set (otherwise the last frame stays), then onEnd runs. Playing another
	 * animation first cancels both.
	 */
	public void playAnimationOnce(String name, Runnable onEnd, boolean returnToPrevious) {
		SpriterAnimation next = entity.animations.get(name);
		if (next == null) return;
		SpriterAnimation previous = once && returnAnimation != null ? returnAnimation : animation;
		start(next);
		once = true;
		returnAnimation = returnToPrevious ? previous : null;
		onceCallback = onEnd;
	}

	/** Plays the animation from its start, even if it is the current one. */
	private void start(SpriterAnimation next) {
		if (!setAnimation(next)) time = speed < 0 ? next.length : 0;
	}

	private boolean setAnimation(SpriterAnimation next) {
		once = false;
		returnAnimation = null;
		onceCallback = null;
		if (next == animation) return false;
		SpriterAnimation previous = animation;
		animation = next;
		time = speed < 0 ? next.length : 0;
		SpriterPlayerListener[] items = listeners.begin();
		for (int i = 0, n = listeners.size; i < n; i++) {
			items[i].onAnimationChanged(this, previous, next);
		}
		listeners.end();
		return true;
	}

	/**
	 * Advances the animation by delta seconds (times speed) and samples the frame. A looping
	 * animation wraps; one that does not loop, or plays once, stops at its end.
	 * 
	 * @return true if the animation reached its end in this update
	 */
	@Override
	public boolean update(float delta) {
		boolean ended = advance(delta);
		frameData.update(animation, time, delta * 1000 * speed);
		if (ended) animationEnded();
		return ended;
	}

	/**
	 * As update, but only the events of the elapsed time are gathered; no object is sampled.
	 */
	public void updateEventsOnly(float delta) {
		boolean ended = advance(delta);
		frameData.updateEventsOnly(animation, time, delta * 1000 * speed);
		if (ended) animationEnded();
	}

	private boolean advance(float delta) {
		float step = delta * 1000 * speed;
		float length = animation.length;
		float previous = time;
		time += step;
		if (time < length && time >= 0) return false;
		if (animation.looping && !once && length > 0) {
			time %= length;
			if (time < 0) time += length;
			return true;
		}
		time = MathUtils.clamp(time, 0, length);
		return step > 0 ? previous < length : step < 0 && previous > 0;
	}

	private void animationEnded() {
		SpriterAnimation ended = animation;
		SpriterPlayerListener[] items = listeners.begin();
		for (int i = 0, n = listeners.size; i < n; i++) {
			items[i].onAnimationFinished(this, ended);
		}
		listeners.end();
		// A listener may have switched animation, which ends the once-play.
		if (once && animation == ended) {
			Runnable callback = onceCallback;
			onceCallback = null;
			if (returnAnimation != null) start(returnAnimation);
			if (callback != null) callback.run();
		}
	}

	/** The time in the current animation, in milliseconds. */
	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	/** The length of the current animation, in milliseconds. */
	public float getLength() {
		return animation.length;
	}

	/** Sets the time as a fraction of the current animation's length. */
	public void setProgress(float progress) {
		time = progress * animation.length;
	}

	// Character maps

	/**
	 * The applied character maps, the last one first in line. Callers may reorder it.
	 */
	public Array<SpriterCharacterMap> getCharacterMaps() {
		return characterMaps;
	}

	public boolean hasCharacterMap(String name) {
		for (SpriterCharacterMap map : characterMaps) {
			if (map.name.equals(name)) return true;
		}
		return false;
	}

	/** Applies the entity's character map of that name, unless it has none or it is applied. */
	public void addCharacterMap(String name) {
		SpriterCharacterMap map = entity.characterMaps.get(name);
		if (map == null || characterMaps.contains(map, true)) return;
		characterMaps.add(map);
		SpriterPlayerListener[] items = listeners.begin();
		for (int i = 0, n = listeners.size; i < n; i++) {
			items[i].onCharacterMapAdded(this, map);
		}
		listeners.end();
	}

	public void removeCharacterMap(String name) {
		for (int i = 0; i < characterMaps.size; i++) {
			SpriterCharacterMap map = characterMaps.get(i);
			if (map.name.equals(name)) {
				characterMaps.removeIndex(i);
				SpriterPlayerListener[] items = listeners.begin();
				for (int j = 0, n = listeners.size; j < n; j++) {
					items[j].onCharacterMapRemoved(this, map);
				}
				listeners.end();
				return;
			}
		}
	}

	public void clearCharacterMaps() {
		while (characterMaps.size > 0) {
			removeCharacterMap(characterMaps.peek().name);
		}
	}

	/**
	 * The key (see {@link SpriterCharacterMap#key}) of the file drawn for the given one: the last
	 * applied map that changes it decides; -1 when it is hidden.
	 */
	private int mappedFile(SpriterFileInfo file) {
		int key = SpriterCharacterMap.key(file);
		for (int i = characterMaps.size - 1; i >= 0; i--) {
			int mapped = characterMaps.get(i).map(key);
			if (mapped != key) return mapped;
		}
		return key;
	}

	// Listeners

	public void addAnimationListener(SpriterPlayerListener listener) {
		listeners.add(listener);
	}

	public void removeAnimationListener(SpriterPlayerListener listener) {
		listeners.removeValue(listener, true);
	}

	public void clearAnimationListeners() {
		listeners.clear();
	}

	// Drawing

	/**
	 * Draws the sprites of the last sampled frame, tinted by the batch color. Nothing is drawn
	 * while the entity's sprites are not loaded.
	 */
	@Override
	public void draw(Batch batch) {
		if (entity.sprites == null) return;
		Color tint = batch.getColor();
		float tintR = tint.r, tintG = tint.g, tintB = tint.b, tintA = tint.a;
		Array<SpriterObject> objects = frameData.spriteData;
		for (int i = 0, n = objects.size; i < n; i++) {
			SpriterObject object = objects.get(i);
			int key = mappedFile(object.file);
			if (key < 0) continue;
			tmpFile.folderId = key >>> 16;
			tmpFile.fileId = key & 0xffff;
			Sprite sprite = entity.sprite(tmpFile);
			if (sprite == null) continue;
			float width = sprite.getWidth(), height = sprite.getHeight();
			float originX = object.pivotX * width, originY = object.pivotY * height;
			sprite.setOrigin(originX, originY);
			sprite.setScale(scaleX * object.scaleX, scaleY * object.scaleY);
			sprite.setRotation(objectAngle(object));
			sprite.setPosition(objectX(object) - originX, objectY(object) - originY);
			sprite.setColor(tintR, tintG, tintB, tintA * alpha * object.alpha);
			sprite.draw(batch);
		}
	}

	private float objectX(SpriterObject object) {
		float ox = scaleX * object.x, oy = scaleY * object.y;
		return x - pivotX + ox * MathUtils.cosDeg(angle) - oy * MathUtils.sinDeg(angle);
	}

	private float objectY(SpriterObject object) {
		float ox = scaleX * object.x, oy = scaleY * object.y;
		return y - pivotY + ox * MathUtils.sinDeg(angle) + oy * MathUtils.cosDeg(angle);
	}

	private float objectAngle(SpriterObject object) {
		// A mirrored player turns its objects the other way.
		return angle + Math.signum(scaleX * scaleY) * object.angle;
	}

	/**
	 * Sets result to the box that holds the sprites of the last sampled frame, with the sizes
	 * given in the .scml file; an empty box at the drawn origin when there are none.
	 */
	public Rectangle boundingBox(Rectangle result) {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		float[] corners = tmpCorners;
		Array<SpriterObject> objects = frameData.spriteData;
		for (int i = 0, n = objects.size; i < n; i++) {
			SpriterObject object = objects.get(i);
			int key = mappedFile(object.file);
			if (key < 0) continue;
			SpriterFile[] folder = key >>> 16 < entity.files.length ? entity.files[key >>> 16] : null;
			if (folder == null || (key & 0xffff) >= folder.length) continue;
			SpriterFile file = folder[key & 0xffff];
			float sx = scaleX * object.scaleX, sy = scaleY * object.scaleY;
			float left = -object.pivotX * file.width * sx, right = (1 - object.pivotX) * file.width * sx;
			float bottom = -object.pivotY * file.height * sy, top = (1 - object.pivotY) * file.height * sy;
			corners[0] = left; corners[1] = bottom;
			corners[2] = right; corners[3] = bottom;
			corners[4] = right; corners[5] = top;
			corners[6] = left; corners[7] = top;
			float cos = MathUtils.cosDeg(objectAngle(object)), sin = MathUtils.sinDeg(objectAngle(object));
			float ox = objectX(object), oy = objectY(object);
			for (int c = 0; c < 8; c += 2) {
				float px = ox + corners[c] * cos - corners[c + 1] * sin;
				float py = oy + corners[c] * sin + corners[c + 1] * cos;
				minX = Math.min(minX, px);
				maxX = Math.max(maxX, px);
				minY = Math.min(minY, py);
				maxY = Math.max(maxY, py);
			}
		}
		if (minX > maxX) return result.set(x - pivotX, y - pivotY, 0, 0);
		return result.set(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Gives the pooled objects of the last frame back and forgets the listeners.
	 */
	public void dispose() {
		frameData.clear();
		listeners.clear();
	}

	// Transform

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}

	public void setPivot(float pivotX, float pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public boolean hiding() {
		return hiding;
	}

	/** Marks the player as covering something; the renderer then draws it see-through. */
	public void setHiding(boolean hiding) {
		this.hiding = hiding;
	}
}
