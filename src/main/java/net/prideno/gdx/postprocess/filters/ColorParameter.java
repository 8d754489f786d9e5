/*
 * A color uniform of a ShaderFilter, sent to the program as four floats once it is marked dirty.
 */
package net.prideno.gdx.postprocess.filters;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ColorParameter extends ShaderFilter.Parameter {
	public final Color value = new Color();

	ColorParameter(String name, Color value) {
		super(name);
		this.value.set(value);
	}

	/** Copies the color. */
	public void set(Color value) {
		this.value.set(value);
		// Marked so the next render sends the new color.
		dirty = true;
	}

	@Override
	void apply(ShaderProgram program, int location) {
		program.setUniformf(location, value);
	}
}
