/*
 * Checks how ConnectionStreak updates a GlobalData's stored streak and its list of recent
 * connection days at game start. Days are built relative to the real clock, through the same
 * date-key conversion the tracker uses, so the expected values hold on whatever day the tests run.
 * Each update uses a new tracker and returns the streak that tracker computed, while the data
 * keeps the stored streak and the trimmed day list.
 */
package net.prideno.sacrifices.menus;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import com.badlogic.gdx.utils.IntArray;

import org.junit.Test;

import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.utils.ConnectionStreak;

/** The days the player came back, counted into a streak, as the game start counts them. */
public class ConnectionStreakTest {

	/** The day so many days from today, as the global data keeps it. */
	private static int day(int fromToday) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over month and year borders, so day(-1) on the first of a month is
		// the last day of the month before.
		calendar.add(Calendar.DATE, fromToday);
		return ConnectionStreak.toDateKey(calendar);
	}

	private static GlobalData connected(int streak, int... days) {
		GlobalData data = new GlobalData();
		data.firstConnection = 20200101;
		data.connectionStreak = streak;
		data.lastConnections = new IntArray(days);
		return data;
	}

	private static int update(GlobalData data) {
		ConnectionStreak tracker = new ConnectionStreak();
		tracker.updateStreak(data);
		return tracker.currentStreak;
	}

	@Test
	public void daysInARowMakeTheStreakAndTodayIsKeptOnce() {
		GlobalData first = new GlobalData();
		// A fresh record counts today as a streak of one and takes today as its first connection.
		assertEquals(1, update(first));
		assertEquals(day(0), first.firstConnection);
		assertEquals(new IntArray(new int[] {day(0)}), first.lastConnections);

		GlobalData data = connected(1, day(-2), day(-1));
		// The two days before in a row plus today make three, above the stored one, so the stored
		// streak rises to three as well.
		assertEquals(3, update(data));
		assertEquals(3, data.connectionStreak);
		// A second update on the same day keeps the streak and does not add today again.
		assertEquals(3, update(data));
		assertEquals(new IntArray(new int[] {day(-2), day(-1), day(0)}), data.lastConnections);
	}

	@Test
	public void aGapEndsTheRunOldDaysGoAndTheBestStreakStays() {
		GlobalData gap = connected(0, day(-4), day(-3), day(-1));
		// Day -2 is missing, so the run counted back from today stops at yesterday, giving two;
		// the older days stay in the list.
		assertEquals("yesterday and today", 2, update(gap));
		assertEquals(new IntArray(new int[] {day(-4), day(-3), day(-1), day(0)}), gap.lastConnections);

		GlobalData old = connected(6, day(-20), day(-1));
		// Day -20 is dropped from the list as too old. The current run is two, but update returns
		// the stored six.
		assertEquals("the best streak is kept", 6, update(old));
		assertEquals(new IntArray(new int[] {day(-1), day(0)}), old.lastConnections);
	}

	@Test
	public void aDayAheadOfTheClockStartsAgain() {
		// A recorded day three days ahead of the clock makes the list start again from today
		// alone; the stored two is returned unchanged.
		GlobalData data = connected(2, day(-1), day(3));
		assertEquals(2, update(data));
		assertEquals(new IntArray(new int[] {day(0)}), data.lastConnections);
	}
}
