/*
 * Defines the technology tree as enum constants, each with a tier level, a branch type, an icon
 * name and the constants it depends on. The constructor gives every constant its own power-of-two
 * bit in declaration order, so a set of unlocked technologies fits in one int mask. It also
 * derives the blood cost from the level and the translation key from the constant name.
 */
package net.prideno.sacrifices.game.tech;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;

/**
 * Technology definition.
 */
public enum Technology implements Localizable {

	/**
	 * Level 0 roots have no dependencies; later tiers may only name constants declared above them,
	 * because Java rejects forward references between enum constants.
	 */
	Development(TechnologyType.Development, 0, "tech_development"),
	Engineering(TechnologyType.Engineering, 0, "tech_engineering"),
	Cosmos(TechnologyType.Cosmos, 0, "tech_cosmos"),
	
	NatureStudy(TechnologyType.Development, 1, "tech_naturestudy", Development),
	Transmission(TechnologyType.Development, 1, "tech_transmission", Development),
	Research(TechnologyType.Development, 1, "tech_research", Development),
	Storage(TechnologyType.Engineering, 1, "tech_refining", Engineering),
	Tooling(TechnologyType.Engineering, 1, "tech_tooling", Engineering),
	Tracking(TechnologyType.Engineering, 1, "tech_tracking", Engineering),
	Mysticism(TechnologyType.Cosmos, 1, "tech_mysticism", Cosmos),
	Cult(TechnologyType.Cosmos, 1, "tech_cult", Cosmos),
	SacredArts(TechnologyType.Cosmos, 1, "tech_sacredarts", Cosmos),
	
	InitiationRite(TechnologyType.Development, 2, "tech_initiationrite", NatureStudy, Transmission),
	Politics(TechnologyType.Development, 2, "tech_politics", Transmission),
	Settlement(TechnologyType.Development, 2, "tech_settlement", Transmission, Research),
	Architecture(TechnologyType.DevelopmentEngineering, 2, "tech_architecture", Research, Storage),
	Refining(TechnologyType.Engineering, 2, "tech_wood", Storage, Tooling),
	Militarization(TechnologyType.Engineering, 2, "tech_militarization", Tooling),
	Trapping(TechnologyType.Engineering, 2, "tech_trapping", Tooling, Tracking),
	Tanning(TechnologyType.EngineeringCosmos, 2, "tech_tanning", Tracking, Mysticism),
	Theocracy(TechnologyType.Cosmos, 2, "tech_theocracy", Mysticism, Cult),
	Theology(TechnologyType.Cosmos, 2, "tech_theology", Cult),
	Dogma(TechnologyType.Cosmos, 2, "tech_dogma", Cult, SacredArts),
	Shamanism(TechnologyType.CosmosDevelopment, 2, "tech_shamanism", SacredArts, NatureStudy),
	
	Rationalism(TechnologyType.Development, 3, "tech_rationalism", Shamanism, InitiationRite, Politics, Settlement, Architecture),
	Industrialisation(TechnologyType.Engineering, 3, "tech_industrialisation", Architecture, Refining, Militarization, Trapping, Tanning),
	Illumination(TechnologyType.Cosmos, 3, "tech_illumination", Tanning, Theocracy, Theology, Dogma, Shamanism);
	
	/**
	 * Cost accumulates over tiers: 6, 14, 26 and 42 for levels 0 to 3; any other level uses
	 * level*12+6, so level 4 would cost 54.
	 */
	private final static int defineCost(int level) {
		switch(level) {
			case 0: return 6;
			case 1: return 6 + 8;
			case 2: return 6 + 8 + 12;
			case 3: return 6 + 8 + 12 + 16;
			
			default: return level * 12 + 6;
		}
	}
	
	/**
	 * Holds the bit counter outside the enum, because an enum constructor may not read the enum's
	 * own non-constant static fields.
	 */
	private final static class Index {
		
		private static int Value = 1;
	}
	
	/**
	 * Single bit that starts at 1 and doubles per constant: Development 1, Engineering 2, Cosmos
	 * 4, NatureStudy 8. An int holds 32 such bits before the next doubling reaches 0.
	 */
	public final int index;
	public final TechnologyType type;
	public final int level, cost;
	public final String icon;
	public final Technology[] dependencies;
	
	/**
	 * Lower-cased constant name, e.g. NatureStudy gives naturestudy; it is independent of the icon
	 * string.
	 */
	private final String key;

	/**
	 * Technology constructor.
	 */
	private Technology(TechnologyType type, int level, String icon, Technology...dependencies) {
		this.index = Index.Value;
		// Next technology gets the next bit
		Index.Value = Index.Value * 2;
		this.type = type;
		this.level = level;
		this.cost = defineCost(level);
		this.icon = icon;
		this.dependencies = dependencies;
		// Key computation
		this.key = name().toLowerCase(Locale.ROOT);
	}

	@Override
	public final String translationKey() {
		return key;
	}

}
