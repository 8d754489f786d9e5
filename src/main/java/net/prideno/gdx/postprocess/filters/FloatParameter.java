/*
 * A float uniform of a ShaderFilter, sent by the next render after set marks it dirty.
 */
package net.prideno.gdx.postprocess.filters;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class FloatParameter extends ShaderFilter.Parameter {
	/**
	 * Assigned directly, it is not sent until a set or a rebind.
	 */
	public float value;

	FloatParameter(String name, float value) {
		super(name);
		this.value = value;
	}

	public void set(float value) {
		this.value = value;
		dirty = true;
	}

	@Override
	void apply(ShaderProgram program, int location) {
		program.setUniformf(location, value);
	}
}
