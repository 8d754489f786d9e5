/*
 * Holds where a downloadable archive lives, as a URL string, and its size as a long, with a text
 * form for logging.
 */
package net.prideno.app.definitions;

public final class Archive {

	public String url;
	public long size;

	public Archive() {
		super();
	}

	private Archive(String url, long size) {
		this();
		this.url = url;
		this.size = size;
	}

	@Override
	public final String toString() {
		return "Archive [url=" + url + ", size=" + size + "]";
	}
	
	@SuppressWarnings("unused")
	private String getFileName() {
		// Last '/'-separated segment of url, so "x/y/file.zip" gives "file.zip".
		String[] parts = url.split("/");
		return parts[parts.length - 1];
	}
}
