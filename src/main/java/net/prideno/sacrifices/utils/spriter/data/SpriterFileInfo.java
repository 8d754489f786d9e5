package net.prideno.sacrifices.utils.spriter.data;

/**
 * Points at a file by folder and file id. Equal ids make equal keys, so it can key the sounds and
 * sprites of an entity.
 */
public class SpriterFileInfo {
	public int folderId = -1;
	public int fileId = -1;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SpriterFileInfo)) return false;
		SpriterFileInfo other = (SpriterFileInfo) o;
		return folderId == other.folderId && fileId == other.fileId;
	}

	@Override
	public int hashCode() {
		return folderId * 31 + fileId;
	}
}
