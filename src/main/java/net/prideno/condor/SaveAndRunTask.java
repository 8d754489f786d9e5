/*
 * Refreshes a game from its leaderboard service, then runs an optional action. It reloads both
 * score kinds into the board if one exists and requests achievements. It requires
 * game.playServices to be non-null.
 */
package net.prideno.condor;

public final class SaveAndRunTask implements Runnable {

	final Runnable action;
	final CondorGame game;
	
	public SaveAndRunTask(CondorGame game, Runnable action) {
		this.game = game;
		this.action = action;
	}
	
	@Override
	public final void run() {
		
		if (game.scoreBoard != null) {
			game.playServices.loadSpecificScore(game.scoreBoard, false);
			game.playServices.loadSpecificScore(game.scoreBoard, true);
		}
		
		game.playServices.loadAchievements(new PostSaveTask(this));
		
		// Then run the requested action
		if (action != null) {
			action.run();
		}

	}
}
