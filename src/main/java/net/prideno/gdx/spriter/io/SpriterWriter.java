package net.prideno.gdx.spriter.io;

import java.io.IOException;
import java.io.Writer;

import net.prideno.gdx.spriter.data.SpriterData;

/**
 * Writes a Spriter project in a file format.
 */
public interface SpriterWriter {

	void write(SpriterData data, Writer writer) throws IOException;
}
