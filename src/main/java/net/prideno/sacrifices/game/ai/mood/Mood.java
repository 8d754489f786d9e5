/*
 * Base for pooled speech generators: subclasses advance with update and return per-slot text with
 * getMood, while dispose hands the instance back to its pool.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.Mission;

public abstract class Mood implements Disposable, Pool.Poolable {

	/**
	 * Bound when the class loads, so SacrificesGame.instance must be set before any mood is first
	 * used.
	 */
	private static final Translator i18n = SacrificesGame.instance.localization;

	private Pool<Mood> pool;
	
	public Pool<Mood> getPool() {
		return pool;
	}
	
	public void setPool(Pool<Mood> pool) {
		this.pool = pool;
	}

	protected String translate(String key) {
		return i18n.translate(i18n.concat2("game.mood.", key));
	}

	@Override
	public void dispose() {
		// setPool must have been called first; the pool is then cleared so a freed mood keeps no
		// link to it.
		pool.free(this);
		pool = null;
	}

	abstract boolean update(GameWorld world, Mission mission, float deltaTime);
	
	abstract String getMood(Entity e, int slot);

}
