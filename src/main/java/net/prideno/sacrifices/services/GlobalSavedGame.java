/*
 * Presents the global player data as a saved game under the fixed id and title "global", with an
 * empty description and device name. Its timestamp is the current time, and its played time is the
 * milliseconds elapsed since the first connection.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.savedgame.SavedGame;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.utils.ConnectionStreak;

public final class GlobalSavedGame implements SavedGame {

	private final GlobalData globalData;

	public GlobalSavedGame(GlobalData globalData) {
		this.globalData = globalData;
	}

	@Override
	public final String getId() {
		return "global";
	}

	@Override
	public final String getTitle() {
		return "global";
	}

	@Override
	public final String getDescription() {
		return "";
	}

	@Override
	public final long getTimestamp() {
		return System.currentTimeMillis();
	}

	@Override
	public final long getPlayedTime() {
		return getTimestamp() - ConnectionStreak.toCalendar(globalData.firstConnection).getTimeInMillis();
	}

	@Override
	public final String getDeviceName() {
		return "";
	}

}
