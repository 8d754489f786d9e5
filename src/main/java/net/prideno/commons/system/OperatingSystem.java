package net.prideno.commons.system;

import java.util.Locale;

/**
 * {@code OperatingSystem} tells the family of the operating system the {@code JVM} runs on.
 */
public enum OperatingSystem {
	WINDOWS, MAC, UNIX, OTHER;

	/**
	 * The operating system of the current {@code JVM}, read from {@code os.name}.
	 */
	public static final OperatingSystem CURRENT = of(System.getProperty("os.name", ""));

	static OperatingSystem of(String name) {
		String os = name.toLowerCase(Locale.ROOT);
		if (os.startsWith("windows")) return WINDOWS;
		if (os.startsWith("mac")) return MAC;
		if (os.contains("nux") || os.contains("nix") || os.contains("bsd") || os.contains("sunos")) return UNIX;
		return OTHER;
	}
}
