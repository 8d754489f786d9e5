/*
 * Tracks how many calendar days in a row the player has connected, and stores the result in
 * GlobalData. Days are kept in data.lastConnections as yyyymmdd integer keys. updateStreak turns
 * them into midnight Calendars, walks them from newest to oldest, prunes old ones, appends today
 * and writes the keys back. Gaps are measured with daysBetween. The stored connectionStreak only
 * ever grows, so it holds the best run seen.
 */
package net.prideno.sacrifices.utils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import java.util.Calendar;

import net.prideno.sacrifices.game.GlobalData;

public final class ConnectionStreak {

	public int currentStreak;
	/**
	 * Entries more than this many days old are dropped from the history; newer ones stay even when
	 * they break the run.
	 */
	public final int graceDays = 10;
	
	public void updateStreak(GlobalData data) {
		int today = toDateKey(Calendar.getInstance());
		// Goes through the key and back so that now is today at midnight, built the same way as
		// the stored days.
		Calendar now = toCalendar(today);
		// firstConnection is set once, on the first call that finds it zero or negative.
		if (data.firstConnection <= 0) {
			data.firstConnection = today;
		}
		int consecutiveDays = 1;
		
		currentStreak = data.connectionStreak;
		Array<Calendar> days = new Array<Calendar>();
		IntArray lastConnections = data.lastConnections;
		for (int i = 0, n = lastConnections.size; i < n; i++) {
			days.add(toCalendar(lastConnections.get(i)));
		}
		
		if (days.size != 0) {
			// Walk from the most recent connection backwards
			for (int m = days.size; m != 0; m--) {
				int j = m - 1;
				
				Calendar last = days.get(j);
				// diff is how many days ago the entry is; the backward walk relies on
				// lastConnections being oldest-first, which this method keeps by appending today
				// at the end.
				int diff = daysBetween(now, last);
				// A negative gap means a stored day is after today; the history is wiped and the
				// run restarts at today.
				if (diff < 0) {
					days.clear();
					days.add(now);
					consecutiveDays = 1;
					break;
				}
				else if (diff == 0) {
					continue;
				}
				else if (diff > graceDays) {
					// Removing index j while counting down leaves the lower, not yet visited
					// indices where they were.
					days.removeIndex(j);
				}
				else if (diff == consecutiveDays) {
					consecutiveDays++;
				}
				else {
					break;
				}
			}
			
			// Appends today unless the newest kept entry is already today, so a repeat call on the
			// same day adds nothing.
			if (days.size == 0 || daysBetween(days.peek(), now) != 0) {
				days.add(now);
			}
		}
		else {
			days.add(now);
		}
		
		// Taking the max means a broken run never lowers the saved streak.
		currentStreak = Math.max(currentStreak, consecutiveDays);
		data.connectionStreak = currentStreak;
		
		lastConnections.clear();
		for (int i = 0, n = days.size; i < n; i++) {
			lastConnections.add(toDateKey(days.get(i)));
		}
	}
	
	private int getStreak() {
		return currentStreak;
	}
	
	/**
	 * Splits the key as year*10000 + month*100 + day and turns the 1-based month into Calendar's
	 * 0-based one; milliseconds are not set and keep the current time's value.
	 */
	public static Calendar toCalendar(int day) {
		int year = day / 10000;
		int month = (day - (year * 10000)) / 100 - 1;
		int dayOfMonth = day - (year * 10000) - ((month + 1) * 100);

		Calendar date = (Calendar) Calendar.getInstance().clone();
		date.set(year, month, dayOfMonth, 0, 0, 0);

		return date;
	}
	
	public static int toDateKey(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		return year * 10000 + month * 100 + day;
	}

	/**
	 * Positive when later is after earlier; updateStreak passes (now, stored day).
	 */
	public static int daysBetween(Calendar later, Calendar earlier) {
		int millisInDay = 1000 * 60 * 60 * 24;
		// Rounded so that daylight saving shifts and leftover milliseconds keep whole days
		return (int) Math.round((later.getTimeInMillis() - earlier.getTimeInMillis()) / (double) millisInDay);
	}
}
