/*
 * Holds the vertex shader shared by every filter here. It passes a_position to gl_Position
 * untransformed, so vertices must already be in clip space, and forwards the texture coordinate as
 * v_texCoords for the fragment shaders.
 */
package net.prideno.sacrifices.effects;

public final class ShaderSources {
	
	public static String vertexSource = "#ifdef GL_ES\n" +
	"	#define PRECISION mediump\n" +
	"	precision PRECISION float;\n" +
	"#else\n" +
	"	#define PRECISION\n" +
	"#endif\n" +
	"\n" +
	"attribute vec4 a_position;\n" +
	"attribute vec2 a_texCoord0;\n" +
	"varying vec2 v_texCoords;\n" +
	"\n" +
	"void main()\n" +
	"{\n" +
	"	v_texCoords = a_texCoord0;\n" +
	"	gl_Position = a_position;\n" +
	"}\n";
}
