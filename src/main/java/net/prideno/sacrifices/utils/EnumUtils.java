/*
 * Helpers over an enum's constants: collecting their name() strings in declaration order, and
 * picking one by passing the constants array to CollectionUtils.randomElement.
 */
package net.prideno.sacrifices.utils;

import net.prideno.sacrifices.utils.collection.CollectionUtils;

public final class EnumUtils {
	
	private static <T extends Enum<T>> String[] enumNames(T[] values) {
		String[] names = new String[values.length];
		for (int i = 0, n = names.length; i < n; i++) {
			names[i] = values[i].name();
		}
		return names;
	}
	
	private static <T extends Enum<T>> String[] namesOf(Class<T> clazz) {
		T[] values = clazz.getEnumConstants();
		return enumNames(values);
	}
	
	public static <T extends Enum<T>> T randomConstant(Class<T> clazz) {
		return CollectionUtils.randomElement(clazz.getEnumConstants());
	}
	
}
