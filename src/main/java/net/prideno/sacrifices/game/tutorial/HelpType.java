/*
 * Enumerates the in-game help topics. Each topic gets a distinct single-bit mask in index, so a
 * set of passed helps fits in one long, along with a resource string and a lowercase translation
 * key.
 */
package net.prideno.sacrifices.game.tutorial;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;

public enum HelpType implements Localizable {
	Needs("pre_tuto_needs"),
	Stats("pre_tuto_skills"),
	Indicators("pre_tuto_indicators"),
	Build("pre_tuto_construction"), 
	Hunter("pre_tuto_hunter"),
	Assignation("pre_tuto_skillstied"), 
	ResourceProcess("pre_tuto_resourceprocess"),
	Herbalist("pre_tuto_herbalist"), 
	Lumberjack("pre_tuto_lumberjack"), 
	Faith("pre_tuto_faith"), 
	Prayer("pre_tuto_prayer"),
	ProductionCycle("pre_tuto_productioncycle"), 
	IdleWorkers("pre_tuto_idleworkers"),
	Equipment("pre_tuto_equipment"),
	House("pre_tuto_house"),
	Sacrifice("pre_tuto_sacrifice"),
	Technology("pre_tuto_tech"),
	Idols("pre_tuto_idols"),
	Titles("pre_tuto_achievements"),
	Demography("pre_tuto_birth"),
	Storage("pre_tuto_stock"), 
	Graveyard("pre_tuto_graveyard"),
	Expeditions("pre_tuto_expedition"),
	Totem("pre_tuto_totem"),
	Training("pre_tuto_training"), 
	Blessings("pre_tuto_blessings"),
	Craft("pre_tuto_craft"),
	InteractivePrayer("pre_tuto_interactiveprayer"),
	Thieves("pre_tuto_thieves"),
	Cannibals("pre_tuto_cannibals"),
	Zealots("pre_tuto_zealots"),
	Newcomers("pre_tuto_newcomers"),
	Merchant("pre_tuto_trader"),
	Fire("pre_tuto_fire"),
	;

	// Each help gets its own bit, doubled at every constant
	private static class Index {
		private static long Value = 1;
	}

	public static final HelpType[] All = values();

	public final long index;
	public final String icon;
	private final String key;

	private HelpType(String icon) {
		this.index = Index.Value;
		Index.Value <<= 1;
		this.icon = icon;
		// The key is the lowercased constant name, independent of the icon string; for example,
		// ResourceProcess gives "resourceprocess".
		this.key = name().toLowerCase(Locale.ROOT);
	}

	@Override public final String translationKey() {
		return key;
	}

}
