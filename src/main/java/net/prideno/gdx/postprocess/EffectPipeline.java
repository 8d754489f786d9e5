package net.prideno.gdx.postprocess;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

/**
 * A custom {@link EffectGroup} which makes the link with a
 * {@link PostProcessor} that will render everything to be post-processed.
 * <p>
 * Effects may be added and rendered subsequently, but {@link Renderable}s will
 * always remain applied in the order they were added in this pipeline.
 * 
 */
public final class EffectPipeline extends EffectGroup implements Disposable,
		Renderable {

	/** The processor used to render the effects. */
	public final PostProcessor processor;

	/**
	 * Creates the pipeline with the screen width and height.
	 * 
	 * @param format
	 *            The pixel format.
	 */
	public EffectPipeline(Format format) {
		processor = new PostProcessor(format);
	}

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
	public EffectPipeline(Format format, int width, int height) {
		processor = new PostProcessor(format, width, height);
	}

	/**
	 * Adds a {@link Effect} or {@link Renderable} to this pipeline.
	 * 
	 * @param effect
	 *            The effect to add
	 */
	@Override
	public void addEffect(Effect effect) {
		// Routed through addComponent, so an effect that is also Renderable joins the processor's
		// chain too.
		addComponent(effect);
	}

	/**
	 * Adds a {@link Renderable} to this pipeline.
	 * 
	 * @param renderable
	 *            The renderer to add
	 */
	public void addRenderable(Renderable renderable) {
		addComponent(renderable);
	}

	/**
	 * Adds a {@link Component} (either {@link Effect} or {@link Renderable}) to
	 * this pipeline.
	 * 
	 * @param component
	 *            The component to add
	 */
	public void addComponent(Component component) {
		// Not else-if: a component that is both Effect and Renderable is registered in both lists.
		if (component instanceof Effect) {
			super.addEffect((Effect) component);
		}
		if (component instanceof Renderable) {
			// Renderables run in the order they were added here.
			processor.renderables.add((Renderable) component);
		}
	}

	/**
	 * Removes a {@link Effect} or {@link Renderable} from this pipeline.
	 * 
	 * @param effect
	 *            The effect to remove
	 */
	@Override
	public void removeEffect(Effect effect) {
		// EffectGroup.update calls this when an effect ends, so the finished effect also leaves
		// the render chain.
		removeComponent(effect);
	}

	/**
	 * Removes a {@link Renderable} from this pipeline.
	 * 
	 * @param renderable
	 *            The renderable to remove
	 */
	private void removeRenderable(Renderable renderable) {
		removeComponent(renderable);
	}

	/**
	 * Removes a {@link Component} (either {@link Effect} or {@link Renderable})
	 * from this pipeline
	 * 
	 * @param component
	 *            The component to remove
	 */
	public void removeComponent(Component component) {
		if (component instanceof Effect) {
			super.removeEffect((Effect) component);
		}
		if (component instanceof Renderable) {
			// Matches by identity, not equals.
			processor.renderables.removeValue((Renderable) component, true);
		}
	}

	/**
	 * Removes all the {@link Effect}s
	 */
	@Override
	public void clearEffects() {
		super.clearEffects();
		// Renderables are cleared too, so the pipeline is fully empty afterwards.
		processor.renderables.clear();
	}

	/**
	 * Returns whether this pipeline has {@link Effect}s.
	 */
	@Override
	public boolean hasEffects() {
		// True even with no effects, as long as any renderable remains.
		return super.hasEffects() || processor.renderables.size > 0;
	}

	@Override
	public void rebind() {
		processor.rebind();
	}

	private void renderBuffer(FrameBuffer source, FrameBuffer target) {
		processor.render(source.getColorBufferTexture(), target);
	}

	@Override
	public void render(Texture texture, FrameBuffer target) {
		processor.render(texture, target);
	}

	@Override
	public void dispose() {
		processor.dispose();
	}

	private PingPongBuffer getBufferPair() {
		return processor.buffers;
	}
	
	public void beginPipeline() {
		// Pair with getOutputTexture, which ends this same buffer.
		processor.buffers.current.begin();
	}
	
	public Texture getOutputTexture() {
		// These buffers swap on end(), so the back texture is the one just drawn. Example: draw into
		// first, end() makes second current, and first's texture is returned.
		processor.buffers.current.end();
		return processor.buffers.getBackTexture();
	}
}
