/*
 * Checks the desktop purchase manager over a test store, the filling of missing transaction ids,
 * and GlobalData.merge, all without a real window. A headless application is started once, so
 * preferences and the game's log helpers exist. The purchase tests connect a store, the manager
 * and a listener that records every callback in order, then look at the last thing heard. The
 * merge tests build GlobalData and TransactionDetails with small helpers. They check which side's
 * values survive a merge and which status the merge reports.
 */
package net.prideno.sacrifices.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.desktop.DesktopPurchaseManager;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.local.UnpaidStore;
import net.prideno.sacrifices.services.PurchaseListener;
import net.prideno.sacrifices.services.PurchaseManager;
import net.prideno.sacrifices.services.TransactionDetails;
import net.prideno.sacrifices.services.TransactionType;

/** What purchases grant and how the global data of two places merge, on the headless backend. */
public class PurchaseRulesTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static HeadlessApplication app;

	@BeforeClass
	public static void start() throws Exception {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = folder.newFolder().getPath();
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		new SacrificesGame(); // the log helpers need one
	}

	@AfterClass
	public static void stop() {
		app.exit();
	}

	/** What the purchase manager hands on. */
	private static final class Listener implements PurchaseListener {
		/**
		 * Holds transactions, errors, the "canceled" marker and restore arrays in arrival order,
		 * so peek gives the latest callback of any kind.
		 */
		final Array<Object> heard = new Array<Object>();

		@Override public void onPurchase(Transaction transaction) { heard.add(transaction); }
		@Override public void onPurchaseError(Throwable e) { heard.add(e); }
		@Override public void onPurchaseCanceled() { heard.add("canceled"); }
		@Override public void onRestore(Transaction[] transactions) { heard.add(transactions); }
		@Override public void onRestoreError(Throwable e) { heard.add(e); }
	}

	@Test
	public void theStoreAnswersReachTheGameAndTheTransactionsTellTheirType() {
		// The store starts unpaid, so the first purchase is refused; setting paid lets the next
		// one through.
		TestStore store = new TestStore(new UnpaidStore());
		PurchaseManager purchases = new DesktopPurchaseManager(store);
		Listener listener = new Listener();
		purchases.install(listener);
		assertTrue(purchases.isInstalled());

		purchases.requestPurchase(TransactionType.FiveIdols);
		assertTrue("refused", listener.heard.peek() instanceof Throwable);
		// A refused purchase stays pending under its type until that product is consumed.
		assertEquals(TransactionType.FiveIdols, purchases.getPendingType());
		purchases.consume(purchases.getProductId(TransactionType.SingleIdol));
		// Consuming another product's id leaves the pending type; only consuming the pending
		// product's own id clears it.
		assertEquals("another product leaves it pending", TransactionType.FiveIdols, purchases.getPendingType());
		purchases.consume(purchases.getProductId(TransactionType.FiveIdols));
		assertNull(purchases.getPendingType());

		store.paid = true;
		purchases.requestPurchase(TransactionType.FiftyIdols);
		// With the store paid, the last callback is expected to be the Transaction itself; a
		// refusal here would make the cast throw.
		Transaction bought = (Transaction) listener.heard.peek();
		TransactionDetails details = purchases.toTransactionDetails(bought);
		assertEquals(TransactionType.FiftyIdols, details.type);
		// The details take the store's order id as their id, and the purchase time in epoch
		// milliseconds as their date.
		assertEquals(bought.getOrderId(), details.id);
		assertEquals(bought.getPurchaseTime().getTime(), details.date);

		// Renaming the product to one with no game type must make the conversion throw a
		// RuntimeException. fail throws an AssertionError, which this catch does not take.
		bought.setIdentifier("another.game.product");
		try {
			purchases.toTransactionDetails(bought);
			fail("a product of no type");
		} catch (RuntimeException expected) {
		}
		purchases.dispose();
		// Disposing leaves the manager uninstalled.
		assertFalse(purchases.isInstalled());
	}

	@Test
	public void withoutAStoreNothingIsInstalled() {
		// Resets the PurchaseSystem's static state, so a manager installed by another test does
		// not carry over.
		PurchaseSystem.onAppRestarted();
		PurchaseManager purchases = new DesktopPurchaseManager(null);
		purchases.install(new Listener());
		// With no store, install neither installs nor enables the manager.
		assertFalse(purchases.isInstalled());
		assertFalse(purchases.isEnabled());
	}

	@Test
	public void transactionsWithoutIdGetOnesOfTheirOwn() {
		Array<TransactionDetails> transactions = new Array<TransactionDetails>();
		for (int i = 0; i < 3; i++) transactions.add(PurchaseManager.newDetails(TransactionType.SingleIdol));
		// Only the middle transaction has an id; the other two start without one.
		transactions.get(1).id = "7";
		// An id already present stays, missing ones are filled, and the two filled ids must differ
		// from each other.
		PurchaseManager.assignArtificialIds(transactions);
		assertEquals("7", transactions.get(1).id);
		assertNotNull(transactions.get(0).id);
		assertNotEquals(transactions.get(0).id, transactions.get(2).id);
	}

	private static GlobalData data(String owner, int first, int streak, int... days) {
		GlobalData data = new GlobalData();
		data.playerId = owner;
		data.firstConnection = first;
		data.connectionStreak = streak;
		data.lastConnections = new IntArray(days);
		return data;
	}

	private static TransactionDetails transaction(TransactionType type, long date, float consumption) {
		TransactionDetails details = PurchaseManager.newDetails(type);
		details.date = date;
		details.consumption = consumption;
		// The consumption date is the purchase date plus consumption times 1000 ms. A purchase at
		// 1000 that is 0.6 used gives 1000 + 600 = 1600, which the merge test checks.
		details.consumptionDate = date + (long) (consumption * 1000);
		return details;
	}

	@Test
	public void globalDataMergesWithTheSamePlayersOnly() {
		GlobalData mine = data(null, 20240102, 1);
		GlobalData theirs = data("ana", 20240101, 2);
		theirs.titles.add(PlayerTitle.Buy);
		// A record with no player id takes the other side's id, reported as Assigned.
		assertEquals(GlobalData.MergeStatus.Assigned, mine.merge(theirs));
		assertEquals("ana", mine.playerId);

		GlobalData other = data("bob", 20230101, 9);
		other.titles.add(PlayerTitle.Wood);
		// A different player id is a Conflict, and nothing from that side is merged: its earlier
		// first connection, its higher streak and its title all stay out.
		assertEquals(GlobalData.MergeStatus.Conflict, mine.merge(other));
		assertEquals(20240101, mine.firstConnection);
		assertEquals(2, mine.connectionStreak);
		assertFalse(mine.titles.contains(PlayerTitle.Wood, true));
	}

	@Test
	public void mergedGlobalDataKeepsTheMostOfBoth() {
		// Both sides belong to the same player, and each has values the other lacks, so the merge
		// must take the earlier or the larger of each.
		GlobalData mine = data("ana", 20240105, 3, 20240110, 20240108);
		mine.titles.add(PlayerTitle.Buy);
		TransactionDetails kept = transaction(TransactionType.FiveIdols, 1000, 0.2f);
		mine.transactions.add(kept);
		GlobalData theirs = data("ana", 20240101, 5, 20240109, 20240110);
		theirs.titles.add(PlayerTitle.Buy);
		theirs.titles.add(PlayerTitle.Wood);
		theirs.transactions.add(transaction(TransactionType.FiveIdols, 1000, 0.6f));
		theirs.transactions.add(transaction(TransactionType.SingleIdol, 2000, 0));

		// Titles are united without duplicates (two), and the earlier first connection and higher
		// streak win. The two FiveIdols purchases at the same date count as one purchase, leaving
		// two transactions.
		assertEquals(GlobalData.MergeStatus.Okay, mine.merge(theirs));
		assertEquals(2, mine.titles.size);
		assertEquals(20240101, mine.firstConnection);
		assertEquals(5, mine.connectionStreak);
		assertEquals(2, mine.transactions.size);
		// The kept object is updated in place to the more consumed value, 0.6, and its consumption
		// date becomes 1600.
		assertEquals("the same purchase, the more used", 0.6f, kept.consumption, 0);
		assertEquals(1600, kept.consumptionDate);

		// A copy that never connected leaves the first connection; the days come in order
		assertEquals(GlobalData.MergeStatus.Okay, mine.merge(data("ana", 0, 0)));
		assertEquals(20240101, mine.firstConnection);
		// After sanitize, the days of both sides appear once each in ascending order, and every
		// transaction carries an id.
		mine.sanitize();
		assertEquals(new IntArray(new int[] {20240108, 20240109, 20240110}), mine.lastConnections);
		for (TransactionDetails details : mine.transactions) assertNotNull(details.id);
	}
}
