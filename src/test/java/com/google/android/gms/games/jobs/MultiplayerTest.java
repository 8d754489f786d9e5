/*
 * Covers invitations, turn-based matches and real-time rooms between the TwoPlayers clients.
 * invite() has ana create a match with the given invitees and returns its id. Listeners add each
 * callback to a list, so tests can count and inspect what each player heard. Steps taken out of
 * turn, or on a match that is gone, are checked for NOT_ALLOWED or NOT_FOUND.
 */
package com.google.android.gms.games.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.games.internal.a.k;
import com.google.android.gms.games.internal.impl.InvitationsImpl;
import com.google.android.gms.games.internal.impl.MultiplayerImpl;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.a.c;
import com.google.android.gms.games.multiplayer.a.e;
import com.google.android.gms.games.multiplayer.a.j;
import com.google.android.gms.games.multiplayer.l;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.games.multiplayer.realtime.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MultiplayerTest extends TwoPlayers {

	private final j matches = new MultiplayerImpl();

	/**
	 * Every match here is created by ana with the same 0, null and 2, and the player ids passed in
	 * become the invitees.
	 */
	private String invite(String... playerIds) {
		return matches.a(ana, new e(0, playerIds, null, 2)).await().c().getMatchId();
	}

	@Test
	public void invitations() {
		Invitations invitations = new InvitationsImpl();
		List<Invitation> heard = new ArrayList<Invitation>();
		// heard::add records each invitation ben receives while his listener is registered.
		invitations.registerInvitationListener(ben, heard::add);
		String first = invite(benId);
		assertEquals(anaId, heard.get(0).getInviterId());
		assertEquals(1, heard.get(0).getInvitationType());
		String second = invite(benId);
		assertEquals(2, invitations.loadInvitations(ben).await().getInvitations().getCount());
		// Ben calls c on the first match and d on the second. Both leave his invitation list
		// empty, but only the second match can still be loaded afterwards.
		matches.c(ben, first);
		matches.d(ben, second);
		assertEquals(0, invitations.loadAllInvitations(ben).await().getInvitations().getCount());
		assertEquals(com.google.android.gms.games.internal.m.NOT_FOUND, matches.a(ben, first).await().a().i);
		assertEquals(0, matches.a(ben, second).await().a().i);
		// After unregistering, a third invite no longer reaches the list, which stays at 2.
		invitations.unregisterInvitationListener(ben);
		invite(benId);
		assertEquals(2, heard.size());
		assertEquals("com.google.android.gms.games.SHOW_INVITATION_INBOX", invitations.getInvitationInboxIntent(ben).getAction());
	}

	@Test
	public void turnBasedMatchIsPlayedThrough() {
		List<c> benHeard = new ArrayList<c>();
		matches.a(ben, benHeard::add);
		String id = invite(benId);
		// The creator holds the turn first, while ben stays TURN_INVITED.
		assertEquals(c.TURN_MINE, matches.i(ana, id).await().c().getTurnStatus());
		assertEquals(c.TURN_INVITED, matches.i(ben, id).await().c().getTurnStatus());
		assertEquals(Arrays.asList(anaId, benId), matches.a(ben, id).await().c().getParticipantIds());

		// Handing the turn to ben stores move 1 and notifies ben's listener with TURN_MINE.
		c turn = matches.a(ana, id, "move 1".getBytes(), benId).await().c();
		assertEquals(benId, turn.getPendingParticipantId());
		assertEquals(c.TURN_MINE, benHeard.get(0).getTurnStatus());
		// Ana trying again before ben has played is refused with NOT_ALLOWED and no match.
		j.f early = matches.a(ana, id, "move 2".getBytes(), benId).await();
		assertEquals(com.google.android.gms.games.internal.m.NOT_ALLOWED, early.a().i);
		assertNull(early.c());

		// Ben ends the match with results for both players, after which ana reads won as the data.
		c finished = matches.a(ben, id, "won".getBytes(), Arrays.asList(new l(benId, 0, 1), new l(anaId, 1, 2))).await().c();
		assertEquals(c.STATUS_COMPLETE, finished.getStatus());
		assertEquals(2, finished.getResults().size());
		assertArrayEquals("won".getBytes(), matches.i(ana, id).await().c().getData());
		// Of the two turn statuses asked for, exactly one match sits under TURN_COMPLETE.
		assertEquals(1, matches.a(ana, new int[] { c.TURN_COMPLETE, c.TURN_MINE }).await().c().get(c.TURN_COMPLETE).size());

		// The rematch gets a new id. h then removes the finished match from ana's TURN_COMPLETE
		// list, and g returns the rematch id and leaves it STATUS_CANCELED for ben.
		String rematch = matches.b(ana, id).await().c().getMatchId();
		matches.h(ana, id);
		assertEquals(0, matches.b(ana, new int[] { c.TURN_COMPLETE }).await().c().get(c.TURN_COMPLETE).size());
		assertEquals(rematch, matches.g(ana, rematch).await().b());
		assertEquals(c.STATUS_CANCELED, matches.i(ben, rematch).await().c().getStatus());
		// c(ana) gives the MAX_MATCH_DATA limit.
		assertEquals(com.google.android.gms.games.internal.m.MAX_MATCH_DATA, matches.c(ana));
	}

	@Test
	public void leavingAMatch() {
		// Cara is invited but never joins, while ben joins; ana calling f on the match is refused
		// with NOT_ALLOWED.
		String cara = new com.google.android.gms.games.internal.impl.i().a(connected("cara@example.com"));
		String id = invite(benId, cara);
		matches.a(ben, id).await();
		assertEquals(com.google.android.gms.games.internal.m.NOT_ALLOWED, matches.f(ana, id).await().a().i);
		// After this call the participants list only ben, without ana or cara, and the turn is
		// pending with ben.
		c left = matches.a(ana, id, benId).await().c();
		assertEquals(Arrays.asList(benId), left.getParticipantIds());
		assertEquals(benId, left.getPendingParticipantId());
		// Ben, left alone, completes the match with null data, and ana, no longer a participant,
		// gets NOT_FOUND when loading it.
		c finished = matches.e(ben, id).await().c();
		assertEquals(c.STATUS_COMPLETE, finished.getStatus());
		assertNull(finished.getData());
		assertEquals(com.google.android.gms.games.internal.m.NOT_FOUND, matches.i(ana, id).await().a().i);
	}

	@Test
	public void realTimeRoom() {
		// Each list records one kind of callback for one player, so both the order and the
		// contents can be checked.
		com.google.android.gms.games.multiplayer.realtime.c rooms = new k();
		List<d> anaRooms = new ArrayList<d>();
		List<d> anaPeers = new ArrayList<d>();
		List<d> benRooms = new ArrayList<d>();
		List<String> benMessages = new ArrayList<String>();
		List<String> sent = new ArrayList<String>();
		// Ana creates a room inviting ben, and the first room callback supplies the room id that
		// ben then joins with.
		rooms.a(ana, new f((status, room) -> anaRooms.add(room), null, null, (status, room) -> anaPeers.add(room), 0,
				new String[] { benId }, null));
		String roomId = anaRooms.get(0).getRoomId();
		f joining = new f((status, room) -> benRooms.add(room), roomId,
				(sender, message, reliable) -> benMessages.add(sender + " " + new String(message) + " " + reliable), null, 0, null, null);
		rooms.b(ben, joining);
		// Once ben has joined, ana's peer callback lists ana then ben.
		assertEquals(Arrays.asList(anaId, benId), anaPeers.get(0).getParticipantIds());

		// The reliable send reports status 0, its own token and its target right away, before the
		// call returns.
		int token = rooms.a(ana, (status, sentToken, to) -> sent.add(status + " " + sentToken + " " + to), "hi".getBytes(),
				roomId, benId);
		assertEquals(Arrays.asList("0 " + token + " " + benId), sent);
		// The three unreliable sends, to all, to one and to a list, each return 0; ben's message
		// listener sees true as the reliable flag only for hi.
		assertEquals(0, rooms.a(ana, "all".getBytes(), roomId));
		assertEquals(0, rooms.a(ana, "one".getBytes(), roomId, benId));
		assertEquals(0, rooms.a(ana, "some".getBytes(), roomId, Arrays.asList(benId)));
		assertEquals(Arrays.asList(anaId + " hi true", anaId + " all false", anaId + " one false", anaId + " some false"),
				benMessages);
		// Looked up from ana, the first player returned is ben.
		assertEquals(benId, new com.google.android.gms.games.internal.impl.i().b(ana, 5).await().c().get(0).getPlayerId());

		// When ana leaves, the callback shows only ben in the room, and a send from ana afterwards
		// returns -1.
		rooms.a(ana, (status, room) -> anaRooms.add(room), roomId);
		assertEquals(Arrays.asList(benId), anaRooms.get(1).getParticipantIds());
		assertEquals(-1, rooms.a(ana, "gone".getBytes(), roomId));
		// Ben joining again after ana has left is answered with a null room.
		rooms.b(ben, joining);
		assertNull(benRooms.get(1));
		// The intent built from the first room carries its id under room_id.
		assertEquals(roomId, rooms.a(ana, anaRooms.get(0), 2).getStringExtra("room_id"));
	}
}
