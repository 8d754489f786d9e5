/*
 * Event that adds each update's elapsed time and marks itself timed out once that total reaches
 * its duration.
 */
package net.prideno.sacrifices.game.event;

import net.prideno.sacrifices.game.GameWorld;

public abstract class TemporalEvent extends Event {
	
	public float duration, time;
	
	TemporalEvent(){
		super();
	}
	
	public TemporalEvent(float duration) {
		this();
		
		this.duration = duration;
		this.time = 0f;
	}
	
	public float getTimeRemaining(){
		// Goes negative once time has passed the duration.
		return duration - time;
	}
	
	@Override
	public void update(GameWorld world, float deltaTime) {
		time += deltaTime;
		
		if (time >= duration){
			setResult(Event.EventResult.Timeout);
		}
	}
	
}
