package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.savedgame.SavedGame;
import net.prideno.sacrifices.game.GameWorldMetadata;

public final class MetadataSavedGame implements SavedGame {

	private final GameWorldMetadata metadata;

	public MetadataSavedGame(GameWorldMetadata metadata) {
		this.metadata = metadata;
	}

	@Override
	public final String getId() {
		return metadata.getId();
	}

	@Override
	public final String getTitle() {
		// The title reuses the id.
		return metadata.getId();
	}

	@Override
	public final String getDescription() {
		// The description joins name, title and playtime with a fixed separator, so a reader must
		// split on that exact string.
		return metadata.name + "acmestudio_was_here_waddyaknow" + metadata.title + "acmestudio_was_here_waddyaknow" + metadata.playtime;
	}

	@Override
	public final long getTimestamp() {
		return metadata.timestamp;
	}

	@Override
	public final long getPlayedTime() {
		return metadata.playtime;
	}

	@Override
	public final String getDeviceName() {
		return metadata.source;
	}

}
