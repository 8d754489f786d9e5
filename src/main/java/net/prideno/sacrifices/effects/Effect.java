/*
 * Tints an image by multiplying each texel, component by component, by one color held in the
 * u_color uniform; a color of (1, 0.5, 0.5, 1) keeps red and halves green and blue.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Color;
import net.prideno.gdx.postprocess.filters.ColorParameter;
import net.prideno.gdx.postprocess.filters.ShaderFilter;

public class Effect extends ShaderFilter {
	
	static String fragmentSource = "#ifdef GL_ES\n" + //
		"    #define PRECISION mediump\n" + //
		"    precision PRECISION float;\n" + //
		"#else\n" + //
		"    #define PRECISION\n" + //
		"#endif\n" + //
		"\n" + //
		"varying PRECISION vec2 v_texCoords;\n" + //
		"uniform sampler2D u_texture0;\n" + //
		"\n" + //
		"uniform vec4 u_color;\n" + //
		"\n" + //
		"void main()\n" + //
		"{\n" + //
		"    gl_FragColor = texture2D(u_texture0, v_texCoords) * u_color;\n" + //
		"}\n";
	
	final ColorParameter color;
	
	private Color getColor() {
		return color.value;
	}
	public final void setColor(Color color) {
		this.color.set(color);
	}
	
	public Effect() {
		super(ShaderSources.vertexSource, fragmentSource);
		// A new libGDX Color is all zeros, so output is transparent black until setColor is
		// called.
		color = registerParameter("u_color", new Color());
	}
}
