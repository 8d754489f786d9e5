package net.prideno.gdx.postprocess;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * A post-process that renders a source texture into a {@link FrameBuffer}.
 * 
 */
public interface Renderable extends Component {

	/** Rebinds the renderable in case of context loss */
	void rebind();

	/**
	 * Renders the source {@link Texture} into the specified {@link FrameBuffer}.
	 */
	void render(Texture texture, FrameBuffer target);
}
