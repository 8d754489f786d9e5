/*
 * Base for libGDX pools whose subclasses build instances in createNew; newObject is final and only
 * forwards to it. Each constructor records a label from the given name or the class's simple name.
 */
package net.prideno.sacrifices.utils;

import com.badlogic.gdx.utils.Pool;

public abstract class NamedPool<T> extends Pool<T> {
	
	private final String title;
	private int count;
	
	public NamedPool(Class<? extends T> type) {
		this(type.getSimpleName());
	}
	
	public NamedPool(String name) {
		super();
		title = "Create " + name + " ";
	}
	
    public NamedPool(String name, int initialCapacity, int max) {
        super(initialCapacity, max);
		title = "Create " + name + " ";
    }
	
    @Override
    protected final T newObject() {
    	return createNew();
    }

	public abstract T createNew();
}
