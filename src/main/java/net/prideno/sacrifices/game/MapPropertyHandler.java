/*
 * Reads and writes named properties as entries of one backing ObjectMap, so a PropertyHolder can
 * fill itself from the same map it stored into. The map must be set, through the constructor or
 * setMap, before any other call. The int, long and boolean getters turn a missing key into 0 or
 * false.
 */
package net.prideno.sacrifices.game;

import com.badlogic.gdx.utils.ObjectMap;

public class MapPropertyHandler implements PropertyReader, PropertyWriter {

	private ObjectMap<String, Object> map;

	public MapPropertyHandler() {
		super();
	}

	public MapPropertyHandler(ObjectMap<String, Object> map) {
		this();
		this.map = map;
	}

	public ObjectMap<String, Object> getMap() {
		return map;
	}

	public void setMap(ObjectMap<String, Object> map) {
		this.map = map;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String name) {
		return (T) map.get(name);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String name, Class<T> type) {
		// The type argument is not checked here, so a stored value of another type fails with
		// ClassCastException only where the caller assigns the result.
		return (T) map.get(name);
	}

	@Override
	public int getInt(String name) {
		final Integer processNumber = get(name, Integer.class);
		return processNumber == null ? 0 : processNumber.intValue();
	}

	@Override
	public long getLong(String name) {
		final Long processNumber = get(name, Long.class);
		return processNumber == null ? 0 : processNumber.longValue();
	}

	@Override
	public boolean getBoolean(String name) {
		final Boolean processNumber = get(name, Boolean.class);
		return processNumber == null ? false : processNumber.booleanValue();
	}

	@Override
	public <T> void put(String name, T object) {
		// Null values are skipped, so putting null leaves any earlier entry under that key
		// unchanged.
		if (object != null) {
			map.put(name, object);
		}
	}

	public boolean hasProperties() {
		return map.size > 0;
	}

	public void clear() {
		map.clear();
	}

	public ObjectMap.Entries<String, Object> entries() {
		return map.entries();
	}

}
