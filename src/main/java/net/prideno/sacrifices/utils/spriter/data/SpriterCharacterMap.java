package net.prideno.sacrifices.utils.spriter.data;

import com.badlogic.gdx.utils.IntIntMap;

/**
 * A &lt;character_map&gt;: while applied, each of its instructions draws its file as its target,
 * or hides it when the target is null.
 */
public class SpriterCharacterMap {
	public int id;
	public String name;
	public SpriterMapInstruction[] maps;

	/** The instructions by file key, built on first use. */
	private transient IntIntMap lookup;

	/** A file as one int: its folder id in the high 16 bits, its file id in the low ones. */
	public static int key(SpriterFileInfo file) {
		return file.folderId << 16 | file.fileId;
	}

	/**
	 * The key of the file this map draws instead of the given one: the same key when it has no
	 * instruction for it, -1 when it hides it.
	 */
	public int map(int fileKey) {
		if (lookup == null) {
			IntIntMap instructions = new IntIntMap(maps.length);
			for (SpriterMapInstruction map : maps) {
				instructions.put(key(map.file), map.target == null ? -1 : key(map.target));
			}
			lookup = instructions;
		}
		return lookup.get(fileKey, fileKey);
	}
}
