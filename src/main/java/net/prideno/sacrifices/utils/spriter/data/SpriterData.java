package net.prideno.sacrifices.utils.spriter.data;

/**
 * The content of one .scml file: its folders of files and its entities.
 */
public class SpriterData {
	public SpriterFolder[] folders;
	public SpriterEntity[] entities;
}
