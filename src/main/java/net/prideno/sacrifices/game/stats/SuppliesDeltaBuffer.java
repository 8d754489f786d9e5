package net.prideno.sacrifices.game.stats;

import com.badlogic.gdx.math.t;

import net.prideno.sacrifices.game.production.SuppliesComponent;

/**
 * Keeps one buffer per supply kind, all built with the same bucketCount. Each add takes every
 * field from one SuppliesComponent, so all nine buffers advance together.
 */
public class SuppliesDeltaBuffer
{
	public final t food;
	public final t herbs;
	
	public final t wood;
	public final t stone;

	public final t faith;
	public final t blood;
	
	public final t commonMaterials;
	public final t uncommonMaterials;
	public final t epicMaterials;
	
	public SuppliesDeltaBuffer(int bucketCount)
	{
		food = new t(bucketCount);
		herbs = new t(bucketCount);
		wood = new t(bucketCount);
		stone = new t(bucketCount);
		faith = new t(bucketCount);
		blood = new t(bucketCount);
		commonMaterials = new t(bucketCount);
		uncommonMaterials = new t(bucketCount);
		epicMaterials = new t(bucketCount);
	}
	
	public void add(SuppliesComponent supplies)
	{
		food.a(supplies.food);
		herbs.a(supplies.herbs);
		wood.a(supplies.wood);
		stone.a(supplies.stone);
		faith.a(supplies.faith);
		blood.a(supplies.blood);
		commonMaterials.a(supplies.commonMaterials);
		uncommonMaterials.a(supplies.uncommonMaterials);
		epicMaterials.a(supplies.epicMaterials);
	}
}
