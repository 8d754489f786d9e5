/*
 * Adapts a game world's metadata to the saved-game interface, using the world id as both id and
 * title and passing timestamp, playtime and source through unchanged.
 */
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
		return metadata.getId();
	}

	@Override
	public final String getDescription() {
		// The description joins name, title, playtime and population with the separator that
		// MetadataIterable splits on.
		final String separator = GameWorldMetadata.NameTitleDelimiter;
		// For name "A", title "B", playtime 120 and population 7, the result is A, B, 120 and 7
		// joined by three separators.
		return metadata.name + separator + metadata.title + separator + metadata.playtime + separator + metadata.population;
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
