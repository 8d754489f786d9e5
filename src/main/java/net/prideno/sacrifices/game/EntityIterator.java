package net.prideno.sacrifices.game;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Predicate;

/**
 * Basic circular iteration tool for Ashley entities
 * 
 */
public class EntityIterator {
	private final ImmutableArray<Entity> entities;
	private final Predicate<Entity> filter;
	
	private Entity current = null;
	
	public EntityIterator(ImmutableArray<Entity> entities) {
		this(entities, null);
	}
	
	public EntityIterator(ImmutableArray<Entity> entities, Predicate<Entity> filter) {
		this.entities = entities;
		this.filter = filter;
	}
	
	/**
	 * Walks forward from the index entities.indexOf(from, true) gives, wrapping at the end, and tries each
	 * slot at most once, so the slot of from is tried last. With 3 entities and from at index 1,
	 * the order is 2, 0, 1. Returns null when nothing passes the filter or the array is empty, and
	 * stores that null as current.
	 */
	public Entity next(Entity from) {
		Entity next = null;
		int size = entities.size();
		int index = entities.indexOf(from, true);
		
		int tried = 0;
		while (next == null && tried++ < size) {
			if (++index >= size) {
				index = 0;
			}
			
			next = entities.get(index);
			if (filter == null || filter.evaluate(next)) {
				// Valid entity
			} else {
				next = null;
			}
		}
		
		current = next;
		return next;
	}
	
	public Entity next() {
		return next(current);
	}
	
	/**
	 * Rescans the whole array on every call when a filter is set.
	 */
	public int count() {
		int count;
		if (filter == null) {
			count = entities.size();
		} else {
			count = 0;
			
			int size = entities.size();
			
			for (int i = 0 ; i < size ; i++) {
				Entity entity = entities.get(i);
				if (filter.evaluate(entity)) {
					count++;
				}
			}
		}
		
		return count;
	}
	
	public Entity current() {
		return current;
	}
	
	/**
	 * Mirror of next: with 3 entities and from at index 1, the order is 0, 2, 1.
	 */
	public Entity previous(Entity from) {
		Entity previous = null;
		int size = entities.size();
		int index = entities.indexOf(from, true);
		
		int tried = 0;
		while (previous == null && tried++ < size) {
			if (--index < 0) {
				index = size-1;
			}
			
			previous = entities.get(index);
			if (filter == null || filter.evaluate(previous)) {
				// Valid entity
			} else {
				previous = null;
			}
		}
		
		current = previous;
		return previous;
	}
	
	public Entity previous() {
		return previous(current);
	}
}
