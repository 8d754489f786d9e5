/*
 * Copies, moves, deletes and extracts files and directory trees, reads text, and lists resources
 * from the filesystem or from the running JAR. Byte copying funnels through pipe, which closes
 * both streams, so callers hand stream ownership over to it. Recursive helpers walk trees
 * depth-first and create target directories before descending. Checked exceptions in @SneakyThrows
 * methods reach callers unchecked. Resource listing branches on MainClassLocator.inJar, reading
 * entries of the JAR at MainClassLocator.jarPath or files of a plain directory.
 */
package net.prideno.commons.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import lombok.SneakyThrows;
import net.prideno.commons.Strings;

/**
 * {@code FileUtils} provides a bunch of utility methods for file handling
 *
 */
public class FileUtils {

	private static final String TEMP_PREFIX = "prideno";

	/**
	 * Move a file from source to target
	 * @param source
	 *            source file
	 * @param target
	 *            target file
	 */
	private static void moveRecursive(File source, File target) {
		// A directory is rebuilt in target child by child and removed only afterwards, because
		// File.delete removes a directory only when it is empty.
		if (source.isDirectory()) {
			if (!target.exists()) {
				target.mkdir();
			}

			for (String child : source.list()) {
				moveRecursive(new File(source, child), new File(target, child));
			}
			source.delete();
		} else {
			// Any file already at target is deleted first, since File.renameTo does not reliably
			// replace an existing file.
			if (target.exists()) {
				target.delete();
			}
			source.renameTo(target);
		}
	}

	private static void moveFile(File source, File target) {
		if (target.exists()) {
			target.delete();
		}
		source.renameTo(target);
	}

	/**
	 * Copy a file from source to target
	 *
	 * @param source
	 *            source file
	 * @param target
	 *            target file
	 */
	private static void copyRecursive(File source, File target) {
		// Mirrors the tree at target: copying directory a holding b.txt to c creates c, then
		// copies a/b.txt to c/b.txt; the source stays in place.
		if (source.isDirectory()) {
			if (!target.exists()) {
				target.mkdir();
			}

			for (String child : source.list()) {
				copyRecursive(new File(source, child), new File(target, child));
			}
		} else {
			copyFile(source, target);
		}
	}

	/**
	 * Copy a file from source to target
	 *
	 * @param source
	 *            source file
	 * @param target
	 *            target file
	 */
	@SneakyThrows
	private static void copyFile(File source, File target) {
		pipe(new FileInputStream(source), new FileOutputStream(target));
	}

	private static void copyInto(File source, File target) {
		// target must already be a directory; the assert is only checked when assertions are
		// enabled.
		assert target.isDirectory();

		// Unlike copyRecursive, source lands inside target under its own name: file x into t gives
		// t/x, directory a into t gives t/a/....
		if (!source.isDirectory()) {
			copyFile(source, new File(target, source.getName()));
		} else {
			File newTarget = ensureDirectoryExists(new File(target, source.getName()));
			for (File sub : source.listFiles()) {
				copyInto(sub, newTarget);
			}
		}
	}

	@SneakyThrows
	private static void extractJarEntries(JarURLConnection connection, File to) {
		JarFile jar = connection.getJarFile();
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();

			String entryName = entry.getName();

			// The connection's entry name acts as a prefix: with prefix res/, entry res/img/a.png
			// is written to to/img/a.png and entries outside res/ are skipped.
			if (entryName.startsWith(connection.getEntryName())) {
				String filename = Strings.removePrefix(entryName, connection.getEntryName());

				File f = new File(to, filename);
				if (entry.isDirectory()) {
					ensureDirectoryExists(f);
				} else {
					InputStream is = jar.getInputStream(entry);

					writeStream(is, f);
				}
			}
		}
	}

	@SneakyThrows
	private static void extractResources(URL url, File destination) {
		URLConnection urlConnection = url.openConnection();
		// Same prefix-stripping extraction as extractJarEntries when the URL points into a JAR.
		if (urlConnection instanceof JarURLConnection) {
			JarURLConnection connection = (JarURLConnection) urlConnection;
			JarFile jar = connection.getJarFile();
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();

				String entryName = entry.getName();

				if (entryName.startsWith(connection.getEntryName())) {
					String filename = Strings.removePrefix(entryName, connection.getEntryName());

					File f = new File(destination, filename);
					if (entry.isDirectory()) {
						ensureDirectoryExists(f);
					} else {
						InputStream is = jar.getInputStream(entry);

						writeStream(is, f);
					}
				}
			}
		} else {
			// This will not have been a JAR
			File src = new File(url.getPath());
			// copyInto nests the source under its own name, so a directory URL yields
			// destination/<dirname>/..., whereas the JAR branch writes entries directly under
			// destination.
			copyInto(src, destination);
		}
	}

	@SneakyThrows
	public static void writeStream(InputStream input, File to) {
		// Any existing file at to is overwritten, and pipe closes input when done.
		pipe(input, new FileOutputStream(to));
	}

	@SneakyThrows
	private static void pipe(InputStream is, OutputStream os) {
		int n;
		byte[] buffer = new byte[1024];
		try {
			// read on a non-empty buffer returns at least one byte or -1, so the loop stops
			// exactly at end of stream.
			while ((n = is.read(buffer)) > 0) {
				os.write(buffer, 0, n);
			}
		} finally {
			// Each close has its own try, so a failure closing is still lets os close, and close
			// errors never replace an exception thrown by the copy loop.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// Ignore
			}
			
			try {
				os.close();
			} catch (IOException e) {
				// Ignore
			}
		}
	}

	@SneakyThrows
	private static void deleteRecursively(File file) {
		StringBuilder filePaths = new StringBuilder();
		// Children go first so the directory is empty when its own delete runs.
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteRecursively(child);
			}
		}

		// A failed delete throws FileNotFoundException naming the file; it propagates through the
		// recursion and stops the remaining deletions.
		if (!file.delete()) {
			filePaths.append((filePaths.length() > 0 ? " " : "") + file.getName());
		}

		if (filePaths.length() > 0) {
			throw new FileNotFoundException("Failed to delete files: " + filePaths.toString());
		}
	}

	/**
	 * Creates a temporary directory
	 *
	 * @return a new directory on the file system
	 */
	@SneakyThrows
	private static File createTempDirectory() {
		// createTempFile reserves a unique name; the file is then deleted and the same path
		// recreated as a directory.
		File temp = File.createTempFile(TEMP_PREFIX, Long.toString(System.nanoTime()));

		if (!temp.delete()) {
			throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
		}

		if (!temp.mkdirs()) {
			throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
		}

		return (temp);
	}

	private static File ensureDirectory(String parent) {
		return ensureDirectoryExists(new File(parent));
	}

	private static File ensureDirectory(File parent, String child) {
		return ensureDirectoryExists(new File(parent, child));
	}

	@SneakyThrows
	private static File ensureDirectoryExists(File f) {
		// mkdirs also creates missing parents; an existing non-directory raises IOException
		// instead.
		if (!f.exists()) {
			f.mkdirs();
		} else if (!f.isDirectory()) {
			throw new IOException(f + " is not a directory");
		}
		return f;
	}

	@SneakyThrows
	private static List<JarEntry> listJarEntries(String path, FilenameFilter filter) {
		List<JarEntry> entries = new ArrayList<JarEntry>();

		// The path is URL-decoded as UTF-8 first, so escapes such as %20 become spaces before the
		// JAR is opened.
		JarFile jar = new JarFile(URLDecoder.decode(path, "UTF-8"));

		Enumeration<JarEntry> jarEntries = jar.entries();
		while (jarEntries.hasMoreElements()) {
			JarEntry entry = jarEntries.nextElement();

			String entryName = entry.getName();

			// The filter receives a null directory and the full entry name; a null filter accepts
			// every entry.
			if (filter != null && !filter.accept(null, entryName)) {
				continue;
			}

			entries.add(entry);
		}

		jar.close();

		return entries;
	}

	private static List<File> listFiles(URL root, FilenameFilter filter) {
		File file = new File(root.getFile());

		List<File> files = new ArrayList<File>();
		// Subdirectories matched by the filter are dropped; only plain files are kept.
		for (File sub : file.listFiles(filter)) {
			if (sub.isFile()) {
				files.add(sub);
			}
		}

		return files;
	}

	private static Map<String, URL> listResources(String path, FilenameFilter filter) {
		ClassLoader cl = ClassLoader.getSystemClassLoader();

		Map<String, URL> results = new HashMap<String, URL>();

		URL url = cl.getResource(path);

		// In a JAR every entry passing the filter is listed, not only those under path, and keys
		// keep only the last path segment: img/icons/a.png becomes a.png, so equal names in
		// different folders overwrite each other.
		if (MainClassLocator.inJar) {
			for (JarEntry entry : listJarEntries(MainClassLocator.jarPath, filter)) {
				String entryName = entry.getName();
				results.put(entryName.replaceAll(".*/", ""), cl.getResource(entryName));
			}
		} else {
			// Outside a JAR only files directly in path's directory are listed, each re-resolved
			// as path + "/" + name.
			for (File file : listFiles(url, filter)) {
				String filename = file.getName();
				results.put(filename, cl.getResource(path + "/" + filename));
			}
		}

		return results;
	}

	private static String readAll(InputStream input) {
		Scanner scanner = new Scanner(input);
		// With the end-of-input delimiter next() returns all content as one token; on empty input
		// next() throws, whereas readFile checks hasNext and returns "".
		scanner.useDelimiter("\\Z");
		String all = scanner.next();
		scanner.close();
		return all;
	}

	private static String readFile(File file) {
		String all = "";
		try {
			InputStream input = new FileInputStream(file);
			Scanner scanner = new Scanner(input);
			scanner.useDelimiter("\\Z");
			all = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
		} catch (FileNotFoundException e) { // Ignore
		}
		return all;
	}

	private static String getDocumentsFolder() {
		String regQuery = "reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v personal";

		String path = null;

		try {
			Process process = Runtime.getRuntime().exec(regQuery);
			// Waiting for exit first means the whole output is already buffered, so available()
			// below sizes the buffer for a single read.
			process.waitFor();

			InputStream processInput = process.getInputStream();
			byte[] buffer = new byte[processInput.available()];
			processInput.read(buffer);
			processInput.close();

			path = new String(buffer);
			// Fields are separated by runs of two or more whitespace characters; if the output
			// starts with a line break and then lists key, value name, type and data, field 0 is
			// empty and the data lands at index 4.
			String[] fields = path.split("\\s\\s+");
			path = fields.length > 4 ? fields[4] : null;
		} catch (IOException e) {
			// Do nothing
		} catch (InterruptedException e) {
			// Do nothing
		}

		// null when the command cannot run, the wait is interrupted or the output has no path field.
		return path;
	}

}
