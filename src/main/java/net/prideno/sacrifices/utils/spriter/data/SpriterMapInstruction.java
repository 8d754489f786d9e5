package net.prideno.sacrifices.utils.spriter.data;

/**
 * A &lt;map&gt; of a character map: folder and file, then target_folder and target_file (null
 * target when they are absent).
 */
public class SpriterMapInstruction {
	public SpriterFileInfo file;
	public SpriterFileInfo target;
}
