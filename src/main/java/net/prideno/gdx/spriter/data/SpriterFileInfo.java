package net.prideno.gdx.spriter.data;

/**
 * Points at one file by folder and file id; -1 points at none. Equal when both ids are equal, so it
 * can be a map key.
 */
public class SpriterFileInfo {

	public int folderId = -1;
	public int fileId = -1;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SpriterFileInfo)) return false;
		SpriterFileInfo other = (SpriterFileInfo) obj;
		return folderId == other.folderId && fileId == other.fileId;
	}

	@Override
	public int hashCode() {
		return folderId * 31 + fileId;
	}
}
