package net.prideno.sacrifices.game.tech;

/**
 * The branch of the technology tree a technology belongs to. The three roots each start a branch;
 * the mixed types are the technologies that join two neighbouring branches.
 */
public enum TechnologyType {
	Development,
	Engineering,
	Cosmos,
	DevelopmentEngineering,
	EngineeringCosmos,
	CosmosDevelopment
}
