/*
 * Copies a texture unchanged through the shared vertex shader, with one texel lookup per fragment
 * and no uniform beyond the source sampler.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import net.prideno.gdx.postprocess.filters.ShaderFilter;

public final class PassthroughShader extends ShaderFilter {

	static String fragmentSource = "#ifdef GL_ES\n" +
	"	#define PRECISION mediump\n" +
	"	precision PRECISION float;\n" +
	"#else\n" +
	"	#define PRECISION\n" +
	"#endif\n" +
	"\n" +
	"uniform sampler2D u_texture0;\n" +
	"varying vec2 v_texCoords;\n" +
	"\n" +
	"void main(void)\n" +
	"{\n" +
	"	gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
	"}\n";

	public PassthroughShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
	}
	
	
	@Override
	public final void dispose() {
		super.dispose();		
		program.dispose();
	}
	
}
