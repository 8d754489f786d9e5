/*
 * Keeps two small ranked lists of (points, measure) pairs for finished games, one ranked by score
 * and one by time. addScore writes a new pair into each list, appending while a list is below
 * capacity and reusing its last, lowest pair once full, then re-sorts so the highest measure comes
 * first. The lists are flattened into, and rebuilt from, a long[][] of two arrays of consecutive
 * pairs, the same layout CondorGame stores on disk.
 */
package net.prideno.condor;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

public final class ScoreBoard {

	/**
	 * Each element is {points, score}, kept sorted with the highest score first.
	 */
	public final Array<long[]> topScores;
	public final Array<long[]> secondaryScores;
	public long lastScore, lastTime;
	public final int capacity;
	
	// Sorts pairs by their second value, highest first
	private final Comparator<long[]> comparator = new Comparator<long[]>() {
		
		@Override
		public final int compare(long[] o1, long[] o2) {
			long score1 = o1[1];
			long score2 = o2[1];
			
			// Compares explicitly instead of subtracting, so extreme long values cannot overflow
			// the result; for example, {10, 50} sorts before {99, 20}.
			return score2 < score1 ? -1 : (score2 > score1 ? 1 : 0);
		}
	};
	
	public ScoreBoard() {
		topScores = new Array<long[]>();
		secondaryScores = new Array<long[]>();
		capacity = 4;
	}
	
	@SuppressWarnings("unused")
	private int getCapacity() {
		return capacity;
	}
	
	@SuppressWarnings("unused")
	private long getLastScore() {
		return lastScore;
	}
	
	@SuppressWarnings("unused")
	private long getLastTime() {
		return lastTime;
	}
	
	@SuppressWarnings("unused")
	private Array<long[]> getTopScores() {
		return topScores;
	}
	
	@SuppressWarnings("unused")
	private Array<long[]> getSecondaryScores() {
		return secondaryScores;
	}
	
	@SuppressWarnings("unused")
	private long getTopScore() {
		if (topScores.size == 0) {
			// -1 marks an empty list.
			return -1;
		} else {
			return topScores.first()[1];
		}
	}
	
	@SuppressWarnings("unused")
	private long getTopSecondaryScore() {
		if (secondaryScores.size == 0) {
			return -1;
		} else {
			return secondaryScores.first()[1];
		}
	}
	
	public final void addScore(long points, long score, long time) {
		// Main score measure
		Array<long[]> scores = topScores;
		while (scores.size > capacity) scores.pop();
		long[] sco;
		if (scores.size == capacity) {
			// Full list: the last, lowest pair is reused in place. Example with capacity 4 and
			// scores 90, 70, 50, 30: adding 60 overwrites 30, and sorting gives 90, 70, 60, 50.
			sco = scores.peek();
		} else {
			sco = new long[2];
			scores.add(sco);
		}
		sco[0] = points;
		sco[1] = score;
		scores.sort(comparator);
		
		lastScore = score;
		
		// Secondary score measure
		scores = secondaryScores;
		while (scores.size > capacity) scores.pop();
		if (scores.size == capacity) {
			sco = scores.peek();
		} else {
			sco = new long[2];
			scores.add(sco);
		}
		sco[0] = points;
		sco[1] = time;
		scores.sort(comparator);
		
		lastTime = time;
	}
	
	@SuppressWarnings("unused")
	private long[][] toSerialArray() {
		Array<long[]> scores = topScores;
		int size = scores.size;
		long[] scoreArray = new long[2 * size];
		
		for (int s = 0; s < size; s++) {
			long[] scoreCouple = scores.get(s);
			scoreArray[2 * s] = scoreCouple[0];
			scoreArray[2 * s + 1] = scoreCouple[1];
		}
		
		scores = secondaryScores;
		long[] timeArray = new long[2 * size];
		
		for (int s = 0; s < size; s++) {
			long[] scoreCouple = scores.get(s);
			timeArray[2 * s] = scoreCouple[0];
			timeArray[2 * s + 1] = scoreCouple[1];
		}
		
		return new long[][]{scoreArray, timeArray};
	}
	
	@SuppressWarnings("unused")
	private void load(long[][] scores) {
		// A null input leaves both lists untouched; otherwise both are cleared and refilled with
		// at most capacity pairs.
		if (scores == null) return;
		
		// Load top scores
		Array<long[]> scoreList = topScores;
		scoreList.clear();
		// Load secondary scores
		Array<long[]> timeList = secondaryScores;
		timeList.clear();
		
		long[] scoreArray = scores[0];
		long[] timeArray = scores[1];
		for (int s = 0, len = Math.min(scoreArray.length, 2*capacity); s < len; s += 2) {
			scoreList.add(new long[]{scoreArray[s], scoreArray[s + 1]});
			timeList.add(new long[]{timeArray[s], timeArray[s + 1]});
		}
	}
}
