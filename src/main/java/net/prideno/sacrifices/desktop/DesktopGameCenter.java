package net.prideno.sacrifices.desktop;

import net.prideno.gdx.gameservices.ConnectionHandler;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.services.GameCenterService;

/**
 * The game services of a desktop backend, which knows the achievements by the titles' names.
 */
public final class DesktopGameCenter extends GameCenterService {

	public DesktopGameCenter(ConnectionHandler backend) {
		super(backend);
	}

	@Override
	public String getServiceName() {
		return "Desktop";
	}

	@Override
	public String getAchievementId(PlayerTitle title) {
		return "sacrifices." + title.name();
	}
}
