/*
 * Keeps one set of game-wide counters and totals (population, resources collected and spent,
 * teaching, expeditions, power uses, sacrifices, materials) plus named time series and per-key
 * expedition integers, as a poolable Ashley component. The constructor and reset() write the same
 * zero state, so a pooled instance is reused as if new. Builder.statistics() creates an instance
 * and sets the low PowerCount bits of distinctPowersFlag. retrieve() starts from that instance and
 * reads each persisted field from a PropertyReader under a short key. store() writes the same
 * keys, flattening the series map to an array and the expedition map to parallel key and value
 * arrays.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.game.power.PowerSystem;

/**
 * Pool.Poolable lets a libGDX Pool call reset() when an instance is freed, returning it to the
 * state the constructor sets up.
 */
public class StatisticsComponent implements Component, Pool.Poolable {

	public int population;
	public int maxPopulation;
	public boolean tutorialPlayed;
	public int helpsPassed;
	public int weaponsObtained;
	public int armorsObtained;
	public int armorsCrafted;
	public int weaponsCrafted;
	public int blessingsLaunched;
	public float woodCollected;
	public float woodSpent;
	public float foodCollected;
	public float foodSpent;
	public float herbsCollected;
	public float herbsSpent;
	public float stoneCollected;
	public float stoneSpent;
	public float faithAccumulated;
	public float faithSpent;
	public int materialCollected;
	public int teachIntelligence;
	public int teachStrength;
	public int teachDexterity;
	public int teachStamina;
	public int teachMaxIntelligence;
	public int teachMaxStrength;
	public int teachMaxDexterity;
	public int teachMaxStamina;
	public int teachMaxAnything;
	public int researchExpeditions;
	public int militaryExpeditions;
	public int treasureExpeditions;
	public int diplomacyExpeditions;
	public int deaths;
	public int births;
	public int constructions;
	public float inactivity;
	public int pushes;
	public int prayersGranted;
	public int prayersLeft;
	public int lightnings;
	public int resurrections;
	public int powerKills;
	public int powerDefends;
	public int fertilizations;
	public int firesStopped;
	public int timePowers;
	public int cures;
	public int healings;
	public int powerUses;
	/**
	 * Bit mask sized by PowerSystem.PowerCount. The constructor and reset() clear it to 0,
	 * Builder.statistics() sets all of its low PowerCount bits, and retrieve() then replaces it
	 * with the stored value.
	 */
	public int distinctPowersFlag;
	public int powerStreak;
	public int sacrifices;
	public int idolsOpened;
	/**
	 * Still zeroed by the constructor and reset(), but neither retrieve() nor store() reads or
	 * writes it, so it is never persisted.
	 */
	@Deprecated
	public int idolsBought;
	public int bloodSpent;
	public int commonMaterialsSpent;
	public int uncommonMaterialsSpent;
	public int epicMaterialsSpent;
	
	/**
	 * Series by key; the field is final, so reset() clears the map in place. store() writes only
	 * the values, and retrieve() re-keys each one by its StatisticsSeries.key, so a map key and
	 * that field must agree for the entry to come back under the same key.
	 */
	public final ObjectMap<String, StatisticsSeries> series;
	
	/**
	 * Integer per expedition key, persisted as the parallel arrays expeditionKeys and
	 * expeditionValues.
	 */
	public final ObjectIntMap<String> expeditionData;
	
	/**
	 * Writes the same values as reset(). A new field must be added to both, and to retrieve() and
	 * store() under one shared key, to be pooled and persisted alike.
	 */
	public StatisticsComponent() {
		population = 0;
		maxPopulation = 0;
		tutorialPlayed = false;
		helpsPassed = 0;
		weaponsObtained = 0;
		armorsObtained = 0;
		armorsCrafted = 0;
		weaponsCrafted = 0;
		blessingsLaunched = 0;
		woodCollected = 0f;
		woodSpent = 0f;
		foodCollected = 0f;
		foodSpent = 0f;
		herbsCollected = 0f;
		herbsSpent = 0f;
		stoneCollected = 0f;
		stoneSpent = 0f;
		faithAccumulated = 0f;
		faithSpent = 0f;
		materialCollected = 0;
		teachIntelligence = 0;
		teachStrength = 0;
		teachDexterity = 0;
		teachStamina = 0;
		teachMaxIntelligence = 0;
		teachMaxStrength = 0;
		teachMaxDexterity = 0;
		teachMaxStamina = 0;
		teachMaxAnything = 0;
		researchExpeditions = 0;
		militaryExpeditions = 0;
		treasureExpeditions = 0;
		diplomacyExpeditions = 0;
		deaths = 0;
		births = 0;
		constructions = 0;
		inactivity = 0f;
		pushes = 0;
		prayersGranted = 0;
		prayersLeft = 0;
		lightnings = 0;
		resurrections = 0;
		powerKills = 0;
		powerDefends = 0;
		fertilizations = 0;
		firesStopped = 0;
		timePowers = 0;
		cures = 0;
		healings = 0;
		powerUses = 0;
		distinctPowersFlag = 0;
		powerStreak = 0;
		sacrifices = 0;
		idolsOpened = 0;
		idolsBought = 0;
		bloodSpent = 0;
		commonMaterialsSpent = 0;
		uncommonMaterialsSpent = 0;
		epicMaterialsSpent = 0;
		series = new ObjectMap<>();
		expeditionData = new ObjectIntMap<>();
	}
	
	@Override
	public void reset() {
		population = 0;
		maxPopulation = 0;
		tutorialPlayed = false;
		helpsPassed = 0;
		weaponsObtained = 0;
		armorsObtained = 0;
		armorsCrafted = 0;
		weaponsCrafted = 0;
		blessingsLaunched = 0;
		woodCollected = 0f;
		woodSpent = 0f;
		foodCollected = 0f;
		foodSpent = 0f;
		herbsCollected = 0f;
		herbsSpent = 0f;
		stoneCollected = 0f;
		stoneSpent = 0f;
		faithAccumulated = 0f;
		faithSpent = 0f;
		materialCollected = 0;
		teachIntelligence = 0;
		teachStrength = 0;
		teachDexterity = 0;
		teachStamina = 0;
		teachMaxIntelligence = 0;
		teachMaxStrength = 0;
		teachMaxDexterity = 0;
		teachMaxStamina = 0;
		teachMaxAnything = 0;
		researchExpeditions = 0;
		militaryExpeditions = 0;
		treasureExpeditions = 0;
		diplomacyExpeditions = 0;
		deaths = 0;
		births = 0;
		constructions = 0;
		inactivity = 0f;
		pushes = 0;
		prayersGranted = 0;
		prayersLeft = 0;
		lightnings = 0;
		resurrections = 0;
		powerKills = 0;
		powerDefends = 0;
		fertilizations = 0;
		firesStopped = 0;
		timePowers = 0;
		cures = 0;
		healings = 0;
		powerUses = 0;
		distinctPowersFlag = 0;
		powerStreak = 0;
		sacrifices = 0;
		idolsOpened = 0;
		idolsBought = 0;
		bloodSpent = 0;
		commonMaterialsSpent = 0;
		uncommonMaterialsSpent = 0;
		epicMaterialsSpent = 0;
		
		// Both maps are final, so they are emptied rather than replaced, and references to them
		// held elsewhere keep pointing at the live maps.
		series.clear();
		expeditionData.clear();
	}
	
	/**
	 * Converts a StatisticsComponent to properties and back; retrieve() and store() must use
	 * identical keys, such as "teachmaxint" for teachMaxIntelligence.
	 */
	public static class Builder extends ComponentBuilder<StatisticsComponent> {
		
		public static StatisticsComponent statistics() {
			StatisticsComponent ret = build(StatisticsComponent.class);
			
			// Sets the lowest PowerCount bits: with a PowerCount of 4, (1 << 4) - 1 is 15, binary
			// 1111.
			ret.distinctPowersFlag = (1 << PowerSystem.PowerCount) - 1;
			
			return ret;
		}

		@Override
		public StatisticsComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			// Starting from statistics() gives the preset distinctPowersFlag, which the
			// "pdistinct" read further down then overwrites.
			StatisticsComponent ret = statistics();
			
			// Keys are short forms of the field names and must stay identical to the ones store()
			// writes; for example "pkills" holds powerKills and "fireman" holds firesStopped.
			ret.population = reader.get("population");
			ret.maxPopulation = reader.get("maxPopulation");
			ret.tutorialPlayed = reader.get("tutorial");
			ret.helpsPassed = reader.get("tutorials");
			ret.weaponsObtained = reader.get("weapons");
			ret.armorsObtained = reader.get("armors");
			ret.armorsCrafted = reader.get("armorcraft");
			ret.weaponsCrafted = reader.get("weaponcraft");
			ret.blessingsLaunched = reader.get("blessings");
			ret.woodCollected = reader.get("wood");
			ret.woodSpent = reader.get("woodspent");
			ret.foodCollected = reader.get("food");
			ret.foodSpent = reader.get("foodspent");
			ret.herbsCollected = reader.get("herbs");
			ret.herbsSpent = reader.get("herbsspent");
			ret.stoneCollected = reader.get("stone");
			ret.stoneSpent = reader.get("stonespent");
			ret.faithAccumulated = reader.get("faith");
			ret.faithSpent = reader.get("faithspent");
			ret.materialCollected = reader.get("materials");
			ret.teachIntelligence = reader.get("teachint");
			ret.teachMaxIntelligence = reader.get("teachmaxint");
			ret.teachStrength = reader.get("teachstr");
			ret.teachMaxStrength = reader.get("teachmaxstr");
			ret.teachDexterity = reader.get("teachdex");
			ret.teachMaxDexterity = reader.get("teachmaxdex");
			ret.teachStamina = reader.get("teachsta");
			ret.teachMaxStamina = reader.get("teachmaxsta");
			ret.teachMaxAnything = reader.get("teachmaxany");
			ret.researchExpeditions = reader.get("resexp");
			ret.militaryExpeditions = reader.get("milexp");
			ret.treasureExpeditions = reader.get("treasexp");
			ret.diplomacyExpeditions = reader.get("diplexp");
			ret.deaths = reader.get("deaths");
			ret.births = reader.get("births");
			ret.constructions = reader.get("constructions");
			ret.inactivity = reader.get("idle");
			ret.pushes = reader.get("pushes");
			ret.prayersGranted = reader.get("granted");
			ret.prayersLeft = reader.get("left");
			ret.lightnings = reader.get("lightnings");
			ret.resurrections = reader.get("resurrections");
			ret.powerKills = reader.get("pkills");
			ret.powerDefends = reader.get("pdefends");
			ret.fertilizations = reader.get("ferts");
			ret.firesStopped = reader.get("fireman");
			ret.timePowers = reader.get("tpows");
			ret.cures = reader.get("cures");
			ret.healings = reader.get("healings");
			ret.powerUses = reader.get("puses");
			ret.distinctPowersFlag = reader.get("pdistinct");
			ret.powerStreak = reader.get("pstreak");
			ret.sacrifices = reader.get("sacrifices");
			ret.idolsOpened = reader.get("iopen");
			ret.bloodSpent = reader.get("blood");	
			ret.commonMaterialsSpent = reader.getInt("commonspent");
			ret.uncommonMaterialsSpent = reader.getInt("uncommonspent");
			ret.epicMaterialsSpent = reader.getInt("epicspent");
			
			// Put statistics back in map
			ObjectMap<String, StatisticsSeries> series = ret.series;
			// Each stored series is put back under its own key field; if two series share a key,
			// ObjectMap.put keeps the later one.
			for (StatisticsSeries value : reader.<StatisticsSeries[]>get("series")) {
				series.put(value.key, value);
			}
			
			// Put expedition data back in map
			ObjectIntMap<String> expeditionData = ret.expeditionData;
			String[] keys = reader.get("expeditionKeys");
			int[] values = reader.get("expeditionValues");
			// If either expedition array is absent, nothing is restored and the map stays as
			// statistics() returned it.
			if (keys != null && values != null) {
				
				// Pairs only as many entries as the shorter array holds: 3 keys with 2 values
				// restore the first 2 pairs and drop the third key.
				int length = Math.min(keys.length, values.length);				
				for (int i = 0 ; i < length ; i++) {
					// A key repeated in the array overwrites its earlier value.
					expeditionData.put(keys[i], values[i]);
				}
			}
			
			return ret;
		}

		@Override
		public void store(StatisticsComponent component, PropertyWriter writer, EntityHider hider) {
			// Each key mirrors the one retrieve() reads. tutorialPlayed goes under "tutorial" and
			// helpsPassed under "tutorials", so these two keys must not be swapped.
			writer.put("population", component.population);
			writer.put("maxPopulation", component.maxPopulation);
			writer.put("tutorial", component.tutorialPlayed);
			writer.put("tutorials", component.helpsPassed);
			writer.put("weapons", component.weaponsObtained);
			writer.put("armors", component.armorsObtained);
			writer.put("armorcraft", component.armorsCrafted);
			writer.put("weaponcraft", component.weaponsCrafted);
			writer.put("blessings", component.blessingsLaunched);
			writer.put("wood", component.woodCollected);
			writer.put("woodspent", component.woodSpent);
			writer.put("food", component.foodCollected);
			writer.put("foodspent", component.foodSpent);
			writer.put("herbs", component.herbsCollected);
			writer.put("herbsspent", component.herbsSpent);
			writer.put("stone", component.stoneCollected);
			writer.put("stonespent", component.stoneSpent);
			writer.put("faith", component.faithAccumulated);
			writer.put("faithspent", component.faithSpent);
			writer.put("materials", component.materialCollected);
			writer.put("teachint", component.teachIntelligence);
			writer.put("teachmaxint", component.teachMaxIntelligence);
			writer.put("teachstr", component.teachStrength);
			writer.put("teachmaxstr", component.teachMaxStrength);
			writer.put("teachdex", component.teachDexterity);
			writer.put("teachmaxdex", component.teachMaxDexterity);
			writer.put("teachsta", component.teachStamina);
			writer.put("teachmaxsta", component.teachMaxStamina);
			writer.put("teachmaxany", component.teachMaxAnything);
			writer.put("resexp", component.researchExpeditions);
			writer.put("milexp", component.militaryExpeditions);
			writer.put("treasexp", component.treasureExpeditions);
			writer.put("diplexp", component.diplomacyExpeditions);
			writer.put("deaths", component.deaths);
			writer.put("births", component.births);
			writer.put("constructions", component.constructions);
			writer.put("idle", component.inactivity);
			writer.put("pushes", component.pushes);
			writer.put("granted", component.prayersGranted);
			writer.put("left", component.prayersLeft);
			writer.put("lightnings", component.lightnings);
			writer.put("resurrections", component.resurrections);
			writer.put("pkills", component.powerKills);
			writer.put("pdefends", component.powerDefends);
			writer.put("ferts", component.fertilizations);
			writer.put("fireman", component.firesStopped);
			writer.put("tpows", component.timePowers);
			writer.put("cures", component.cures);
			writer.put("healings", component.healings);
			writer.put("puses", component.powerUses);
			writer.put("pdistinct", component.distinctPowersFlag);
			writer.put("pstreak", component.powerStreak);
			writer.put("sacrifices", component.sacrifices);
			writer.put("iopen", component.idolsOpened);
			writer.put("blood", component.bloodSpent);
			writer.put("commonspent", component.commonMaterialsSpent);
			writer.put("uncommonspent", component.uncommonMaterialsSpent);
			writer.put("epicspent", component.epicMaterialsSpent);
			
			// Get all statistics series contained by component
			writer.put("series", component.series.values().toArray().toArray(StatisticsSeries.class));

			// Get all expedition keys and values in 2 arrays
			ObjectIntMap<String> expeditionData = component.expeditionData;
			// Both arrays are sized from expeditionData.size and filled in one pass, so keys[i]
			// and values[i] come from the same entry; the order follows the map's iteration, not
			// insertion.
			String[] keys = new String[expeditionData.size];
			int[] values = new int[expeditionData.size];
	        int i = 0;
	        for (ObjectIntMap.Entry<String> e : expeditionData) {
	        	keys[i] = e.key;
	        	values[i] = e.value;
	        	i++;
	        }
			// Written as the parallel arrays that retrieve() pairs up again by index.
			writer.put("expeditionKeys", keys);
			writer.put("expeditionValues", values);
		}
	}
}
