/*
 * GLSL sources for a pass-through program: vertex positions pass through unchanged and each
 * fragment's color is sampled from u_texture0 at the interpolated texture coordinates.
 */
package net.prideno.gdx.postprocess;

public final class DefaultShaders {

	/**
	 * No matrix is applied to a_position, so geometry must already be in clip space, from -1 to 1.
	 */
	public static final String VERTEX_SHADER = "#ifdef GL_ES\n"
			+ "\t#define PRECISION mediump\n"
			+ "\tprecision PRECISION float;\n"
			+ "#else\n"
			+ "\t#define PRECISION\n"
			+ "#endif\n"
			+ "\n"
			+ "attribute vec4 a_position;\n"
			+ "attribute vec2 a_texCoord0;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "\tv_texCoords = a_texCoord0;\n"
			+ "\tgl_Position = a_position;\n"
			+ "}";

	public static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
			+ "\t#define PRECISION mediump\n"
			+ "\tprecision PRECISION float;\n"
			+ "#else\n"
			+ "\t#define PRECISION\n"
			+ "#endif\n"
			+ "\n"
			+ "uniform sampler2D u_texture0;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "\n"
			+ "void main(void)\n"
			+ "{\n"
			+ "\tgl_FragColor = texture2D(u_texture0, v_texCoords);\n"
			+ "}";
}
