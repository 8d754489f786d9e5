/*
 * Plays a randomly chosen multi-speaker script, one step per interval: reset picks a script,
 * update advances the shared step index while enough assignees are present, and getMood reads each
 * slot's line at that step.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.utils.IntervalAccumulator;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class BasicGroupMood extends Mood {
	
	private final IntervalAccumulator buffer;
	
	private String[][][] keys;
	
	private String[][] current;
	private int slotCount;
	private int index;
	private int length;

	public BasicGroupMood(float interval, String[][][] keys) {
		this.buffer = new IntervalAccumulator(interval);
		changeKeys(keys);
	}

	@Override
	boolean update(GameWorld world, Mission mission, float deltaTime) {

		boolean finished = true;

		// Only advances while every slot has an assignee; one line per elapsed interval
		if (mission.assignees.size >= slotCount) {
			if (buffer.accumulate(deltaTime) > 0f) {
				// With a row length of 2, the second elapsed interval takes index to 2 and the
				// script reports finished; having fewer assignees than slots also reports
				// finished.
				index++;
				if (index < length)
					finished = false;
			} else {
				finished = false;
			}
		}

		return finished;
	}

	@Override
	String getMood(Entity e, int slot) {
		String text;
		if (slot < slotCount) {
			String[] slotKeys = current[slot];
			// Missing rows, steps past a row's end and null cells all give no line.
			String key = index < slotKeys.length ? slotKeys[index] : null;
			text = key == null ? "" : translate(key);
		} else {
			text = "";
		}
		return text;
	}

	protected void changeKeys(String[][][] keys) {
		if (this.keys != keys) {
			this.keys = keys;
			reset();
		}
	}

	@Override
	public void reset() {
		buffer.reset();
		current = CollectionUtils.randomElement(keys);
		slotCount = current.length;
		// The step count is taken from row 0 alone.
		length = current[0].length;
		index = 0;
	}

}
