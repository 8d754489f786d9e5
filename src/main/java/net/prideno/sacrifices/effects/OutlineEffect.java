package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import net.prideno.gdx.postprocess.filters.ColorParameter;
import net.prideno.gdx.postprocess.filters.FloatParameter;
import net.prideno.gdx.postprocess.filters.ShaderFilter;
import net.prideno.gdx.postprocess.filters.Vector2Parameter;

/**
 * Draws a u_color outline around the shapes of its one input: the pixels that are not opaque
 * enough but lie within thickness of ones that are. The thickness is in texture coordinates along
 * x, and as many texels along y. It is OutlineShader's test without a mask: a shape pixel scores
 * -6, its straight neighbours 1 each and its diagonals 0.5 when they are opaque, so inside a shape
 * the sum is 0.
 */
public class OutlineEffect extends ShaderFilter {

	static String fragmentSource = "#ifdef GL_ES\n" + //
		"    #define PRECISION mediump\n" + //
		"    precision PRECISION float;\n" + //
		"#else\n" + //
		"    #define PRECISION\n" + //
		"#endif\n" + //
		"\n" + //
		"uniform sampler2D u_texture0;\n" + //
		"uniform float u_tolerance;\n" + //
		"uniform vec2 u_viewportInverse;\n" + //
		"uniform vec4 u_color;\n" + //
		"uniform float u_thickness;\n" + //
		"\n" + //
		"varying vec2 v_texCoords;\n" + //
		"\n" + //
		"float opaque(vec2 position)\n" + //
		"{\n" + //
		"    return step(u_tolerance, texture2D(u_texture0, position).a);\n" + //
		"}\n" + //
		"\n" + //
		"void main() {\n" + //
		"    vec2 orig = v_texCoords.xy;\n" + //
		"    float xThick = u_thickness;\n" + //
		"    float yThick = u_thickness * u_viewportInverse.y / u_viewportInverse.x;\n" + //
		"\n" + //
		"    float alpha = -6.0 * opaque(orig);\n" + //
		"    alpha += opaque(orig + vec2(0, yThick));\n" + //
		"    alpha += 0.5 * opaque(orig + vec2(-xThick, yThick));\n" + //
		"    alpha += opaque(orig + vec2(-xThick, 0));\n" + //
		"    alpha += 0.5 * opaque(orig + vec2(-xThick, -yThick));\n" + //
		"    alpha += opaque(orig + vec2(0, -yThick));\n" + //
		"    alpha += 0.5 * opaque(orig + vec2(xThick, -yThick));\n" + //
		"    alpha += opaque(orig + vec2(xThick, 0));\n" + //
		"    alpha += 0.5 * opaque(orig + vec2(xThick, yThick));\n" + //
		"    alpha = clamp(alpha, 0.0, 1.0) * u_color.a;\n" + //
		"\n" + //
		"    gl_FragColor = vec4(u_color.rgb * alpha, alpha);\n" + //
		"}\n";

	/** The size of a texel of the input, in texture coordinates. */
	public final Vector2 texelSize = new Vector2();

	private final Vector2Parameter viewportInverse;
	private final FloatParameter thickness;
	private final ColorParameter color;

	public OutlineEffect() {
		super(ShaderSources.vertexSource, fragmentSource);
		viewportInverse = registerParameter("u_viewportInverse", 0f, 0f);
		thickness = registerParameter("u_thickness", 0f);
		color = registerParameter("u_color", Color.WHITE);
		registerParameter("u_tolerance", 0.7f);
	}

	public void setThickness(float thickness) {
		this.thickness.set(thickness);
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	@Override
	protected void actualRender(Texture texture) {
		viewportInverse.set(texelSize);
		super.actualRender(texture);
	}
}
