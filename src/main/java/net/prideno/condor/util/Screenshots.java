/*
 * Captures the framebuffer to a PNG in a local screenshots folder. It picks a file name that does
 * not exist yet, reads the pixels back through GL into an RGB pixmap with the rows flipped, then
 * writes the pixmap and disposes of it even if writing fails.
 */
package net.prideno.condor.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class Screenshots {

	private static int screenshotIndex = 1;
	private static String screenshotDir = "screenshots/";
	
	public static void saveScreenshot() {
		// Generate screenshot name and check if it already exists to avoid
		// overriding it
		com.badlogic.gdx.files.FileHandle file;
		// The index is static and advances on every try, so names keep increasing within a run and
		// files left from earlier runs are skipped.
		do {
			String fileName = screenshotDir + "screenshot" + screenshotIndex++ + ".png";
			file = Gdx.files.local(fileName);
		} while (file.exists());

		// Get full screen pixels
		Pixmap pixmap = readRegion(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Save pixmap as file !
		try {
			PixmapIO.writePNG(file, pixmap);
		} finally {
			// Pixmap must be disposed !
			pixmap.dispose();
		}
	}

	private static Pixmap readFullScreen() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		// Pack alignment 1 keeps rows tightly packed at width*3 bytes, matching RGB888; with the
		// default of 4, a width such as 5 would add padding bytes to every row.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

		Pixmap image = new Pixmap(width, height, Pixmap.Format.RGB888);
		ByteBuffer pixels = image.getPixels();
		Gdx.gl.glReadPixels(0, 0, width, height, GL20.GL_RGB, GL20.GL_UNSIGNED_BYTE, pixels);

		// reverse lines
		byte[] lines = new byte[width * height * 3];
		int numBytesPerLine = width * 3;
		for (int i = 0; i < height; i++) {
			((Buffer) pixels).position((height - i - 1) * numBytesPerLine);
			pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
		}
		((Buffer) pixels).clear();
		pixels.put(lines);

		return image;
	}

	private static Pixmap readRegion(int width, int height) {
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		Pixmap image = new Pixmap(width, height, Pixmap.Format.RGB888);
		ByteBuffer pixels = image.getPixels();
		Gdx.gl.glReadPixels(0, 0, width, height, GL20.GL_RGB, GL20.GL_UNSIGNED_BYTE, pixels);

		// reverse lines
		byte[] lines = new byte[width * height * 3];
		int numBytesPerLine = width * 3;
		// GL returns the bottom row first while the pixmap stores the top row first, so row i is
		// copied from row height-1-i: with height 3, row 0 comes from row 2.
		for (int i = 0; i < height; i++) {
			((Buffer) pixels).position((height - i - 1) * numBytesPerLine);
			pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
		}
		((Buffer) pixels).clear();
		pixels.put(lines);
		return image;
	}
	
}
