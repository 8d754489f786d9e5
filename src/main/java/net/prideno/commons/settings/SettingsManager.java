package net.prideno.commons.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code SettingsManager} manages the data using different {@link Store} implementations
 */
public final class SettingsManager {

	/*
	 * Registry used for conversion between types
	 */
	private final Registry registry;

	/*
	 * Provider used to save object data to disk (or elsewhere)
	 */
	private final Store store;

	/*
	 * Settings registered so far
	 */
	private Map<String, Setting<?>> settings;

	/**
	 * Creates a data manager with the given {@link Store}.
	 *
	 * @param dataProvider
	 *            Instance of {@link Store} implementation to use.
	 */
	private SettingsManager(Store dataProvider, Registry registry) {
		this.settings = new HashMap<>();

		// Checks if it exists
		if (dataProvider == null) {
			throw new IllegalArgumentException("dataProvider cannot be null");
		}

		this.store = dataProvider;

		// The registry is stored as given; unlike the store, null is not rejected.
		this.registry = registry;
	}

	private SettingsManager(Store dataProvider) {
		this(dataProvider, new Registry());
	}

	/**
	 * Returns underlying {@link Registry}
	 * 
	 * @return the registry instance
	 */
	private Registry getRegistry() {
		return registry;
	}

	/**
	 * Registers a new setting
	 * 
	 * @param key
	 *            Key of setting
	 * @param type
	 *            Type of setting content
	 * @param defaultValue
	 *            Default value of setting
	 * @param validator
	 *            {@link Validator} instance for validation
	 * @return {@code true} if successfully registered, {@code false} otherwise
	 */
	private <T> boolean register(String key, Class<T> type, T defaultValue, Validator<T> validator) {
		return register(new Setting<T>(key, type, defaultValue, validator));
	}

	/**
	 * Registers a new setting
	 * 
	 * @param key
	 *            Key of setting
	 * @param type
	 *            Type of setting content
	 * @param defaultValue
	 *            Default value of setting
	 *
	 * @return {@code true} if successfully registered, {@code false} otherwise
	 */
	private <T> boolean register(String key, Class<T> type, T defaultValue) {
		return register(new Setting<T>(key, type, defaultValue));
	}

	private boolean register(Setting<?> setting) {
		boolean registered = false;

		// The first setting registered for a key wins. A later one with the same key returns false
		// and changes nothing.
		if (!settings.containsKey(setting.key)) {
			settings.put(setting.key, setting);
			registered = true;
		}

		return registered;
	}


	@SuppressWarnings("unchecked")
	private <T> Setting<T> find(String key) {
		// Unchecked cast: T is whatever the caller expects and is never compared with
		// setting.type. A mismatch shows up as a ClassCastException where the value is used.
		// Unregistered keys give null.
		return (Setting<T>) settings.get(key);
	}
	@SuppressWarnings("unchecked")
	private static <T> Setting<T> cast(Setting<?> setting) {
		return (Setting<T>) setting;
	}

	/**
	 * Write a {@code String} to a specified key. Will try to serialize if not {@code String} given.
	 *
	 * @param key
	 *            The key used to retrieve the data.
	 * @param o
	 *            The data to write.
	 * @return true or false depending on if the write was successful.
	 * @throws IllegalArgumentException
	 *             if key is null.
	 */
	private <T> boolean set(String key, T o) {
		// Checks if key was given
		if (key == null) {
			throw new IllegalArgumentException("key cannot be null");
		}

		boolean success;

		// Find setting if any
		Setting<T> setting = find(key);

		// Check for null, in which case delete
		if (o == null) {
			// A null value deletes the key; deletes never consult the validator.
			success = store.remove(key);
		} else {
			// A registered setting whose validator fails blocks the write. Unregistered keys are
			// written without checks. Values are stored as their String conversion.
			success = (setting != null && !setting.isValid(o)) ? false : store.put(key, registry.convert(o, String.class));
		}

		return success;
	}

	/**
	 * Retrieves the value of a specified key. The data is then deserialized
	 *
	 * @param key
	 *            The key used to identify where the data is stored.
	 * @return The deserialized data.
	 * @throws IllegalArgumentException
	 *             if key is null.
	 */
	private <T> T get(String key) {
		// Check the key was given
		if (key == null) {
			throw new IllegalArgumentException("key cannot be null");
		}

		// Find setting
		Setting<T> setting = find(key);

		// Unregistered keys have no type or default; return the stored data as is
		if (setting == null) {
			@SuppressWarnings("unchecked")
			T raw = (T) store.get(key);
			return raw;
		}

		// Get the key
		T value = registry.convert(store.get(key), setting.type);

		// If it doesn't exist, return base
		if (value == null || (setting != null && !setting.isValid(value))) {
			return setting.defaultValue;
		}

		return value;
	}
}
