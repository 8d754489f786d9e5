// Stand-in for Play Services' GameRequest (obfuscated name a; not on Maven Central): a gift or a
// wish sent from one player to another.
package com.google.android.gms.games.f;

public final class a_2 {

	public static final int TYPE_GIFT = 1;
	public static final int TYPE_WISH = 2;

	private final String requestId;
	/**
	 * Play Services' GameRequest gives the sender as a Player and recipients as a list; this stub
	 * keeps two ids.
	 */
	private final String senderId;
	private final String recipientId;
	private final int type;
	private final byte[] data;
	private final long creationTimestamp;
	private final long expirationTimestamp;

	public a_2(String requestId, String senderId, String recipientId, int type, byte[] data,
			long creationTimestamp, long expirationTimestamp) {
		this.requestId = requestId;
		this.senderId = senderId;
		this.recipientId = recipientId;
		this.type = type;
		this.data = data.clone();
		this.creationTimestamp = creationTimestamp;
		this.expirationTimestamp = expirationTimestamp;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data.clone();
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	public long getExpirationTimestamp() {
		return expirationTimestamp;
	}
}
