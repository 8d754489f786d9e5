/*
 * Multiplies each pixel's colour by one minus amount and keeps its alpha, through a shader program
 * that reads amount when it sets its uniforms. For example, amount 0.25 turns a channel of 0.8
 * into 0.6.
 */
package net.prideno.condor.fx;

import net.prideno.gdx.postprocess.DefaultShaders;
import net.prideno.gdx.postprocess.Renderable;
import net.prideno.gdx.postprocess.shader.ShaderProgram;

/**
 * Darkens the picture toward black: amount 0 leaves it, 1 makes it black.
 */
public final class ScreenFade extends ShaderProgram implements Renderable {

	private static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
			+ "\tprecision mediump float;\n"
			+ "#endif\n"
			+ "uniform sampler2D u_texture0;\n"
			+ "uniform float u_amount;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "\n"
			+ "void main(void)\n"
			+ "{\n"
			+ "\tvec4 color = texture2D(u_texture0, v_texCoords);\n"
			+ "\tgl_FragColor = vec4(color.rgb * (1.0 - u_amount), color.a);\n"
			+ "}";

	private float amount;

	public ScreenFade() {
		super(DefaultShaders.VERTEX_SHADER, FRAGMENT_SHADER);
	}

	/**
	 * Takes effect at the next draw, when setUniforms passes it to the shader.
	 */
	public void setAmount(float amount) {
		this.amount = amount;
	}

	@Override
	protected void setUniforms(com.badlogic.gdx.graphics.glutils.ShaderProgram program) {
		program.setUniformf("u_amount", amount);
	}

	/** Nothing to fetch again: libGDX restores the program itself. */
	@Override
	public void rebind() {}
}
