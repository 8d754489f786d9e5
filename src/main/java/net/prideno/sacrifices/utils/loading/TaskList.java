/*
 * Loading task that performs one Step per update, showing the list title and the next step's title
 * as subtitle, and reports done on the call after the last step has run.
 */
package net.prideno.sacrifices.utils.loading;

import com.badlogic.gdx.utils.Array;

import net.prideno.gdx.loading.LoadingTask;

public class TaskList implements LoadingTask {

	private final Array<Step> steps = new Array<Step>();
	private int index = 0;
	
	private String title;
	
	public TaskList(String title, Step... steps) {
		super();
		this.title = title;
		if (steps != null) {
			addSteps(steps);
		}
	}
	
	public TaskList() {
		this((String)null);
	}
	
	public TaskList(String title) {
		this(title, (Step[])null);
	}
	
	public TaskList(Step... steps) {
		this((String)null, steps);
	}
	
	public void addStep(Step step) {
		steps.add(step);
	}
	
	public void addSteps(Step... newSteps) {
		steps.addAll(newSteps);
	}
	
	public void addSteps(Array<Step> array) {
		steps.addAll(array);
	}
	
	@Override
	public float progress() {
		// Share of steps already performed, so 1 of 4 gives 0.25; an empty list gives 0/0, which
		// is NaN in float division.
		return (float)index / steps.size;
	}
	
	@Override
	public String title() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public String subtitle() {
		return index >= steps.size ? "" : steps.get(index).title();
	}
	
	@Override
	public boolean update() {
		if (index >= steps.size) {
			return true;
		} else {
			// The index advances before the step runs, so a step that throws is not retried on the
			// next update.
			steps.get(index++).perform();
			return false;
		}
	}
	
	public interface Step {
		void perform();
		String title();
	}
	
	/**
	 * Step base that stores a fixed title, leaving only perform() to implement.
	 */
	public static abstract class TitledStep implements Step {
		private final String title;
		
		public TitledStep(String title) {
			super();
			this.title = title;
		}
		
		@Override
		public String title() {
			return title;
		}

		@Override
		public abstract void perform();
	}
}
