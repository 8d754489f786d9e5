/*
 * Plain data holder for one build of an application: an integer id, a version string, a platform
 * and the archive it ships in, all public mutable fields, with a text form for logging.
 */
package net.prideno.app.definitions;

public final class ApplicationBuildDefinition {

	public int id;
	public String version;
	public ApplicationPlatform platform;
	public Archive archive;

	public ApplicationBuildDefinition() {
		super();
	}

	private ApplicationBuildDefinition(int id, String version, ApplicationPlatform platform, Archive archive) {
		this();
		this.id = id;
		this.version = version;
		this.platform = platform;
		this.archive = archive;
	}

	@Override
	public final String toString() {
		return "ApplicationBuildDefinition [id=" + id + ", version=" + version + ", platform=" + platform + ", archive=" + archive + "]";
	}
	
	@SuppressWarnings("unused")
	private String getFileName() {
		// Takes the last '/'-separated segment of the archive URL, e.g. "a/b/game.zip" gives
		// "game.zip"; archive must be non-null.
		String[] parts = archive.url.split("/");
		return parts[parts.length - 1];
	}
}
