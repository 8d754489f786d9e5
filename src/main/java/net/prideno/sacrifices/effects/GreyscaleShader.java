/*
 * Converts a texture to grey by replacing red, green and blue with their weighted sum while
 * keeping alpha, using the shared pass-through vertex shader.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import net.prideno.gdx.postprocess.filters.ShaderFilter;

public final class GreyscaleShader extends ShaderFilter {

	/**
	 * Green has the largest weight, so pure green (0,1,0) becomes 0.587 grey and pure blue becomes
	 * 0.114. The three weights sum to 0.9999, so white maps to just under 1.
	 */
	static String fragmentSource = "#ifdef GL_ES\n" +
	"#define PRECISION mediump\n" +
	"precision PRECISION float;\n" +
	"#else\n" +
	"#define PRECISION\n" +
	"#endif\n" +
	"\n" +
	"varying PRECISION vec2 v_texCoords;\n" +
	"uniform sampler2D u_texture0;\n" +
	"\n" +
	"void main()\n" +
	"{\n" +
	"// Greyscale coeffs: 0.2989, 0.5870, 0.1140\n" +
	"// http://stackoverflow.com/questions/687261/converting-rgb-to-grayscale-intensity\n" +
	"\n" +
	"vec4 c = texture2D(u_texture0, v_texCoords);\n" +
	"float value = c.r * 0.2989 + c.g * 0.5870 + c.b * 0.1140;\n" +
	"gl_FragColor.r = value;\n" +
	"gl_FragColor.g = value;\n" +
	"gl_FragColor.b = value;\n" +
	"gl_FragColor.a = c.a;\n" +
	"}\n";

	public GreyscaleShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
	}
	
	
	@Override
	public final void dispose() {
		super.dispose();		
		program.dispose();
	}
	
}
