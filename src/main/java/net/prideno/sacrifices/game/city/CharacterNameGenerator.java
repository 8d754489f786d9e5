package net.prideno.sacrifices.game.city;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;

import java.util.Locale;
import java.util.Random;

import net.prideno.sacrifices.game.stats.Gender;

/**
 * Draws character names per gender from the lists in data/names (one name a line, a file per
 * gender), avoiding names already in use. Names in use are counted, so two characters that share a
 * name keep it used until both are gone. Once every name of a gender is in use, names repeat.
 */
public class CharacterNameGenerator {

	private static final String NamesPath = "data/names/";

	private final String[][] names;
	private final ObjectIntMap<String> used;
	private final Array<String> candidates;

	public CharacterNameGenerator() {
		names = new String[Gender.All.length][];
		for (Gender gender : Gender.All) {
			names[gender.ordinal()] = load(NamesPath + gender.name().toLowerCase(Locale.ROOT) + ".txt");
		}
		used = new ObjectIntMap<>();
		candidates = new Array<>(String.class);
	}

	private static String[] load(String path) {
		Array<String> list = new Array<>(String.class);
		for (String line : Gdx.files.internal(path).readString("UTF-8").split("\r?\n")) {
			String name = line.trim();
			if (!name.isEmpty()) {
				list.add(name);
			}
		}
		return list.toArray();
	}

	public String generate(Random random, Gender gender) {
		String[] all = names[gender.ordinal()];
		Array<String> candidates = this.candidates;
		candidates.clear();
		for (String name : all) {
			if (!used.containsKey(name)) {
				candidates.add(name);
			}
		}
		if (candidates.size == 0) {
			return all[random.nextInt(all.length)];
		}
		return candidates.get(random.nextInt(candidates.size));
	}

	public void addUsedName(String name) {
		if (name != null) {
			used.getAndIncrement(name, 0, 1);
		}
	}

	public void removeUsedName(String name) {
		if (name != null && used.containsKey(name)) {
			if (used.getAndIncrement(name, 0, -1) <= 1) {
				used.remove(name, 0);
			}
		}
	}
}
