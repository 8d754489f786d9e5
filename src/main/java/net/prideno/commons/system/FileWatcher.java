package net.prideno.commons.system;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * {@code FileWatcher} is a timer task that tracks modification timestamps of files
 *
 */
public abstract class FileWatcher extends TimerTask {

	/**
	 * Every access to timestamps holds this lock, so the timer thread and the watch/unwatch
	 * callers never change the map at the same time.
	 */
	private final Object lock = new Object();
	private final Map<File, Long> timestamps = new HashMap<File, Long>();

	/**
	 * Creates a {@code FileWatcher} with no watched files
	 */
	public FileWatcher() {
		super();
	}

	/**
	 * Creates a {@code FileWatcher} on the given <b>files</b>
	 *
	 * @param files
	 *            to watch
	 */
	private FileWatcher(Collection<File> files) {
		this();

		for (File file : files) {
			watch(file);
		}
	}

	/**
	 * Watch <b>file</b> for modifications
	 *
	 * @param file
	 *            to watch
	 * @return the previous timestamp, {@code null} if none
	 */
	public Long watch(File file) {
		synchronized (lock) {
			// lastModified gives 0 for a missing file, so a watched file that appears later counts
			// as a change.
			return timestamps.put(file, file.lastModified());
		}
	}

	/**
	 * Unwatch <b>file</b>
	 *
	 * @param file
	 *            to unwatch
	 * @return the previous timestamp, {@code null} if none
	 */
	private Long unwatch(File file) {
		synchronized (lock) {
			return timestamps.remove(file);
		}
	}

	@Override
	public final void run() {
		synchronized (lock) {
			for (Map.Entry<File, Long> entry : timestamps.entrySet()) {
				long stamp = entry.getValue();
				long newStamp = entry.getKey().lastModified();
				// Any difference counts, including an older stamp or a deletion (stamp 0). Storing
				// the new stamp means each change is seen once.
				if (newStamp != stamp) {
					// Replacing an entry's value is not a structural change, so it does not
					// disturb the iteration.
					entry.setValue(newStamp);
					onChange();
				}
			}
		}
	}

	/**
	 * Callback implemented by subclasses
	 */
	protected abstract void onChange();

}
