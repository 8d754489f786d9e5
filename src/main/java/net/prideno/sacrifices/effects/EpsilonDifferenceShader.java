/*
 * Compares two images texel by texel and keeps the first image only where they differ. When all
 * four channels are within epsilon of each other, the output is zeroed; otherwise it is the first
 * texel unchanged. The first texture is bound to unit 0 and the second, held in a field, to unit
 * 1, matching the sampler units the constructor registers.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;
import net.prideno.gdx.postprocess.filters.FloatParameter;
import net.prideno.gdx.postprocess.filters.TwoInputShader;

public final class EpsilonDifferenceShader extends TwoInputShader implements Disposable {

	static String fragmentSource = "#ifdef GL_ES\n" + //
		"    #define PRECISION mediump\n" + //
		"    precision PRECISION float;\n" + //
		"#else\n" + //
		"    #define PRECISION\n" + //
		"#endif\n" + //
		"\n" + //
		"uniform PRECISION sampler2D u_texture0;\n" + //
		"uniform PRECISION sampler2D u_texture1;\n" + //
		"\n" + //
		"uniform float epsilon;\n" + //
		"\n" + //
		"varying vec2 v_texCoords;\n" + //
		"\n" + //
		"bool espilonEquals(vec4 first, vec4 second)\n" + //
		"{\n" + //
		"    return (abs(first.r - second.r) < epsilon) && (abs(first.g - second.g) < epsilon) && (abs(first.b - second.b) < epsilon) && (abs(first.a - second.a) < epsilon);\n" + //
		"}\n" + //
		"\n" + //
		"void main()\n" + //
		"{\n" + //
		"    // lookup inputs\n" + //
		"    vec4 src1 = texture2D(u_texture0, v_texCoords);\n" + //
		"    vec4 src2 = texture2D(u_texture1, v_texCoords);\n" + //
		"    \n" + //
		"    // substract if equal\n" + //
		"    float a = (1.0 - float(espilonEquals(src1, src2)));\n" + //
		"    gl_FragColor = vec4(src1.r * a, src1.g * a, src1.b * a, src1.a * a);\n" + //
		"}\n";
	
	// Keeping track of sampler
	private Texture secondTexture = null;
	private final FloatParameter epsilon;
	
	public EpsilonDifferenceShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
		registerParameter("u_texture0", 0);
		registerParameter("u_texture1", 1);
		// Default epsilon 0.01: texels that differ by 0.005 on every channel count as equal and
		// become transparent black, while a gap of 0.02 on any one channel keeps the first texel.
		epsilon = registerParameter("epsilon", 1e-2f);
	}
	
	/**
	 * Returns this so the call can be chained before render.
	 */
	public EpsilonDifferenceShader setSecondTexture(final Texture inTex) {
		secondTexture = inTex;
		return this;
	}
	
	private float getEpsilon() {
		return epsilon.value;
	}
	private void setEpsilon(float value) {
		epsilon.set(value);
	}
	
	private void renderWithSources(FrameBuffer inSrc1, FrameBuffer inSrc2, FrameBuffer inTar) {
		Texture tex1 = inSrc1.getColorBufferTexture();
		// The second input is stored before rendering because actualRender reads it from the
		// field, not from the arguments.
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
		// secondTexture is null until setSecondTexture, renderWithSources or renderWithMask sets
		// it. A plain render call throws NullPointerException here.
		secondTexture.bind(1);
		// render effect
		super.actualRender(inSrc);
	}

	@Override
	public final void dispose() {
		super.dispose();
		// Also disposes the program created in the constructor, after super.dispose.
		program.dispose();
	}
}
