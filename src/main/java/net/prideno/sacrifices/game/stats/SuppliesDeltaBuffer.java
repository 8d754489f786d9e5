/*
 * Keeps a moving average for each kind of supply: the constructor builds one libGDX WindowedMean
 * per field with the same window size, and each add call pushes one sample from a
 * SuppliesComponent into all nine.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.gdx.math.WindowedMean;

import net.prideno.sacrifices.game.production.SuppliesComponent;

public class SuppliesDeltaBuffer
{
	public final WindowedMean food;
	public final WindowedMean herbs;
	
	public final WindowedMean wood;
	public final WindowedMean stone;

	public final WindowedMean faith;
	public final WindowedMean blood;
	
	public final WindowedMean commonMaterials;
	public final WindowedMean uncommonMaterials;
	public final WindowedMean epicMaterials;
	
	/**
	 * bucketCount is the window size for every mean; with 4 buckets the food mean covers the last
	 * four add calls.
	 */
	public SuppliesDeltaBuffer(int bucketCount)
	{
		food = new WindowedMean(bucketCount);
		herbs = new WindowedMean(bucketCount);
		wood = new WindowedMean(bucketCount);
		stone = new WindowedMean(bucketCount);
		faith = new WindowedMean(bucketCount);
		blood = new WindowedMean(bucketCount);
		commonMaterials = new WindowedMean(bucketCount);
		uncommonMaterials = new WindowedMean(bucketCount);
		epicMaterials = new WindowedMean(bucketCount);
	}
	
	public void add(SuppliesComponent supplies)
	{
		food.addValue(supplies.food);
		herbs.addValue(supplies.herbs);
		wood.addValue(supplies.wood);
		stone.addValue(supplies.stone);
		faith.addValue(supplies.faith);
		blood.addValue(supplies.blood);
		commonMaterials.addValue(supplies.commonMaterials);
		uncommonMaterials.addValue(supplies.uncommonMaterials);
		epicMaterials.addValue(supplies.epicMaterials);
	}
}
