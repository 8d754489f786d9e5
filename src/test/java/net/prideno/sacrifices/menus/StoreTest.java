/*
 * Drives one running game through a MenuSession, in a village started with the tutorial off, five
 * characters, a temple and an agora. It checks store purchases, gift codes, partly used purchases,
 * cloud saves and title achievements. The start hook replaces the purchase manager's store with a
 * TestStore and the game services with a DesktopGameCenter over the shared LocalCloud. That lets
 * tests flip store.paid and query the cloud directly. All tests share one session, game and
 * village, so each test first closes leftover windows, and tests that set paid or swap
 * purchaseService set them back afterwards.
 */
package net.prideno.sacrifices.menus;

import static net.prideno.sacrifices.menus.MenuSession.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.achievement.Achievement;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.desktop.DesktopGameCenter;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.sacrifice.IdolComponent;
import net.prideno.sacrifices.game.sacrifice.IdolType;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.local.LocalCloud;
import net.prideno.sacrifices.local.LocalRequests;
import net.prideno.sacrifices.services.PurchaseManager;
import net.prideno.sacrifices.services.PurchaseService;
import net.prideno.sacrifices.services.TransactionDetails;
import net.prideno.sacrifices.services.TransactionType;
import net.prideno.sacrifices.ui.screens.GameScreen;

/** Purchases, gifts, cloud saves and achievements in a village of the launcher's game. */
public class StoreTest {

	private static MenuSession session;
	private static SacrificesGame game;
	/**
	 * The wrapper installed in the start hook; tests set its paid flag to choose between an unpaid
	 * answer and a made-up paid transaction.
	 */
	private static TestStore store;
	/**
	 * Held in a field so that titlesUnlockAsAchievements can ask the same cloud the
	 * DesktopGameCenter was given which achievements it holds.
	 */
	private static final LocalCloud cloud = new LocalCloud();

	@BeforeClass
	public static void start() {
		session = new MenuSession(g -> {
			g.gameServices = new DesktopGameCenter(cloud);
			// The store the game was built with becomes the unpaid store that TestStore forwards
			// to, and the wrapper takes its place.
			store = new TestStore(g.purchaseManager.store);
			g.purchaseManager.store = store;
		});
		game = session.game;
		session.run(() -> {
			// The worldgen parameters are loaded, edited and saved back before startNewGame(0), so
			// the new village is generated from them.
			GameWorldMetadata parameters = game.saveStorage.loadWorldgen();
			// A dev build takes the advanced settings' village: a temple, an agora, villagers
			parameters.tutorial = false;
			parameters.characters = 5;
			parameters.buildings.put("Temple1", 1);
			parameters.buildings.put("Agora1", 1);
			game.saveStorage.saveWorldgen(parameters);
			game.settings.setString("lastUsername", "Ana");
			game.startNewGame(0);
		});
		// Tests reach the world through world(), which casts currentScreen to GameScreen, so setup
		// blocks here until the game screen is current.
		session.waitFor("the village", 60, () -> game.currentScreen instanceof GameScreen);
		// Signed in, as when the game services are on in the settings
		session.run(() -> game.connectGameServices(null, null));
	}

	@AfterClass
	public static void stop() {
		session.close();
	}

	private static GameWorld world() {
		// Throws ClassCastException if it is called while any screen other than GameScreen is
		// current.
		return ((GameScreen) game.currentScreen).gameUi.world;
	}

	/**
	 * Closes the windows and modals one after the other, until none shows a close or continue
	 * button for a while.
	 */
	@Before
	public void closeWindows() {
		// quiet counts passes in a row that closed nothing, and each close resets it to zero. The
		// loop therefore ends only after 30 empty passes, which also catches windows that open one
		// after another.
		for (int quiet = 0; quiet < 30; quiet++) {
			if (session.touchIconIfShown("button-close") || session.touchTextIfShown(game.localization.modalContinue())) quiet = 0;
		}
	}

	/** The store, from the in-game menu. */
	private void openStore() {
		// Starts with no window open, so the touches below land on the menu and not on a leftover
		// popup.
		closeWindows();
		session.touchIcon("menu_ico");
		session.waitFor("the menu", 5, () -> session.texts().contains(game.localization.menuStore()));
		session.touch(session.label(game.localization.menuStore()));
		session.waitFor("the store", 5, () -> session.texts().contains(game.localization.storeTitle()));
	}

	/** The store, then the offer of the type. */
	private void openOffer(TransactionType type) {
		openStore();
		session.touch(session.label(game.localization.storeItem(type)));
		session.waitFor("the offer", 5, () -> session.texts().contains(game.localization.storeTransactionBuy()));
	}

	private int idols(IdolType type, String transaction) {
		// Counts idols of the given type, and when transaction is not null only those whose
		// transactionId equals it; the count is taken inside session.call and returned from it.
		return session.call(() -> {
			int count = 0;
			for (Entity idol : world().getEntities(Families.Idol)) {
				IdolComponent component = ComponentMappers.Idol.get(idol);
				if (component.type == type && (transaction == null || transaction.equals(component.transactionId))) count++;
			}
			return count;
		});
	}

	@Test
	public void idolsBoughtInTheStore() {
		openOffer(TransactionType.FiveIdols);
		Array<TransactionDetails> bought = game.saveStorage.getGlobalData().transactions;
		// The size before buying: the unpaid attempt must leave it unchanged, and the paid one
		// must add exactly one entry.
		int kept = bought.size;
		int premium = idols(IdolType.Premium, null);
		// With paid false, TestStore passes the purchase to the launcher's store, and the test
		// expects an error popup with nothing granted.
		session.touch(session.label(game.localization.storeTransactionBuy()));
		assertEquals("the store answers unpaid", kept, bought.size);
		assertEquals(premium, idols(IdolType.Premium, null));
		assertTrue(session.texts().contains(game.localization.errorTitle()));
		session.touchIcon("button-close");
		session.waitFor("the popup closed", 5, () -> !session.texts().contains(game.localization.errorTitle()));

		store.paid = true;
		// Now TestStore builds a Transaction and hands it straight to the observer, and the checks
		// below run right after the touch.
		session.touch(session.label(game.localization.storeTransactionBuy()));
		assertEquals(kept + 1, bought.size);
		assertEquals(TransactionType.FiveIdols, bought.peek().type);
		// peek() is the newest transaction, and each of its five premium idols carries its id as
		// transactionId.
		assertEquals(5, idols(IdolType.Premium, bought.peek().id));
		// A null pending type shows that the purchase manager has no purchase still open.
		assertEquals("the store is done with it", null, game.purchaseManager.getPendingType());
		// Reset so that later tests start with an unpaid store.
		store.paid = false;
	}

	@Test
	public void welcomeBundleIsBoughtOnce() {
		store.paid = true;
		// paid is true only around the single buy touch, and it is cleared right after.
		openOffer(TransactionType.WelcomeBundle);
		session.touch(session.label(game.localization.storeTransactionBuy()));
		store.paid = false;
		assertTrue(world().isWelcomeBundleBought());
		// Opened at once in the idol window, it is used up
		TransactionDetails bundle = game.saveStorage.getGlobalData().transactions.peek();
		assertEquals(TransactionType.WelcomeBundle, bundle.type);
		// The bundle counts as opened once no WelcomeBundle idol is left in the world.
		session.waitFor("the bundle opened", 10, () -> idols(IdolType.WelcomeBundle, null) == 0);
		assertTrue(bundle.isConsumed());
		// Saved, it stays used up for the worlds to come
		session.run(() -> game.save());
		// A new SaveManager over local files reads the global data back from disk instead of from
		// memory, so the check covers what was actually written.
		GlobalData kept = session.call(() -> new SaveManager(path -> Gdx.files.local(path)).getGlobalData());
		// indexOf with identity false compares with equals, which finds the saved copy that
		// matches the in-memory bundle.
		assertTrue(kept.transactions.get(kept.transactions.indexOf(bundle, false)).isConsumed());

		// The store offers it no more
		openStore();
		assertFalse(session.texts().contains(game.localization.storeItem(TransactionType.WelcomeBundle)));
	}

	@Test
	public void giftCodeGoesToItsService() {
		TextField code = openGifts();
		// Finds the redeem button by its text among all TextButtons under the stage root; get()
		// throws if none matches.
		TextButton redeem = session.call(() -> all(session.stage().getRoot(), TextButton.class).stream().filter(b -> b.getText().toString().equals(game.localization.giftsSubmit())).findFirst().get());
		assertTrue("no code yet", redeem.isDisabled());
		session.type(code, "GIFT42");
		session.touch(redeem);
		// A code sent to a reachable service shows the gifts popup, and confirming the popup is
		// the step before the code is checked.
		assertTrue(session.texts().contains(game.localization.translate("ui.popup.gifts")));
		session.touch(session.icon("button-check"));
		// The cast holds because the launcher's purchase service is a LocalRequests, which records
		// every code it receives.
		LocalRequests requests = (LocalRequests) game.purchaseService;
		assertEquals("GIFT42", requests.codes.peek());
		assertTrue(game.purchaseActive);
		assertEquals("", code.getText());
	}

	@Test
	public void giftCodeWaitsForAReachableService() {
		// Reports itself unavailable, and fails the test if redeem is ever called on it.
		PurchaseService offline = new PurchaseService() {
			@Override
			public boolean isAvailable() {
				return false;
			}

			@Override
			public void redeem(String code) {
				throw new AssertionError("redeemed offline: " + code);
			}
		};
		// Kept so that the finally block can restore it; both the swap and the restore run through
		// session.run.
		PurchaseService reachable = game.purchaseService;
		session.run(() -> game.purchaseService = offline);
		try {
			TextField code = openGifts();
			session.type(code, "GIFT43");
			session.touch(session.label(game.localization.giftsSubmit()));
			// The offline service leads to the retry popup, not to the gifts popup.
			assertTrue("asked to try again later", session.texts().contains(game.localization.translate("ui.popup.gifts.refresh")));
			session.touch(session.icon("button-check"));
			// The field is emptied even though the code was never redeemed.
			assertEquals("", code.getText());
		} finally {
			session.run(() -> game.purchaseService = reachable);
		}
	}

	/** The gifts window, from the store; its code field. */
	private TextField openGifts() {
		openStore();
		session.touch(session.icon("gift_ico"));
		session.waitFor("the gifts", 5, () -> session.texts().contains(game.localization.giftsSubmit()));
		// Takes the first TextField under the stage root as the code field, so it relies on the
		// gifts window holding the only text field.
		return session.call(() -> all(session.stage().getRoot(), TextField.class).get(0));
	}

	@Test
	public void partlyUsedPurchasesGrantWhatIsLeft() {
		// The purchases are made up and granted directly, without the store or its UI.
		TransactionDetails five = PurchaseManager.newDetails(TransactionType.FiveIdols);
		five.id = "five";
		// With 0.4 of five idols already used, the assertion below expects the three that remain.
		five.consumption = 0.4f;
		TransactionDetails bundle = PurchaseManager.newDetails(TransactionType.WelcomeBundle);
		bundle.id = "bundle";
		// A consumption of 1 marks the one-shot bundle as fully used.
		bundle.consumption = 1;
		session.run(() -> {
			five.type.grant(game, world(), five);
			bundle.type.grant(game, world(), bundle);
		});
		assertEquals(3, idols(IdolType.Premium, "five"));
		assertEquals("a one-shot purchase used up gives nothing", 0, idols(IdolType.WelcomeBundle, "bundle"));
	}

	@Test
	public void villageSavedInTheCloud() {
		// The save comes first so that the cloud listing holds this village's current state.
		session.run(() -> game.save());
		GameWorldMetadata local = game.saveStorage.getMetadata(world().getId());
		GameWorldMetadata listed = session.call(() -> {
			// A one-element array lets the anonymous callback pass its result out. This works only
			// if listGames calls back before it returns; otherwise found[0] stays null.
			GameWorldMetadata[] found = new GameWorldMetadata[1];
			game.gameServices.listGames(new ServiceCallback<Iterable<GameWorldMetadata>>() {
				@Override
				public void onSuccess(Iterable<GameWorldMetadata> saves, ServiceResponse response) {
					for (GameWorldMetadata save : saves) {
						// Null entries are skipped, and the last entry with this world's id is
						// kept.
						if (save != null && save.getId().equals(local.getId())) found[0] = save;
					}
				}

				@Override
				public void onFailure(ServiceResponse response) {
					throw new AssertionError(response.getErrorMessage());
				}
			});
			return found[0];
		});
		assertEquals(local.name, listed.name);
		assertEquals(local.population, listed.population);
		GameWorldMetadata loaded = session.call(() -> {
			GameWorldMetadata[] found = new GameWorldMetadata[1];
			game.gameServices.loadGame(listed, new ServiceCallback<GameWorldMetadata>() {
				@Override
				public void onSuccess(GameWorldMetadata save, ServiceResponse response) {
					found[0] = save;
				}

				@Override
				public void onFailure(ServiceResponse response) {
					throw new AssertionError(response.getErrorMessage());
				}
			});
			return found[0];
		});
		// The cloud copy must hold as many entities as the local save does.
		assertEquals(game.saveStorage.loadEntities(local).size, loaded.entities.size);
	}

	@Test
	public void titlesUnlockAsAchievements() {
		// A transaction kept, the player earns the buyer's title
		session.run(() -> game.processTransaction(TransactionType.SingleIdol));
		// The notification shows up after the transaction is processed, so the test polls for up
		// to 20.
		session.waitFor("the title's notification", 20, () -> world().notification.findNotificationByPayload(NotificationType.Achievement, PlayerTitle.Buy) != null);
		// Focusing the notification leads to the title modal that the next steps wait for and
		// dismiss.
		session.run(() -> world().notification.findNotificationByPayload(NotificationType.Achievement, PlayerTitle.Buy).focus(world()));
		assertTrue(game.saveStorage.getGlobalData().titles.contains(PlayerTitle.Buy, true));
		// Shown to the player, until he goes on
		String shown = game.localization.achievementNotification(PlayerTitle.Buy);
		session.waitFor("the title shown", 10, () -> session.texts().contains(shown));
		// Keeps touching the continue button while one is shown, and the wait ends on the first
		// pass with nothing to touch.
		session.waitFor("the title put away", 10, () -> !session.touchTextIfShown(game.localization.modalContinue()));
		assertTrue(session.call(() -> {
			boolean[] unlocked = new boolean[1];
			cloud.getAchievements(new ServiceCallback<Iterable<Achievement>>() {
				@Override
				public void onSuccess(Iterable<Achievement> achievements, ServiceResponse response) {
					// Sets the flag if any achievement has the id sacrifices.Buy. onFailure leaves
					// it false, and so does a callback that comes only after call returns.
					for (Achievement achievement : achievements) unlocked[0] |= achievement.getId().equals("sacrifices.Buy");
				}

				@Override
				public void onFailure(ServiceResponse response) {
				}
			});
			return unlocked[0];
		}));
	}
}
