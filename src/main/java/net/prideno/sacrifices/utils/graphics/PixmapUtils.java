package net.prideno.sacrifices.utils.graphics;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PixmapUtils {

	/**
	 * Reads the bottom-left width x height pixels of the bound frame buffer into a new pixmap of
	 * the given format. The rows come bottom first, as OpenGL gives them.
	 */
	public static Pixmap capture(Pixmap.Format format, int width, int height) {
		Pixmap captured = Pixmap.createFromFrameBuffer(0, 0, width, height);
		if (format == captured.getFormat()) return captured;
		Pixmap converted = new Pixmap(width, height, format);
		converted.setBlending(Pixmap.Blending.None);
		converted.drawPixmap(captured, 0, 0);
		captured.dispose();
		return converted;
	}

	/**
	 * A new width x height pixmap holding the source scaled by the scaling and centred.
	 */
	public static Pixmap scale(Pixmap source, int width, int height, Scaling scaling, Pixmap.Filter filter) {
		Vector2 size = scaling.apply(source.getWidth(), source.getHeight(), width, height);
		Pixmap result = new Pixmap(width, height, source.getFormat());
		result.setFilter(filter);
		result.drawPixmap(source, 0, 0, source.getWidth(), source.getHeight(), (int) ((width - size.x) / 2),
				(int) ((height - size.y) / 2), (int) size.x, (int) size.y);
		return result;
	}

	/**
	 * The pixmap as a PNG in Base64, its rows flipped when flipY is set.
	 */
	public static String toBase64(Pixmap pixmap, boolean flipY) {
		PixmapIO.PNG png = new PixmapIO.PNG();
		png.setFlipY(flipY);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			png.write(bytes, pixmap);
		} catch (IOException e) {
			throw new GdxRuntimeException("Unable to encode pixmap", e);
		} finally {
			png.dispose();
		}
		return new String(Base64Coder.encode(bytes.toByteArray()));
	}
}
