/*
 * Saves the game on a libGDX timer whose delay comes from the settings. The one-shot task re-arms
 * itself after each run, so the delay is read again every cycle. When a listener is set, it is
 * told before and after each save, and the save itself is deferred to the application thread. A
 * failed save is logged and shown as a popup rather than thrown.
 */
package net.prideno.sacrifices.game.generation;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.game.BareSystem;
import net.prideno.sacrifices.game.GameWorld;

public class AutoSaveSystem extends BareSystem {

	private final SacrificesGame app;
	private final Preferences2 settings;
	
	private final Timer timer;
	private final Timer.Task task;
	
	public interface AutosaveListener {
		
		void onBeforeAutosave();
		
		void onAfterAutosave();
	}
	
	private AutosaveListener listener;
	
	public AutoSaveSystem(GameWorld world) {
		super(world);
		app = world.app;
		settings = app.settings;
		
		timer = Timer.instance();
		
		final Runnable asyncSave = new Runnable(){

			@Override
			public void run() {
				autosave();
			}
		};
		
		task = new Timer.Task() {
			@Override
			public void run() {
				if (listener == null) {
					autosave();
				} else {
					listener.onBeforeAutosave();
					// The save runs later on the application thread, after onBeforeAutosave has
					// returned.
					Gdx.app.postRunnable(asyncSave);
				}
				
				schedule();
			}
		};
	}
	
	public AutosaveListener getListener() {
		return listener;
	}
	
	public void setListener(AutosaveListener listener) {
		this.listener = listener;
	}

	@Override
	public void addedToEngine(Engine engine) {

		schedule();

		super.addedToEngine(engine);
	}

	@Override
	public void removedFromEngine(Engine engine) {

		task.cancel();

		super.removedFromEngine(engine);
	}
	
	public void reschedule() {
		// Cancelling first drops any pending run, so the new delay counts from this call.
		task.cancel();
		schedule();
	}
	
	void schedule() {
		float autosave = settings.getAutosaveDelay();
		// A delay of zero or less disables autosave: nothing is scheduled, and the chain stays
		// stopped until reschedule is called.
		if (autosave > 0f) timer.scheduleTask(task, autosave);
	}
	
	void autosave() {
		long start = System.currentTimeMillis();
		try {
			app.save();
		} catch (Exception e) {
			SacrificesGame.logException("Autosave failed!", e);
			app.showPopup(app.localization.translate("ui.error.title"), app.localization.translate("ui.error.saveentities"), null, null);
		}
		// The duration is logged and onAfterAutosave is called whether the save succeeded or
		// failed.
		SacrificesGame.logInfo("Auto-saved game in " + (System.currentTimeMillis() - start) + " ms");
		
		if (listener != null) listener.onAfterAutosave();
	}
}
