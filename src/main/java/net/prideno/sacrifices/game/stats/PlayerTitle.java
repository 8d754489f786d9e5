/*
 * Defines the game's titles as an enum in which each constant pairs an icon name with a check that
 * turns a player's counters into a progress ratio. Most checks divide one counter from
 * StatisticsComponent by a hardcoded target, so reaching the target gives 1. A few checks read
 * other sources instead: the unlocked list in PlayerTitleComponent, or game-wide values on
 * SacrificesGame.instance. Each constant's translation key is its lowercased name, served through
 * Localizable.
 */
package net.prideno.sacrifices.game.stats;

import java.util.Locale;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.power.PowerSystem;
import net.prideno.sacrifices.game.tutorial.HelpType;

/**
 * Constant order fixes each ordinal and the order of values(). Adding or removing a constant also
 * changes the denominator used by All.
 */
public enum PlayerTitle implements Localizable
{
	/**
	 * Always reports 1, whatever the statistics hold.
	 */
	None{
		@Override
		public final String icon() {
			return "nothing";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return 1f;
		}
	},
	
	Tutorial1{
		@Override
		public final String icon() {
			return "achiev_glimmer";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			// The return type is boxed so that this title can answer null instead of 0f before the
			// tutorial is played; callers must handle a null result.
			return stats.tutorialPlayed ? 1f : null;
		}
	},
	Tutorial2{
		// Read once, when the enum is initialized, and widened to float so the division below is a
		// float division.
		private final float total = HelpType.All.length;
		@Override
		public final String icon() {
			return "achiev_warden";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.helpsPassed / total;
		}
	},
	
	Clothes{
		@Override
		public final String icon() {
			return "achiev_cloth";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			// As with most titles, the ratio is not clamped: for example, 16 crafted armors give
			// 16 / 13 ≈ 1.23.
			return stats.armorsCrafted / 13f;
		}
	},
	Weapons{
		@Override
		public final String icon() {
			return "achiev_weapon";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.weaponsCrafted / 13f;
		}
	},
	Blessings{
		@Override
		public final String icon() {
			return "achiev_benediction";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.blessingsLaunched / 20f;
		}
	},
	Stuff{
		@Override
		public final String icon() {
			return "achiev_stuff";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			// Each half is capped at 1 before weighting, so the sum never exceeds 1. For example,
			// 30 weapons and 10 armors give 0.5 + 0.25 = 0.75.
			return Math.min(stats.weaponsObtained / 20f, 1f) * 0.5f + Math.min(stats.armorsObtained / 20f, 1f) * 0.5f;
		}
	},
	Wood{
		@Override
		public final String icon() {
			return "achiev_wood";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.woodCollected / 8_000f;
		}
	},
	Food{
		@Override
		public final String icon() {
			return "achiev_food";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.foodCollected / 8_000f;
		}
	},
	Herbs{
		@Override
		public final String icon() {
			return "achiev_plant";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.herbsCollected / 8_000f;
		}
	},
	Stone{
		@Override
		public final String icon() {
			return "achiev_rock";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.stoneCollected / 8_000f;
		}
	},
	Faith{
		@Override
		public final String icon() {
			return "achiev_faith";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.faithAccumulated / 3_200_000f;
		}
	},
	Craft{
		@Override
		public final String icon() {
			return "achiev_craft";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.materialCollected / 400f;
		}
	},
	Intelligence{
		@Override
		public final String icon() {
			return "achiev_int";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.teachMaxIntelligence / 10f;
		}
	},
	Strength{
		@Override
		public final String icon() {
			return "achiev_str";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.teachMaxStrength / 10f;
		}
	},
	Dexterity{
		@Override
		public final String icon() {
			return "achiev_dex";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.teachMaxDexterity / 10f;
		}
	},
	Stamina{
		@Override
		public final String icon() {
			return "achiev_sta";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.teachMaxStamina / 10f;
		}
	},
	Learn{
		@Override
		public final String icon() {
			return "achiev_learn";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.teachMaxAnything / 20f;
		}
	},
	ResearchExpedition{
		@Override
		public final String icon() {
			return "achiev_expedition";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.researchExpeditions / 13f;
		}
	},
	MilitaryExpedition{
		@Override
		public final String icon() {
			return "achiev_conqueror";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.militaryExpeditions / 13f;
		}
	},
	TreasureExpedition{
		@Override
		public final String icon() {
			return "achiev_treasurehunter";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.treasureExpeditions / 13f;
		}
	},
	DiplomacyExpedition{
		@Override
		public final String icon() {
			return "achiev_diplomat";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.diplomacyExpeditions / 13f;
		}
	},
	Death{
		@Override
		public final String icon() {
			return "achiev_death";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.deaths / 400f;
		}
	},
	Birth{
		@Override
		public final String icon() {
			return "achiev_birth";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.births / 400f;
		}
	},
	Construction{
		@Override
		public final String icon() {
			return "achiev_construction";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.constructions / 20f;
		}
	},
	Connection{
		// Holds the last streak read; it is re-read from the tracker on every call so later
		// tracker changes are seen.
		private int streak = -1;
		@Override
		public final String icon() {
			return "achiev_zealous";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			// Read the current connection streak
			streak = SacrificesGame.instance.connectionTracker.currentStreak;
			// The value just read is returned directly and is not capped: a streak of 7 gives 1
			// and a streak of 14 gives 2. Because the constant is a single instance, every caller
			// shares the field.
			return streak / 7f;
		}
	},
	All{
		@Override
		public final String icon() {
			return "achiev_insane";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			// The denominator is the number of constants minus one, which is 47 with the 48
			// constants declared here. values() builds a fresh array on each call.
			return titles.unlocked.size / (values().length-1f);
		}
	},
	Inactive{
		@Override
		public final String icon() {
			return "achiev_lazy";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.inactivity / 8_000f;
		}
	},
	Touch{
		@Override
		public final String icon() {
			return "achiev_touch";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.pushes / 400f;
		}
	},
	Prayer{
		@Override
		public final String icon() {
			return "achiev_prayer";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.prayersGranted / 400f;
		}
	},
	NoPrayer{
		@Override
		public final String icon() {
			return "achiev_noprayer";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.prayersLeft / 400f;
		}
	},
	Lightning{
		@Override
		public final String icon() {
			return "achiev_lightning";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.lightnings / 13f;
		}
	},
	Resurrection{
		@Override
		public final String icon() {
			return "achiev_revive";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.resurrections / 13f;
		}
	},
	PowerKill{
		@Override
		public final String icon() {
			return "achiev_gravedigger";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.powerKills / 20f;
		}
	},
	PowerDefend{
		@Override
		public final String icon() {
			return "achiev_bane";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.powerDefends / 20f;
		}
	},
	Seed{
		@Override
		public final String icon() {
			return "achiev_seed";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.fertilizations / 13f;
		}
	},
	StopFire{
		@Override
		public final String icon() {
			return "achiev_rain";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.firesStopped / 10f;
		}
	},
	Time{
		@Override
		public final String icon() {
			return "achiev_time";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.timePowers / 20f;
		}
	},
	Cure{
		@Override
		public final String icon() {
			return "achiev_cure";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.cures / 20f;
		}
	},
	Heal{
		@Override
		public final String icon() {
			return "achiev_healing";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.healings / 20f;
		}
	},
	AllPowers{
		@Override
		public final String icon() {
			return "achiev_expert";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			int totalPowers = PowerSystem.PowerCount;
			// Returns 0 rather than dividing by zero when the power count is not positive.
			if (totalPowers <= 0) {
				return 0f;
			}
			int count = 0;
			int flag = stats.distinctPowersFlag;
			// Tests bits 0 to totalPowers − 1 of the flag and counts those that are clear. For
			// example, with totalPowers 4 and flag 0b0101, bits 1 and 3 are clear, so count is 2
			// and the result is 0.5.
			for (int i = 0; i < totalPowers; i++) {
				if ((flag & (1 << i)) == 0) {
					++count;
				}
			}
			return count / (float) totalPowers;
		}
	},
	MuchPower{
		@Override
		public final String icon() {
			return "achiev_elder";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.powerUses / 400f;
		}
	},
	ManyPowers{
		@Override
		public final String icon() {
			return "achiev_hairtrigger";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.powerStreak / 5f;
		}
	},
	Sacrifice{
		@Override
		public final String icon() {
			return "achiev_sacrifice";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.sacrifices / 400f;
		}
	},
	Open{
		@Override
		public final String icon() {
			return "achiev_eager";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.idolsOpened / 20f;
		}
	},
	Buy{
		@Override
		public final String icon() {
			return "achiev_charitable";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			// Dividing by 1f turns the game-wide purchase total into a float ratio, so a total of
			// 1 already reaches 1. The player's statistics are not consulted.
			return SacrificesGame.instance.getPurchaseTotal() / 1f;
		}
	},
	BuyMany{
		@Override
		public final String icon() {
			return "achiev_generous";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			// Uses the same game-wide total as Buy, but needs 13 to reach 1.
			return SacrificesGame.instance.getPurchaseTotal() / 13f;
		}
	},
	Tech{
		@Override
		public final String icon() {
			return "achiev_visionary";
		}
		@Override
		public final Float check(PlayerTitleComponent titles, StatisticsComponent stats){
			return stats.bloodSpent / 400f;
		}
	},
	;
	
	/**
	 * A single copy of values() kept for callers, so they do not allocate a new array on each
	 * access.
	 */
	public static final PlayerTitle[] AllTitles = PlayerTitle.values();
	
	private final String key;
	
	private PlayerTitle()
	{
		// Locale.ROOT keeps the key independent of the device locale, so ResearchExpedition always
		// maps to "researchexpedition". Renaming a constant changes its key.
		this.key = name().toLowerCase(Locale.ROOT);
	}
	
	public abstract String icon();
	/**
	 * Returns the progress ratio for this title. It may exceed 1 for unclamped counters, and it
	 * may be null, as Tutorial1 shows.
	 */
	public abstract Float check(PlayerTitleComponent titles, StatisticsComponent stats);
	
	@Override
	public String translationKey() {
		return key;
	}
}
