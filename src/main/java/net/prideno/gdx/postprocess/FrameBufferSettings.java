/*
 * Holds the size, depth, alpha and mipmap choices used to create frame buffers, starting from the
 * screen size with depth, alpha and mipmaps on. The pixel format is derived from the depth and
 * alpha flags and cached, and the setters for those flags clear the cache so the next getFormat()
 * recomputes it.
 */
package net.prideno.gdx.postprocess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * Creation settings for {@link FrameBuffer} objects.
 * 
 */
public final class FrameBufferSettings {

	public int width;
	public int height;

	private boolean hasDepth;
	private boolean hasAlpha;
	public boolean mipmaps;

	private Format format;

	public FrameBufferSettings() {
		Graphics graphics = Gdx.graphics;
		// The size is read once here; later window resizes do not change it.
		width = graphics.getWidth();
		height = graphics.getHeight();
		hasDepth = true;
		hasAlpha = true;
		mipmaps = true;
		format = null;
	}

	private int getWidth() {
		return width;
	}

	private void setWidth(int width) {
		this.width = width;
	}

	private int getHeight() {
		return height;
	}

	private void setHeight(int height) {
		this.height = height;
	}

	private boolean isDepth() {
		return hasDepth;
	}

	public void setDepth(boolean depth) {
		this.format = null;
		this.hasDepth = depth;
	}

	private boolean isAlpha() {
		return hasAlpha;
	}

	public void setAlpha() {
		this.format = null;
		this.hasAlpha = true;
	}

	private boolean isMipmaps() {
		return mipmaps;
	}

	private void disableMipmaps() {
		this.mipmaps = false;
	}

	public Format getFormat() {
		// Example: with the defaults, depth and alpha both true, this yields RGBA8888; after
		// setDepth(false) it yields RGBA4444.
		if (this.format == null) this.format = selectFormat(hasDepth, hasAlpha);
		return this.format;
	}

	private FrameBuffer createFrameBuffer() {
		return new FrameBuffer(getFormat(), width, height, hasDepth);
	}

	private PingPongBuffer createPingPongBuffer() {
		return new PingPongBuffer(getFormat(), width, height, hasDepth);
	}

	/**
	 * With depth, the 8-bit-per-channel formats are chosen; without depth, the 16-bit packed ones.
	 */
	private static Format selectFormat(boolean hasDepth, boolean hasAlpha) {
		if (hasDepth) {
			if (hasAlpha) return Format.RGBA8888;
			else return Format.RGB888;
		}
		else {
			if (hasAlpha) return Format.RGBA4444;
			else return Format.RGB565;
		}
	}
}
