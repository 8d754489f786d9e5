package net.prideno.gdx.gameservices.savedgame;

/**
 * A save kept by a game-services backend: its data travels apart, this only describes it.
 */
public interface SavedGame {

	String getId();

	String getTitle();

	String getDescription();

	/** When it was saved, in epoch milliseconds. */
	long getTimestamp();

	/** For how long it was played, in milliseconds. */
	long getPlayedTime();

	/** The device that saved it. */
	String getDeviceName();
}
