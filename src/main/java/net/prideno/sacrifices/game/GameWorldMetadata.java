package net.prideno.sacrifices.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.commons.Strings;

/**
 * Class to store 'data' related to a {@link GameWorld}.
 */
public class GameWorldMetadata implements PropertyHolder {

	/**
	 * Separator between seed and start time in getId(); changing it changes every save id built
	 * from it.
	 */
	public static final String KeyDelimiter = "sg";

	public static final String NameTitleDelimiter = "prideno_was_here_waddyaknow";

	/** Save id is {@link #seed}, then {@link #KeyDelimiter}, then {@link #startTime} */
	public String getId() {
		// For example, seed 42 and start time 1000 give "42sg1000". A null seed is concatenated as
		// "null", giving "nullsg1000".
		return seed + KeyDelimiter + startTime;
	}

	/** Optional seed, or null */
	public Long seed;

	public String source;

	public String version;

	/** User-defined name */
	public String name;

	/** Game-defined name */
	public String title;

	/** Number of entities in game */
	public int population;

	/** Whether it is a local slot or it is a saved online one */
	public boolean remote;

	/** Corresponding save slot to display (if positive) */
	public int slotHint;

	/** Path to the screenshot for this save */
	public String screenshot;

	/** When this world was created, as epoch */
	public long startTime;

	/** When this world was saved, as epoch */
	public long timestamp;

	/** For how long this world was played */
	public long playtime;

	/** Number of tiles in the X axis */
	public int width = 80;

	/** Number of tiles in the Y axis */
	public int height = 80;

	/** Tree density */
	public float treeDensity = 1f;

	/** Discard trees on X tiles from center */
	public float clearingRadius = 12f;

	/** Prevent trees on X tiles from paths */
	public float pathWidth = 2f;

	/** Simple items to draw on the ground */
	public Array<GroundItem> groundItems = new Array<GroundItem>();

	// *****************
	// Global data
	// *****************

	public Vector2 cameraPosition;

	// *****************
	// Local data
	// *****************

	public Array<ObjectMap<String, Object>> entities;

	public boolean welcomeBundleBought;
	
	public boolean tutorial = true;

	public int food = 500;
	public int herbs = 500;
	public int wood;
	public int stone;
	public int blood;
	public int faith;

	public int commonMaterials;
	public int uncommonMaterials;
	public int epicMaterials;

	public ObjectMap<String, Integer> buildings = new ObjectMap<String, Integer>();

	// Stats
	public int characters;
	public int items;
	public int enemies;
	public int animals;

	/**
	 * Keys are not always field names: slotHint is read from "slot" and faith from "power".
	 * Renaming a key here or in store() stops older saves from loading that value.
	 */
	@Override
	public void fill(PropertyReader properties) {

		seed = properties.get("seed");
		source = properties.get("source");
		version = properties.get("version");

		name = properties.get("name");
		title = properties.get("title");
		population = properties.getInt("population");
		slotHint = properties.getInt("slot");
		screenshot = properties.get("screenshot");
		startTime = properties.getLong("start");
		timestamp = properties.getLong("timestamp");
		playtime = properties.getLong("playtime");

		// This overwrites the field defaults. With MapPropertyHandler a missing key yields 0 or
		// false, so width, height, food, herbs and tutorial do not fall back to 80, 500 or true.
		width = properties.getInt("width");
		height = properties.getInt("height");
		// The result is unboxed into a float field, so a null result throws NullPointerException
		// instead of giving a default.
		treeDensity = properties.get("trees");
		clearingRadius = properties.get("clearing");
		pathWidth = properties.get("path");
		groundItems = properties.get("ground");

		cameraPosition = properties.get("position");
		entities = properties.get("entities");

		welcomeBundleBought = properties.getBoolean("welcome");
		tutorial = properties.getBoolean("tutorial");

		food = properties.getInt("food");
		herbs = properties.getInt("herbs");
		wood = properties.getInt("wood");
		stone = properties.getInt("stone");
		blood = properties.getInt("blood");
		faith = properties.getInt("power");

		commonMaterials = properties.getInt("common");
		uncommonMaterials = properties.getInt("uncommon");
		epicMaterials = properties.getInt("epic");

		buildings = properties.get("buildings");

		characters = properties.getInt("characters");
		items = properties.getInt("items");
		enemies = properties.getInt("enemies");
		animals = properties.getInt("animals");

	}

	@Override
	public void store(PropertyWriter properties) {

		properties.put("seed", seed);
		properties.put("source", source);
		properties.put("version", version);

		properties.put("name", name);
		properties.put("title", title);
		properties.put("population", population);
		properties.put("slot", slotHint);
		properties.put("screenshot", screenshot);
		properties.put("start", startTime);
		properties.put("timestamp", timestamp);
		properties.put("playtime", playtime);

		properties.put("width", width);
		properties.put("height", height);
		properties.put("trees", treeDensity);
		properties.put("clearing", clearingRadius);
		properties.put("path", pathWidth);
		properties.put("ground", groundItems);

		properties.put("position", cameraPosition);
		properties.put("entities", entities);

		properties.put("welcome", welcomeBundleBought);
		properties.put("tutorial", tutorial);

		properties.put("food", food);
		properties.put("herbs", herbs);
		properties.put("wood", wood);
		properties.put("stone", stone);
		properties.put("blood", blood);
		properties.put("power", faith);

		properties.put("common", commonMaterials);
		properties.put("uncommon", uncommonMaterials);
		properties.put("epic", epicMaterials);

		properties.put("buildings", buildings);

		properties.put("characters", characters);
		properties.put("items", items);
		properties.put("enemies", enemies);
		properties.put("animals", animals);

	}

	/**
	 * Copy technical data from another instance
	 */
	public void merge(GameWorldMetadata other) {

		source = other.source;
		version = other.version;

		name = other.name;
		title = other.title;
		population = other.population;
		// A positive hint is only adopted when this instance has none, so an existing slot is
		// never replaced.
		if (other.slotHint > 0 && slotHint <= 0) {
			slotHint = other.slotHint;
		}
		remote = other.remote;
		// An empty or null screenshot from the other instance keeps the current path.
		if (!Strings.isEmpty(other.screenshot)) {
			screenshot = other.screenshot;
		}
		timestamp = other.timestamp;
		playtime = other.playtime;

		width = other.width;
		height = other.height;
		treeDensity = other.treeDensity;
		clearingRadius = other.clearingRadius;
		pathWidth = other.pathWidth;
		// Assigned by reference, so both instances then share the same list and vector.
		groundItems = other.groundItems;
		cameraPosition = other.cameraPosition;

		welcomeBundleBought = other.welcomeBundleBought;

	}

}
