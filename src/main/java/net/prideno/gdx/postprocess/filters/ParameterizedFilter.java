package net.prideno.gdx.postprocess.filters;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * A shader filter driven by parameters (uniforms) registered by its subclass.
 */
public class ParameterizedFilter extends ShaderFilter {

	/**
	 * A filter with a program that its caller keeps and disposes.
	 */
	public ParameterizedFilter(ShaderProgram program) {
		super(program);
	}
}
