/*
 * Poisoning affliction whose stat comes from outside through a wrapper. The affliction grows from
 * weak to acute to serious as rarity rises.
 */
package net.prideno.sacrifices.game.event.production.specific;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;

public class FruitPoisoning extends AfflictionEvent {
	
	/**
	 * Set by the one-argument constructor; the no-arg one leaves it null, so stat needs it
	 * assigned first.
	 */
	public StatWrapper stat;
	
	public FruitPoisoning() { }
	
	public FruitPoisoning(StatWrapper stat) {
		this();
		this.stat = stat;
	}

	@Override
	public int stat(StatSet stats) {
		return stat.value(stats);
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		switch (level) {
			case Epic: return AfflictionTemplate.SeriousPoisoning;
			case Uncommon: return AfflictionTemplate.AcutePoisoning;
			default: return AfflictionTemplate.WeakPoisoning; 
		}
	}

	@Override
	public String translationKey() {
		return "fruitpoisoning";
	}
}
