/*
 * Lists the kinds of danger an expedition can carry. Each constant holds a style string and a
 * translation key made from its lowercased name. countered and aggravated scan a unit's traits for
 * one tied to this danger that is positive or negative respectively, and return on the first
 * match.
 */
package net.prideno.sacrifices.game.event.expedition;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.game.stats.TraitsComponent;

public enum DangerType implements Localizable {
	
	Caution("expedition_careful"),
	Harshness("expedition_difficult"),
	Observation("expedition_observation"),
	Urgency("expedition_speed"), 
	
	Strength("expedition_toughennemy"),
	Serendipity("expedition_serendipity"),
	
	Humans("expedition_human"),
	Animals("expedition_animal"), 
	
	Diplomacy("expedition_diplomacy");
	
	/**
	 * Cached copy of values(), since values() allocates a new array on every call.
	 */
	public static final DangerType[] All = values();
	
	public final String style;
	private final String key;
	
	DangerType(String style){
		this.style = style;
		// Locale.ROOT keeps the key the same on every device locale, e.g. Urgency gives urgency.
		this.key = name().toLowerCase(Locale.ROOT);
	}

	@Override
	final public String translationKey() {
		return key;
	}
	
	final public boolean countered(TraitsComponent component) {
		for (TraitsComponent.TraitWithLevel twl : component.traits) {
			Trait t = twl.trait;
			if (t.dangerType() == this && t.positive()) {
				return true;
			}
		}
		return false;
	}
	
	final public boolean aggravated(TraitsComponent component) {
		for (TraitsComponent.TraitWithLevel twl : component.traits) {
			Trait t = twl.trait;
			if (t.dangerType() == this && !t.positive()) {
				return true;
			}
		}
		return false;
	}
	
}
