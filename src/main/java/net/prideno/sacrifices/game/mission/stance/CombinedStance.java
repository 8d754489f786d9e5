/*
 * Groups several stances so they run side by side. Enter, update, exit and free are forwarded to
 * each child in the order it was added with with(), and reset clears the list. Children are called
 * through enter and exit directly, so their own tryEnter and tryExit guards are bypassed.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

public class CombinedStance extends Stance {

	private final Array<Stance> combined = new Array<>();
	
	public CombinedStance with(Stance toBeTogether) {
		this.combined.add(toBeTogether);
		return this;
	}

	@Override
	public void enter(Entity entity) {
		Array<Stance> toBeTogether = this.combined;
		for (int i = 0, n = toBeTogether.size; i < n; i++) {
			toBeTogether.get(i).enter(entity);
		}
	}
	
	@Override
	public boolean update(float deltaTime) {
		boolean stillWorking = true;
		
		Array<Stance> toBeTogether = this.combined;
		for (int i = 0, n = toBeTogether.size; i < n; i++) {
			// The child's update comes before the && so every child advances each frame, even
			// after an earlier one returned false; the result is true only when all children
			// return true.
			stillWorking = toBeTogether.get(i).update(deltaTime) && stillWorking;
		}
		
		return stillWorking;
	}
	
	@Override
	public void exit() {
		Array<Stance> toBeTogether = this.combined;
		for (int i = 0, n = toBeTogether.size; i < n; i++) {
			toBeTogether.get(i).exit();
		}
	}
	
	@Override
	public void free() {
		Array<Stance> toBeTogether = this.combined;
		for (int i = 0, n = toBeTogether.size; i < n; i++) {
			toBeTogether.get(i).free();
		}
		
		super.free();
	}
	
	@Override
	public void reset() {
		super.reset();
		
		this.combined.clear();
	}
}
