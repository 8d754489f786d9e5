/*
 * Categories used to file entities in the space analyzer: Active for named steering entities,
 * Global for highlightable ones, Local otherwise.
 */
package net.prideno.sacrifices.game.physics;

enum SpaceAnalyzerEntityType {
	Active,
	Local,
	Global;
}
