/*
 * Exercises the games calls on the two connected clients from TwoPlayers, plus extra clients made
 * inside single tests. Each test issues calls through a client and blocks on the pending result
 * with await. It then checks the returned buffers, values or codes against constants of m such as
 * NOT_FOUND and INTERRUPTED. Several tests depend on when a call is made relative to the client's
 * connection: before the first connect, after a disconnect, or while still pending when the client
 * disconnects.
 */
package com.google.android.gms.games.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.i;
import com.google.android.gms.games.GamesMetadata;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.internal.a.j;
import com.google.android.gms.games.internal.a.k;
import com.google.android.gms.games.internal.a.o;
import com.google.android.gms.games.internal.impl.AchievementsImpl;
import com.google.android.gms.games.internal.impl.InvitationsImpl;
import com.google.android.gms.games.internal.impl.LeaderboardsImpl;
import com.google.android.gms.games.internal.impl.MultiplayerImpl;
import com.google.android.gms.games.internal.impl.RequestsImpl;
import com.google.android.gms.games.internal.impl.f;
import com.google.android.gms.games.internal.impl.q;
import com.google.android.gms.games.internal.m;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.a.e;
import com.google.android.gms.games.t;

import org.junit.Test;

public class GamesTest extends TwoPlayers {

	/**
	 * JUnit builds a new test object for each test method, so this instance and any steps it
	 * records never carry over between tests.
	 */
	private final Achievements achievements = new AchievementsImpl();

	@Test
	public void achievementsLoadAndIncrement() {
		// Ana's two increments add up to 5 steps. Ben's builder increment stays on ben's account,
		// so ana's load finds only explorer.
		achievements.increment(ana, "explorer", 2);
		achievements.increment(ana, "explorer", 3);
		achievements.increment(ben, "builder", 1);
		AchievementBuffer all = achievements.load(ana, false).await().getAchievements();
		assertEquals(1, all.getCount());
		assertEquals("explorer", all.get(0).getAchievementId());
		assertEquals(5, all.get(0).getCurrentSteps());
		// The load by ids returns entries in the order they were asked for: builder first with 0
		// steps, since ana never incremented it, then explorer with 5.
		AchievementBuffer some = achievements.loadByIds(ana, true, "builder", "explorer").await().getAchievements();
		assertEquals(0, some.get(0).getCurrentSteps());
		assertEquals(5, some.get(1).getCurrentSteps());
	}

	/** Without a games client an increment is dropped; a disconnected one holds it until connected. */
	@Test
	public void incrementWaitsForTheConnection() {
		// This client is never connected before the first increment, so that step of 1 is dropped.
		GoogleApiClient cara = new GoogleApiClient(host, "cara@example.com");
		achievements.increment(cara, "explorer", 1);
		cara.connect();
		// After one connect and one disconnect, the increment of 4 is held and applied on
		// reconnect, so the total is 4, not 5.
		cara.disconnect();
		achievements.increment(cara, "explorer", 4);
		cara.connect();
		assertEquals(4, achievements.load(cara, false).await().getAchievements().get(0).getCurrentSteps());
	}

	@Test
	public void gameMetadata() {
		LeaderboardsImpl metadata = new LeaderboardsImpl();
		// Both the current game and the loaded game report the host's package name as the
		// application id.
		assertEquals(host.getPackageName(), metadata.getCurrentGame(ana).getApplicationId());
		GamesMetadata.LoadGamesResult games = metadata.loadGame(ana).await();
		// A status field i of 0 is the success code these tests expect from a normal call.
		assertEquals(0, games.getStatus().i);
		assertEquals(host.getPackageName(), games.getGames().get(0).getApplicationId());
	}

	@Test
	public void players() {
		t players = new com.google.android.gms.games.internal.impl.i();
		assertEquals("ana", players.b(ana).getDisplayName());
		assertEquals(anaId, players.b(ana).getPlayerId());
		assertEquals("ben", players.a(ana, benId).await().c().get(0).getDisplayName());
		connected("cara@example.com");
		connected("dan@example.com");
		// With four clients connected, a limit of 2 gives two entries. The calls that follow
		// expect dan first with false, none with true, and ben first again with the plain call.
		assertEquals(2, players.a(ana, 2).await().c().getCount());
		assertEquals("dan", players.a(ana, 2, false).await().c().get(0).getDisplayName());
		assertEquals(0, players.a(ana, 2, true).await().c().getCount());
		assertEquals("ben", players.a(ana, 2).await().c().get(0).getDisplayName());
		assertEquals(4, players.a(ana, false).await().c().getCount());
		// The intent built for ben's player carries ben's id under the player_id extra.
		assertEquals(benId, players.a(ana, players.b(ben)).getStringExtra("player_id"));
		// An unknown id gives NOT_FOUND together with an empty buffer rather than a null one, so
		// getCount can still be called.
		t.a_2 nobody = players.a(ana, "nobody", true).await();
		assertEquals(m.NOT_FOUND, nobody.a().i);
		assertEquals(0, nobody.c().getCount());
	}

	@Test
	public void statsCountSessions() {
		o stats = new o();
		// The connect in signIn counts as one session, and a disconnect followed by a reconnect
		// makes it two.
		assertEquals(1, stats.a(ana, false).await().c().getNumberOfSessions());
		ana.disconnect();
		ana.connect();
		assertEquals(2, stats.a(ana, true).await().c().getNumberOfSessions());
	}

	@Test
	public void videosFollowTheHost() {
		// Robolectric's shadow package manager reports only the features set in the test, so the
		// microphone is on and the camera stays off.
		shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		q videos = new q();
		assertTrue(videos.a(ana).await().b().isMicSupported());
		assertFalse(videos.a(ana).await().b().isCameraSupported());
		assertTrue(videos.a(ana, 0).await().b());
		assertFalse(videos.a(ana, 1).await().b());
		assertFalse(videos.c(ana).await().b().isCapturing());
		assertTrue(videos.d(ana));
		assertEquals("com.google.android.gms.games.SHOW_VIDEO_OVERLAY", videos.b(ana).getAction());
	}

	/** Before its first connect a client has no games client: calls find none and do nothing, or refuse. */
	@Test
	public void callsBeforeTheFirstConnect() {
		// None of these listeners may ever fire, because each calls fail(). The invite made after
		// connecting proves that the registrations made before connecting were not kept.
		GoogleApiClient cara = new GoogleApiClient(host, "cara@example.com");
		new f().a(cara, "hill", 10L);
		new InvitationsImpl().registerInvitationListener(cara, invitation -> fail());
		new RequestsImpl().a(cara, request -> fail());
		new MultiplayerImpl().a(cara, match -> fail());
		new j().a(cara, quest -> fail());
		new k().a(cara, new com.google.android.gms.games.multiplayer.realtime.f((status, room) -> fail(), null, null, null, 0,
				null, null));
		// Unlike the calls above, which return quietly, this one throws IllegalStateException with
		// the exact message checked below.
		try {
			new f().a(cara);
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("GoogleApiClient must be connected.", expected.getMessage());
		}
		cara.connect();
		String caraId = new com.google.android.gms.games.internal.impl.i().a(cara);
		new MultiplayerImpl().a(ana, new e(0, new String[] { caraId }, null, 2)).await();
		// The score submitted before connecting left nothing behind, so this call on hill reports
		// NOT_FOUND.
		assertEquals(m.NOT_FOUND, new f().a(cara, "hill", false).await().a().i);
	}

	/** Calls still waiting when the client disconnects end with each API's own failure result. */
	@Test
	public void interruptedCallsGetTheirFailureResults() {
		// The calls below are issued while ana is disconnected, and the second disconnect ends
		// them, after which each await returns that API's failure result.
		ana.disconnect();
		PendingResult<Achievements.LoadAchievementsResult> loaded = achievements.load(ana, false);
		PendingResult<GamesMetadata.LoadGamesResult> game = new LeaderboardsImpl().loadGame(ana);
		PendingResult<Invitations.LoadInvitationsResult> invitations = new InvitationsImpl().loadInvitations(ana);
		i<com.google.android.gms.games.f.j.d> accepted = new RequestsImpl().a(ana, "q1");
		i<com.google.android.gms.games.f.j.b> requests = new RequestsImpl().a(ana, 0, 3, 0);
		i<com.google.android.gms.games.i.f.a_2> stats = new o().a(ana, false);
		i<com.google.android.gms.games.j.k.b> capabilities = new q().a(ana);
		ana.disconnect();
		assertEquals(m.INTERRUPTED, loaded.await().getStatus().i);
		// Failed results carry empty buffers or null values rather than throwing, so counting them
		// works without a status check.
		assertEquals(0, loaded.await().getAchievements().getCount());
		assertEquals(0, game.await().getGames().getCount());
		assertEquals(0, invitations.await().getInvitations().getCount());
		assertEquals(m.INTERRUPTED, accepted.await().a().i);
		assertNull(accepted.await().c());
		assertEquals(0, requests.await().a(1).getCount());
		assertNull(stats.await().c());
		assertNull(capabilities.await().b());
		// A failed accept holds no per-request codes, so asking it about q1 throws
		// IllegalArgumentException.
		try {
			accepted.await().a("q1");
			throw new AssertionError("a failed accept knows no request");
		} catch (IllegalArgumentException expected) {
			assertEquals("Unknown request ID q1", expected.getMessage());
		}
	}
}
