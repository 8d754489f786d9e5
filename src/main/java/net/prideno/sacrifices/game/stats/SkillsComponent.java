/*
 * Stores an entity's five base skills as a poolable component. It also offers a fluent Builder
 * that both loads components from properties and builds new ones in code. The builder keeps the
 * component being filled in a field, so each chain must run skills() first and end with build().
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class SkillsComponent implements Component, Pool.Poolable {

	public int strength, intelligence, dexterity, stamina, luck;

	@Override
	public void reset() {
		strength = intelligence = dexterity = stamina = luck = 0;
	}

	/**
	 * One builder instance carries the component under construction between calls. Setters used
	 * before skills() hit a null component.
	 */
	public static class Builder extends ComponentBuilder<SkillsComponent> {
		private SkillsComponent component;

		@Override
		public SkillsComponent retrieve(PropertyReader n, EntitySeeker seeker) {

			// Each Integer read is unboxed into an int setter parameter, so a null value from the
			// reader throws NullPointerException.
			return Builder.skills().strength(n.get("strength", Integer.class))
					.intelligence(n.get("intelligence", Integer.class)).dexterity(n.get("dexterity", Integer.class))
					.stamina(n.get("stamina", Integer.class)).luck(n.get("luck", Integer.class)).build();
		}

		@Override
		public void store(SkillsComponent c, PropertyWriter n, EntityHider hider) {
			// Writes the same five keys that retrieve reads back.
			n.put("strength", c.strength);
			n.put("intelligence", c.intelligence);
			n.put("dexterity", c.dexterity);
			n.put("stamina", c.stamina);
			n.put("luck", c.luck);
		}

		/**
		 * Fetches the builder registered for SkillsComponent and attaches a new pooled component
		 * to it. Any component left unfinished from an earlier chain is dropped.
		 */
		public static Builder skills() {
			Builder b = (Builder) ComponentBuilder.getBuilder(SkillsComponent.class);
			b.component = ComponentBuilder.build(SkillsComponent.class);
			return b;
		}

		public Builder strength(int strength) {
			component.strength = strength;
			return this;
		}

		public Builder intelligence(int intelligence) {
			component.intelligence = intelligence;
			return this;
		}

		public Builder dexterity(int dexterity) {
			component.dexterity = dexterity;
			return this;
		}

		public Builder stamina(int stamina) {
			component.stamina = stamina;
			return this;
		}

		public Builder luck(int luck) {
			component.luck = luck;
			return this;
		}

		/**
		 * Hands over the component and clears the field, so a second build() without a new
		 * skills() returns null.
		 */
		public SkillsComponent build() {
			SkillsComponent r = component;
			component = null;
			return r;
		}
	}
}
