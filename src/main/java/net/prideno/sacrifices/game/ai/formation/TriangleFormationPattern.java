/*
 * Places formation slots on a circle of radius around the anchor, each slot facing outward along
 * its own angle, with rotation turning the whole set. Slot angles are always spaced by SLOTS, a
 * third of a turn, whatever slot count was set.
 */
package net.prideno.sacrifices.game.ai.formation;

import com.badlogic.gdx.ai.fma.FormationPattern;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Three slots evenly spread on a circle around the anchor, turned by a rotation in degrees. Each
 * slot faces outwards.
 */
public class TriangleFormationPattern implements FormationPattern<Vector2> {

	private static final int SLOTS = 3;

	private int numberOfSlots;
	private float radius;
	private float rotation;

	public TriangleFormationPattern() {
		numberOfSlots = 0;
		radius = 1f;
		rotation = 0f;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	@Override
	public void setNumberOfSlots(int numberOfSlots) {
		this.numberOfSlots = numberOfSlots;
	}

	@Override
	public Location<Vector2> calculateSlotLocation(Location<Vector2> outLocation, int slotNumber) {
		// Rotation is in degrees, converted before adding the slot's share of a full turn:
		// rotation 90 and slot 1 give 90° + 120° = 210°.
		float angle = rotation * MathUtils.degreesToRadians + MathUtils.PI2 * slotNumber / SLOTS;
		outLocation.getPosition().set(radius, 0f).rotateRad(angle);
		outLocation.setOrientation(angle);
		return outLocation;
	}

	@Override
	public boolean supportsSlots(int slotCount) {
		// Any count from zero to three fits the three fixed positions.
		return slotCount <= SLOTS;
	}
}
