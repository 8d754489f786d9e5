/*
 * Turns message keys into display text for the game's screens. translate looks a key up in an
 * I18NBundle, replaces ":name:" icon tags with colour-wrapped glyphs through applyIcons, and
 * caches the result under that key. format feeds the cached text and its arguments to one shared
 * java.util.Formatter. Nearly every other method builds a key, often by joining a fixed prefix
 * with a value's translationKey() through concat2, concat3 or concat4 on the shared builder, then
 * passes it to translate or format. The builder, the format buffer and the Date are reused by
 * every call, so each result must be copied out as a String before the next call reuses the
 * buffer, and calls must not overlap across threads.
 */
package net.prideno.sacrifices.core;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StringBuilder;

import java.text.DateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.affliction.Affliction;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.animal.AnimalType;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.HistoryItem;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionStory;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.fight.FightOutcome;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.power.Power;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatisticsSeries;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.totem.TotemDance;
import net.prideno.sacrifices.game.training.SkillTraining;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.services.TransactionType;
import net.prideno.sacrifices.ui.content.windows.ExpeditionSelectionWindow;
import net.prideno.sacrifices.utils.collection.MapBuilder;

/**
 * One instance serves one bundle. Its cache is never cleared, so translations taken from that
 * bundle stay for the instance's whole life, and a different bundle needs a new Translator. All
 * text methods return Strings or CharSequences that no longer depend on the scratch buffers once
 * returned.
 */
public final class Translator {

    // Icon glyphs substituted for ":name:" tags in translated texts
    private static final ObjectMap<String, String> icons = new MapBuilder.Builder<String, String>()
        .put("herbs", "\u4dc0")
        .put("food", "\u4dc1")
        .put("stone", "\u4dc2")
        .put("wood", "\u4dc3")
        .put("faith", "\u4dc4")
        .put("health", "\u4dc5")
        .put("death", "\u4dc6")
        .put("injury", "\u4dc7")
        .put("disease", "\u4dc8")
        .put("fire", "\u4dc9")
        .put("chest", "\u4dca")
        .put("strength", "\u4dcb")
        .put("intelligence", "\u4dcc")
        .put("dexterity", "\u4dcd")
        .put("stamina", "\u4dce")
        .put("luck", "\u4dcf")
        .put("attack", "\u4dd0")
        .put("speed", "\u4dd1")
        .put("craftcommon", "\u4dd2")
        .put("craftrare", "\u4dd3")
        .put("craftepic", "\u4dd4")
        .put("house", "\u4dd5")
        .put("learn", "\u4dd6")
        .put("expedition", "\u4dd7")
        .put("birth", "\u4dd8")
        .put("power", "\u4dd9")
        .put("blood", "\u4dda")
        .put("prayer", "\u4ddb")
        .put("prayerinteractive", "\u4ddc")
        .put("craft", "\u4ddd")
        .put("craftready", "\u4dde")
        .put("learnready", "\u4ddf")
        .put("learnmax", "\u4de0")
        .put("resource", "\u4de1")
        .put("upgrade", "\u4de2")
        .put("construction", "\u4de3")
        .map;

    /**
     * Holds text whose icons have already been applied, keyed by bundle key. A key looked up once
     * is never fetched from the bundle or scanned for tags again. The map grows by one entry for
     * each distinct key the game asks for.
     */
    private final ObjectMap<String, String> cache = new ObjectMap<String, String>();
    /**
     * Public scratch buffer shared by concat2, concat3, concat4, the cost and gain builders and
     * prayerMoodBar. Each user clears it first, so its content is valid only until the next such
     * call; callers outside this class must copy it before calling back in.
     */
    public final StringBuilder builder = new StringBuilder();
    /**
     * The only target of formatter. format clears it before each use, so it holds just the latest
     * formatted message.
     */
    private final StringBuilder formatBuffer = new StringBuilder();
    /**
     * A single Date reused by formatDate: its time is overwritten on every call, which avoids
     * allocating a new Date for each timestamp.
     */
    private final Date date = new Date();
    /**
     * Built with the JVM default locale when the Translator is created, not with the bundle's
     * locale, in the SHORT style that shows only the clock time.
     */
    public final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * Medium-length date followed by a short time of day, in the JVM default locale captured at
     * construction.
     */
    public final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    private final I18NBundle bundle;
    /**
     * Bound once to formatBuffer. Having no locale of its own, it uses the JVM default format
     * locale for numbers, such as the decimal separator of a %f mood value.
     */
    private final Formatter formatter;

    /**
     * The formatter must be created here, after formatBuffer exists, because it is tied to that
     * buffer for the whole life of the instance.
     */
    public Translator(final I18NBundle bundle) {
        super();

        this.bundle = bundle;
        this.formatter = new Formatter(formatBuffer);
    }

    /**
     * A cache miss fetches the raw text, runs applyIcons on it once and stores the outcome; every
     * later call with an equal key returns that same String. Lookups compare keys by equals and
     * hashCode, so a key freshly built by concat2 still hits the entry stored under an earlier,
     * separate String.
     */
    public final String translate(final String key) {
        String translation = cache.get(key);
        if (translation == null) {
            translation = applyIcons(bundle.get(key));
            cache.put(key, translation);
        }
        return translation;
    }

    /**
     * The pattern comes from translate, so icon markup is already in place before Formatter parses
     * it. Java evaluates the arguments before this method runs, so a nested call such as
     * format("a", format("b", x)) finishes its inner formatting before the outer call clears the
     * buffer.
     */
    public final String format(final String key, Object... arguments) {
        String text;
        try {
            Formatter formatter = this.formatter;
            StringBuilder formatBuffer = this.formatBuffer;

            // Formatter appends to whatever the buffer already holds. Without this reset, each
            // result would start with the text of every earlier call.
            formatBuffer.setLength(0);
            formatter.format(translate(key), arguments);

            // Copying to a String here is what lets the caller keep the result after later calls
            // overwrite the buffer.
            text = formatBuffer.toString();
        } catch (final IllegalArgumentException ex) {
            SacrificesGame.logError("Translation format error on key " + key + ex.toString());

            // The varargs array is null only when a caller passes a null array explicitly; an
            // empty argument list arrives as a zero-length array and logs nothing.
            if (arguments == null) {
                // Nothing to say
            } else {
                final int m = arguments.length;
                for (int i = 0; i < m; i++) {
                    final Object object = arguments[i];
                    SacrificesGame.logError("arg" + Integer.toString(i) + ": "
                            + (object == null ? "null" : object.toString() + " (" + object.getClass().toString() + ")"));
                }
            }

            // A visible marker is returned instead of rethrowing, so a broken translation shows up
            // on screen while the game keeps running.
            text = "???ERROR???";
        }
        return text;
    }

    @SuppressWarnings("unused")
    private String[] splitOptions(final String key) {
        // The pipe is a regex metacharacter and must be escaped. String.split drops trailing empty
        // pieces, so "a|b|" yields two options, not three.
        return translate(key).split("\\|");
    }

    /**
     * A static single pass over the text that uses no instance state, which is why translate can
     * call it once per key before caching. Null comes back as null and an empty string as itself.
     * Each recognised tag is rebuilt in place and the scan resumes just after the inserted markup,
     * so one message can hold any number of tags.
     */
    public static String applyIcons(final String message) {
        if (message == null) {
            return null;
        }
        
        int length = message.length();
        if (length == 0) {
            return message;
        }
        
        // Allocated per call, so concurrent or nested uses of this static method never share a
        // buffer.
        final StringBuilder tags = new StringBuilder();

        String result = message;
        // -1 means the scan is outside a tag. The first colon found outside a tag opens one, and
        // the next colon closes it.
        int startIndex = -1;
        int endIndex = -1;
        
        for (int i = 0; i < length; i++) {
            char c = result.charAt(i);
            
            // Inside a tag every character is skipped until the closing colon, whatever it is, so
            // a name may contain spaces or digits.
            if (startIndex >= 0) {
                if (c == ':') {
                    endIndex = i;
                    
                    // An empty name, from "::", is simply not found in the map. Whether or not the
                    // name matches, the closing colon is consumed along with the tag.
                    String name = result.substring(startIndex + 1, endIndex);
                    String replaced = icons.get(name);
                    if (replaced != null) {
                        // tags serves every tag of the message, so it is cleared before each
                        // rebuild. The finished string is copied out with toString before the next
                        // tag reuses the buffer.
                        tags.setLength(0);

                        // Head
                        if (startIndex > 0) {
                            // Copies the text that precedes the opening colon; at index 0 there is
                            // nothing to copy.
                            tags.append(result.substring(0, startIndex));
                        }
                        
                        // Insert icon
                        tags.append("[WHITE]");
                        // The glyph is wrapped in libGDX font markup: "[WHITE]" switches the
                        // colour and "[]" restores the previous colour, so the icon draws untinted
                        // inside coloured text.
                        tags.append(replaced);
                        tags.append("[]");
                        
                        // Tail
                        if (endIndex < (length - 1)) {
                            // The tail starts after the closing colon. When that colon is the last
                            // character there is no tail to add.
                            tags.append(result.substring(endIndex + 1));
                        }

                        int newLength = tags.length();
                        // result now points to the rebuilt text, and every later charAt and
                        // substring in this loop reads from it.
                        result = tags.toString();

                        // The tag from startIndex s to endIndex e becomes 10 characters: 7 for
                        // "[WHITE]", 1 glyph and 2 for "[]". So newLength - length + e equals s +
                        // 9, and the loop's i++ lands on the first tail character. Example: "Cost
                        // :food: 5" has s = 5, e = 10 and length 13; newLength is 17, so i = 14,
                        // and the next pass reads index 15, the space before "5".
                        i = newLength - length + endIndex; // Adjust iteration to changed string length
                        length = newLength;
                    }
                    
                    // Both indexes are reset even when the name was unknown, so the closing colon
                    // never doubles as the opening of another tag. In "a:b:food:" the unknown
                    // ":b:" is consumed, the colon after "food" opens a tag that never closes, and
                    // the text is returned unchanged.
                    startIndex = -1;
                    endIndex = -1;
                }
            } else {
                switch (c) {
                    case ':':
                        startIndex = i;
                        break;
                    default:
                }
            }
        }
        
        return result;
    }

    @Deprecated
    private static String simpleNameKey(final Class<?> clazz) {
        return clazz.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * Gives static code that has no Translator the same key that the instance methods put after
     * their prefixes.
     */
    public static String keyOf(final Localizable localizable) {
        return localizable.translationKey();
    }

    /**
     * date is epoch milliseconds. The shared Date is updated and formatted right away, so the
     * result is correct as long as calls don't overlap; the returned String doesn't depend on the
     * Date afterwards.
     */
    public final String formatDate(final DateFormat dateFormat, final long date) {
        final Date d = this.date;
        d.setTime(date);
        return dateFormat.format(d);
    }

    /**
     * Clock time alone, in the default-locale SHORT style.
     */
    public final String formatTime(final long date) {
        return formatDate(timeFormat, date);
    }

    @SuppressWarnings("unused")
    private String formatDateTime(final long date) {
        return formatDate(dateTimeFormat, date);
    }

    @SuppressWarnings("unused")
    private String formatRelativeDay(final long date) {
        // 86400000 ms is one day, and integer division truncates. A timestamp 23 hours old gives 0
        // and shows the clock time, 30 hours old gives 1 and shows "yesterday", and 50 hours old
        // gives 2 and goes through the "daysago" pattern. A timestamp in the future also gives 0
        // when it is less than a day ahead.
        int daysAgo = (int) ((System.currentTimeMillis() - date) / 86400000L);
        switch (daysAgo) {
            case 0:
                return formatDate(timeFormat, date);
            case 1:
                return translate("ui.game.yesterday");
            default:
                return format("ui.game.daysago", daysAgo);
        }
    }
    
    /**
     * Returns an independent String, but the builder itself is overwritten by the next concat or
     * cost call. Non-String arguments are appended as their text, so ("ui.loading.tip", 3) gives
     * "ui.loading.tip3" with no separator.
     */
    public final String concat2(Object s1, Object s2) {
        final StringBuilder b = builder;
        b.setLength(0);
        b.append(s1);
        b.append(s2);
        return b.toString();
    }
    
    /**
     * Same contract as concat2 for three parts, used for keys that take both a prefix and a suffix
     * around a translationKey().
     */
    public final String concat3(Object s1, Object s2, Object s3) {
        final StringBuilder b = builder;
        b.setLength(0);
        b.append(s1);
        b.append(s2);
        b.append(s3);
        return b.toString();
    }
    
    /**
     * Four-part variant used by itemName, where a literal "." separates two translation keys.
     */
    private String concat4(Object s1, Object s2, Object s3, Object s4) {
        final StringBuilder b = builder;
        b.setLength(0);
        b.append(s1);
        b.append(s2);
        b.append(s3);
        b.append(s4);
        return b.toString();
    }

    @SuppressWarnings("unused")
    private String sacredDate(String date) {
        // The date text is inserted as is; no date formatting happens here.
        return format("ui.loading.date.sacred", date);
    }
    @SuppressWarnings("unused")
    private String solarDate(String date) {
        return format("ui.loading.date.solar", date);
    }
    public final String loadingTip() {
        // MathUtils.random(1, 7) includes both ends, so the tip key is one of "ui.loading.tip1" to
        // "ui.loading.tip7". That tip text then fills the "ui.loading.tip" pattern. concat2 has
        // already returned its String before translate runs, and translate doesn't touch the
        // builder.
        return format("ui.loading.tip", translate(concat2("ui.loading.tip", MathUtils.random(1, 7))));
    }

    /**
     * Each of the many plain accessors that follow returns the cached, icon-applied text of one
     * fixed key; the first call for each key costs a bundle lookup, later calls only a map lookup.
     */
    @SuppressWarnings("unused")
    public final String mainContinue() {
        return translate("ui.main.continue");
    }
    @SuppressWarnings("unused")
    private String mainNew() {
        return translate("ui.main.new");
    }
    @SuppressWarnings("unused")
    private String mainSettings() {
        return translate("ui.main.settings");
    }
    @SuppressWarnings("unused")
    public final String mainExit() {
        return translate("ui.main.exit");
    }
    @SuppressWarnings("unused")
    private String mainLaunch() {
        return translate("ui.main.launch");
    }
    @SuppressWarnings("unused")
    public final String mainGames() {
        return translate("ui.main.games");
    }
    @SuppressWarnings("unused")
    private String mainPopulation(int population) {
        // The population count goes to the pattern as an Integer, so the bundle text must use an
        // integer conversion such as %d.
        return format("ui.main.population", population);
    }
    @SuppressWarnings("unused")
    private String deleteTitle() {
        return translate("ui.main.delete.title");
    }
    @SuppressWarnings("unused")
    private String deleteWarning() {
        return translate("ui.main.delete.warning");
    }

    @SuppressWarnings("unused")
    private String settingsTitle() {
        return translate("ui.settings.title");
    }
    @SuppressWarnings("unused")
    private String settingsValidate() {
        return translate("ui.settings.validate");
    }
    @SuppressWarnings("unused")
    private String debugUi() {
        return translate("ui.settings.debug.ui");
    }
    @SuppressWarnings("unused")
    private String debugMissions() {
        return translate("ui.settings.debug.missions");
    }
    @SuppressWarnings("unused")
    private String debugSteerables() {
        return translate("ui.settings.debug.steerables");
    }
    @SuppressWarnings("unused")
    private String debugPerfs() {
        return translate("ui.settings.debug.perfs");
    }
    @SuppressWarnings("unused")
    private String debugAnimators() {
        return translate("ui.settings.debug.animators");
    }
    @SuppressWarnings("unused")
    private String fullscreen() {
        return translate("ui.settings.fullscreen");
    }
    @SuppressWarnings("unused")
    private String resolution() {
        return translate("ui.settings.resolution");
    }
    @SuppressWarnings("unused")
    private String tutorialSetting() {
        return translate("ui.settings.tutorial");
    }
    @SuppressWarnings("unused")
    public final String soundVolume() {
        return translate("ui.settings.volume.sound");
    }
    public final String gameVolume() {
        return translate("ui.settings.volume.game");
    }
    public final String autosave() {
        return translate("ui.settings.autosave");
    }
    /**
     * value is in seconds. roundPositive adds 0.5 and truncates, so 90 s gives 2 minutes and the
     * plural pattern, while 30 s gives 1 and 20 s gives 0; both of these fall into the "one" text.
     * Zero or negative values select the "none" text.
     */
    public final String autosaveValue(float value) {
        if (value > 0) {
            int minutes = MathUtils.roundPositive(value / 60);
            if (minutes <= 1) {
                return translate("ui.settings.autosave.value.one");
            }
            return format("ui.settings.autosave.value", minutes);
        }

        return translate("ui.settings.autosave.value.none");
    }
    @SuppressWarnings("unused")
    private String speedUp() {
        return translate("ui.settings.speedup");
    }
    public final String notifications() {
        return translate("ui.settings.notifications");
    }
    @SuppressWarnings("unused")
    private String worldGen() {
        return translate("ui.settings.worldgen");
    }
    @SuppressWarnings("unused")
    private String worldGenDefault() {
        return translate("ui.settings.worldgen.default");
    }
    @SuppressWarnings("unused")
    private String gameServices(String service) {
        return format("ui.settings.gameservices", service);
    }
    public final String yes() {
        return translate("ui.settings.yes");
    }
    public final String no() {
        return translate("ui.settings.no");
    }
    public final String playerName(String player) {
        // A null name returns null instead of formatting the word "null" into the pattern.
        return player == null ? null : format("ui.settings.playername", player);
    }
    public final String restorePurchases() {
        return translate("ui.settings.restorepurchases");
    }
    public final String language() {
        return translate("ui.settings.language");
    }
    public final String quality() {
        return translate("ui.settings.quality");
    }
    public final String qualityGrass() {
        return translate("ui.settings.quality.grass");
    }
    public final String qualitySkin() {
        return translate("ui.settings.quality.skin");
    }
    public final String qualitySpatialSound() {
        return translate("ui.settings.quality.sound.spatial");
    }
    @SuppressWarnings("unused")
    private String onRestart() {
        return translate("ui.settings.onrestart");
    }

    public final String creditsStaffLeft() {
        return translate("ui.credits.staff.left");
    }

    public final String creditsStaffRight() {
        return translate("ui.credits.staff.right");
    }

    @SuppressWarnings("unused")
    private String feedbackName() {
        return translate("ui.feedback.name");
    }

    @SuppressWarnings("unused")
    private String feedbackMessage() {
        return translate("ui.feedback.message");
    }

    public final String feedbackNoName() {
        return translate("ui.feedback.noname");
    }

    @SuppressWarnings("unused")
    private String feedbackUnavailable() {
        return translate("ui.feedback.unavailable");
    }

    public final String feedbackSend() {
        return translate("ui.feedback.send");
    }

    public final String nameTitle() {
        return translate("ui.name.title");
    }
    @SuppressWarnings("unused")
    public final String nameValidate() {
        return translate("ui.name.validate");
    }
    @SuppressWarnings("unused")
    public final String nameSkipTutorial() {
        return translate("ui.name.skiptutorial");
    }
    @SuppressWarnings("unused")
    private String popupInfoTitle() {
        return translate("ui.popup.info.title");
    }

    public final String errorTitle() {
        return translate("ui.error.title");
    }

    @SuppressWarnings("unused")
    private String errorSaveWorldGen() {
        return translate("ui.error.saveworldgen");
    }

    @SuppressWarnings("unused")
    private String errorSaveGlobal() {
        return translate("ui.error.saveglobal");
    }

    public final String loadEntitiesError(boolean backup) {
        // The backup flag only switches between two fixed keys; no arguments are formatted.
        return translate(backup ? "ui.error.loadentities.backup" : "ui.error.loadentities");
    }

    @SuppressWarnings("unused")
    private String errorSaveEntities() {
        return translate("ui.error.saveentities");
    }

    public final String transactionError(String errorCode) {
        // The error code goes in through the pattern as text. The same one-argument shape is used
        // by the connection, download and conflict messages below.
        return format("ui.error.transaction", errorCode);
    }

    public final String gameServicesConnectionError(String errorCode) {
        return format("ui.error.gameservices.connection", errorCode);
    }

    public final String globalDataDownloadError(String errorCode) {
        return format("ui.error.gameservices.globaldata.download", errorCode);
    }

    @SuppressWarnings("unused")
    private String globalDataAssignedError(String errorCode, String description) {
        return format("ui.error.gameservices.globaldata.assigned", errorCode, description);
    }

    public final String globalDataConflictError(String errorCode) {
        return format("ui.error.gameservices.globaldata.conflict", errorCode);
    }

    @SuppressWarnings("unused")
    private String gameSavesSyncError(String errorCode) {
        return format("ui.error.gameservices.gamesaves.sync", errorCode);
    }

    @SuppressWarnings("unused")
    private String gameSavesSuccess(String errorCode, int targetCount, int sourceCount) {
        // The local variable named format shadows nothing in the calls, because Java tells method
        // names from variable names. The base message is always built; the added and submitted
        // sentences are appended only for positive counts. Each inner format finishes before
        // concat2 clears the builder, so with targetCount 2 and sourceCount 0 the result is the
        // base text followed by the added text.
        String format = format("ui.popup.gameservices.gamesaves.success", errorCode);
        if (targetCount > 0) {
            format = concat2(format, format("ui.popup.gameservices.gamesaves.success.added", targetCount));
        }
        return sourceCount > 0 ? concat2(format, format("ui.popup.gameservices.gamesaves.success.submitted", sourceCount)) : format;
    }

    @SuppressWarnings("unused")
    public final String gameSavesNoNetwork() {
        return translate("ui.popup.gameservices.gamesaves.nonetwork");
    }

    public final String gameSavesRemoteLoad(String date) {
        // The date is expected already as text, for example from formatDate.
        return format("ui.popup.gameservices.gamesaves.remoteload", date);
    }

    @SuppressWarnings("unused")
    private String gameSavesRemoteLoadAsk(String date) {
        return format("ui.popup.gameservices.gamesaves.remoteload.ask", date);
    }

    @SuppressWarnings("unused")
    private String gameSavesRemoteLoadError(String errorCode) {
        return format("ui.popup.gameservices.gamesaves.remoteload.error", errorCode);
    }

    @SuppressWarnings("unused")
    private String giftsPopup(boolean refresh) {
        return translate(refresh ? "ui.popup.gifts.refresh" : "ui.popup.gifts");
    }

    @SuppressWarnings("unused")
    private String pendingPopup(String errorCode) {
        return format("ui.popup.gameservices.pending", errorCode);
    }

    @SuppressWarnings("unused")
    private String instantGiftAlready(final TransactionType transaction) {
        // The transaction value is formatted through its toString, since Formatter's %s falls back
        // to toString.
        return format("ui.error.gifts.instant.already", transaction);
    }

    @SuppressWarnings("unused")
    private String instantGift(final TransactionType transaction) {
        return format("ui.popup.gifts.instant", transaction);
    }

    @SuppressWarnings("unused")
    private String teaserWeekly(String name, PlayerTitle playerTitle) {
        // Each teaser runs the player's name through titledName first, so a player without a title
        // appears by bare name and a titled one through the "game.titledname" pattern.
        return format("game.teaser.weekly", titledName(name, playerTitle));
    }

    @SuppressWarnings("unused")
    private String teaserTutorial(String name, PlayerTitle playerTitle) {
        return format("game.teaser.tutorial", titledName(name, playerTitle));
    }

    @SuppressWarnings("unused")
    private String teaserEffectiveDeath(String name, PlayerTitle playerTitle, String cause) {
        return format("game.teaser.effectivedeath", titledName(name, playerTitle), cause);
    }

    @SuppressWarnings("unused")
    private String teaserBirth(String name, PlayerTitle playerTitle) {
        return format("game.teaser.birth", titledName(name, playerTitle));
    }

    @SuppressWarnings("unused")
    private String teaserAffliction(String name, PlayerTitle playerTitle, String cause, AfflictionTemplate template) {
        return format("game.teaser.affliction", titledName(name, playerTitle), cause, afflictionName(template));
    }

    @SuppressWarnings("unused")
    private String teaserConstruction(String name, PlayerTitle playerTitle, BuildingType type) {
        return format("game.teaser.construction", titledName(name, playerTitle), buildingName(type));
    }

    @SuppressWarnings("unused")
    private String teaserCraft(String name, PlayerTitle playerTitle, ItemTemplate itemTemplate, Rarity rarity, ItemState state) {
        // An explicit Object array passed to a varargs parameter is used directly as the argument
        // list, so this is the same as passing the two values separately.
        return format("game.teaser.craft", new Object[] {
                titledName(name, playerTitle),
                itemName(itemTemplate, rarity, state)
        });
    }

    @SuppressWarnings("unused")
    private String teaserFight(String name, PlayerTitle playerTitle) {
        return format("game.teaser.fight", titledName(name, playerTitle));
    }

    @SuppressWarnings("unused")
    private String teaserSacrifice(String name, PlayerTitle playerTitle) {
        return format("game.teaser.sacrifice", titledName(name, playerTitle));
    }

    @SuppressWarnings("unused")
    private String teaserTraining(String name, PlayerTitle playerTitle, String training) {
        return format("game.teaser.training", titledName(name, playerTitle), training);
    }

    public final String secondsFloat(float time) {
        // roundPositive is meant for values of zero or more: 2.4 becomes 2 and 2.5 becomes 3.
        return seconds(MathUtils.roundPositive(time));
    }
    private String seconds(int time) {
        // Whole seconds are passed unchanged; the bundle pattern supplies the unit.
        return format("ui.game.seconds", time);
    }
    @SuppressWarnings("unused")
    private String minutesFloat(float time) {
        // The rounded value is still seconds, and minutes divides it.
        return minutes(MathUtils.roundPositive(time));
    }
    public final String minutes(int time) {
        // time is in seconds and integer division truncates: 119 gives 1 and 59 gives 0.
        return format("ui.game.minutes", time / 60);
    }
    public final String minutesSecondsFloat(float time) {
        return minutesSeconds(MathUtils.roundPositive(time));
    }

    public final String minutesSeconds(int time) {
        // 125 s gives 2 minutes and 5 seconds through the combined pattern. Anything under 60 s,
        // such as 45, is shown by the seconds pattern alone.
        int minutes = time / 60;
        if (minutes == 0) {
            return seconds(time);
        }

        int seconds = time - (minutes * 60);
        return format("ui.game.minutesseconds", minutes, seconds);
    }
    @SuppressWarnings("unused")
    private String hoursMinutesFloat(float time) {
        return hoursMinutes(MathUtils.roundPositive(time));
    }
    public final String hoursMinutes(int time) {
        // 3725 s gives 1 hour and 2 minutes, and leftover seconds are dropped. Under one hour, for
        // example 1800 s, falls back to minutes and shows 30.
        int hours = time / 3600;
        if (hours == 0) {
            return minutes(time);
        }
        
        int minutes = (time - hours * 3600) / 60;
        return format("ui.game.hoursminutes", hours, minutes);
    }
    public final String hoursMinutesSecondsFloat(float time) {
        return hoursMinutesSeconds(MathUtils.roundPositive(time));
    }
    public final String hoursMinutesSeconds(int time) {
        // 3725 s splits into 1 hour, 2 minutes and 5 seconds. Under one hour the text falls back
        // to minutesSeconds, and under one minute to seconds.
        int hours = time / 3600;
        if (hours == 0) {
            return minutesSeconds(time);
        }

        int total = time - hours * 3600;
        int minutes = total / 60;
        int seconds = total - minutes * 60;
        return format("ui.game.hoursminutesseconds", hours, minutes, seconds);
    }
    @SuppressWarnings("unused")
    private String timeRemaining(float time) {
        // Any positive time is shown as hours, minutes and seconds. Zero or negative time shows
        // the "wait" text in the same outer pattern.
        if (time > 0) {
            return format("ui.game.timeremaining", hoursMinutesSecondsFloat(time));
        } else {
            return format("ui.game.timeremaining", translate("ui.game.timeremaining.wait"));
        }
    }
    @SuppressWarnings("unused")
    private String timeRemainingWait() {
        return translate("ui.game.timeremaining.wait");
    }
    public final String daysAgo(int days) {
        // 0 and 1 have their own words; every other value, negative ones included, goes through
        // the numeric "daysago" pattern.
        switch (days) {
            case 0:
                return translate("ui.game.today");
            case 1:
                return translate("ui.game.yesterday");
            default:
                return format("ui.game.daysago", days);
        }
    }

    @SuppressWarnings("unused")
    private String renameAction(String name) {
        return format("ui.game.rename", name);
    }
    
    @SuppressWarnings("unused")
    private String statistics() {
        return translate("ui.game.statistics");
    }
    
    public final String modalContinue() {
        return translate("ui.game.modal.continue");
    }

    @SuppressWarnings("unused")
    private String understood() {
        return translate("ui.game.tooltip.understood");
    }

    @SuppressWarnings("unused")
    private String gameExit() {
        return translate("ui.game.exit");
    }

    @SuppressWarnings("unused")
    private String victory() {
        return translate("ui.game.victory");
    }

    @SuppressWarnings("unused")
    private String defeat() {
        return translate("ui.game.defeat");
    }

    public final String resourceValue(int value) {
        // The amount is passed as an Integer, so a fractional stock has to be rounded or truncated
        // by the caller first.
        return format("ui.game.resource.value", value);
    }

    @SuppressWarnings("unused")
    private String resourceFlowFull() {
        return translate("ui.game.resource.flow.full");
    }

    @SuppressWarnings("unused")
    private String resourceFlow(float value) {
        // Only strictly negative flows use the negative pattern; zero counts as positive. The raw
        // float is passed with its sign, so the pattern decides how many decimals to show.
        if (value < 0) {
            return format("ui.game.resource.flow.negative", value);
        }
        return format("ui.game.resource.flow.positive", value);
    }
    
    public final String autosaveLock() {
        return translate("ui.game.autosave.lock");
    }

    /**
     * Lists the positive fields in a fixed order: food, herbs, wood, stone, common, uncommon, then
     * epic materials. Each amount is truncated to int, so a cost of 0.5 still appears, as 0.
     * format writes only to formatBuffer, so appending its result keeps the builder's content; a
     * concat call placed inside would wipe it.
     */
    public final String costText(SuppliesComponent cost) {
        StringBuilder builder = this.builder;
        builder.setLength(0);
        // Works as a flag that only goes from 0 to 1. Once any entry is written, later entries get
        // a leading space. With food 0, herbs 3 and wood 5, herbs is written bare and wood after a
        // space.
        int appearing = 0;

        float _food = cost.food;
        if (_food > 0) {
            builder.append(format("ui.game.cost.food.ok", (int) _food));
            ++appearing;
        }
        float _herbs = cost.herbs;
        if (_herbs > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.cost.herbs.ok", (int) _herbs));
        }
        float _wood = cost.wood;
        if (_wood > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.cost.wood.ok", (int) _wood));
        }
        float _stone = cost.stone;
        if (_stone > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.cost.stone.ok", (int) _stone));
        }
        float _commonMaterials = cost.commonMaterials;
        if (_commonMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.cost.commonmaterials.ok", (int) _commonMaterials));
        }
        float _uncommonMaterials = cost.uncommonMaterials;
        if (_uncommonMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.cost.uncommonmaterials.ok", (int) _uncommonMaterials));
        }
        // Epic materials come last, so this branch doesn't update the flag; no later entry reads
        // it.
        float _epicMaterials = cost.epicMaterials;
        if (_epicMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            }
            builder.append(format("ui.game.cost.epicmaterials.ok", (int) _epicMaterials));
        }
        
        // With no positive field the result is an empty string.
        return builder.toString();
    }
    
    /**
     * Same layout as costText, but each entry takes the "ko" key when its cost is strictly above
     * the matching available amount. Food 10 against 8 is "ko" and 10 against 10 is "ok". The
     * comparison uses the floats before truncation, so a cost of 10.4 against 10 is "ko" yet shows
     * 10.
     */
    public final String costComparisonText(SuppliesComponent cost, SuppliesComponent available) {
        StringBuilder builder = this.builder;
        builder.setLength(0);
        int appearing = 0;

        float _food = cost.food;
        if (_food > 0) {
            // Both the choice of key and the value shown come from cost; available only decides ok
            // or ko.
            builder.append(format(_food > available.food ? "ui.game.cost.food.ko" : "ui.game.cost.food.ok", (int) _food));
            ++appearing;
        }
        float _herbs = cost.herbs;
        if (_herbs > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format(_herbs > available.herbs ? "ui.game.cost.herbs.ko" : "ui.game.cost.herbs.ok", (int) _herbs));
        }
        float _wood = cost.wood;
        if (_wood > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format(_wood > available.wood ? "ui.game.cost.wood.ko" : "ui.game.cost.wood.ok", (int) _wood));
        }
        float _stone = cost.stone;
        if (_stone > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format(_stone > available.stone ? "ui.game.cost.stone.ko" : "ui.game.cost.stone.ok", (int) _stone));
        }
        float _commonMaterials = cost.commonMaterials;
        if (_commonMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format(_commonMaterials > available.commonMaterials ? "ui.game.cost.commonmaterials.ko" : "ui.game.cost.commonmaterials.ok", (int) _commonMaterials));
        }
        float _uncommonMaterials = cost.uncommonMaterials;
        if (_uncommonMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format(_uncommonMaterials > available.uncommonMaterials ? "ui.game.cost.uncommonmaterials.ko" : "ui.game.cost.uncommonmaterials.ok", (int) _uncommonMaterials));
        }
        float _epicMaterials = cost.epicMaterials;
        if (_epicMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            }
            builder.append(format(_epicMaterials > available.epicMaterials ? "ui.game.cost.epicmaterials.ko" : "ui.game.cost.epicmaterials.ok", (int) _epicMaterials));
        }
        
        return builder.toString();
    }
    
    /**
     * Same ordering and spacing rules as costText, with the "gain" keys. The argument is read as
     * an amount received, not paid.
     */
    @SuppressWarnings("unused")
    private String gainText(SuppliesComponent cost) {
        StringBuilder builder = this.builder;
        builder.setLength(0);
        int appearing = 0;

        float _food = cost.food;
        if (_food > 0) {
            builder.append(format("ui.game.gain.food", (int) _food));
            ++appearing;
        }
        float _herbs = cost.herbs;
        if (_herbs > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.herbs", (int) _herbs));
        }
        float _wood = cost.wood;
        if (_wood > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.wood", (int) _wood));
        }
        float _stone = cost.stone;
        if (_stone > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.stone", (int) _stone));
        }
        float _commonMaterials = cost.commonMaterials;
        if (_commonMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.commonmaterials", (int) _commonMaterials));
        }
        float _uncommonMaterials = cost.uncommonMaterials;
        if (_uncommonMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.uncommonmaterials", (int) _uncommonMaterials));
        }
        float _epicMaterials = cost.epicMaterials;
        if (_epicMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            }
            builder.append(format("ui.game.gain.epicmaterials", (int) _epicMaterials));
        }
        
        return builder.toString();
    }

    /**
     * Same walk as gainText, but each key carries the ".text" suffix, the variant gainSupply also
     * uses.
     */
    @SuppressWarnings("unused")
    private String gainTooltipText(SuppliesComponent cost) {
        StringBuilder builder = this.builder;
        builder.setLength(0);
        int appearing = 0;

        float _food = cost.food;
        if (_food > 0) {
            builder.append(format("ui.game.gain.food.text", (int) _food));
            ++appearing;
        }
        float _herbs = cost.herbs;
        if (_herbs > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.herbs.text", (int) _herbs));
        }
        float _wood = cost.wood;
        if (_wood > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.wood.text", (int) _wood));
        }
        float _stone = cost.stone;
        if (_stone > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.stone.text", (int) _stone));
        }
        float _commonMaterials = cost.commonMaterials;
        if (_commonMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.commonmaterials.text", (int) _commonMaterials));
        }
        float _uncommonMaterials = cost.uncommonMaterials;
        if (_uncommonMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            } else {
                ++appearing;
            }
            builder.append(format("ui.game.gain.uncommonmaterials.text", (int) _uncommonMaterials));
        }
        float _epicMaterials = cost.epicMaterials;
        if (_epicMaterials > 0) {
            if (appearing != 0) {
                builder.append(' ');
            }
            builder.append(format("ui.game.gain.epicmaterials.text", (int) _epicMaterials));
        }

        return builder.toString();
    }

    public final String costSupply(SupplyType type, int amount) {
        // Builds the key from the supply's translationKey(). A type whose key is "wood" gives
        // "ui.game.cost.wood.ok", the key costText uses for wood. The amount is already an int
        // here.
        return format(concat3("ui.game.cost.", type.translationKey(), ".ok"), amount);
    }

    public final String gainSupply(SupplyType type, int amount) {
        // Builds the ".text" gain key for one supply, the same family gainTooltipText uses.
        return format(concat3("ui.game.gain.", type.translationKey(), ".text"), amount);
    }

    @SuppressWarnings("unused")
    public final String menuExpeditions() {
        return translate("ui.game.menu.expeditions");
    }
    @SuppressWarnings("unused")
    public final String menuTechnologies() {
        return translate("ui.game.menu.technologies");
    }
    @SuppressWarnings("unused")
    public final String menuStore() {
        return translate("ui.game.menu.store");
    }
    @SuppressWarnings("unused")
    public final String menuHelp() {
        return translate("ui.game.menu.help");
    }
    @SuppressWarnings("unused")
    public final String menuStatistics() {
        return translate("ui.game.menu.statistics");
    }
    @SuppressWarnings("unused")
    public final String menuAchievements() {
        return translate("ui.game.menu.achievements");
    }
    @SuppressWarnings("unused")
    public final String menuOptions() {
        return translate("ui.game.menu.options");
    }
    @SuppressWarnings("unused")
    public final String menuExit() {
        return translate("ui.game.menu.exit");
    }

    public final String characterSkills() {
        return translate("ui.game.character.skills");
    }
    public final String characterTraits() {
        return translate("ui.game.character.traits");
    }
    @SuppressWarnings("unused")
    private String characterItems() {
        return translate("ui.game.character.items");
    }
    /**
     * Returned as CharSequence, but the value is the cached String from translate.
     */
    public final CharSequence characterReport() {
        return translate("ui.game.character.report");
    }
    @SuppressWarnings("unused")
    private String characterIndicators() {
        return translate("ui.game.character.indicators");
    }
    public final String characterNotifications() {
        return translate("ui.game.character.notifications");
    }
    public final String characterNotificationsEmpty() {
        return translate("ui.game.character.notifications.empty");
    }
    @SuppressWarnings("unused")
    private CharSequence assignation(String character, Float timeLeft) {
        // A null timeLeft, when no timer applies, selects the "notime" pattern. Otherwise the
        // boxed float is unboxed, rounded to whole seconds and shown as minutes and seconds.
        if (timeLeft == null) {
            return format("ui.game.character.assignation.notime", character);
        } else {
            return format("ui.game.character.assignation", character, minutesSeconds(MathUtils.roundPositive(timeLeft)));
        }
    }
    @SuppressWarnings("unused")
    private String modifier(int modifier) {
        // Zero counts as positive. The signed value is passed unchanged, so the negative pattern
        // receives, for example, -3.
        if (modifier < 0) {
            return format("ui.game.character.modifier.negative", modifier);
        } else {
            return format("ui.game.character.modifier.positive", modifier);
        }
    }
    public final String characterTooltip(Localizable character) {
        // The key comes from the character's translationKey(), so every character kind needs its
        // own "ui.game.character.tooltip." entry in the bundle.
        return translate(concat2("ui.game.character.tooltip.", character.translationKey()));
    }
    public final String characterTooltipIndicators() {
        return translate("ui.game.character.tooltip.indicators");
    }
    
    public final String activityLog() {
        return translate("ui.game.activitylog");
    }
    public final String historyItemLine(HistoryItem item) {
        // Whole days since the item's timestamp, truncated as in formatRelativeDay. Each branch
        // formats the event text first, from "game.events." plus the item's key, then puts it
        // after a when-label: the clock time, "yesterday" or the day count. item.payload is the
        // varargs argument; if its declared type is an object array it spreads into separate
        // arguments, otherwise it becomes the single argument.
        int daysAgo = (int) ((System.currentTimeMillis() - item.date) / 86400000L);
        switch (daysAgo) {
            case 0:
                return format("game.event.log", formatDate(timeFormat, item.date), format(concat2("game.events.", item.translationKey()), item.payload));
            case 1:
                return format("game.event.log", translate("ui.game.yesterday"), format(concat2("game.events.", item.translationKey()), item.payload));
            default:
                return format("game.event.log", format("ui.game.daysago", daysAgo), format(concat2("game.events.", item.translationKey()), item.payload));
        }
    }
    
    public final String prayerNone() {
        return translate("game.prayer.none");
    }
    @SuppressWarnings("unused")
    private String prayerWarning(String player) {
        return format("game.prayer.warning", player);
    }
    @SuppressWarnings("unused")
    private String interactivePrayerWarning(String player) {
        return format("game.prayer.interactivewarning", player);
    }
    @SuppressWarnings("unused")
    private String prayerIntroduction(String playerName, PlayerTitle playerTitle) {
        return format("game.prayer.introduction", titledName(playerName, playerTitle));
    }

    @SuppressWarnings("unused")
    private String prayerRequirements() {
        return translate("ui.game.prayer.requirements");
    }
    @SuppressWarnings("unused")
    private String interactivePrayerRequirements(StatWrapper stat, int value) {
        return format("ui.game.prayer.interactiverequirements", statName(stat), value);
    }
    public final String prayerConsequence(boolean comply, float mood) {
        // The flag picks the suffix "comply" or "deny"; mood goes in as a float for the pattern to
        // format.
        return format(concat2("game.prayer.consequence.", comply ? "comply" : "deny"), mood);
    }
    @SuppressWarnings("unused")
    private String interactivePrayerConsequence(boolean success, float mood) {
        // No mood change means no text at all, and the bundle isn't consulted.
        if (mood == 0) {
            return "";
        }
        // The key String from concat2 is finished before prayerMoodBar clears the builder, so
        // building the bar doesn't corrupt the key.
        return format(concat2("game.prayer.interactiveconsequence.", success ? "success" : "failure"), prayerMoodBar(mood));
    }
    // One '+' or '-' per half point of mood variation
    private String prayerMoodBar(float variation) {
        // MathUtils.round gives the nearest whole number: 1.2 / 0.5 = 2.4 gives 2 bars, "++", and
        // 0.2 / 0.5 = 0.4 gives 0 bars, an empty string. A negative result is turned into that
        // many '-' signs.
        final int bars = MathUtils.round(variation / 0.5F);

        StringBuilder builder = this.builder;
        builder.setLength(0);

        if (bars < 0) {
            for (int i = 0, m = -bars; i < m; i++) {
                builder.append('-');
            }
        } else {
            for (int i = 0, m = bars; i < m; i++) {
                builder.append('+');
            }
        }
        return builder.toString();
    }
    public final String prayerButton(boolean comply) {
        // Like interactionButton below, this only switches the last key segment on a boolean, so
        // the bundle needs both variants.
        return translate(concat2("ui.game.prayer.", comply ? "comply" : "deny"));
    }
    public final String interactionButton(boolean positive) {
        return translate(concat2("game.event.interaction.", positive ? "yes" : "no"));
    }
    @SuppressWarnings("unused")
    private String prayerTooltip() {
        return translate("ui.game.prayer.tooltip");
    }
    @SuppressWarnings("unused")
    private String interactivePrayerTooltip() {
        return translate("ui.game.prayer.interactivetooltip");
    }

    @SuppressWarnings("unused")
    private String historyItemEvent(HistoryItem item) {
        // Same event text that historyItemLine embeds, without the when-label.
        return format(concat2("game.events.", item.translationKey()), item.payload);
    }
    @SuppressWarnings("unused")
    private String interactivePrayerDenied(InteractivePrayerEvent event, String character) {
        // The ".denied" variant of the event key, filled with the character text.
        return format(concat3("game.events.", event.translationKey(), ".denied"), character);
    }

    @SuppressWarnings("unused")
    private String assignationAdd() {
        return translate("ui.game.assignation.add");
    }
    public final String assignationRemove() {
        return translate("ui.game.assignation.remove");
    }
    @SuppressWarnings("unused")
    private String assignationNone() {
        return translate("ui.game.assignation.none");
    }

    public final String powerInstruction() {
        return translate("ui.game.power.instruction");
    }
    @SuppressWarnings("unused")
    private String powerInstruction2() {
        return translate("ui.game.power.instruction2");
    }
    public final String powerCostOk(int power) {
        // The ok and ko pair share an argument shape; the caller decides which applies by
        // comparing power with what is available.
        return format("ui.game.power.cost.ok", power);
    }
    public final String powerCostKo(int power) {
        return format("ui.game.power.cost.ko", power);
    }

    public final String constructionInstruction() {
        return translate("ui.game.construction.instruction");
    }
    @SuppressWarnings("unused")
    private String constructionInstruction2() {
        return translate("ui.game.construction.instruction2");
    }
    @SuppressWarnings("unused")
    private String constructionNoRoom() {
        return translate("ui.game.construction.noroom");
    }
    public final String constructionValidate() {
        return translate("ui.game.construction.validate");
    }
    @SuppressWarnings("unused")
    private String constructionCancel() {
        return translate("ui.game.construction.cancel");
    }
    @SuppressWarnings("unused")
    private String constructionWoodOk(int amount) {
        // These construction ok and ko texts each take one integer amount; choosing between them
        // is left to the caller.
        return format("ui.game.construction.cost.wood.ok", amount);
    }
    @SuppressWarnings("unused")
    private String constructionWoodKo(int amount) {
        return format("ui.game.construction.cost.wood.ko", amount);
    }
    @SuppressWarnings("unused")
    private String constructionStoneOk(int amount) {
        return format("ui.game.construction.cost.stone.ok", amount);
    }
    @SuppressWarnings("unused")
    private String constructionStoneKo(int amount) {
        return format("ui.game.construction.cost.stone.ko", amount);
    }

    @SuppressWarnings("unused")
    private String inventoryNone() {
        return translate("ui.game.inventory.none");
    }
    
    public final String templeTitle() {
        return translate("ui.game.temple.title");
    }
    public final String templeSacrifices() {
        return translate("ui.game.temple.sacrifices");
    }
    public final String templeSacrificesDetails() {
        return translate("ui.game.temple.sacrifices.details");
    }
    public final String templeIdols() {
        return translate("ui.game.temple.idols");
    }
    public final String templeIdolsDetails() {
        return translate("ui.game.temple.idols.details");
    }
    public final String templeTechnology() {
        return translate("ui.game.temple.technology");
    }
    public final String templeTechnologyDetails() {
        return translate("ui.game.temple.technology.details");
    }
    public final String templeAchievements() {
        return translate("ui.game.temple.achievements");
    }
    public final String templeAchievementsDetails() {
        return translate("ui.game.temple.achievements.details");
    }
    @SuppressWarnings("unused")
    private String templeBlood(int amount) {
        return format("ui.game.temple.blood", amount);
    }

    @SuppressWarnings("unused")
    private String templeAvailable() {
        return translate("game.temple.available");
    }

    @SuppressWarnings("unused")
    private String templeUnavailable(float duration) {
        // Remaining seconds are rounded up, so 3599.2 becomes 3600 and reads as 1 hour 0 minutes
        // rather than dropping to 59 minutes.
        final int time = MathUtils.ceilPositive(duration);
        return format("game.temple.unavailable", hoursMinutes(time));
    }

    @SuppressWarnings("unused")
    private String templeRundownFaith(int amount) {
        return format("game.temple.rundown.faith", amount);
    }
    @SuppressWarnings("unused")
    private String templeRundownBlood(int amount) {
        return format("game.temple.rundown.blood", amount);
    }
    @SuppressWarnings("unused")
    private String templeRundownChest(int amount) {
        return format("game.temple.rundown.chest", amount);
    }

    public final String templeSacrifice() {
        return translate("game.temple.sacrifice");
    }
    
    public final String sacrificeTitle() {
        return translate("ui.game.sacrifice.title");
    }
    @SuppressWarnings("unused")
    private String sacrificeTimeTooltip() {
        return translate("ui.game.sacrifice.time.tooltip");
    }
    public final String sacrificeProgressTitle() {
        return translate("ui.game.sacrifice.progress.title");
    }
    public final String sacrificeRewardsTitle() {
        return translate("ui.game.sacrifice.rewards.title");
    }
    @SuppressWarnings("unused")
    private String sacrificeRewardsTooltip() {
        return translate("ui.game.sacrifice.rewards.tooltip");
    }
    
    public final String idolsTitle() {
        return translate("ui.game.idols.title");
    }
    public final String idolsRegular() {
        return translate("ui.game.idols.regular");
    }
    @SuppressWarnings("unused")
    private String idolsRegularTooltip() {
        return translate("ui.game.idols.regular.tooltip");
    }
    public final String idolsSpecial() {
        return translate("ui.game.idols.special");
    }
    @SuppressWarnings("unused")
    private String idolsSpecialTooltip() {
        return translate("ui.game.idols.special.tooltip");
    }
    public final String idolsStore() {
        return translate("ui.game.idols.store");
    }
    @SuppressWarnings("unused")
    private String idolsOutcomeQuantity(int value) {
        return format("ui.game.idols.outcome.quantity", value);
    }
    
    public final String storeTitle() {
        return translate("ui.game.store.title");
    }
    public final CharSequence storeItem(TransactionType transaction) {
        // The store entry key comes from the transaction's translationKey(); the description,
        // quote and author texts below add suffixes to the same base.
        return translate(concat2("ui.game.store.item.", transaction.translationKey()));
    }
    @SuppressWarnings("unused")
    private String storeDiscount(int discount) {
        return format("ui.game.store.discount", discount);
    }
    public final CharSequence storeIdols() {
        return translate("ui.game.store.idols");
    }
    public final CharSequence storeTransactionTitle() {
        return translate("ui.game.store.transaction.title");
    }
    @SuppressWarnings("unused")
    private CharSequence storeTransactionItem(TransactionType transaction) {
        return translate(concat2("ui.game.store.transaction.item.", transaction.translationKey()));
    }
    @SuppressWarnings("unused")
    private CharSequence storeTransactionDescription(TransactionType transaction) {
        return translate(concat3("ui.game.store.transaction.item.", transaction.translationKey(), ".description"));
    }
    @SuppressWarnings("unused")
    private CharSequence storeTransactionQuote(TransactionType transaction) {
        return translate(concat3("ui.game.store.transaction.item.", transaction.translationKey(), ".quote"));
    }
    @SuppressWarnings("unused")
    private CharSequence storeTransactionQuoteAuthor(TransactionType transaction) {
        return translate(concat3("ui.game.store.transaction.item.", transaction.translationKey(), ".quote.author"));
    }
    public final String storeTransactionBuy() {
        return translate("ui.game.store.transaction.buy");
    }

    @SuppressWarnings("unused")
    private String templeAchievementsWelcome(String playerName, PlayerTitle playerTitle) {
        return format("ui.game.temple.achievements.welcome", titledName(playerName, playerTitle));
    }
    @SuppressWarnings("unused")
    private String templeAchievementsSelect() {
        return translate("ui.game.temple.achievements.select");
    }
    
    @SuppressWarnings("unused")
    private String techDependencies() {
        return translate("ui.game.tech.dependencies");
    }
    public final String techUnlockings() {
        return translate("ui.game.tech.unlockings");
    }
    public final String techUnlock() {
        return translate("ui.game.tech.unlock");
    }
    public final String techCost() {
        return translate("ui.game.tech.cost");
    }
    @SuppressWarnings("unused")
    private String techCostValue(int value) {
        return format("ui.game.tech.cost.value", value);
    }
    
    public final String totemTitle() {
        return translate("ui.game.totem.title");
    }
    public final String totemDances() {
        return translate("ui.game.totem.dances.title");
    }
    public final String totemDancers() {
        return translate("ui.game.totem.dancers.title");
    }
    @SuppressWarnings("unused")
    public final String totemDancersHint() {
        return translate("ui.game.totem.dancers.hint");
    }
    public final String totemHealing() {
        return translate("ui.game.totem.healing.title");
    }
    @SuppressWarnings("unused")
    private String totemHealingDescription(int amount, int available) {
        // Nests the ok or ko cost text inside the description pattern, so the colour choice of
        // healingCost carries over.
        return format("ui.game.totem.healing.descriptioncost", totemHealingCost(amount, available));
    }
    public final String totemHealingCost(int amount, int available) {
        // Healing is "ko" only when the amount is strictly above what is available; an equal
        // amount is "ok".
        return format(concat2("ui.game.totem.healing.cost.", amount > available ? "ko" : "ok"), amount);
    }
    
    public final String warehouseTitle() {
        return translate("ui.game.warehouse.title");
    }
    public final String warehouseResources() {
        return translate("ui.game.warehouse.resources.title");
    }
    @SuppressWarnings("unused")
    private String warehouseResourcesTooltip() {
        return translate("ui.game.warehouse.resources.tooltip");
    }
    public final String warehouseMaterials() {
        return translate("ui.game.warehouse.materials.title");
    }
    @SuppressWarnings("unused")
    private String warehouseMaterialsTooltip() {
        return translate("ui.game.warehouse.materials.tooltip");
    }
    public final String warehouseReport() {
        return translate("ui.game.warehouse.report.title");
    }
    public final String warehouseQuantity(int quantity, int max) {
        // The ".max" pattern is chosen only when quantity is strictly above max; exactly max uses
        // the normal pattern. Both numbers are passed either way.
        return format(quantity > max ? "ui.game.warehouse.resources.quantity.max" : "ui.game.warehouse.resources.quantity", quantity, max);
    }
    public final String warehouseQuantityNoMax(int quantity) {
        // For stocks with no cap only the quantity is formatted.
        return format("ui.game.warehouse.resources.quantity.nomax", quantity);
    }
    
    public final String statisticsArchives() {
        return translate("ui.game.statistics.archives");
    }
    
    public final String forumTitle() {
        return translate("ui.game.forum.title");
    }
    public final String forumOverviewTitle() {
        return translate("ui.game.forum.overview.title");
    }
    @SuppressWarnings("unused")
    private String forumPopulation(int population) {
        // Each forum count formats one integer into its own fixed key.
        return format("ui.game.forum.overview.population", population);
    }
    @SuppressWarnings("unused")
    private String forumMen(int value) {
        return format("ui.game.forum.overview.men", value);
    }
    @SuppressWarnings("unused")
    private String forumWomen(int value) {
        return format("ui.game.forum.overview.women", value);
    }
    @SuppressWarnings("unused")
    private String forumChildren(int value) {
        return format("ui.game.forum.overview.children", value);
    }
    @SuppressWarnings("unused")
    private String forumAvailable(int value) {
        return format("ui.game.forum.overview.available", value);
    }
    @SuppressWarnings("unused")
    private String forumHunters(int value) {
        return format("ui.game.forum.overview.hunters", value);
    }
    @SuppressWarnings("unused")
    private String forumHerbalists(int value) {
        return format("ui.game.forum.overview.herbalists", value);
    }
    @SuppressWarnings("unused")
    private String forumLumberjacks(int value) {
        return format("ui.game.forum.overview.lumberjacks", value);
    }
    @SuppressWarnings("unused")
    private String forumMiners(int value) {
        return format("ui.game.forum.overview.miners", value);
    }
    @SuppressWarnings("unused")
    private String forumExplorers(int value) {
        return format("ui.game.forum.overview.explorers", value);
    }
    @SuppressWarnings("unused")
    private String forumMusicians(int value) {
        return format("ui.game.forum.overview.musicians", value);
    }
    @SuppressWarnings("unused")
    private String forumBlacksmiths(int value) {
        return format("ui.game.forum.overview.blacksmiths", value);
    }
    @SuppressWarnings("unused")
    private String forumTailors(int value) {
        return format("ui.game.forum.overview.tailors", value);
    }
    @SuppressWarnings("unused")
    private String forumTraineesStrength(int value) {
        return format("ui.game.forum.overview.trainees.strength", value);
    }
    @SuppressWarnings("unused")
    private String forumTraineesIntelligence(int value) {
        return format("ui.game.forum.overview.trainees.intelligence", value);
    }
    @SuppressWarnings("unused")
    private String forumTraineesDexterity(int value) {
        return format("ui.game.forum.overview.trainees.dexterity", value);
    }
    @SuppressWarnings("unused")
    private String forumTraineesStamina(int value) {
        return format("ui.game.forum.overview.trainees.stamina", value);
    }
    public final String forumStatistics() {
        return translate("ui.game.forum.statistics");
    }
    @SuppressWarnings("unused")
    public final String forumStatisticsDetails() {
        return translate("ui.game.forum.statistics.details");
    }
    public final String forumPeople() {
        return translate("ui.game.forum.people");
    }
    @SuppressWarnings("unused")
    public final String forumPeopleDetails() {
        return translate("ui.game.forum.people.details");
    }
    
    public final String expeditionsTitle() {
        return translate("ui.game.expeditions.title");
    }
    public final String expeditionsAvailable() {
        return translate("ui.game.expeditions.available");
    }
    public final String expeditionsAvailableDetails() {
        return translate("ui.game.expeditions.available.details");
    }
    public final String expeditionsOngoing() {
        return translate("ui.game.expeditions.ongoing");
    }
    public final String expeditionsOngoingDetails() {
        return translate("ui.game.expeditions.ongoing.details");
    }
    public final String expeditionsAchieved() {
        return translate("ui.game.expeditions.achieved");
    }
    public final String expeditionsAchievedDetails() {
        return translate("ui.game.expeditions.achieved.details");
    }
    public final String expeditionsStories() {
        return translate("ui.game.expeditions.stories");
    }
    public final String expeditionsStoriesDetails() {
        return translate("ui.game.expeditions.stories.details");
    }

    @SuppressWarnings("unused")
    private String expeditionTimeRemainingFloat(float duration) {
        return expeditionTimeRemaining(MathUtils.roundPositive(duration));
    }
    private String expeditionTimeRemaining(int duration) {
        // Same arithmetic as hoursMinutes (3725 s gives 1 and 2), but the hours case uses the
        // expedition's own pattern. Under one hour it reuses the general minutes text.
        int hours = duration / 3600;
        if (hours == 0) {
            return minutes(duration);
        }

        int minutes = (duration - hours * 3600) / 60;
        return format("game.expedition.timeremaining", hours , minutes);
    }
    public final String expeditionTitle(ExpeditionEvent event, Rarity rarity) {
        // The rarity picks the title pattern, for example a rare or common variant, and the
        // event's translated name fills it.
        return format(concat2("game.expeditions.title.", rarity.translationKey()), eventName(event));
    }
    @SuppressWarnings("unused")
    private String expeditionDuration(float duration) {
        return format("game.expedition.duration", hoursMinutes(MathUtils.roundPositive(duration)));
    }
    @SuppressWarnings("unused")
    private String expeditionNoneFilter(ExpeditionSelectionWindow.ExpeditionStateFilter filter) {
        return translate(concat2("ui.game.expeditions.none.", filter.translationKey()));
    }
    public final String expeditionsNone() {
        return translate("ui.game.expeditions.none");
    }
    @SuppressWarnings("unused")
    private String expeditionsSelect() {
        return translate("ui.game.expeditions.select");
    }
    @SuppressWarnings("unused")
    private String expeditionsAchieve() {
        return translate("ui.game.expeditions.achieve");
    }
    @SuppressWarnings("unused")
    private String expeditionsReroll() {
        return translate("ui.game.expeditions.reroll");
    }
    @SuppressWarnings("unused")
    private String expeditionRerollDescription(int cost, int available) {
        // The cost text is already coloured ok or ko by comparing cost with available. The
        // available amount is passed again as the second argument.
        return format("ui.game.expeditions.reroll.description",
                cost > available ? expeditionRerollCostKo(cost) : expeditionRerollCostOk(cost), available);
    }
    public final String expeditionRerollCostOk(int cost) {
        return format("ui.game.expeditions.reroll.cost.ok", cost);
    }
    public final String expeditionRerollCostKo(int cost) {
        return format("ui.game.expeditions.reroll.cost.ko", cost);
    }
    public final String expeditionDangers() {
        return translate("game.expedition.dangers");
    }
    public final String expeditionWorkers() {
        return translate("game.expedition.workers");
    }
    public final String expeditionPreparation() {
        return translate("game.expedition.preparation");
    }
    public final String expeditionEstimation() {
        return translate("game.expedition.estimation");
    }
    @SuppressWarnings("unused")
    private String expeditionEstimationTooltip() {
        return translate("ui.game.expedition.estimation.tooltip");
    }
    public final String expeditionChance(int chances) {
        return format("game.expedition.chance", chances);
    }
    public final String expeditionStart() {
        return translate("game.expedition.start");
    }

    public final String dangerTooltip(DangerType dangerType) {
        // The danger's translationKey() sits between a fixed prefix and the ".tooltip" suffix.
        return translate(concat3("ui.game.expedition.danger.", dangerType.translationKey(), ".tooltip"));
    }
    @SuppressWarnings("unused")
    private String expeditionWoodOk(int cost) {
        return format("ui.game.expedition.cost.wood.ok", cost);
    }
    @SuppressWarnings("unused")
    private String expeditionWoodKo(int cost) {
        return format("ui.game.expedition.cost.wood.ko", cost);
    }
    @SuppressWarnings("unused")
    private String expeditionFoodOk(int cost) {
        return format("ui.game.expedition.cost.food.ok", cost);
    }
    @SuppressWarnings("unused")
    private String expeditionFoodKo(int cost) {
        return format("ui.game.expedition.cost.food.ko", cost);
    }
    @SuppressWarnings("unused")
    private String expeditionHerbsOk(int cost) {
        return format("ui.game.expedition.cost.herbs.ok", cost);
    }
    @SuppressWarnings("unused")
    private String expeditionHerbsKo(int cost) {
        return format("ui.game.expedition.cost.herbs.ko", cost);
    }
    
    public final String expeditionStoriesNone() {
        return translate("ui.game.expeditions.stories.none");
    }
    public final String expeditionStoryTitle(ExpeditionStory story, Rarity rarity) {
        // Arguments are evaluated left to right: the title key is copied out as a String, then the
        // second concat2 reuses the builder for the story key, which leaves the first String
        // unaffected.
        return format(concat2("game.expeditions.title.", rarity.translationKey()), translate(concat2("game.events.", story.translationKey())));
    }
    public final String expeditionStoriesDescription() {
        return translate("ui.game.expeditions.stories.description");
    }
    public final String storyDescription(ExpeditionStory story) {
        // Story descriptions share the "game.events." namespace with expedition events, told apart
        // by the ".description" suffix.
        return translate(concat3("game.events.", story.translationKey(), ".description"));
    }
    @SuppressWarnings("unused")
    public final String expeditionStoriesCompletion() {
        return translate("ui.game.expeditions.stories.completion");
    }
    @SuppressWarnings("unused")
    private String storySuccess(ExpeditionStory story) {
        // The completion word is translated separately and placed into the story's success
        // pattern.
        return format(concat3("game.events.", story.translationKey(), ".success"), translate("ui.game.expeditions.stories.completioner"));
    }

    public final String workersTitle(SupplyType type) {
        // Each supply type needs its own workers title entry; the tooltip variant below follows
        // the same rule.
        return translate(concat2("ui.game.production.workers.title.", type.translationKey()));
    }
    @SuppressWarnings("unused")
    private String workersTooltip(SupplyType type) {
        return translate(concat2("ui.game.production.workers.tooltip.", type.translationKey()));
    }
    @SuppressWarnings("unused")
    public final String workersStat(StatWrapper stat, int value) {
        // The stat's translationKey() picks the pattern; value is a single integer argument.
        return format(concat2("ui.game.production.workers.stat.", stat.translationKey()), value);
    }

    public final String productionReportTitle() {
        return translate("ui.game.production.report.title");
    }

    public final String craftMaterials() {
        return translate("ui.game.craft.materials");
    }
    @SuppressWarnings("unused")
    private String craftMaterialsQuantity(int quantity, int max) {
        // Reaching max, quantity equal to max, already selects the ".max" pattern here, while
        // warehouseQuantity needs quantity above max.
        return format(quantity >= max ? "ui.game.craft.materials.quantity.max" : "ui.game.craft.materials.quantity", quantity, max);
    }
    public final String craftMaterialsNoMax(int quantity) {
        return format("ui.game.craft.materials.quantity.nomax", quantity);
    }
    public final String craftTitle() {
        return translate("ui.game.craft.title");
    }
    public final String craftNew() {
        return translate("ui.game.craft.new");
    }
    @SuppressWarnings("unused")
    private String craftMaterialsTooltip() {
        return translate("ui.game.craft.materials.tooltip");
    }
    @SuppressWarnings("unused")
    private String craftRecyclingTooltip() {
        return translate("ui.game.craft.recycling.tooltip");
    }
    public final String craftWorkersTitle() {
        return translate("ui.game.craft.workers.title");
    }
    @SuppressWarnings("unused")
    private String craftWorkersTooltipCloth() {
        return translate("ui.game.craft.workers.tooltip.cloth");
    }
    @SuppressWarnings("unused")
    private String craftWorkersTooltipWeapon() {
        return translate("ui.game.craft.workers.tooltip.weapon");
    }
    @SuppressWarnings("unused")
    private String craftWorkersStrength(int value) {
        return format("ui.game.craft.workers.stat.strength", value);
    }
    @SuppressWarnings("unused")
    private String craftWorkersDexterity(int value) {
        return format("ui.game.craft.workers.stat.dexterity", value);
    }
    @SuppressWarnings("unused")
    private String craftWorkersSpeed(int value) {
        return format("ui.game.craft.workers.stat.speed", value);
    }
    @SuppressWarnings("unused")
    public final String craftCancel() {
        return translate("ui.game.craft.cancel");
    }
    public final String craftAccelerate() {
        return translate("ui.game.craft.accelerate");
    }
    @SuppressWarnings("unused")
    private String craftAccelerateCostOk(int blood) {
        // The accelerate cost comes in a pair of ok and ko patterns with one integer blood amount;
        // the caller chooses which to show.
        return format("ui.game.craft.accelerate.cost.ok", blood);
    }
    @SuppressWarnings("unused")
    private String craftAccelerateCostKo(int blood) {
        return format("ui.game.craft.accelerate.cost.ko", blood);
    }
    public final String craftReportTitle() {
        return translate("ui.game.craft.report.title");
    }
    public final String recipeWarning() {
        return translate("ui.game.recipe.warning");
    }
    
    @SuppressWarnings("unused")
    private String statPopulation(int population) {
        // Each statistics entry formats one integer into its own fixed key.
        return format("game.statistics.population", population);
    }
    @SuppressWarnings("unused")
    private String statMaxPopulation(int population) {
        return format("game.statistics.maxpopulation", population);
    }
    @SuppressWarnings("unused")
    private String statBirths(int count) {
        return format("game.statistics.births", count);
    }
    @SuppressWarnings("unused")
    private String statDeaths(int count) {
        return format("game.statistics.deaths", count);
    }
    @SuppressWarnings("unused")
    private String statTrainingStrength(int points) {
        return format("game.statistics.trainingstrength", points);
    }
    @SuppressWarnings("unused")
    private String statTrainingDexterity(int points) {
        return format("game.statistics.trainingdexterity", points);
    }
    @SuppressWarnings("unused")
    private String statTrainingIntelligence(int points) {
        return format("game.statistics.trainingintelligence", points);
    }
    @SuppressWarnings("unused")
    private String statTrainingStamina(int points) {
        return format("game.statistics.trainingstamina", points);
    }
    @SuppressWarnings("unused")
    private String statFaithEarned(int faith) {
        return format("game.statistics.faithearned", faith);
    }
    @SuppressWarnings("unused")
    private String statFaithSpent(int faith) {
        return format("game.statistics.faithspent", faith);
    }
    @SuppressWarnings("unused")
    private String statHerbsEarned(int herbs) {
        return format("game.statistics.herbsearned", herbs);
    }
    @SuppressWarnings("unused")
    private String statHerbsSpent(int herbs) {
        return format("game.statistics.herbsspent", herbs);
    }
    @SuppressWarnings("unused")
    private String statFoodEarned(int food) {
        return format("game.statistics.foodearned", food);
    }
    @SuppressWarnings("unused")
    private String statFoodSpent(int food) {
        return format("game.statistics.foodspent", food);
    }

    public final String statisticsSeriesName(StatisticsSeries series) {
        // Series names come from "game.statistics.series." plus the series' translationKey().
        return translate(concat2("game.statistics.series.", series.translationKey()));
    }
    @SuppressWarnings("unused")
    private String statValueAbsolute(int value) {
        return format("ui.game.statistics.value.absolute", value);
    }
    @SuppressWarnings("unused")
    private String statValueRelative(int value) {
        return format("ui.game.statistics.value.relative", value);
    }
    
    public final String graveyardTitle() {
        return translate("ui.game.graveyard.title");
    }
    public final String graveyardEmpty() {
        return translate("ui.game.graveyard.empty");
    }
    @SuppressWarnings("unused")
    private String graveyardName(Rarity rarity, String name) {
        // The rarity picks the pattern that wraps the dead character's name.
        return format(concat2("ui.game.graveyard.name.", rarity.translationKey()), name);
    }
    @SuppressWarnings("unused")
    private String formatDateTimeValue(long date) {
        return formatDate(dateTimeFormat, date);
    }
    @SuppressWarnings("unused")
    private String graveyardCostOk(int achievementPoints) {
        return format("ui.game.graveyard.cost.ok", achievementPoints);
    }
    @SuppressWarnings("unused")
    private String graveyardCostKo(int achievementPoints) {
        return format("ui.game.graveyard.cost.ko", achievementPoints);
    }
    @SuppressWarnings("unused")
    private String graveyardValidation(String name) {
        return format("ui.game.graveyard.validation", name);
    }

    public final CharSequence buildingUpgradeTitle() {
        return translate("ui.game.buildingupgrade.title");
    }
    @SuppressWarnings("unused")
    private CharSequence buildingUpgradeValidation(BuildingType from, BuildingType upgrade) {
        // Both building names are translated first and then placed into the validation pattern in
        // order: from, then upgrade.
        return format("ui.game.buildingupgrade.validation", buildingName(from), buildingName(upgrade));
    }

    public final String merchantTitle() {
        return translate("ui.game.merchant.title");
    }
    @SuppressWarnings("unused")
    private String merchantDeal(String wants, String offers) {
        // The wanted and offered texts are inserted as given; the merchant methods do no
        // translation of their own.
        return format("ui.game.merchant.deal", wants, offers);
    }
    @SuppressWarnings("unused")
    private String merchantSuccess(String want, String offer) {
        return format("ui.game.merchant.success", want, offer);
    }
    @SuppressWarnings("unused")
    private String merchantFailure(String want, String offer) {
        return format("ui.game.merchant.failure", want, offer);
    }
    @SuppressWarnings("unused")
    private String merchantDenied() {
        return translate("ui.game.merchant.denied");
    }

    public final String giftsTitle() {
        return translate("ui.game.gifts.title");
    }
    public final String giftsHint() {
        return translate("ui.game.gifts.hint");
    }
    @SuppressWarnings("unused")
    public final String giftsSubmit() {
        return translate("ui.game.gifts.submit");
    }
    @SuppressWarnings("unused")
    public final String giftsRedeem() {
        return translate("ui.game.gifts.redeem");
    }

    public final String techNeeded(Technology technology) {
        // The technology's display name is placed into the "techneeded" lock message.
        return format("ui.game.lock.techneeded", technologyName(technology));
    }
    @SuppressWarnings("unused")
    private String lockExpeditions() {
        return translate("ui.game.lock.expeditions");
    }
    @SuppressWarnings("unused")
    private String lockStore() {
        return translate("ui.game.lock.store");
    }
    @SuppressWarnings("unused")
    private String lockTutorial() {
        return translate("ui.game.lock.tutorial");
    }
    @SuppressWarnings("unused")
    private String lockCharacterSelection() {
        return translate("ui.game.lock.characterselection");
    }
    @SuppressWarnings("unused")
    private String lockHelp() {
        return translate("ui.game.lock.help");
    }
    @SuppressWarnings("unused")
    private String lockItemRecycling() {
        return translate("ui.game.lock.itemrecycling");
    }
    @SuppressWarnings("unused")
    private String lockRecipeSelection() {
        return translate("ui.game.lock.recipeselection");
    }
    @SuppressWarnings("unused")
    private String lockSacrificed() {
        return translate("ui.game.lock.sacrificed");
    }
    @SuppressWarnings("unused")
    private String lockTitle() {
        return translate("ui.game.lock.title");
    }
    
    @SuppressWarnings("unused")
    private String supplyName(SupplyType type) {
        // The prefix "game.supplies." differs from the cost and gain prefixes, so a supply's plain
        // name and its cost text are separate bundle entries.
        return translate(concat2("game.supplies.", type.translationKey()));
    }
    
    public final String rarityName(Rarity rarity) {
        // Each of these name lookups joins a fixed category prefix with the value's
        // translationKey() and returns cached text.
        return translate(concat2("game.rarity.", rarity.translationKey()));
    }
    
    public final String statName(StatWrapper stat) {
        return translate(concat2("game.stats.", stat.translationKey()));
    }
    
    public final String trainingName(SkillTraining stat) {
        // Uses the same "game.stats." prefix as statName, so a training and a stat with the same
        // key show the same name.
        return translate(concat2("game.stats.", stat.translationKey()));
    }
    
    public final String traitName(Trait trait) {
        return translate(concat2("game.traits.", trait.translationKey()));
    }
    
    @SuppressWarnings("unused")
    private String eventEncounterHuman() {
        return translate("game.event.encounterhuman");
    }
    @SuppressWarnings("unused")
    private String eventEncounterBeast() {
        return translate("game.event.encounterbeast");
    }
    
    @SuppressWarnings("unused")
    private String prayerEventContent(PrayerEvent event, String worker, String target) {
        // The worker and target texts fill the event's ".content" pattern in that order.
        return format(concat3("game.events.", event.translationKey(), ".content"), worker, target);
    }

    public final String eventName(Event event) {
        // The bare event key holds its name; other methods add ".description", ".content",
        // ".success" and similar suffixes to the same base.
        return translate(concat2("game.events.", event.translationKey()));
    }
    @SuppressWarnings("unused")
    private String eventDescription(Event event) {
        return translate(concat3("game.events.", event.translationKey(), ".description"));
    }

    @Deprecated
    @SuppressWarnings("unused")
    private String eventNameOf(Class<? extends Event> clazz) {
        // The key is the lowercased simple class name, so renaming the class changes the bundle
        // key it looks up.
        return translate(concat2("game.events.", simpleNameKey(clazz)));
    }
    @SuppressWarnings("unused")
    private String expeditionEventMessage(ExpeditionEvent event, boolean success, String worker, String character, String enemy) {
        // The flag picks the ".success" or ".failure" suffix. worker, character and enemy are
        // always passed in that order, whatever the pattern uses.
        return format(concat3("game.events.", event.translationKey(), success ? ".success" : ".failure"), worker, character, enemy);
    }
    @SuppressWarnings("unused")
    private String eventTeam() {
        return translate("game.event.team");
    }
    public final String fightOutcome(FightOutcome outcome) {
        // Outcome names come from "game.fight.outcome." plus the outcome's key.
        return translate(concat2("game.fight.outcome.", outcome.translationKey()));
    }

    @SuppressWarnings("unused")
    private String prayerMissionNotification(Event event, String character) {
        return format("game.notification.prayer.mission", eventName(event), character);
    }
    @SuppressWarnings("unused")
    private String prayerMissionNotificationOf(Class<? extends PrayerEvent> clazz, String character) {
        // Same notification as prayerMissionNotification, but the event name comes from the class
        // name through simpleNameKey.
        return format("game.notification.prayer.mission", translate(concat2("game.events.", simpleNameKey(clazz))), character);
    }
    @SuppressWarnings("unused")
    private String interactivePrayerMissionNotification(Event event, String worker, float timeout) {
        // The timeout in seconds is rounded and shown as hours, minutes and seconds, falling back
        // to shorter forms under an hour or a minute.
        return format("game.notification.interactiveprayer.mission", eventName(event), worker, hoursMinutesSecondsFloat(timeout));
    }
    @SuppressWarnings("unused")
    private String afflictionNotification(AfflictionTemplate type, String character) {
        // The full affliction sentence from afflictionInfo, not just the name, goes into the
        // notification with the character.
        return format("game.notification.affliction", afflictionInfo(type), character);
    }
    public final String achievementTitle() {
        return translate("game.notification.achievement.title");
    }
    public final String achievementNotification(PlayerTitle title) {
        // The title's display name comes from titleName, under the "game.title." prefix.
        return format("game.notification.achievement", titleName(title));
    }
    @SuppressWarnings("unused")
    private String deathNotification(String character) {
        return format("game.notification.death", character);
    }
    @SuppressWarnings("unused")
    private String villageFireNotification() {
        return translate("game.notification.villagefire");
    }
    @SuppressWarnings("unused")
    private String fireNotification(String building) {
        return format("game.notification.fire", building);
    }
    @SuppressWarnings("unused")
    private String trainingNotification(String worker, SkillTraining stat) {
        // Both training notifications translate the skill name through trainingName, and so
        // through the "game.stats." prefix.
        return format("game.notification.training", worker, trainingName(stat));
    }
    @SuppressWarnings("unused")
    private String maxTrainingNotification(String worker, SkillTraining stat) {
        return format("game.notification.maxtraining", worker, trainingName(stat));
    }
    @SuppressWarnings("unused")
    private String homelessNotification(String worker) {
        return format("game.notification.homeless", worker);
    }
    @SuppressWarnings("unused")
    private String noInactivesNotification() {
        return translate("game.notification.noinactives");
    }
    @SuppressWarnings("unused")
    private String resourceReadyNotification(String resource) {
        return format("game.notification.resourceReady", resource);
    }
    public static String resourceReadyDetails() {
        return null;
    }
    @SuppressWarnings("unused")
    private String itemReadyNotification(String item) {
        return format("game.notification.itemReady", item);
    }
    public static String itemReadyDetails() {
        return null;
    }
    @SuppressWarnings("unused")
    private String technologyNotification(Technology tech) {
        return format("game.notification.technology", technologyName(tech));
    }
    @SuppressWarnings("unused")
    private String gameLostTitle() {
        return translate("game.notification.gamelost.title");
    }
    public final String gameLost() {
        return translate("game.notification.gamelost");
    }
    @SuppressWarnings("unused")
    private String gameLostHint() {
        return translate("game.notification.gamelost.hint");
    }
    public final String sacrificeNotification() {
        return translate("game.notification.sacrifice");
    }
    @SuppressWarnings("unused")
    private String expeditionHintNotification() {
        return translate("game.notification.expedition.hint");
    }
    @SuppressWarnings("unused")
    private String craftSuccessNotification(ItemTemplate item, Rarity rarity, ItemState state) {
        // The item is named with its rarity and state through itemName before being inserted.
        return format("game.notification.craft.success", itemName(item, rarity, state));
    }
    @SuppressWarnings("unused")
    private String craftUnlockNotification(ItemTemplate item, Rarity rarity, ItemState state, ItemTemplate unlocked, Rarity rarity2, ItemState state2) {
        // Both item names are finished Strings before format runs, so building the second doesn't
        // affect the first.
        return format("game.notification.craft.success.unlock", itemName(item, rarity, state), itemName(unlocked, rarity2, state2));
    }
    public final String enemiesNotification(EnemyType enemy, int count) {
        // The enemy type picks the pattern, and count is its single integer argument.
        return format(concat2("game.notification.enemies.", enemy.translationKey()), count);
    }
    @SuppressWarnings("unused")
    private String newcomersNotification() {
        return translate("game.notification.newcomers");
    }
    @SuppressWarnings("unused")
    private String merchantNotification() {
        return translate("game.notification.merchant");
    }
    @SuppressWarnings("unused")
    private String merchantReadyNotification(float remaining) {
        // Remaining seconds appear as minutes and seconds, or just seconds under a minute.
        return format("game.notification.merchant.ready", minutesSecondsFloat(remaining));
    }

    @SuppressWarnings("unused")
    private String afflictionText(Affliction affliction) {
        // Delegates to the template held by the affliction.
        return afflictionInfo(affliction.template);
    }
    public final String afflictionInfo(AfflictionTemplate type) {
        // Three lookups share one base. A template whose key is "fever" reads
        // "game.afflictions.fever" for the name and "game.afflictions.fever.description" for the
        // cure, then formats both into the pattern chosen by the template's own type,
        // "game.affliction." plus that type's key.
        String nameKey = type.translationKey();
        String name = translate(concat2("game.afflictions.", nameKey));
        String cure = translate(concat3("game.afflictions.", nameKey, ".description"));
        return format(concat2("game.affliction.", type.type.translationKey()), name, cure);
    }
    @SuppressWarnings("unused")
    private String afflictionNameOf(Affliction affliction) {
        return afflictionName(affliction.template);
    }
    public final String afflictionName(AfflictionTemplate type) {
        // Just the name, without the cure text that afflictionInfo adds.
        return translate(concat2("game.afflictions.", type.translationKey()));
    }

    public final String totemDanceName(TotemDance dance) {
        return translate(concat2("game.totem.dance.", dance.translationKey()));
    }

    @SuppressWarnings("unused")
    private String techUnlockBullet(Technology tech, boolean kind) {
        // Wraps the technology name between an opening markup tag chosen by kind and the "[]"
        // closing tag, so the name is drawn in a different colour from the text around it.
        return concat3(kind ? "[positive]" : "[negative]", technologyName(tech), "[]");
    }
    
    public final String technologyName(Technology technology) {
        return translate(concat2("game.technology.", technology.translationKey()));
    }

    public final String[] technologyUnlocks(Technology technology) {
        // The cached text is left as is; each call splits it again into a new array on '|', and
        // trailing empty pieces are dropped.
        return translate(concat3("game.technology.", technology.translationKey(), ".unlocks")).split("\\|");
    }

    public final String buildingName(BuildingType building) {
        return translate(concat2("game.construction.", building.translationKey()));
    }
    
    public final String buildingDescription(BuildingType building) {
        // Building descriptions share the construction prefix, with the ".description" suffix.
        return translate(concat3("game.construction.", building.translationKey(), ".description"));
    }
    
    @SuppressWarnings("unused")
    private String tutorialIntro(int level) {
        // The level number is appended with no separator, so level 2 reads "game.tutorial.intro2".
        return translate(concat2("game.tutorial.intro", level));
    }
    public final String tutorialShowYourself() {
        return translate("game.tutorial.showyourself");
    }
    @SuppressWarnings("unused")
    private String tutorialSelect() {
        return translate("game.tutorial.select");
    }
    @SuppressWarnings("unused")
    private String tutorialRepairVillage() {
        return translate("game.tutorial.repairvillage");
    }
    @SuppressWarnings("unused")
    private String tutorialBuildHunter() {
        return translate("game.tutorial.buildhunter");
    }
    @SuppressWarnings("unused")
    private String tutorialSelectHunter() {
        return translate("game.tutorial.selecthunter");
    }
    @SuppressWarnings("unused")
    private String tutorialAssignHunter() {
        return translate("game.tutorial.assignhunter");
    }
    @SuppressWarnings("unused")
    private String tutorialBuildHerbalist() {
        return translate("game.tutorial.buildherbalist");
    }
    @SuppressWarnings("unused")
    private String tutorialBuildLumberjack() {
        return translate("game.tutorial.buildlumberjack");
    }
    @SuppressWarnings("unused")
    private String tutorialExplainEquipment() {
        return translate("game.tutorial.explainequipment");
    }
    @SuppressWarnings("unused")
    private String tutorialGiveEquipment() {
        return translate("game.tutorial.giveequipment");
    }
    @SuppressWarnings("unused")
    private String tutorialClaimIdleWork() {
        return translate("game.tutorial.claimidlework");
    }
    @SuppressWarnings("unused")
    private String tutorialReadPrayer() {
        return translate("game.tutorial.readprayer");
    }
    @SuppressWarnings("unused")
    private String tutorialExplainPrayer() {
        return translate("game.tutorial.explainprayer");
    }
    @SuppressWarnings("unused")
    private String tutorialTreatHunter() {
        return translate("game.tutorial.treathunter");
    }
    @SuppressWarnings("unused")
    private String tutorialNewcomers() {
        return translate("game.tutorial.newcomers");
    }
    @SuppressWarnings("unused")
    private String tutorialSelectTemple() {
        return translate("game.tutorial.selecttemple");
    }
    @SuppressWarnings("unused")
    private String tutorialSacrifice(String name) {
        return format("game.tutorial.sacrifice", name);
    }
    @SuppressWarnings("unused")
    private String tutorialTechnology() {
        return translate("game.tutorial.technology");
    }
    @SuppressWarnings("unused")
    private String tutorialBuildHouse() {
        return translate("game.tutorial.buildhouse");
    }
    @SuppressWarnings("unused")
    private String tutorialConclusion() {
        return translate("game.tutorial.conclusion");
    }

    @SuppressWarnings("unused")
    private String helpInvitation(HelpType help) {
        // The help topic's title is looked up first and inserted into the invitation pattern.
        return format("game.help.invitation", helpTitle(help));
    }
    public final String helpTitle(HelpType help) {
        // Title, details and tips all use the same help key base and differ only in suffix.
        return translate(concat3("game.help.", help.translationKey(), ".title"));
    }
    public final String helpDetails(HelpType help) {
        return translate(concat3("game.help.", help.translationKey(), ".details"));
    }
    public final String helpTips(HelpType help) {
        return translate(concat3("game.help.", help.translationKey(), ".tips"));
    }
    
    public final String titledName(String name, PlayerTitle playerTitle) {
        // PlayerTitle.None is compared by identity, so only that exact constant skips the pattern;
        // every other title wraps the name.
        if (playerTitle != PlayerTitle.None) {
            return format("game.titledname", name, titleName(playerTitle));
        }
        return name;
    }

    public final String titleName(PlayerTitle playerTitle) {
        // The title's name comes from "game.title." plus its key, and its description adds
        // ".description" to that key.
        return translate(concat2("game.title.", playerTitle.translationKey()));
    }
    
    @SuppressWarnings("unused")
    private String titleDescription(PlayerTitle playerTitle) {
        return translate(concat3("game.title.", playerTitle.translationKey(), ".description"));
    }

    public final String emptyItemName(ItemType type) {
        // Names for an empty slot are looked up per item type.
        return translate(concat2("game.item.empty.", type.translationKey()));
    }

    public final String itemName(ItemTemplate template, Rarity rarity, ItemState state) {
        // The state key is copied out as a String before concat4 reuses the builder. The name key
        // has the form "game.item.<template key>.<rarity key>", and the state's pattern then wraps
        // that name, so a worn or broken state can change the words around the same base name.
        String stateKey = concat2("game.item.state.", state.translationKey());
        String name = translate(concat4("game.item.", template.translationKey(), ".", rarity.translationKey()));
        return format(stateKey, name);
    }
    
    public final String powerName(Power power) {
        // Power names and their ".description" texts share the "game.power." prefix.
        return translate(concat2("game.power.", power.translationKey()));
    }
    
    @SuppressWarnings("unused")
    private String powerDescription(Power power) {
        return translate(concat3("game.power.", power.translationKey(), ".description"));
    }
    
    @SuppressWarnings("unused")
    private String moodName(String key) {
        // The key is appended raw, so the caller must pass the exact bundle suffix.
        return translate(concat2("game.mood.", key));
    }
    
    public final String animalName(AnimalType type) {
        // Animal names come from "game.animal." plus the type's key.
        return translate(concat2("game.animal.", type.translationKey()));
    }

    @SuppressWarnings("unused")
    private String idolOutcomeFood() {
        // Idol outcome and category labels are fixed keys, one per kind of reward.
        return translate("game.idol.outcome.food");
    }
    @SuppressWarnings("unused")
    private String idolOutcomeHerbs() {
        return translate("game.idol.outcome.herbs");
    }
    @SuppressWarnings("unused")
    private String idolOutcomeWood() {
        return translate("game.idol.outcome.wood");
    }
    @SuppressWarnings("unused")
    private String idolOutcomeStone() {
        return translate("game.idol.outcome.stone");
    }
    @SuppressWarnings("unused")
    private String idolOutcomeFaith() {
        return translate("game.idol.outcome.faith");
    }
    @SuppressWarnings("unused")
    private String idolOutcomeBlood() {
        return translate("game.idol.outcome.blood");
    }
    @SuppressWarnings("unused")
    private String idolOutcomeCommonMaterials() {
        return translate("game.idol.outcome.commonmaterials");
    }
    @SuppressWarnings("unused")
    private String idolOutcomeUncommonMaterials() {
        return translate("game.idol.outcome.uncommonmaterials");
    }
    @SuppressWarnings("unused")
    private String idolOutcomeEpicMaterials() {
        return translate("game.idol.outcome.epicmaterials");
    }
    @SuppressWarnings("unused")
    private String idolCategoryResources() {
        return translate("game.idol.outcome.category.resources");
    }
    @SuppressWarnings("unused")
    private String idolCategoryWeapon() {
        return translate("game.idol.outcome.category.weapon");
    }
    @SuppressWarnings("unused")
    private String idolCategoryOutfit() {
        return translate("game.idol.outcome.category.outfit");
    }
    @SuppressWarnings("unused")
    private String idolCategoryMaterials() {
        return translate("game.idol.outcome.category.materials");
    }
    @SuppressWarnings("unused")
    private String idolCategoryFollower() {
        return translate("game.idol.outcome.category.follower");
    }

    public final String deathCauseName(DeathCause deathCause) {
        // Death causes need one "game.death." entry each, named by the cause's key.
        return translate(concat2("game.death.", deathCause.translationKey()));
    }
    
    public final String missionName(Mission mission) {
        // Mission names follow the same prefix-plus-key pattern under "game.mission.".
        return translate(concat2("game.mission.", mission.translationKey()));
    }

}
