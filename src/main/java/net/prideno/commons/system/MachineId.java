package net.prideno.commons.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Scanner;

import net.prideno.commons.Strings;

/**
 * {@code MachineId} computes a unique identifier for the machine current {@code JVM} instance is running on.
 *
 */
public final class MachineId {

	/**
	 * Global reference to the built ID of current machine
	 */
	public static final String ID;

	/*
	 * ID construction
	 */
	static {
		// Computed once at class load. An IOException from the OS probe, or a blank result, falls
		// back to the network-interface ID.
		String id = null;
		try {
			switch (OperatingSystem.CURRENT) {
			case WINDOWS:
				id = windowsId();
				break;
			case MAC:
				id = macId();
				break;
			case UNIX:
				id = linuxId();
				break;
			// Operating systems without a dedicated probe go straight to the fallback.
			default:
				id = fallbackId();
				break;
			}
		} catch (IOException e) {
			// Failed
		}
		// Fall back
		if (Strings.isBlank(id)) {
			id = fallbackId();
		}
		ID = id;
	}

	/**
	 * Fools around {@code OperatingSystem} limitations and provide fallback ID
	 * @return a weak, domestic machine id
	 */
	private static String fallbackId() {
		// Concatenates each interface's hardware address as Arrays.toString text, e.g. "[1, 2,
		// 3]", with "null" for an interface that has none. The result changes if the interfaces or
		// their order change.
		String result = "";
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				result += Arrays.toString(ni.getHardwareAddress());
			};
		} catch (SocketException e) {
		}
		return result;
	}

	/**
	 * Computes an ID on {@code Windows} OS.
	 * @return a unique machine id
	 */
	private static String windowsId() throws IOException {
		String result = null;

		Process process;
		// wmic prints a "SerialNumber" header before the value, and the token after it is taken. A
		// serial containing spaces keeps only its first word.
		process = Runtime.getRuntime().exec(new String[] { "wmic", "bios", "get", "serialnumber" });
		OutputStream os = process.getOutputStream();
		InputStream is = process.getInputStream();
		// Closing the child's stdin at once means it never waits on input from this side.
		os.close();

		Scanner sc = new Scanner(is);
		try {
			while (sc.hasNext()) {
				String next = sc.next();
				if ("SerialNumber".equals(next)) {
					result = sc.next().trim();
					break;
				}
			}
		} finally {
			is.close();
			sc.close();
		}

		return result;
	}

	/**
	 * 
	 * Computes an ID on {@code MacOS} OS.
	 * @return a unique machine id
	 */
	private static String macId() throws IOException {
		String result = null;

		Process process;
		process = Runtime.getRuntime().exec(new String[] { "/usr/sbin/system_profiler", "SPHardwareDataType" });
		OutputStream os = process.getOutputStream();
		InputStream is = process.getInputStream();
		os.close();

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			String line;

			while ((line = br.readLine()) != null) {
				if (line.indexOf("Serial Number:") != -1) {
					// Takes the rest of the first line containing the label, trimmed.
					result = line.split("Serial Number:")[1].trim();
					break;
				}
			}
		} finally {
			is.close();
		}

		return result;
	}

	/**
	 * Computes an ID on {@code Unix} OS.
	 * @return a unique machine id
	 */
	private static String linuxId() throws IOException {
		String result = "";

		Process process;
		// cat's output lines are joined without separators. A missing file yields no output,
		// leaving the result blank.
		process = Runtime.getRuntime().exec(new String[] { "cat", "/var/lib/dbus/machine-id" });
		OutputStream os = process.getOutputStream();
		InputStream is = process.getInputStream();
		os.close();

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				result += line;
			}
		} finally {
			is.close();
		}

		return result;
	}
}
