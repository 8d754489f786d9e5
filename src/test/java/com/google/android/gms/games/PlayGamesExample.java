/*
 * Walks through the games calls once under Robolectric, printing what comes back. Two clients
 * connect against the application context. One method then drives the achievements, leaderboards,
 * snapshots and turns objects in sequence. Each pending result is awaited before its value is
 * read, and later steps reuse the clients and ids set up at the start.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.d.e;
import com.google.android.gms.games.internal.a.m;
import com.google.android.gms.games.internal.impl.AchievementsImpl;
import com.google.android.gms.games.internal.impl.MultiplayerImpl;
import com.google.android.gms.games.internal.impl.f;
import com.google.android.gms.games.internal.impl.i;
import com.google.android.gms.games.multiplayer.a.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An example, not a test (its name keeps it out of the test run): two players sign in with the
 * stand-in client on the Android host and use a few of the games APIs, and what comes back is
 * printed. Run it with: mvn -q test -Dtest=PlayGamesExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesExample {

	@Test
	public void run() {
		GoogleApiClient ana = new GoogleApiClient(RuntimeEnvironment.getApplication(), "ana@example.com");
		GoogleApiClient ben = new GoogleApiClient(RuntimeEnvironment.getApplication(), "ben@example.com");
		// Both clients connect before any games call, so every call below runs on a connected
		// client.
		ana.connect();
		ben.connect();
		// The player read here belongs to ana's client, so the first line printed names ana.
		l player = new i().b(ana);
		System.out.println("Signed in: " + player.getDisplayName() + " (" + player.getPlayerId() + ")");

		Achievements achievements = new AchievementsImpl();
		achievements.increment(ana, "explorer", 3);
		// get(0) relies on the increment just above, because load returns only achievements the
		// player has steps in.
		Achievement explorer = achievements.load(ana, false).await().getAchievements().get(0);
		System.out.println("Achievement " + explorer.getAchievementId() + ": " + explorer.getCurrentSteps() + " steps");

		f leaderboards = new f();
		// Ana scores 120 and ben 90 on hill, so the loop below is expected to print ana's id at
		// rank 1 and ben's at rank 2.
		leaderboards.a(ana, "hill", 120L);
		leaderboards.a(ben, "hill", 90L);
		// The page comes from d() after await, and the loop is bounded by getCount, so an empty
		// page prints nothing.
		com.google.android.gms.games.d.f top = leaderboards.a(ana, "hill", 2, 0, 10).await().d();
		for (int index = 0; index < top.getCount(); index++) {
			e score = top.get(index);
			System.out.println("hill #" + score.getRank() + ": " + score.getScoreHolderId() + " " + score.getRawScore());
		}

		m snapshots = new m();
		// The contents must be written before the commit, because committed or discarded contents
		// refuse a later commit with IllegalStateException.
		com.google.android.gms.games.g.a_2 save = snapshots.a(ana, "slot", true, -1).await().c();
		save.d().writeBytes("level 3".getBytes());
		snapshots.a(ana, save, new com.google.android.gms.games.g.i.a_2().setDescription("Cave").a()).await();
		// Reopening slot by name reads back the bytes committed above, so this prints level 3.
		System.out.println("Saved game: " + new String(snapshots.a(ana, "slot").await().c().d().readFully()));

		MultiplayerImpl turns = new MultiplayerImpl();
		// Ben's id comes from the same call TwoPlayers uses to fill anaId and benId.
		String benId = new i().a(ben);
		// Ana creates the match with ben as the only invitee, passing the same 0, null and 2 that
		// MultiplayerTest's invite helper uses.
		c match = turns.a(ana, new com.google.android.gms.games.multiplayer.a.e(0, new String[] { benId }, null, 2)).await().c();
		// Ben makes this call on the match before ana's first turn, as MultiplayerTest does before
		// it plays.
		turns.a(ben, match.getMatchId()).await();
		// Ana's turn stores the bytes and hands the turn to ben, so the print shows both ids, ben
		// as the pending participant and e2-e4 as the data.
		match = turns.a(ana, match.getMatchId(), "e2-e4".getBytes(), benId).await().c();
		System.out.println("Match " + match.getMatchId() + ": " + match.getParticipantIds() + ", "
				+ match.getPendingParticipantId() + " to play after " + new String(match.getData()));
	}
}
