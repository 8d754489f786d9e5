/*
 * Tests for the system helpers, each working in a temporary folder that JUnit deletes afterwards.
 * They check that FileUtils.writeStream fully replaces a file's bytes and that FileWatcher calls
 * onChange once per modification-time change, including a watched file that did not exist at
 * first. They check that MachineId.ID matches the D-Bus file where one exists. They also check
 * MainClassLocator's static fields, both from the class path and when the class is loaded again
 * from a jar inside a folder whose name holds a space.
 */
package net.prideno.commons.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prideno.commons.Strings;

public class SystemTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writeStreamCopiesTheWholeStream() throws Exception {
		File to = new File(folder.getRoot(), "copy.bin");
		// The longer text goes first so that the second, shorter write must truncate; any leftover
		// bytes of "first, longer content" would make the check for "second" fail.
		writeAndCheck(to, "first, longer content");
		writeAndCheck(to, "second");
	}

	private static void writeAndCheck(File to, String text) throws Exception {
		FileUtils.writeStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), to);
		assertEquals(text, new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void fileWatcherReportsEachChangeOnce() throws Exception {
		// A one-element array lets the anonymous subclass below count calls, since it can only
		// capture effectively final locals.
		final int[] changes = { 0 };
		FileWatcher watcher = new FileWatcher() {
			@Override
			protected void onChange() {
				changes[0]++;
			}
		};
		File file = folder.newFile("watched.txt");
		// This file is not created yet, so it is watched while missing.
		File missing = new File(folder.getRoot(), "later.txt");
		watcher.watch(file);
		watcher.watch(missing);

		// The first run only records the starting state, so no change is reported.
		watcher.run();
		assertEquals(0, changes[0]);

		// Moving the time back by a whole 10000 ms makes the modification time clearly differ from
		// the one recorded.
		assertTrue(file.setLastModified(file.lastModified() - 10000));
		watcher.run();
		assertEquals(1, changes[0]);
		// With no further change, a second run must not report the same change again.
		watcher.run();
		assertEquals(1, changes[0]);

		// A file that appears counts as a change.
		assertTrue(missing.createNewFile());
		watcher.run();
		assertEquals(2, changes[0]);
	}

	@Test
	public void machineIdIsReadOnce() throws Exception {
		assertFalse(Strings.isBlank(MachineId.ID));
		File dbus = new File("/var/lib/dbus/machine-id");
		// The expected value can only be read on Unix where the D-Bus file exists; elsewhere the
		// test only checks that the ID is not blank.
		if (OperatingSystem.CURRENT == OperatingSystem.UNIX && dbus.isFile()) {
			assertEquals(new String(Files.readAllBytes(dbus.toPath())).trim(), MachineId.ID);
		}
	}

	@Test
	public void mainClassLocatorFindsTheClassFile() {
		// Under the test runner the command line names no loadable class, so the locator falls back
		// to itself.
		assertEquals(MainClassLocator.class, MainClassLocator.mainClass);
		assertTrue(MainClassLocator.classUrl.toString().endsWith("net/prideno/commons/system/MainClassLocator.class"));
		// inJar must agree with whether the class URL uses the jar: scheme.
		assertEquals(MainClassLocator.classUrlText.startsWith("jar:"), MainClassLocator.inJar);
		// Loaded from a class directory rather than a jar, jarPath is expected to be the empty
		// string.
		assertEquals("", MainClassLocator.jarPath);
	}

	@Test
	public void mainClassLocatorNamesAJarInAFolderWithASpace() throws Exception {
		// The space in "my games" appears as %20 in the jar's URL, while jar.getPath() keeps the
		// plain space, so the assertion fails if URL escapes remain in jarPath.
		File jar = new File(folder.newFolder("my games"), "app.jar");
		String entry = MainClassLocator.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
				InputStream in = MainClassLocator.class.getResourceAsStream("/" + entry)) {
			out.putNextEntry(new JarEntry(entry));
			// The jar holds only MainClassLocator's own class bytes, copied from the class path.
			out.write(in.readAllBytes());
		}
		// With a null parent, the loader delegates only to the bootstrap loader, so
		// MainClassLocator is defined again from the jar and its static fields are worked out from
		// the jar's URL.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null)) {
			Class<?> locator = loader.loadClass(MainClassLocator.class.getName());
			// The field is read reflectively, because the class from this loader is a different
			// Class object from the test's MainClassLocator.
			assertEquals(jar.getPath(), locator.getField("jarPath").get(null));
		}
	}
}
