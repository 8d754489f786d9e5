package net.prideno.commons.settings;

/**
 * {@code Setting} holds description of a key as well as default value
 */
final class Setting<T> {
	/**
	 * SettingsManager keys its map by this, and it refuses a second setting with the same key.
	 */
	public final String key;
	final Class<T> type;
	final T defaultValue;
	private Validator<T> validator;

	/**
	 * Constructs a {@code Setting} instance from given arguments
	 * @param key Key of setting
	 * @param type Type of setting content
	 * @param defaultValue Default value of setting
	 */
	public Setting(String key, Class<T> type, T defaultValue) {
		// With no validator, the setting is always valid.
		this(key, type, defaultValue, null);
	}

	/**
	 * Constructs a {@code Setting} instance from given arguments
	 * @param key Key of setting
	 * @param type Type of setting content
	 * @param defaultValue Default value of setting
	 * @param validator {@link Validator} instance for validation
	 */
	public Setting(String key, Class<T> type, T defaultValue, Validator<T> validator) {
		this.key = key;
		this.type = type;
		this.validator = validator;
		this.defaultValue = defaultValue;
	}

	/**
	 * Validates a value with provided {@link Validator}
	 * @param value The value to check
	 * @return {@code true} if valid, {@code false} otherwise
	 */
	public final boolean isValid(T value) {
		return validator == null ? true : validator.validate(value);
	}
}
