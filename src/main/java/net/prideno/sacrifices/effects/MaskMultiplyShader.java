/*
 * Scales every channel of a source texture, alpha included, by the mask texture's alpha at the
 * same coordinate. Opaque areas of the mask let the source through, and transparent areas erase
 * it. actualRender binds the source to unit 0 and the mask to unit 1, and the mask must be set
 * through setMaskTexture or a render helper first.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import net.prideno.gdx.postprocess.filters.ParameterizedFilter;

public final class MaskMultiplyShader extends ParameterizedFilter implements Disposable {
	
	private Texture maskTexture;
	
	/**
	 * A source pixel (0.8,0.4,0.2,1) over a mask alpha of 0.5 becomes (0.4,0.2,0.1,0.5). The
	 * shader never reads the mask's color channels.
	 */
	static String fragmentSource = "#ifdef GL_ES\n" +
	"    #define PRECISION mediump\n" +
	"    precision PRECISION float;\n" +
	"#else\n" +
	"    #define PRECISION\n" +
	"#endif\n" +
	"\n" +
	"uniform PRECISION sampler2D u_texture0;\n" +
	"uniform PRECISION sampler2D u_texture1;\n" +
	"\n" +
	"uniform float epsilon;\n" +
	"\n" +
	"varying vec2 v_texCoords;\n" +
	"\n" +
	"void main()\n" +
	"{\n" +
	"    vec4 source = texture2D(u_texture0, v_texCoords);\n" +
	"    vec4 mask = texture2D(u_texture1, v_texCoords);\n" +
	"    \n" +
	"    gl_FragColor = source * mask.a;\n" +
	"}\n";
	
	public MaskMultiplyShader setMaskTexture(Texture texture) {
		maskTexture = texture;
		return this;
	}
	
	public MaskMultiplyShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
		
		// These unit numbers must stay in step with the binds in actualRender.
		registerParameter("u_texture0", 0);
		registerParameter("u_texture1", 1);
	}
	
	/**
	 * Renders the color texture of the source buffer, masked by the alpha of the mask buffer's texture, onto the destination buffer
	 */
	private void renderWithSources(FrameBuffer source, FrameBuffer mask, FrameBuffer destination) {
		final Texture sourceTexture = source.getColorBufferTexture();
		maskTexture = mask.getColorBufferTexture();
		super.render(sourceTexture, destination);
	}
	
	/**
	 * Renders a texture, masked by the alpha of the mask texture, onto the destination buffer
	 */
	private void renderWithMask(Texture texture, Texture mask, FrameBuffer destination) {
		maskTexture = mask;
		super.render(texture, destination);
	}

	@Override	
	protected final void actualRender(Texture src) {
		src.bind(0);
		maskTexture.bind(1);
		super.actualRender(src);
	}
	
	@Override
	public final void dispose() {
		super.dispose();		
		program.dispose();
	}
}
