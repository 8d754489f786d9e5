/*
 * Checks quests and game requests for the TwoPlayers clients. The quests test accepts q1, claims
 * milestone m1, and checks listener counts and filtered loads. The requests test has ana build a
 * gift intent and a wish intent and send both to ben through the games client. Ben then accepts
 * and dismisses them and reads them back from intents and bundles. The last part checks the
 * payload limit from m.
 */
package com.google.android.gms.games.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.e.f;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.f.a_2;
import com.google.android.gms.games.f.j;
import com.google.android.gms.games.internal.impl.RequestsImpl;
import com.google.android.gms.games.internal.m;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QuestsAndRequestsTest extends TwoPlayers {

	@Test
	public void quests() {
		com.google.android.gms.games.e.l quests = new com.google.android.gms.games.internal.a.j();
		List<f> heard = new ArrayList<f>();
		// heard::add records each quest event for ana until the listener is removed.
		quests.a(ana, heard::add);
		// The first accept of q1 returns STATE_ACCEPTED, and a second accept is NOT_ALLOWED.
		assertEquals(f.STATE_ACCEPTED, quests.b(ana, "q1").await().c().getState());
		assertEquals(m.NOT_ALLOWED, quests.b(ana, "q1").await().a().i);
		// Claiming m1 on q1 returns the milestone and leaves the quest STATE_COMPLETED, and the
		// listener has heard two events by this point.
		com.google.android.gms.games.e.l.b claimed = quests.a(ana, "q1", "m1").await();
		assertEquals("m1", claimed.c().getMilestoneId());
		assertEquals(f.STATE_COMPLETED, claimed.d().getState());
		assertEquals(2, heard.size());
		// After quests.a(ana), accepting q2 adds nothing to the list, which stays at 2.
		quests.a(ana);
		quests.b(ana, "q2").await();
		assertEquals(2, heard.size());
		assertEquals("q1", quests.a(ana, new int[] { f.STATE_COMPLETED }, 0, false).await().c().get(0).getQuestId());
		// Of q2, q1 and q3, only two come back, because q3 was never accepted.
		assertEquals(2, quests.a(ana, true, "q2", "q1", "q3").await().c().getCount());
		com.google.android.gms.games.e.l.b unaccepted = quests.a(ana, "q3", "m1").await();
		assertEquals(m.NOT_FOUND, unaccepted.a().i);
		assertNull(unaccepted.c());
		assertNull(unaccepted.d());
		// Ben has accepted no quest, so a filter on STATE_ACCEPTED finds none.
		assertEquals(0, quests.a(ben, new int[] { f.STATE_ACCEPTED }, 1, true).await().c().getCount());
		assertEquals("q1", quests.a(ana, "q1").getStringExtra("quest_id"));
	}

	@Test
	public void requests() {
		j requests = new RequestsImpl();
		List<a_2> heard = new ArrayList<a_2>();
		requests.a(ben, heard::add);
		// The gift carries gold with 3 and the wish carries empty bytes with 0; both are sent to
		// ben, so his listener fires twice.
		Intent gift = requests.a(ana, a_2.TYPE_GIFT, "gold".getBytes(), 3, null, "Gold");
		((m) e_2.a(ana).o()).sendRequest(gift, benId);
		((m) e_2.a(ana).o()).sendRequest(requests.a(ana, a_2.TYPE_WISH, new byte[0], 0, null, "Wood"), benId);
		assertEquals(2, heard.size());
		// The type flags are combined with | so that one load returns both gifts and wishes.
		j.b received = requests.a(ben, 0, a_2.TYPE_GIFT | a_2.TYPE_WISH, 0).await();
		a_2 request = received.a(a_2.TYPE_GIFT).get(0);
		assertArrayEquals("gold".getBytes(), request.getData());
		assertEquals(1, received.a(a_2.TYPE_WISH).getCount());
		assertEquals(1, requests.a(ana, 1, a_2.TYPE_GIFT, 1).await().a(a_2.TYPE_GIFT).getCount());

		// Accepting one real id and the unknown q9 gives per-id codes of 0 and NOT_FOUND.
		j.d accepted = requests.a(ben, Arrays.asList(request.getRequestId(), "q9")).await();
		assertEquals(0, accepted.a(request.getRequestId()));
		assertEquals(m.NOT_FOUND, accepted.a("q9"));
		// Dismissing the wish lists its id among those dismissed and removes it from ben's wishes.
		j.d dismissed = requests.b(ben, heard.get(1).getRequestId()).await();
		assertTrue(dismissed.c().contains(heard.get(1).getRequestId()));
		assertEquals(0, requests.a(ben, 0, a_2.TYPE_GIFT | a_2.TYPE_WISH, 0).await().a(a_2.TYPE_WISH).getCount());

		// Requests come back from a serializable extra named requests; a null intent and an empty
		// bundle both give an empty list rather than null.
		Bundle extras = new Bundle();
		extras.putSerializable("requests", new ArrayList<a_2>(heard));
		assertEquals(heard, requests.a(new Intent().putExtras(extras)));
		assertEquals(0, requests.a((Intent) null).size());
		assertEquals(0, requests.a(new Bundle()).size());

		assertEquals(m.MAX_REQUEST_PAYLOAD, requests.c(ana));
		assertEquals(m.MAX_REQUEST_LIFETIME_DAYS, requests.d(ana));
		// A payload one byte over c(ana) is refused with IllegalArgumentException before any
		// request is built.
		try {
			requests.a(ana, a_2.TYPE_GIFT, new byte[requests.c(ana) + 1], 1, null, "Too much");
			throw new AssertionError("an oversized request was built");
		} catch (IllegalArgumentException expected) {
		}
	}
}
