// Stand-in for Play Services' PlayerEntity (not on Maven Central): a player as a plain value.
package com.google.android.gms.games;

public final class PlayerEntity implements l {

	private final String playerId;
	private final String displayName;

	public PlayerEntity(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public PlayerEntity(l player) {
		this(player.getPlayerId(), player.getDisplayName());
	}

	@Override
	public String getPlayerId() {
		return playerId;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}
}
