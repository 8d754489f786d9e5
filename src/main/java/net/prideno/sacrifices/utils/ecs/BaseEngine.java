/*
 * Ashley pooled engine that fixes the pool limits and seals entity and component creation for
 * every engine subclass.
 */
package net.prideno.sacrifices.utils.ecs;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

public class BaseEngine extends PooledEngine {

	public BaseEngine() {
		// Entity and component pools start at 100 and cap at 40000.
		super(100, 40000, 100, 40000);
	}
	
	@Override
	public final Entity createEntity() {
		return super.createEntity();
	}
	
	@Override
	public final <T extends Component> T createComponent(Class<T> type) {
		return super.createComponent(type);
	}
}
