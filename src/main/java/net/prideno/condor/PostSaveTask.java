/*
 * SaveAndRunTask passes it to the service's achievement load; running it re-binds the owning
 * game's achievement listener.
 */
package net.prideno.condor;

final class PostSaveTask implements Runnable {

	final SaveAndRunTask task;
	
	PostSaveTask(SaveAndRunTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.game.bindAchievementListener();
	}
}
