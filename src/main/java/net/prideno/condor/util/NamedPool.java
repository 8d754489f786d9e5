/*
 * Base for libGDX pools whose objects come from the abstract create method, which newObject
 * delegates to; each constructor also builds a text label from the given name.
 */
package net.prideno.condor.util;

import com.badlogic.gdx.utils.Pool;

public abstract class NamedPool<T> extends Pool<T> {
	
	private int count;
	private final String label;

	public NamedPool(Class<? extends T> clazz) {
		this(clazz.getSimpleName());
	}

	public NamedPool(String label) {
		this.label = "Create " + label + " ";
	}

	public NamedPool(String label, byte unused) {
		// Initial capacity of one, unbounded
		super(1, Integer.MAX_VALUE);
		this.label = "Create " + label + " ";
	}
	
	@Override
	protected final T newObject() {
		return create();
	}
	
	public abstract T create();
	
}
