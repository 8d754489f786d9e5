/*
 * Turns resource-bundle keys into localized strings, caching each looked-up value so a repeated
 * key skips the bundle. Score, altitude and highscore text goes through formatTranslation, which
 * runs a java.util.Formatter over the translated pattern. The concatN helpers that build keys,
 * formatDateIso and formatTranslation all clear and refill the single public builder. Each returns
 * a fresh String, but anything that reads builder directly sees only the output of the most recent
 * call. The date field is likewise shared: each date method first sets its time.
 */
package net.prideno.condor.assets;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

import java.text.DateFormat;
import java.util.Date;
import java.util.Formatter;

import net.prideno.condor.CondorGame;
import net.prideno.condor.model.Stunt;

public final class Translator {
	
	// Cache used to avoid repeated bundle lookups
	private final ObjectMap<String, String> cache = new ObjectMap<String, String>();
	
	// Formatter stuff
	public final StringBuilder builder = new StringBuilder();
	/**
	 * Writes into builder, so clearing builder before a format call discards any earlier output.
	 */
	private final Formatter formatter;
	public final java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
	public final Date date = new Date();
	
	private final I18NBundle bundle;
	
	public Translator(I18NBundle bundle) {
		this.bundle = bundle;
		this.formatter = new Formatter(builder);
	}
	
	/**
	 * @return The score plus its leading zeros, localized.
	 */
	public final String formatScore(long score) {
		Long.toString(score);
		
		String key;
		// Picks the key by digit count, for example 4521 is not below 1000 but is below 10000,
		// giving "condor.score.0000". Values of 100000000 or more use "condor.score.X", and
		// negative scores fall into the first branch.
		if (score < 10)
			key = "condor.score.0";
		else if (score < 100)
			key = "condor.score.00";
		else if (score < 1000)
			key = "condor.score.000";
		else if (score < 10000)
			key = "condor.score.0000";
		else if (score < 100000)
			key = "condor.score.00000";
		else if (score < 1000000)
			key = "condor.score.000000";
		else if (score < 10000000)
			key = "condor.score.0000000";
		else if (score < 100000000)
			key = "condor.score.00000000";
		else
			key = "condor.score.X";
		
		// The long is boxed to a Long, so the bundle pattern must use an integer conversion such
		// as %d.
		return formatTranslation(key, score);
	}
	
	/**
	 * @return Localized altitude text for the given altitude.
	 */
	public final String formatAltitude(int altitude) {
		concat2(altitude, "m");
		return formatTranslation("condor.altitude", altitude);
	}
	
	private String lostMessage() {
		// MathUtils.random(int, int) includes both ends, so the key is one of "condor.lost0" to
		// "condor.lost5", with no dot before the digit.
		int random = MathUtils.random(0, 5);
		return translate(concat2("condor.lost", random));
	}
	
	public final String stuntMessage(Stunt stunt) {
		// The key is "condor.stunt." followed by whatever the stunt's label() returns.
		return translate(concat2("condor.stunt.", stunt.label()));
	}
	
	private String formatDate(long time) {
		date.setTime(time);
		// Date.getYear counts from 1900 and getMonth from 0, hence the offsets, for example
		// getMonth() 0 becomes month 1.
		final int year = date.getYear() + 1900, month = date.getMonth() + 1, day = date.getDate();
		builder.setLength(0);
		builder.append(year);
		builder.append('-');
		builder.append(month);
		builder.append('-');
		builder.append(day);
        date.setTime(time);
		// The returned text comes from dateFormat, the SHORT style for the default locale, not
		// from the builder.
		return dateFormat.format(date);
	}
	
	public final String highscoreText(long highscore) {
		Long.toString(highscore);
		return formatTranslation("condor.highscore", highscore);
	}
	
	public final String highscoreAltitudeText(long altitude) {
		concat2(altitude, "m");
		return formatTranslation("condor.highscore.altitude", altitude);
	}
	
	private String feedbackNameLabel() {
		return translate("condor.feedback.name");
	}
	
	private String feedbackMessageLabel() {
		return translate("condor.feedback.message");
	}
	
	private String feedbackNoNameLabel() {
		return translate("condor.feedback.noname");
	}
	
	private String feedbackSendLabel() {
		return translate("condor.feedback.send");
	}
	
	private String scoreboardScoreLabel() {
		return translate("condor.scoreboard.score");
	}
	
	private String scoreboardFallLabel() {
		return translate("condor.scoreboard.fall");
	}
	
	private String scoreboardBestScoreLabel() {
		return translate("condor.scoreboard.best.score");
	}
	
	private String scoreboardBestFallLabel() {
		return translate("condor.scoreboard.best.fall");
	}
	
	private String scoreboardLeaderboardLabel() {
		return translate("condor.scoreboard.leaderboard");
	}
	
	private String scoreboardShowFallLabel() {
		return translate("condor.scoreboard.showfall");
	}
	
	private String scoreboardShowScoreLabel() {
		return translate("condor.scoreboard.showscore");
	}
	
	private String introTitle(int slide) {
		// For slide 2 this looks up "condor.intro.2.title".
		return translate(concat3("condor.intro.", slide, ".title"));
	}
	
	private String introSubtitle(int slide) {
		return translate(concat3("condor.intro.", slide, ".subtitle"));
	}
	
	/**
	 * @return The game page's text for a given language.
	 */
	public final String gamePageText(String facebookLanguage) {
		return translate(concat2("condor.gamepage.", facebookLanguage));
	}
	
	private String shamelessPlugHeader() {
		return translate("condor.shamelessplug.header");
	}
	
	private String shamelessPlugHighlights() {
		return translate("condor.shamelessplug.highlights");
	}
	
	private String shamelessPlugAction() {
		return translate("condor.shamelessplug.action");
	}
	
	// ------------------------------
	//
	//        HELPER METHODS
	//    Feel free to ignore them.
	//
	// ------------------------------
	
	/**
	 * Retrieve given key's associated value from bundle, caching the result.
	 * @return The requested value.
	 */
	public final String translate(String key) {
		// The first lookup of a key stores the bundle's value, and later calls return the cached
		// value without asking the bundle again.
		String val = cache.get(key);
		if (val == null) {
			val = bundle.get(key);
			cache.put(key, val);
		}
		return val;
	}
	
	/**
	 * Retrieve key value, then apply a {@link Formatter} to the result.
	 * @return The formatted value, or "???ERROR???" if formatting failed.
	 */
	public final String formatTranslation(String key, Object... args) {
		try {
			String rawString = translate(key);
			Formatter formatter = this.formatter;
			// Only needed because formatter appends to builder. Clearing it leaves just this
			// call's output for toString.
			builder.setLength(0);
			String formattedString = formatter.format(rawString, args).toString();
			return formattedString;
		} catch (IllegalArgumentException e) {
			CondorGame.logError(concat3("Translation format error on key ", key, e.toString()));
			for (int argIndex = 0; argIndex < args.length; argIndex++) {
				final Object arg = args[argIndex];
				// The inner concat4 finishes and returns its String before the outer call clears
				// builder, so nesting works. A Long argument of 42 logs as "arg0: 42 (class
				// java.lang.Long)".
				CondorGame.logError(concat4("arg", Integer.toString(argIndex), ": ",
						arg == null? "null" : concat4(arg.toString(), " (", arg.getClass().toString(), ")")));
			}
			return "???ERROR???";
		}
	}
	
	private static String labelOf(Labeled labeled) {
		return labeled.label();
	}
	
	/**
	 * Parts are not zero-padded, so month 3 and day 5 give "-3-5" after the year.
	 */
	private String formatDateIso(long time) {
		date.setTime(time);
		final int year = date.getYear() + 1900, month = date.getMonth() + 1, day = date.getDate();
		builder.setLength(0);
		builder.append(year);
		builder.append('-');
		builder.append(month);
		builder.append('-');
		builder.append(day);
		String isoDate = builder.toString();
		return isoDate;
	}
	
	private String formatWithFormat(java.text.DateFormat format, long time) {
        date.setTime(time);
		return format.format(date);
	}
	
	/**
	 * Returns a copy of builder's contents, so the caller's String stays intact when later calls
	 * reuse builder.
	 */
	public final String concat2(Object a, Object b) {
		builder.setLength(0);
		builder.append(a);
		builder.append(b);
		return builder.toString();
	}
	
	public final String concat3(Object a, Object b, Object c) {
		builder.setLength(0);
		builder.append(a);
		builder.append(b);
		builder.append(c);
		return builder.toString();
	}
	
	private String concat4(Object a, Object b, Object c, Object d) {
		builder.setLength(0);
		builder.append(a);
		builder.append(b);
		builder.append(c);
		builder.append(d);
		return builder.toString();
	}
	
	private String concat5(Object a, Object b, Object c, Object d, Object e) {
		builder.setLength(0);
		builder.append(a);
		builder.append(b);
		builder.append(c);
		builder.append(d);
		builder.append(e);
		return builder.toString();
	}
}
