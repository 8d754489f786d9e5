/*
 * Holds one pooled steering body for an entity and moves it to and from a property map. The
 * Builder has two roles: retrieve and store map the body to keys, using "type" 1 for limited, 2
 * for character and any other value for static. The other role is a fluent chain: start it with
 * staticSteerable, limitedSteerable or characterSteerable, adjust it with radius, position and
 * limiter, and end it with build. reset hands the body back to the pool that matches its runtime
 * class, so pool choice, type codes and class checks have to agree.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.ai.CharacterSteerable;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.utils.Pools2;

public class SteerableComponent implements Component, Pool.Poolable {
	public SteerableBase steerable;
	
	@Override
	public void reset() {
		
		if (steerable != null) {
			// CharacterSteerable must be tested before LimitedSteerable, because fillLimited also
			// accepts character steerables. Testing limited first would send character bodies to
			// the limited pool.
			if (steerable instanceof CharacterSteerable) {
				Pools2.characterSteerablePool.free((CharacterSteerable) steerable);
			} else if (steerable instanceof LimitedSteerable) {
				Pools2.limitedSteerablePool.free((LimitedSteerable) steerable);
			} else {
				Pools2.staticSteerablePools.free((StaticSteerable) steerable);
			}
			// Clearing the field makes a second reset do nothing, so the body is not freed twice.
			steerable = null;
		}
	}

	public static class Builder extends ComponentBuilder<SteerableComponent> {
		
		@Override
		public SteerableComponent retrieve(PropertyReader json, EntitySeeker seeker) {
			SteerableComponent result = steerable();
			
			result.steerable = loadSteerable(json);
			
			return result;
		}
		
		private SteerableBase loadSteerable(PropertyReader json) {
			SteerableBase result;
			
			// Type 1 gives a limited body and 2 a character body. Any other value, 0 included,
			// gives a static body created at the stored x and y.
			switch ((Integer) json.get("type")) {
			default:
				result = fillBase(Pools2.staticSteerablePools.obtainAt(
						json.get("x", float.class),
						json.get("y", float.class)),
						json);
				break;
			case 1:
				result = fillLimited(Pools2.limitedSteerablePool.obtain(), json);
				break;
			case 2:
				result = fillLimited(Pools2.characterSteerablePool.obtain(), json);
				break;
			}
			
			return result;
		}
		
		/**
		 * Static bodies only need the radius, because obtainAt has already placed them.
		 */
		private SteerableBase fillBase(SteerableBase ret, PropertyReader from) {
			ret.setBoundingRadius(from.get("radius", float.class));
			return ret;
		}
		
		private LimitedSteerable fillLimited(LimitedSteerable ret, PropertyReader from) {
			fillBase(ret, from);
			
			// Pooled limited and character bodies come with no position, so it is set here, along
			// with velocities and orientation.
			ret.setPosition(from.get("x", float.class), from.get("y", float.class));
			Limiter limiter = ret.getBaseLimiter();
			limiter.setMaxLinearAcceleration(from.get("limitermla", Float.class));
			limiter.setMaxLinearSpeed(from.get("limitermls", Float.class));
			limiter.setMaxAngularAcceleration(from.get("limitermaa", Float.class));
			limiter.setMaxAngularSpeed(from.get("limitermas", Float.class));
			// Only the base limiter holds the loaded values; this matches what the builder's
			// limiter method does.
			ret.setLimiter(null);
			
			ret.setOrientation(from.get("orientation", float.class));
			ret.setLinearVelocity(from.get("xVelocity", float.class), from.get("yVelocity", float.class));
			ret.setAngularVelocity(from.get("aVelocity", float.class));
			
			return ret;
		}
		
		@Override
		public void store(SteerableComponent component, PropertyWriter json, EntityHider hider) {
			
			SteerableBase steerable = component.steerable;
			
			json.put("radius", steerable.getBoundingRadius());
			Vector2 position = steerable.getPosition();
			json.put("x", position.x);
			json.put("y", position.y);
			
			if (steerable instanceof LimitedSteerable) {
				// This branch is inside the LimitedSteerable branch, so a character body is
				// written as 2 and not as 1.
				if (steerable instanceof CharacterSteerable) {
					json.put("type", 2);
				} else {
					json.put("type", 1);
				}
				LimitedSteerable limited = (LimitedSteerable) steerable;
				
				Limiter limiter = limited.getBaseLimiter();
				json.put("limitermla", limiter.getMaxLinearAcceleration());
				json.put("limitermls", limiter.getMaxLinearSpeed());
				json.put("limitermaa", limiter.getMaxAngularAcceleration());
				json.put("limitermas", limiter.getMaxAngularSpeed());
				
				json.put("orientation", limited.getOrientation());
				Vector2 linearVelocity = limited.getLinearVelocity();
				json.put("xVelocity", linearVelocity.x);
				json.put("yVelocity", linearVelocity.y);
				json.put("aVelocity", limited.getAngularVelocity());
			} else {
				json.put("type", 0);
			}
		}

		public static SteerableComponent steerable() {
			return build(SteerableComponent.class);
		}
		
		public static Builder staticSteerable(Vector2 position) {
			return staticSteerable(position.x, position.y);
		}

		public static Builder staticSteerable(float x, float y) {
			return init(Pools2.staticSteerablePools.obtainAt(x, y));
		}
		
		public static Builder limitedSteerable() {
			return init(Pools2.limitedSteerablePool.obtain());
		}

		public static Builder characterSteerable() {
			return init(Pools2.characterSteerablePool.obtain());
		}
		
		/**
		 * Creates the component and attaches the body to the builder. Because component is a
		 * single field, call build before starting another chain on the same builder.
		 */
		private static Builder init(SteerableBase steerable) {
			Builder builder = (Builder) getBuilder(SteerableComponent.class);
			builder.component = build(SteerableComponent.class);
			builder.component.steerable = steerable;
			return builder;
		}

		/**
		 * Null outside a chain, so radius, position and limiter throw NullPointerException unless
		 * one of the static starters ran first.
		 */
		private SteerableComponent component = null;

		public Builder radius(float radius) {
			component.steerable.setBoundingRadius(radius);
			return this;
		}
		
		/**
		 * Limited bodies are moved through setPosition; static bodies have their position vector
		 * changed in place.
		 */
		public Builder position(float x, float y) {
			SteerableBase steerable = component.steerable;
			if (steerable instanceof LimitedSteerable) {
				LimitedSteerable limited = (LimitedSteerable) steerable;
				limited.setPosition(x, y);
			} else {
				steerable.getPosition().set(x, y);
			}
			return this;
		}
		
		/** This will set value of limiter into the limiter of the limited steerable then free the limiter if it's a DefaultLimiter */
		public Builder limiter(Limiter limiter) {
			// Only valid on limited or character chains; on a static chain the cast throws
			// ClassCastException.
			LimitedSteerable limited = (LimitedSteerable) component.steerable;

			DefaultLimiter.set(limited.getBaseLimiter(), limiter);
			if (limiter instanceof DefaultLimiter) ((DefaultLimiter)limiter).free();
			limited.setLimiter(null);

			return this;
		}

		/**
		 * Gives the caller the component and clears the field, so the next chain starts empty.
		 */
		public SteerableComponent build() {
			SteerableComponent result = component;
			component = null;
			return result;
		}
	}

}
