/*
 * Checks score submission and page loading on the leaderboard hill with three players, then the
 * failures on an unknown leaderboard. holders() flattens a page into id:rank tokens, so a whole
 * ranking is checked as one string. Pages returned by one call are fed back into the paging calls,
 * which makes the order of calls within the test matter.
 */
package com.google.android.gms.games.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.d.e;
import com.google.android.gms.games.d.m;
import com.google.android.gms.games.internal.impl.f;

import org.junit.Test;

public class LeaderboardsTest extends TwoPlayers {

	private final m leaderboards = new f();

	/**
	 * Builds tokens in page order separated by spaces; trim drops the last space, and an empty
	 * page gives an empty string.
	 */
	private static String holders(m.c page) {
		StringBuilder holders = new StringBuilder();
		for (int index = 0; index < page.d().getCount(); index++) {
			e score = page.d().get(index);
			holders.append(score.getScoreHolderId()).append(':').append(score.getRank()).append(' ');
		}
		return holders.toString().trim();
	}

	@Test
	public void submitAndLoadScores() {
		GoogleApiClient cara = connected("cara@example.com");
		String caraId = new com.google.android.gms.games.internal.impl.i().a(cara);
		// Ana submits 50 and then 30, ben 80 and cara 40. Ana's later 30 does not replace her 50,
		// as the check for 50 further down shows.
		leaderboards.a(ana, "hill", 50L);
		leaderboards.b(ana, "hill", 30L);
		e best = leaderboards.c(ben, "hill", 80L).await().c().get(0);
		assertEquals(80, best.getRawScore());
		assertEquals(1, best.getRank());
		assertEquals(40, leaderboards.d(cara, "hill", 40L).await().c().get(0).getRawScore());

		// The ranking is ben 80, ana 50, cara 40, so the holders get ranks 1 to 3 and the score
		// count is 3.
		m.c top = leaderboards.a(ana, "hill", 2, 0, 10).await();
		assertEquals(benId + ":1 " + anaId + ":2 " + caraId + ":3", holders(top));
		assertEquals(3, top.c().getScoreCount());
		assertEquals(benId + ":1 " + anaId + ":2", holders(leaderboards.a(ana, "hill", 0, 2).await()));
		// Loaded for cara with size 2, the page holds ana at 2 and cara at 3 rather than the top
		// two.
		assertEquals(anaId + ":2 " + caraId + ":3", holders(leaderboards.b(cara, "hill", 0, 2).await()));
		assertEquals(anaId + ":2 " + caraId + ":3", holders(leaderboards.b(cara, "hill", 2, 0, 2).await()));
		assertEquals(50, leaderboards.b(ana, "hill", 0).await().c().getRawScore());

		// The first page holds one entry, ben. Paging from its buffer with 1 and 0 gives ana, and
		// doing the same from that page gives cara.
		m.c first = leaderboards.a(ana, "hill", 2, 0, 1).await();
		m.c second = leaderboards.a(ana, first.d(), 1, 0).await();
		assertEquals(anaId + ":2", holders(second));
		assertEquals(caraId + ":3", holders(leaderboards.a(ana, second.d(), 1, 0).await()));
		// The same buffer with a last argument of 1 yields ben at rank 1 instead.
		assertEquals(benId + ":1", holders(leaderboards.a(ana, second.d(), 1, 1).await()));

		assertEquals("hill", leaderboards.a(ana, false).await().c().get(0).getLeaderboardId());
		assertEquals(3, leaderboards.a(ana, "hill", true).await().c().get(0).getScoreCount());
		assertEquals("hill", leaderboards.a(ana, "hill", 1).getStringExtra("leaderboard_id"));
		// The default of 0 passed to getIntExtra differs from -1, so the check passes only if -1
		// is actually stored under time_span.
		assertEquals(-1, leaderboards.b(ana, "hill").getIntExtra("time_span", 0));
	}

	@Test
	public void unknownLeaderboardsFail() {
		// An unknown leaderboard gives NOT_FOUND, a null leaderboard and an empty buffer, and
		// paging from that empty buffer also reports NOT_FOUND.
		m.c scores = leaderboards.a(ana, "none", 2, 0, 10).await();
		assertEquals(com.google.android.gms.games.internal.m.NOT_FOUND, scores.a().i);
		assertNull(scores.c());
		assertEquals(0, scores.d().getCount());
		assertEquals(com.google.android.gms.games.internal.m.NOT_FOUND, leaderboards.a(ana, scores.d(), 5, 0).await().a().i);
		assertNull(leaderboards.b(ana, "none", 0).await().c());
		assertEquals(0, leaderboards.a(ana, "none", false).await().c().getCount());
	}
}
