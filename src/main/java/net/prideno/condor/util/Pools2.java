/*
 * Shared static pools for libGDX math types and Spriter data objects. On free, the vector and
 * rectangle pools zero their objects, while the Spriter spatial and sound pools use the default
 * Pool reset. libGDX pools are not synchronised, so these shared instances belong on one thread.
 */
package net.prideno.condor.util;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterObject;
import net.prideno.gdx.spriter.data.SpriterSound;
import net.prideno.gdx.spriter.data.SpriterSpatial;

public final class Pools2 {
	
	public static final Pool<Vector2> VECTOR2_POOL = new NamedPool<Vector2>(Vector2.class) {
		@Override
		public final Vector2 create() {
			return new Vector2();
		}
		
		@Override
		protected final void reset(Vector2 o) {
			o.setZero();
		}
	};
	
	public static final Pool<Vector3> VECTOR3_POOL = new NamedPool<Vector3>(Vector3.class) {
		@Override
		public final Vector3 create() {
			return new Vector3();
		}
		
		@Override
		protected final void reset(Vector3 o) {
			o.setZero();
		}
	};
	
	public static final Pool<Rectangle> RECTANGLE_POOL = new NamedPool<Rectangle>(Rectangle.class) {
		@Override
		public final Rectangle create() {
			return new Rectangle();
		}
		
		@Override
		protected final void reset(Rectangle o) {
			o.set(0, 0, 0, 0);
		}
	};
	
	public static final Pool<SpriterObject> SPRITER_OBJECT_POOL = new NamedPool<SpriterObject>(SpriterObject.class) {
		@Override
		public final SpriterObject create() {
			// Each pooled object gets its own SpriterFileInfo once, at creation, and reset reuses
			// it instead of allocating again.
			final SpriterObject result = new SpriterObject();
			result.file = new SpriterFileInfo();
			return result;
		}
		
		@Override
		protected final void reset(SpriterObject o) {
			// The file info is kept aside across o.reset() and reattached afterwards. Whatever
			// reset does to that field, the object keeps the same file info, with both ids set to
			// -1.
			final SpriterFileInfo file = o.file;
			file.folderId = -1;
			file.fileId = -1;
			o.reset();
			o.file = file;
		}
	};
	
	public static final Pool<SpriterSpatial> SPRITER_SPATIAL_POOL = new NamedPool<SpriterSpatial>(SpriterSpatial.class) {
		@Override
		public final SpriterSpatial create() {
			return new SpriterSpatial();
		}
	};
	
	public static final Pool<SpriterSound> SPRITER_SOUND_POOL = new NamedPool<SpriterSound>(SpriterSound.class) {
		@Override
		public final SpriterSound create() {
			return new SpriterSound();
		}
	};
	
}
