/*
 * Offers a diplomacy expedition to win back one villager lost to conversion. The builder scans the
 * deceased descriptors in world.death, gathers those whose death cause is Conversion, picks one
 * and stores it in the convert field; with no such villager or with one already available, it
 * returns null. Success resurrects that convert, failure removes them from the resurrection pool,
 * and both put the convert's name in the result text. The convert must therefore be set before
 * either outcome runs.
 */
package net.prideno.sacrifices.game.event.expedition.content.diplomacy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.health.CharacterBlueprint;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.rarity.Rarity;

public class RetrievingConvertedFollowers extends ExpeditionEvent {

	public static class Builder implements EventPool.EventBuilder {
		
		/**
		 * Scratch list reused across builds to avoid allocating; it is cleared at the start of
		 * each scan, so results from an earlier call never carry over.
		 */
		private final Array<CharacterBlueprint> converts = new Array<CharacterBlueprint>();
		
		@Override
		public RetrievingConvertedFollowers build(GameWorld world, Entity target) {
			RetrievingConvertedFollowers event = null;
			if (!world.event.hasAvailableExpedition(RetrievingConvertedFollowers.class))
			{				
				// Choose among all converted followers
				converts.clear();
				
				Array<CharacterBlueprint> deceased = world.death.getDeceasedDescriptors();
				// Only descriptors with DeathCause.Conversion are kept; those with any other cause
				// are skipped.
				int deathsCount = deceased.size;
				for (int i=0;i<deathsCount;i++)
				{
					CharacterBlueprint blueprint = deceased.get(i);
					if (blueprint.deathCause == DeathCause.Conversion)
					{
						converts.add(blueprint);
					}
				}
				
				CharacterBlueprint convert;
				// Zero converts leaves convert null and no event is built; one is taken directly;
				// with several, for example three, Array.random picks any one of them.
				switch (converts.size)
				{
					case 0:
						convert = null;
						break;
					case 1:
						convert = converts.first();
						break;
					default:
						convert = converts.random();
						break;
				}
				
				if (convert != null)
				{	
					event = new RetrievingConvertedFollowers();
					event.target = target;
					event.convert = convert;
				}
			}
			return event;
		}
		
	}
	
	/**
	 * Set only by the builder; both onSuccess and onFailure dereference it, so an instance made
	 * through the bare constructor has no convert to act on.
	 */
	public CharacterBlueprint convert;

	public RetrievingConvertedFollowers() {
		super(86400f);
		type = ExpeditionType.Diplomacy;
		level = Rarity.Uncommon;
		// Longer mission and three slots than the other diplomacy expeditions here, with five
		// dangers listed, two each of Diplomacy and Serendipity.
		missionDuration = 10800f;
		slotCount = 3;
		
		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Serendipity);
		
		rewards.add(RewardType.Rescue);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Bring the convert back
		world.death.resurrect(convert, false);
		
		setResultText(convert.name);
	}

	@Override
	protected void onFailure(GameWorld world) {
		// The convert is lost for good
		world.death.removeFromResurrectionPool(convert);
		
		setResultText(convert.name);
	}

	@Override
	public String translationKey() {
		return "retrievingconvertedfollowers";
	}

}
