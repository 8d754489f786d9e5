package net.prideno.sacrifices.utils.ecs;

import com.badlogic.ashley.core.j;

public class BaseEngine extends j {

	public BaseEngine() {
		super(100, 40000, 40000);
	}
	
	/**
	 * Both overrides only call super. Marking them final stops subclasses from overriding them.
	 */
	@Override
	public final com.badlogic.ashley.core.e a() {
		return super.a();
	}
	
	@Override
	public final <T extends com.badlogic.ashley.core.a_2> T b(Class<T> type) {
		return super.b(type);
	}
}
