/*
 * Checks the desktop game-services adapter against a LocalCloud. Global data saved through the
 * adapter loads back with its fields intact. Requests made while signed out, or over bytes that
 * cannot be read, end in a failure callback instead of an exception. Unlocked achievements come
 * back as player titles. A headless application is started once for the class, so preferences and
 * the game's log helpers exist. Each test then gets a new cloud and a new adapter around it.
 * Answers are read right after each call, so the tests rely on callbacks running before the call
 * returns.
 */
package net.prideno.sacrifices.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.desktop.DesktopGameCenter;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.local.LocalCloud;
import net.prideno.sacrifices.services.GameService;
import net.prideno.sacrifices.services.GlobalSavedGame;
import net.prideno.sacrifices.services.PurchaseManager;
import net.prideno.sacrifices.services.TransactionType;

/** The game's requests to its game services (global data, achievements), on the headless backend. */
public class CloudRulesTest {

	/**
	 * Keeps the preferences written during these tests in a temporary folder, which JUnit removes
	 * after the class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static HeadlessApplication app;
	private LocalCloud cloud;
	private GameService services;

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

	@Before
	public void services() {
		// A new cloud per test keeps one test's saves and achievements out of the next. The
		// adapter must wrap this same cloud, or the tests' direct cloud calls would not be seen
		// through it.
		cloud = new LocalCloud();
		services = new DesktopGameCenter(cloud);
	}

	/** What a request answered. */
	private static final class Answer<T> implements ServiceCallback<T> {
		/**
		 * Stays null unless onSuccess ran. Together with failure, which onSuccess never sets, it
		 * tells "answered with nothing" apart from "failed".
		 */
		T value;
		ServiceResponse failure;

		@Override
		public void onSuccess(T value, ServiceResponse response) {
			this.value = value;
		}

		@Override
		public void onFailure(ServiceResponse response) {
			failure = response;
		}
	}

	@Test
	public void globalDataGoesToTheServicesAndBack() {
		// Login gets no callback; the test goes on as if signed in at once.
		services.login(null);
		Answer<GlobalData> none = new Answer<GlobalData>();
		services.loadGlobalData(none);
		// Before any save, the load is expected to succeed with a null value rather than fail,
		// hence both asserts.
		assertNull("nothing kept yet", none.value);
		assertNull(none.failure);

		GlobalData data = new GlobalData();
		data.playerId = "local";
		data.firstConnection = 20240101;
		data.titles.add(PlayerTitle.Buy);
		data.transactions.add(PurchaseManager.newDetails(TransactionType.FiveIdols));
		data.transactions.peek().consumption = 0.4f;
		data.sanitize();
		services.saveGlobalData(data, new Answer<Void>());
		Answer<GlobalData> kept = new Answer<GlobalData>();
		services.loadGlobalData(kept);
		assertEquals("local", kept.value.playerId);
		assertEquals(20240101, kept.value.firstConnection);
		assertTrue(kept.value.titles.contains(PlayerTitle.Buy, true));
		// The transaction details are compared with equals, not by identity.
		assertEquals(data.transactions.peek(), kept.value.transactions.peek());
		// Zero tolerance: the consumption float must come back from the save and load exactly.
		assertEquals(0.4f, kept.value.transactions.peek().consumption, 0);
		// No request may still be pending once all the callbacks above have run.
		assertFalse(services.hasPendingRequests());
	}

	@Test
	public void unreadableOrSignedOutRequestsFailWithoutThrowing() {
		Answer<GlobalData> signedOut = new Answer<GlobalData>();
		services.loadGlobalData(signedOut);
		// Loading before login must reach onFailure rather than throw or stay silent.
		assertNotNull(signedOut.failure);

		services.login(null);
		// Puts three arbitrary bytes under a global save straight into the cloud, past the
		// adapter, so the next load has to parse data it cannot read.
		cloud.submitSavedGame(new GlobalSavedGame(new GlobalData()), new byte[] {1, 2, 3}, null);
		Answer<GlobalData> broken = new Answer<GlobalData>();
		services.loadGlobalData(broken);
		// The failure response must exist and report itself unsuccessful; a thrown parse error
		// would end the test instead.
		assertFalse(broken.failure.isSuccessful());
		assertFalse(services.hasPendingRequests());
	}

	@Test
	public void achievementsComeBackAsTitles() {
		services.login(null);
		services.unlockAchievement(PlayerTitle.Wood);
		Answer<Iterable<PlayerTitle>> titles = new Answer<Iterable<PlayerTitle>>();
		services.loadAchievements(titles);
		// Only one achievement is unlocked, so it is the first title listed.
		assertEquals(PlayerTitle.Wood, titles.value.iterator().next());

		// An achievement id the game has no title for is unlocked straight in the cloud.
		cloud.unlockAchievement("another.game.achievement", null);
		services.loadAchievements(titles);
		// The only accepted outcome is a RuntimeException while iterating. A null title makes
		// assertNotNull throw an AssertionError, and a clean loop reaches fail; neither is caught
		// here, because AssertionError is not a RuntimeException.
		try {
			for (PlayerTitle title : titles.value) assertNotNull(title);
			fail("an achievement of no title");
		} catch (RuntimeException expected) {
		}
	}
}
