package net.prideno.commons.settings;

/**
 * {@code Registry} converts setting values between their stored {@code String} form and their types.
 */
final class Registry {

	/**
	 * Converts <b>value</b> to <b>type</b>: anything to {@code String} by its text, a {@code String} to
	 * a boxed primitive or an enum by parsing it. {@code null} stays {@code null}, and so does a text
	 * that does not parse.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	<T> T convert(Object value, Class<T> type) {
		if (value == null || type.isInstance(value)) return (T) value;
		if (type == String.class) return (T) value.toString();
		String text = value.toString().trim();
		try {
			if (type == Boolean.class) return (T) Boolean.valueOf(text);
			if (type == Integer.class) return (T) Integer.valueOf(text);
			if (type == Long.class) return (T) Long.valueOf(text);
			if (type == Float.class) return (T) Float.valueOf(text);
			if (type == Double.class) return (T) Double.valueOf(text);
			if (type.isEnum()) return (T) Enum.valueOf((Class) type, text);
		} catch (IllegalArgumentException e) {
			return null;
		}
		throw new IllegalArgumentException("No conversion to " + type.getName());
	}
}
