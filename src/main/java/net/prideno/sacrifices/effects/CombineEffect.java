/*
 * Blends two images with a shader, putting the second over the first by the second's alpha: out =
 * src2*a + src1*(1-a). An alpha of 0.25 gives a quarter of the second and three quarters of the
 * first. apply reads the color textures of two frame buffers, stores the second in a field and
 * renders the first into the target. actualRender then binds the pair to the units 0 and 1 that
 * the constructor registered for the samplers.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;
import net.prideno.gdx.postprocess.filters.TwoInputShader;

public final class CombineEffect extends TwoInputShader implements Disposable {

	static String fragmentSource = "#ifdef GL_ES\n" + //
		"	#define PRECISION mediump\n" + //
		"	precision PRECISION float;\n" + //
		"#else\n" + //
		"	#define PRECISION\n" + //
		"#endif\n" + //
		"\n" + //
		"uniform PRECISION sampler2D u_texture0;\n" + //
		"uniform PRECISION sampler2D u_texture1;\n" + //
		"\n" + //
		"varying vec2 v_texCoords;\n" + //
		"\n" + //
		"void main()\n" + //
		"{\n" + //
		"	// lookup inputs\n" + //
		"	vec4 src1 = texture2D(u_texture0, v_texCoords);\n" + //
		"	vec4 src2 = texture2D(u_texture1, v_texCoords);\n" + //
		"\n" + //
		"	float a = src2.a;\n" + //
		"\n" + //
		"	// combine\n" + //
		"	gl_FragColor = src2 * a + src1 * (1.0 - a);\n" + //
		"}\n";
	
	// Keeping track of sampler
	private Texture secondTexture = null;
	
	public CombineEffect() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
		registerParameter("u_texture0", 0);
		registerParameter("u_texture1", 1);
	}
	
	private CombineEffect setSecondTexture(final Texture inTex) {
		secondTexture = inTex;
		return this;
	}
	
	public final void apply(FrameBuffer inSrc1, FrameBuffer inSrc2, FrameBuffer inTar) {
		Texture tex1 = inSrc1.getColorBufferTexture();
		secondTexture = inSrc2.getColorBufferTexture();
		super.render(tex1, inTar);
	}
	
	private void renderWithMask(Texture inSrc, Texture inMask, FrameBuffer inTar) {
		secondTexture = inMask;
		super.render(inSrc, inTar);
	}
	
	@Override
	protected final void actualRender(Texture inSrc) {
		// bind textures
		inSrc.bind(0);
		secondTexture.bind(1);
		// render effect
		super.actualRender(inSrc);
		// leave the source texture bound on unit 0
		inSrc.bind(0);
	}

	@Override
	public final void dispose() {
		super.dispose();
		// The program built in the constructor is disposed here as well, after super.dispose.
		program.dispose();
	}
}
