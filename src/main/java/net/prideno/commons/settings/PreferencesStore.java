package net.prideno.commons.settings;

import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import net.prideno.commons.system.MainClassLocator;

/**
 * {@code Store} implementation based on {@link Preferences}
 */
public final class PreferencesStore implements Store {

	/*
	 * Preferences to use for accessing
	 */
	private Preferences preferences;

	/**
	 * Creates a data provider for the given {@link Package}. Will use
	 * 'volatile' if not running from a JAR.
	 *
	 * @param pack
	 *            is the package of the project.
	 */
	private PreferencesStore(Package pack) {
		String packageName = pack.getName();
		// A package "net.prideno.x" becomes the node path "net/prideno/x" under the user
		// root.
		packageName = packageName.replace('.', '/');

		// Runs from outside a jar use a separate "volatile" child node, so they never touch a
		// packaged build's settings.
		if (!MainClassLocator.inJar) {
			packageName = packageName + "/volatile";
		}

		// node() creates the path if it does not exist yet.
		preferences = Preferences.userRoot().node(packageName);
	}

	/**
	 * Creates a data provider for the given class.
	 *
	 * @param cls
	 *            is the class of the current executing JAR.
	 */
	private PreferencesStore(Class<?> cls) {
		this(cls.getPackage());
	}

	@Override
	public final boolean put(String key, String value) {
		preferences.put(key, value);
		return flush();
	}

	@Override
	public final boolean putAll(Map<String, String> map) {
		for (Entry<String, String> entry : map.entrySet()) {
			// Each put already flushes. Only the final flush's result is returned, so an earlier
			// failed flush goes unreported.
			put(entry.getKey(), entry.getValue());
		}
		return flush();
	}

	@Override
	public final String get(String key) {
		// Returns null for an absent key.
		return preferences.get(key, null);
	}

	@Override
	public final String[] getAll(String[] keys) {
		int l = keys.length;
		String[] result = new String[l];
		for(int i = 0; i < l; i++) result[i] = get(keys[i]);
		return result;
	}

	@Override
	public final boolean remove(String key) {
		// Always reports true, and nothing is flushed here.
		preferences.remove(key);
		return true;
	}

	private boolean flush() {
		boolean success = false;
		try {
			preferences.flush();
			success = true;
		} catch (BackingStoreException e) {
			// Failed
		}
		return success;
	}
	
	@Override
	public final Set<String> keys() {
		HashSet<String> keys = new HashSet<>();
		try {
			// preferences.keys() throws before yielding anything, so a backing-store error gives
			// an empty set.
			for(String key : preferences.keys()) keys.add(key);
		} catch (BackingStoreException e) {
			// Failed
		}
		return keys;
	}

}
