package net.prideno.condor.model;

/**
 * A part of the player that can be hit. objName is found in the names of the player's timelines
 * that draw it; spriter names it in the hit animations ("Falling_" + weapon + "_" + part).
 */
public enum BodyPart {
	Head("Head", "Head"), Torso("Torso", "Torso"), Pelvis("Pelvis", "Pelvis"), LeftForearm("L_Forearm", "LeftForearm"),
	RightForearm("R_Forearm", "RightForearm"), Legs("Legs", "Legs");

	public static final BodyPart[] Values = values();

	public final String objName;
	public final String spriter;

	BodyPart(String objName, String spriter) {
		this.objName = objName;
		this.spriter = spriter;
	}
}
