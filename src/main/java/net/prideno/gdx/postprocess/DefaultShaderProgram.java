/*
 * A shader program built from the pass-through vertex and fragment sources in DefaultShaders.
 */
package net.prideno.gdx.postprocess;

import net.prideno.gdx.postprocess.shader.ShaderProgram;

public final class DefaultShaderProgram extends ShaderProgram {

	public DefaultShaderProgram() {
		super(DefaultShaders.VERTEX_SHADER, DefaultShaders.FRAGMENT_SHADER);
	}
}
