/*
 * Draws a colored outline around the opaque parts of a source texture by sampling eight neighbours
 * at a distance set by a thickness in pixels. The outline is suppressed where the source matches a
 * mask texture. The constructor registers the samplers, the viewport inverse, thickness, color,
 * equality epsilon and alpha tolerance. actualRender binds the source and mask to units 0 and 1,
 * so a mask must be set before rendering. The viewport inverse turns the pixel thickness into
 * texture-space offsets, so both must be nonzero for the neighbour taps to move away from the
 * centre.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import net.prideno.gdx.postprocess.filters.ColorParameter;
import net.prideno.gdx.postprocess.filters.FloatParameter;
import net.prideno.gdx.postprocess.filters.ParameterizedFilter;
import net.prideno.gdx.postprocess.filters.Vector2Parameter;

public final class OutlineShader extends ParameterizedFilter {
	
	private Texture maskTexture;
	private final Vector2Parameter viewportInverse;
	private final FloatParameter thickness;
	private final ColorParameter color;
	private final FloatParameter epsilon;
	private final FloatParameter tolerance;
	
	/**
	 * The centre counts -6 when its own source alpha reaches u_tolerance. Each side tap counts 1
	 * and each diagonal tap 0.5 when both its source and mask alpha reach the tolerance, for at
	 * most 6. So a transparent pixel with eight opaque neighbours gets 6, and an opaque interior
	 * pixel gets 0. A tap where source equals mask within u_epsilon adds -12 (-6 diagonally),
	 * which drives the sum negative. Thickness 2 on a viewport 800 wide gives an x offset of 2 /
	 * 800 = 0.0025.
	 */
	static String fragmentSource = "// http://outline.example/2d-selection-outline-shader-in-libgdx/\n" +
	"// http://blogs.love2d.org/content/let-it-glow-dynamically-adding-outlines-characters\n" +
	"\n" +
	"#ifdef GL_ES\n" +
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
	"uniform float u_epsilon;\n" +
	"uniform float u_tolerance;\n" +
	"\n" +
	"// The inverse of the viewport dimensions along X and Y\n" +
	"uniform vec2 u_viewportInverse;\n" +
	"\n" +
	"// Color of the outline\n" +
	"uniform vec4 u_color;\n" +
	"\n" +
	"// Thickness of the outline\n" +
	"uniform float u_thickness;\n" +
	"\n" +
	"varying LOWP vec4 v_color;\n" +
	"varying vec2 v_texCoords;\n" +
	"\n" +
	"bool espilonEquals(vec4 first, vec4 second, float epsilon)\n" +
	"{\n" +
	"    return (abs(first.r - second.r) < epsilon) && (abs(first.g - second.g) < epsilon) && (abs(first.b - second.b) < epsilon) && (abs(first.a - second.a) < epsilon);\n" +
	"}\n" +
	"\n" +
	"float maskAlpha(vec2 position)\n" +
	"{\n" +
	"    vec4 sample = texture2D(u_texture0, position);\n" +
	"    vec4 mask = texture2D(u_texture1, position);\n" +
	"    \n" +
	"    if(espilonEquals(sample, mask, u_epsilon))\n" +
	"    {\n" +
	"        return -12.0;\n" +
	"    }\n" +
	"    else\n" +
	"    {\n" +
	"        return step(u_tolerance, sample.a) * step(u_tolerance, mask.a);\n" +
	"    }\n" +
	"}\n" +
	"\n" +
	"void main() {\n" +
	"    vec2 orig = v_texCoords.xy;\n" +
	"    \n" +
	"    float xThick = u_thickness * u_viewportInverse.x;\n" +
	"    float yThick = u_thickness * u_viewportInverse.y;\n" +
	"    \n" +
	"    float alpha = - 6.0 * step(u_tolerance, texture2D(u_texture0, orig).a);\n" +
	"    alpha += maskAlpha(orig + vec2(0, yThick));\n" +
	"    alpha += 0.5 * maskAlpha(orig + vec2(-xThick, yThick));\n" +
	"    alpha += maskAlpha(orig + vec2(-xThick, 0));\n" +
	"    alpha += 0.5 * maskAlpha(orig + vec2(-xThick, -yThick));\n" +
	"    alpha += maskAlpha(orig + vec2(0, -yThick));\n" +
	"    alpha += 0.5 * maskAlpha(orig + vec2(xThick, -yThick));\n" +
	"    alpha += maskAlpha(orig + vec2(xThick, 0));\n" +
	"    alpha += 0.5 * maskAlpha(orig + vec2(xThick, yThick));\n" +
	"    \n" +
	"    gl_FragColor = vec4(u_color.r * alpha, u_color.g * alpha, u_color.b * alpha, alpha);\n" +
	"}\n";
	
	private void setViewportInverse(Vector2 viewportInv) {
		viewportInverse.set(viewportInv);
	}
	
	public void setMaskTexture(Texture texture) {
		maskTexture = texture;
	}
	
	public OutlineShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
		
		registerParameter("u_texture0", 0);
		registerParameter("u_texture1", 1);
		// Both start at zero, so until they are set all eight taps read the centre coordinate.
		viewportInverse = registerParameter("u_viewportInverse", 0f, 0f);
		thickness = registerParameter("u_thickness", 0f);
		color = registerParameter("u_color", Color.WHITE);
		epsilon = registerParameter("u_epsilon", 0.05f);
		tolerance = registerParameter("u_tolerance", 0.7f);
	}
	
	private float getThickness() {
		return thickness.value;
	}
	
	private void setThickness(float t) {
		thickness.set(t);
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
