/*
 * Draws the pixels of a source texture that differ from a mask texture as a faint layer with a
 * uniform alpha, and makes every other pixel fully transparent. The constructor compiles the
 * fragment shader with the shared vertex shader and registers the sampler units and the fade,
 * epsilon and tolerance uniforms. actualRender binds the source to unit 0 and the texture from
 * setMaskTexture to unit 1, so that texture must be set before any render.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import net.prideno.gdx.postprocess.filters.FloatParameter;
import net.prideno.gdx.postprocess.filters.ParameterizedFilter;

public final class FadeMaskShader extends ParameterizedFilter {
	
	private Texture maskTexture;
	private final FloatParameter fade;
	private final FloatParameter epsilon;
	private final FloatParameter tolerance;
	
	/**
	 * A pixel is kept only when its source alpha is at least u_tolerance and at least one channel
	 * differs from the mask by u_epsilon or more. With the defaults, source (1,0,0,1) over mask
	 * (0,0,0,0) yields (1,0,0,0.15), while a matching mask pixel yields all zeros.
	 */
	static String fragmentSource = "#ifdef GL_ES\n" +
	"    #define PRECISION mediump\n" +
	"    #define LOWP lowp\n" +
	"    precision PRECISION float;\n" +
	"#else\n" +
	"    #define PRECISION\n" +
	"    #define LOWP \n" +
	"#endif\n" +
	"\n" +
	"uniform sampler2D u_texture0;\n" +
	"uniform sampler2D u_texture1;\n" +
	"\n" +
	"uniform float u_epsilon;	// Tolerance to mask equality\n" +
	"uniform float u_tolerance;	// Tolerance to source alpha\n" +
	"uniform float u_fade;	// Fade alpha\n" +
	"\n" +
	"varying vec2 v_texCoords;\n" +
	"\n" +
	"bool espilonEquals(vec4 first, vec4 second, float epsilon)\n" +
	"{\n" +
	"    return (abs(first.r - second.r) < epsilon) && (abs(first.g - second.g) < epsilon) && (abs(first.b - second.b) < epsilon) && (abs(first.a - second.a) < epsilon);\n" +
	"}\n" +
	"\n" +
	"void main() {\n" +
	"    vec2 position = v_texCoords.xy;\n" +
	"    \n" +
	"    vec4 sample = texture2D(u_texture0, position);\n" +
	"    vec4 mask = texture2D(u_texture1, position);\n" +
	"    \n" +
	"    float alpha = step(u_tolerance, sample.a) * (1.0 - float(espilonEquals(sample, mask, u_epsilon)));\n" +
	"    gl_FragColor = vec4(sample.r * alpha, sample.g * alpha, sample.b * alpha, u_fade * alpha);\n" +
	"}\n";
	
	public void setMaskTexture(Texture texture) {
		maskTexture = texture;
	}
	
	public FadeMaskShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
		
		registerParameter("u_texture0", 0);
		registerParameter("u_texture1", 1);
		// By default kept pixels get alpha 0.15, channels count as equal within 0.05, and the
		// source alpha threshold is 0.7.
		fade = registerParameter("u_fade", 0.15f);
		epsilon = registerParameter("u_epsilon", 0.05f);
		tolerance = registerParameter("u_tolerance", 0.7f);
	}
	
	private float getFade() {
		return fade.value;
	}
	
	private void setFade(float f) {
		fade.set(f);
	}
	
	private float getEpsilon() {
		return epsilon.value;
	}
	
	private void setEpsilon(float e) {
		epsilon.set(e);
	}
	
	private float getTolerance() {
		return tolerance.value;
	}
	
	private void setTolerance(float e) {
		tolerance.set(e);
	}

	@Override
	protected final void actualRender(Texture src) {
		// Units 0 and 1 match the sampler values registered in the constructor.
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
