package net.prideno.condor.desktop;

import net.prideno.condor.services.AbstractGameServices;
import net.prideno.condor.services.CondorAchievement;
import net.prideno.condor.services.CondorLeaderboard;
import net.prideno.gdx.gameservices.ConnectionHandler;

/**
 * The game's services on a desktop backend, which knows leaderboards and achievements by the
 * game's own names.
 */
public final class DesktopGameServices extends AbstractGameServices {

	public DesktopGameServices(ConnectionHandler backend) {
		super(backend);
	}

	@Override
	public String getGameId() {
		return "condor";
	}

	@Override
	protected String getLeaderboardId(CondorLeaderboard leaderboard) {
		return "condor." + leaderboard.name();
	}

	@Override
	protected String getAchievementId(CondorAchievement achievement) {
		return "condor." + achievement.name();
	}
}
