package net.prideno.sacrifices.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.services.PurchaseManager;
import net.prideno.sacrifices.services.TransactionDetails;

/**
 * Class used to store data common to every user's session.
 */
public class GlobalData implements PropertyHolder {

	public Array<PlayerTitle> titles = new Array<PlayerTitle>();
	public int firstConnection;
	public IntArray lastConnections = new IntArray();
	public int connectionStreak;
	public Array<TransactionDetails> transactions = new Array<TransactionDetails>();
	/** Id of the player to whom this data belongs */
	public String playerId;

	@Override
	public void fill(PropertyReader properties) {
		// Older data may hold a plain array, and casting it to Array throws ClassCastException.
		// The fallback appends into the current list, so entries already present are kept.
		try {
			titles = properties.get("titles");
		} catch (ClassCastException e) {
			titles.addAll(properties.get("titles", PlayerTitle[].class));
		}
		// Unboxed into an int, so a null result throws NullPointerException.
		firstConnection = properties.get("firstConnection");
		try {
			lastConnections = properties.get("lastConnections");
		} catch (ClassCastException e) {
			lastConnections.addAll(properties.get("lastConnections", int[].class));
		}
		connectionStreak = properties.get("connectionStreak");
		transactions = properties.get("transactions");
		playerId = properties.get("playerId");
	}

	@Override
	public void store(PropertyWriter properties) {
		properties.put("titles", titles);
		properties.put("firstConnection", firstConnection);
		properties.put("lastConnections", lastConnections);
		properties.put("connectionStreak", connectionStreak);
		properties.put("transactions", transactions);
		properties.put("playerId", playerId);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("GlobalData [titles=");
		builder.append(titles == null ? 0 : titles.size).append(", ");
		builder.append("firstConnection=").append(firstConnection);
		builder.append(", lastConnections=").append(lastConnections == null ? "none" : lastConnections.toString());
		builder.append(", connectionStreak=").append(connectionStreak);
		builder.append(", transactions=").append(transactions.size).append(", ");
		builder.append("playerId=").append(playerId);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Merge current instance of {@link GlobalData} with given instance.
	 * @param otherData The other instance whose data should be merged
	 * @return A {@link MergeStatus} detailling the merging operation result
	 */
	public MergeStatus merge(GlobalData otherData) {
		final boolean assigned;
		final String otherOwner = otherData.playerId;
		// With no owner yet, this data takes the other owner and returns Assigned. A different
		// owner returns Conflict before anything is merged.
		if (playerId == null) {
			SacrificesGame.logInfo("Assign global data to user id " + otherOwner);
			playerId = otherOwner;
			assigned = true;
		}
		else if (!playerId.equals(otherOwner)) {
			return MergeStatus.Conflict;
		}
		else {
			assigned = false;
		}

		// Merge titles
		for (PlayerTitle title : otherData.titles) {
			// contains with identity true compares references, so an equal but distinct title
			// object is added again.
			if (!titles.contains(title, true)) {
				titles.add(title);
			}
		}

		// Update first connection timestamp
		final int olderFirstConnection = otherData.firstConnection;
		// Only a positive, smaller value replaces the current one. For example, 500 and 300 give
		// 300, while another value of 0 leaves 500.
		if (olderFirstConnection > 0 && olderFirstConnection < this.firstConnection) {
			this.firstConnection = olderFirstConnection;
		}

		// Merge previous connection logs
		final IntArray otherConnections = otherData.lastConnections;
		// Union without duplicates, appended in the other's order. sanitize() sorts the result.
		for (int i=0, n=otherConnections.size ; i<n ; ++i) {
			final int connection = otherConnections.get(i);
			if (!lastConnections.contains(connection)) {
				lastConnections.add(connection);
			}
		}

		// Update connection streak
		final int olderStreak = otherData.connectionStreak;
		// The longer streak wins.
		if (olderStreak > this.connectionStreak) {
			this.connectionStreak = olderStreak;
		}

		// Merge transactions
		final Array<TransactionDetails> newTransactions = otherData.transactions;
		final Array<TransactionDetails> oldTransactions = this.transactions;
		for (TransactionDetails transaction : newTransactions) {

			boolean found = false;

			for (TransactionDetails oldTransaction : oldTransactions) {
				// Matching uses TransactionDetails.equals. A match merges consumption into the
				// existing entry, and an unmatched transaction is appended by reference.
				if (oldTransaction.equals(transaction)) {
					oldTransaction.mergeConsumption(transaction);
					found = true;
					break;
				}
			}

			if (!found) {
				oldTransactions.add(transaction);
			}

		}

		SacrificesGame.logInfo("Successfully merged global data: " + this);

		return assigned ? MergeStatus.Assigned : MergeStatus.Okay;
	}

	/** Make sure each transaction has an artificial id */
	public void sanitize() {
		PurchaseManager.assignArtificialIds(transactions);
		lastConnections.sort();
	}

	/**
	 * Enum used by {@link GlobalData#merge(GlobalData)} method, to reflect the
	 * status of the merge process.
	 */
	public enum MergeStatus {
		/**
		 * Status when the merge process was successful, and the new data was
		 * merged in the current data
		 */
		Okay,
		/**
		 * Status when the merge was successful but
		 * {@link GlobalData#playerId} was assigned to {@link GlobalData}, since
		 * the current one had none.
		 */
		Assigned,
		/**
		 * Status when the merge process was a failure due to a conflict on
		 * {@link GlobalData#playerId}.
		 */
		Conflict
	}

}
