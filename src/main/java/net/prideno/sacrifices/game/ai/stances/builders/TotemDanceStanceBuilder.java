/*
 * Builds one dancer's totem dance stance: the dance type and dancer index pick an animation and a
 * character map from two parallel tables, and these are combined with a walking limiter. Type and
 * index must both be set before building; reset sets the index to -1.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;
import net.prideno.sacrifices.game.totem.TotemDance;

public class TotemDanceStanceBuilder extends StanceBuilder {

	// Indexed by TotemDance ordinal, then by dancer index
	private static final String[][] TotemAnimations = {
		{"Totem_Bombo1", "Totem_Charango", "Totem_Pan1"},
		{"Totem_Bombo1", "Totem_Pan1", "Totem_Pan2"},
		{"Totem_Bombo1", "Totem_Bombo2", "Totem_Ayoyote"},
		{"Totem_Pan1", "Totem_Charango", "Totem_Bombo1"}
	};

	/**
	 * Same layout as TotemAnimations, with one row per dance in ordinal order and one column per
	 * dancer.
	 */
	private static final String[][] TotemMaps = {
		{"Dance_Bombo", "Dance_Charango", "Dance_Pan"},
		{"Dance_Bombo", "Dance_Pan", "Dance_Pan"},
		{"Dance_Bombo", "Dance_Bombo", "Dance_Ayoyote"},
		{"Dance_Pan", "Dance_Charango", "Dance_Bombo"}
	};

	private TotemDance type;
	private int index;

	public TotemDance getType() {
		return type;
	}

	public void setType(TotemDance type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public Stance buildStance(Entity entity) {
		int typeIndex = type.ordinal();

		// The index must be 0 to 2. For example, ordinal 2 with index 1 gives "Totem_Bombo2" with
		// the map "Dance_Bombo".
		String anim = TotemAnimations[typeIndex][index];
		String map = TotemMaps[typeIndex][index];

		return combine(animation(anim)).with(characterMap(map)).with(limiter(Limiters.walk(entity)));
	}

	@Override
	public void reset() {
		super.reset();

		type = null;
		index = -1;
	}
}
