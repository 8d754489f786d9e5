/*
 * Lazily turns each saved-game entry into GameWorldMetadata, recovering fields from the file title
 * and description rather than from the stored payload. Entries whose title lacks the seed marker
 * map to null, so consumers must expect null elements.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.TransformIterable;
import net.prideno.gdx.gameservices.savedgame.SavedGame;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.GameWorldMetadata;

final class MetadataIterable extends TransformIterable<SavedGame, GameWorldMetadata> {

	final MetadataListCallback metadataListCallback;
	
	MetadataIterable(MetadataListCallback metadataListCallback, Iterable<SavedGame> wrapped) {
		super(wrapped);
		
		this.metadataListCallback = metadataListCallback;
	}

	@Override
	protected GameWorldMetadata transform(SavedGame object) {
		return toGameWorldMetadata(object);
	}

    private static GameWorldMetadata toGameWorldMetadata(SavedGame file) {
        GameWorldMetadata metadata = new GameWorldMetadata();

        String filename = file.getTitle();

        SacrificesGame.logInfo("Receive file " + filename);

        // The title holds the seed and start time on either side of the first "sg". For example,
        // "12345sg67890" gives seed 12345 and startTime 67890. A non-numeric part throws
        // NumberFormatException during iteration.
        String[] splittedFileName = filename.split("sg", 2);
        if (splittedFileName.length < 2) return null;

        metadata.seed = Long.valueOf(splittedFileName[0]);
        metadata.startTime = Long.valueOf(splittedFileName[1]);

        String description = file.getDescription();
        if (description != null) {
            // The description holds name, title, playtime and population joined by this fixed
            // separator, and trailing fields may be absent. A description with only a name leaves
            // the other three unset, and split drops trailing empty fields.
            String[] splittedDescription = description.split("prideno_was_here_waddyaknow");
            int count = splittedDescription.length;

            metadata.name = splittedDescription[0];
            if (count > 1) {
                metadata.title = splittedDescription[1];
                if (count > 2) {
                    metadata.playtime = Long.valueOf(splittedDescription[2]);
                    if (count > 3) {
                        metadata.population = Integer.valueOf(splittedDescription[3]);
                    }
                }
            }
        }

        metadata.timestamp = file.getTimestamp();
        metadata.source = file.getDeviceName();

        return metadata;
    }
}
