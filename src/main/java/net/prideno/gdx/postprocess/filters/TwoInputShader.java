package net.prideno.gdx.postprocess.filters;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * A shader filter over two input textures: the rendered one on unit 0, and a second one that its
 * subclass binds to unit 1 before drawing.
 */
public class TwoInputShader extends ShaderFilter {

	/**
	 * A filter with a program that its caller keeps and disposes.
	 */
	public TwoInputShader(ShaderProgram program) {
		super(program);
	}
}
