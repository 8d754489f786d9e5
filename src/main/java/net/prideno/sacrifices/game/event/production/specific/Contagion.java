/*
 * Affliction event that draws a disease from the hygiene disease list, grouped into rarity buckets
 * by seriousness when the class loads. Intelligence is the stat it reports, and defineAffliction
 * picks a random entry from the bucket for the event's level.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.affliction.AfflictionSeriousness;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class Contagion extends AfflictionEvent {
	
	/**
	 * One bucket per regular rarity, filled once in the static block and only read afterwards.
	 */
	private static final ObjectMap<Rarity, Array<AfflictionTemplate>> diseases;
	static {
		diseases = new ObjectMap<Rarity, Array<AfflictionTemplate>>();
		for (Rarity rarity : Rarity.Regulars) {
			diseases.put(rarity, new Array<AfflictionTemplate>());
		}
		
		for (AfflictionTemplate disease : AfflictionTemplate.hygieneDiseases) {
			// Each disease goes into the bucket of its mapped rarity. A Permanent disease lands
			// under Epic, a Serious one under Uncommon and any other under Common, so Common must
			// be among the regular rarities.
			diseases.get(seriousnessToRarity(disease.seriousness)).add(disease);
		}
	}
	
	private static Rarity seriousnessToRarity(AfflictionSeriousness seriousness) {
		switch (seriousness) {
		case Permanent:
			return Rarity.Epic;
		case Serious:
			return Rarity.Uncommon;
		default:
			return Rarity.Common;
		}
	}

	@Override
	public int stat(StatSet stats) {
		return stats.intelligence;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		// The level must be a regular rarity, or get yields no bucket. An empty bucket makes
		// libGDX's Array.random return null.
		return diseases.get(level).random();
	}

	@Override
	public String translationKey() {
		return "contagion";
	}
}
