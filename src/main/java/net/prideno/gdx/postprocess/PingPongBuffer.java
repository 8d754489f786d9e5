package net.prideno.gdx.postprocess;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;

/**
 * A {@link FrameBuffer} pair that can be swapped back and forth for
 * frame-to-frame effect applications. It is some kind of polymorphic
 * {@link FrameBuffer} with methods to switch rendering between its underlying
 * buffers.
 * 
 */
public final class PingPongBuffer implements Disposable {

	/** The first frame buffer */
	final FrameBuffer first;
	/** The second frame buffer */
	final FrameBuffer second;

	/** The currently active frame buffer */
	public FrameBuffer current;

	/** The width of the buffers in pixels */
	public final int width;
	/** The height of the buffers in pixels */
	public final int height;

	private Texture.TextureWrap wrapS;
	private Texture.TextureWrap wrapT;

	private Texture firstTexture;
	private Texture secondTexture;

	/**
	 * Both buffers share format and size. current starts on first.
	 */
	public PingPongBuffer(Format format, int width, int height, boolean hasDepth) {
		first = new SwappingFrameBuffer(format, width, height, hasDepth);
		second = new SwappingFrameBuffer(format, width, height, hasDepth);
		current = first;

		// Size is read back from the first buffer, not taken from the arguments.
		this.width = first.getWidth();
		this.height = first.getHeight();

		// Clamp-to-edge keeps samples at the borders from wrapping to the opposite edge.
		wrapS = Texture.TextureWrap.ClampToEdge;
		wrapT = Texture.TextureWrap.ClampToEdge;

		rebind();
	}

	public Rectangle scissor = null;

	private Rectangle getScissorRect() {
		return scissor;
	}

	private void setScissor(Rectangle bounds) {
		scissor = bounds;
	}

	/**
	 * Fetches the textures again and reapplies the wrap modes, for use after context loss. It must
	 * run before any texture getter.
	 */
	public void rebind() {
		firstTexture = first.getColorBufferTexture();
		secondTexture = second.getColorBufferTexture();

		firstTexture.setWrap(wrapS, wrapT);
		secondTexture.setWrap(wrapS, wrapT);
	}

	private void setWrap(Texture.TextureWrap wrapS, Texture.TextureWrap wrapT) {
		this.wrapS = wrapS;
		this.wrapT = wrapT;

		firstTexture.setWrap(wrapS, wrapT);
		secondTexture.setWrap(wrapS, wrapT);
	}

	private void begin() {
		current.begin();
	}

	private void end() {
		current.end();
	}

	private FrameBuffer getCurrentBuffer() {
		return current;
	}

	private Texture getCurrentTexture() {
		return current == first ? firstTexture : secondTexture;
	}

	private FrameBuffer getOppositeBuffer() {
		return current == first ? second : first;
	}

	/**
	 * The back texture belongs to the buffer that is not current. After end() swaps current, this is
	 * the texture that was just drawn.
	 */
	public Texture getBackTexture() {
		return current == first ? secondTexture : firstTexture;
	}

	private FrameBuffer getBackBuffer() {
		return current == first ? second : first;
	}

	private Texture getOtherTexture() {
		return current == first ? secondTexture : firstTexture;
	}

	@Override
	public void dispose() {
		first.dispose();
		second.dispose();
	}

	/**
	 * A {@link FrameBuffer} that swaps the current buffer when it ends and
	 * respects the {@link #scissor} when set.
	 * 
	 */
	private final class SwappingFrameBuffer extends FrameBuffer {
		public SwappingFrameBuffer(Format format, int width, int height, boolean hasDepth) {
			super(format, width, height, hasDepth);
		}

		@Override
		public void end() {
			// When a scissor is set, its float bounds are truncated to ints.
			if (scissor == null)
				super.end();
			else
				super.end((int) scissor.x, (int) scissor.y, (int) scissor.width, (int) scissor.height);

			// Swapping happens on every end(), with or without a scissor, so each begin/end pair
			// flips which buffer is current.
			swap();
		}
	}

	private void swap() {
		current = (current == first) ? second : first;
	}
}
