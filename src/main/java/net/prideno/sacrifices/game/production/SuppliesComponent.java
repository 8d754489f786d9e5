/*
 * Holds a stockpile of nine supply quantities as a pooled ECS component and gives element-wise
 * arithmetic over it: comparison, copy, add, subtract, scale, per-field cap and clamp at zero.
 * Five quantities are floats and four are ints, so operations that mix in a float narrow back to
 * int. The nested Builder reads and writes every quantity under a string key equal to the field
 * name. It also offers a fluent path where supplies() starts a component, the setters fill it and
 * build() hands it out.
 */
package net.prideno.sacrifices.game.production;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class SuppliesComponent implements Component, Pool.Poolable {

	// Quantities
	public float food, herbs, wood, stone, faith;
	/**
	 * These four are whole numbers, so arithmetic on them never produces fractions.
	 */
	public int blood, commonMaterials, uncommonMaterials, epicMaterials;

	/**
	 * Zeroes every quantity so a reused pooled instance starts empty; SupplyType.addProduction
	 * relies on this before filling a single field.
	 */
	@Override
	public void reset() {
		food = herbs = wood = stone = faith = 0.f;
		blood = commonMaterials = uncommonMaterials = epicMaterials = 0;
	}

	/**
	 * True only if each of the nine quantities is at most the matching one in other, so equal
	 * components compare true. A single larger field makes it false, e.g. food 10 against 9 fails
	 * even if everything else is lower.
	 */
	public boolean isTotallyLowerOrEqualThan(SuppliesComponent other) {
		return food <= other.food
				&& herbs <= other.herbs
				&& wood <= other.wood
				&& stone <= other.stone
				&& faith <= other.faith
				&& blood <= other.blood
				&& commonMaterials <= other.commonMaterials
				&& uncommonMaterials <= other.uncommonMaterials
				&& epicMaterials <= other.epicMaterials;
	}

	/**
	 * Copies all nine fields from other into this one.
	 */
	public void set(SuppliesComponent other) {
		food = other.food;
		herbs = other.herbs;
		wood = other.wood;
		stone = other.stone;
		faith = other.faith;
		blood = other.blood;
		commonMaterials = other.commonMaterials;
		uncommonMaterials = other.uncommonMaterials;
		epicMaterials = other.epicMaterials;
	}

	/**
	 * No cap is applied here, so follow with limit when a maximum matters.
	 */
	public void add(SuppliesComponent other) {
		food += other.food;
		herbs += other.herbs;
		wood += other.wood;
		stone += other.stone;
		faith += other.faith;
		blood += other.blood;
		commonMaterials += other.commonMaterials;
		uncommonMaterials += other.uncommonMaterials;
		epicMaterials += other.epicMaterials;
	}

	/**
	 * Can leave negatives, e.g. wood 3 minus 5 gives -2; ensurePositive clears those.
	 */
	public void sub(SuppliesComponent other) {
		food -= other.food;
		herbs -= other.herbs;
		wood -= other.wood;
		stone -= other.stone;
		faith -= other.faith;
		blood -= other.blood;
		commonMaterials -= other.commonMaterials;
		uncommonMaterials -= other.uncommonMaterials;
		epicMaterials -= other.epicMaterials;
	}
	
	/**
	 * For the int fields the compound assignment casts back to int, truncating toward zero, so
	 * commonMaterials 5 scaled by 0.5 becomes 2.
	 */
	public void scl(float factor) {
		food *= factor;
		herbs *= factor;
		wood *= factor;
		stone *= factor;
		faith *= factor;
		blood *= factor;
		commonMaterials *= factor;
		uncommonMaterials *= factor;
		epicMaterials *= factor;
	}

	/**
	 * Caps each field at the matching value in Maximums and reports whether any field was lowered.
	 * Values at or below their cap are untouched, so 7 herbs against a cap of 10 stays 7 and, if
	 * no other field exceeds its cap, the result is false.
	 */
	public boolean limit(SuppliesComponent Maximums) {
		boolean changed = false;
		if (food > Maximums.food) {
			food = Maximums.food;
			changed = true;
		}
		if (herbs > Maximums.herbs) {
			herbs = Maximums.herbs;
			changed = true;
		}
		if (wood > Maximums.wood) {
			wood = Maximums.wood;
			changed = true;
		}
		if (stone > Maximums.stone) {
			stone = Maximums.stone;
			changed = true;
		}
		if (faith > Maximums.faith) {
			faith = Maximums.faith;
			changed = true;
		}
		if (blood > Maximums.blood) {
			blood = Maximums.blood;
			changed = true;
		}
		if (commonMaterials > Maximums.commonMaterials) {
			commonMaterials = Maximums.commonMaterials;
			changed = true;
		}
		if (uncommonMaterials > Maximums.uncommonMaterials) {
			uncommonMaterials = Maximums.uncommonMaterials;
			changed = true;
		}
		if (epicMaterials > Maximums.epicMaterials) {
			epicMaterials = Maximums.epicMaterials;
			changed = true;
		}
		return changed;
	}

	/**
	 * Raises any negative field to zero and leaves zero or positive values alone, so sub followed
	 * by this call leaves no quantity below zero.
	 */
	public void ensurePositive() {
		if (food < 0) {
			food = 0;
		}
		if (herbs < 0) {
			herbs = 0;
		}
		if (wood < 0) {
			wood = 0;
		}
		if (stone < 0) {
			stone = 0;
		}
		if (faith < 0) {
			faith = 0;
		}
		if (blood < 0) {
			blood = 0;
		}
		if (commonMaterials < 0) {
			commonMaterials = 0;
		}
		if (uncommonMaterials < 0) {
			uncommonMaterials = 0;
		}
		if (epicMaterials < 0) {
			epicMaterials = 0;
		}
	}

	public static class Builder extends ComponentBuilder<SuppliesComponent> {
		
		/**
		 * Takes a component from build and reads each quantity by the key equal to its field name;
		 * these keys match the ones store writes, so a stored component reads back with the same
		 * values.
		 */
		@Override
		public SuppliesComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
        	SuppliesComponent sc = build(SuppliesComponent.class);
        	sc.food = reader.get("food");
        	sc.herbs = reader.get("herbs");
        	sc.wood = reader.get("wood");
        	sc.stone = reader.get("stone");
        	sc.faith = reader.get("faith");
        	sc.blood = reader.get("blood");
        	sc.commonMaterials = reader.get("commonMaterials");
        	sc.uncommonMaterials = reader.get("uncommonMaterials");
        	sc.epicMaterials = reader.get("epicMaterials");
        	return sc;
		}

		/**
		 * Writes all nine quantities under the same keys retrieve reads.
		 */
		@Override
		public void store(SuppliesComponent sc, PropertyWriter writer, EntityHider hider) {
			writer.put("food", sc.food);
			writer.put("herbs", sc.herbs);
			writer.put("wood", sc.wood);
			writer.put("stone", sc.stone);
			writer.put("faith", sc.faith);
			writer.put("blood", sc.blood);
			writer.put("commonMaterials", sc.commonMaterials);
			writer.put("uncommonMaterials", sc.uncommonMaterials);
			writer.put("epicMaterials", sc.epicMaterials);
		}
		
		/**
		 * Component being filled by the fluent setters; supplies() sets it and build() clears it,
		 * so a setter called before supplies() or after build() dereferences null.
		 */
		private SuppliesComponent component;
        
        /**
         * Gets the builder that getBuilder returns for SuppliesComponent, casts it to Builder and
         * gives it a new component to fill.
         */
        public static Builder supplies()
		{
			Builder builder = (Builder) getBuilder(SuppliesComponent.class);
			builder.component = build(SuppliesComponent.class);
			return builder;
		}
        
		public Builder food(float food)
		{
			component.food = food;
			return this;
		}
		
		public Builder herbs(float herbs)
		{
			component.herbs = herbs;
			return this;
		}
		
		public Builder wood(float wood)
		{
			component.wood = wood;
			return this;
		}
		
		public Builder stone(float stone)
		{
			component.stone = stone;
			return this;
		}
        
		public Builder blood(int blood)
		{
			component.blood = blood;
			return this;
		}
		
		public Builder faith(int faith)
		{
			component.faith = faith;
			return this;
		}
		
		public Builder commonMaterials(int commonMaterials)
		{
			component.commonMaterials = commonMaterials;
			return this;
		}
		
		public Builder uncommonMaterials(int uncommonMaterials)
		{
			component.uncommonMaterials = uncommonMaterials;
			return this;
		}
		
		public Builder epicMaterials(int epicMaterials)
		{
			component.epicMaterials = epicMaterials;
			return this;
		}
		
		/**
		 * Expects at least three entries in common, uncommon, epic order; a shorter array throws
		 * ArrayIndexOutOfBoundsException, and entries past the third are ignored.
		 */
		public Builder materials(int[] materials)
		{
			component.commonMaterials = materials[0];
			component.uncommonMaterials = materials[1];
			component.epicMaterials = materials[2];
			return this;
		}
		
		/**
		 * Clears the field while handing the component out, so the next fluent build needs a new
		 * supplies() call and this builder can no longer change the returned component.
		 */
		public SuppliesComponent build()
		{
			SuppliesComponent sc = component;
			component = null;
			return sc;
		}
	}
}
