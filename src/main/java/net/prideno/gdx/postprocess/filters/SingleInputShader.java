package net.prideno.gdx.postprocess.filters;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * A shader filter over one input texture, sampled as u_texture0.
 */
public class SingleInputShader extends ShaderFilter {

	/**
	 * A filter with a program that its caller keeps and disposes.
	 */
	public SingleInputShader(ShaderProgram program) {
		super(program);
	}
}
