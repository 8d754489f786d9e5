package net.prideno.condor.util;

import com.badlogic.gdx.utils.ReflectionPool;

/**
 * A pool of one type's instances, made with its no-argument constructor unless a subclass makes
 * them itself.
 */
public class TypedPool extends ReflectionPool<Object> {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public TypedPool(Class type) {
		super(type);
	}
}
