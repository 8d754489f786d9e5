/*
 * Poolable object that remembers its owning pool, so it can return itself with free().
 */
package net.prideno.sacrifices.utils;

import com.badlogic.gdx.utils.Pool;

public abstract class PoolableBase implements Pool.Poolable {
	private Pool pool = null;
	
	public Pool getPool() {
		return pool;
	}
	
	public void setPool(Pool pool) {
		this.pool = pool;
	}
	
	@Override
	public void reset() {
		// libGDX Pool.free calls reset, so freeing clears the link and a second free() does
		// nothing; overrides must call super.reset().
		pool = null;
	}
	
	public void free() {
		Pool p = pool;
		if (p != null) {
			p.free(this);
		}
	}
}
