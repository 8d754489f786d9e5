package net.prideno.gdx.postprocess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public final class PostProcessor implements Disposable, Renderable {

	public final PingPongBuffer buffers;

	final Array<Renderable> renderables = new Array<Renderable>();
	private DefaultShaderProgram fallbackRenderer = null;

	/**
	 * Creates the pipeline with the specified width and height.
	 * 
	 * @param format
	 *            The pixel format.
	 * @param width
	 *            The width of this FBO.
	 * @param height
	 *            The height of this FBO.
	 */
	public PostProcessor(Format format, int width, int height) {
		// The ping-pong buffers are created without depth.
		buffers = new PingPongBuffer(format, width, height, false);
	}

	/**
	 * Creates the pipeline with the screen width and height.
	 * 
	 * @param format
	 *            The pixel format.
	 */
	public PostProcessor(Format format) {
		this(format, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	private PingPongBuffer getBuffers() {
		return buffers;
	}

	// Adds a renderable to this pipeline.
	private void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	// Removes a renderable from this pipeline.
	private void removeRenderable(Renderable renderable) {
		renderables.removeValue(renderable, true);
	}

	// Starts rendering into the current buffer.
	private void beginBuffers() {
		buffers.current.begin();
	}

	private void clearRenderables() {
		renderables.clear();
	}

	private boolean hasRenderables() {
		return renderables.size > 0;
	}

	@Override
	public void rebind() {
		buffers.rebind();
		for (Renderable renderable : renderables)
			renderable.rebind();
	}

	private Texture getOutputTexture() {
		buffers.current.end();
		return buffers.getBackTexture();
	}

	private void renderBetween(FrameBuffer source, FrameBuffer target) {
		render(source.getColorBufferTexture(), target);
	}

	@Override
	public void render(Texture texture, FrameBuffer target) {
		int amt = renderables.size;
		// 0 renderables: fallback program. 1: straight into target. 2 or more: chained through the
		// ping-pong buffers.
		switch (amt) {
		case 0:
			// Render with a default shader
			if (fallbackRenderer == null)
				fallbackRenderer = new DefaultShaderProgram();
			fallbackRenderer.render(texture, target);
			break;
		case 1:
			// Render with the renderable
			renderables.first().render(texture, target);
			break;
		default:
			// Distinguish first, middle and end renderables for alternating
			// rendering into the PingPongBuffer
			renderables.first().render(texture, buffers.current);
			for (int i = 1; i < (renderables.size - 1); i++) {
				Renderable currentRenderable = renderables.get(i);
				currentRenderable.render(buffers.getBackTexture(), buffers.current);
			}
			renderables.peek().render(buffers.getBackTexture(), target);
			break;
		}
	}

	@Override
	public void dispose() {
		buffers.dispose();
		if (fallbackRenderer != null)
			fallbackRenderer.dispose();
	}
}
