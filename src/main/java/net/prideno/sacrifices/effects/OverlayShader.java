/*
 * Tints the pixels of a source texture that differ from a mask texture by blending their color
 * with a fixed overlay color, and makes every other pixel fully transparent. The constructor
 * registers the samplers and the color, epsilon, tolerance and ratio uniforms. actualRender binds
 * the source to unit 0 and the mask from setMaskTexture to unit 1, so the mask must be set before
 * rendering.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import net.prideno.gdx.postprocess.filters.ColorParameter;
import net.prideno.gdx.postprocess.filters.FloatParameter;
import net.prideno.gdx.postprocess.filters.ParameterizedFilter;

public final class OverlayShader extends ParameterizedFilter {
	
	private Texture maskTexture;
	private final ColorParameter color;
	private final FloatParameter epsilon;
	private final FloatParameter tolerance;
	private final FloatParameter ratio;
	
	/**
	 * The output takes its alpha from u_color, not from the source. The whole color is then
	 * multiplied by a gate of 0 or 1, which is 1 only when source alpha is at least u_tolerance
	 * and some channel differs from the mask by u_epsilon or more. With the defaults, a red source
	 * (1,0,0,1) that does not match its mask becomes (1,0.5,0.5,1). A ratio of 0 keeps the source
	 * color, and 1 gives the pure overlay color.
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
	"uniform float u_ratio;	// Source/Overlay color ratio\n" +
	"\n" +
	"// Color of the overlay\n" +
	"uniform vec4 u_color;\n" +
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
	"    vec4 color = vec4(mix(sample.rgb, u_color.rgb, u_ratio), u_color.a);\n" +
	"    gl_FragColor = color * alpha;\n" +
	"}\n";
	
	public void setMaskTexture(Texture texture) {
		maskTexture = texture;
	}
	
	public OverlayShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
		
		registerParameter("u_texture0", 0);
		registerParameter("u_texture1", 1);
		// By default the overlay is white, channels count as equal within 0.05, the source alpha
		// threshold is 0.7, and source and overlay are blended evenly.
		color = registerParameter("u_color", Color.WHITE);
		epsilon = registerParameter("u_epsilon", 0.05f);
		tolerance = registerParameter("u_tolerance", 0.7f);
		ratio = registerParameter("u_ratio", 0.5f);
	}
	
	private Color getColor() {
		return color.value;
	}
	
	private void setColor(Color c) {
		color.set(c);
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
	
	private float getRatio() {
		return ratio.value;
	}
	
	private void setRatio(float e) {
		ratio.set(e);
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
