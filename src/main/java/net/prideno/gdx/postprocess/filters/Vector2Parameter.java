/*
 * A vec2 uniform of a ShaderFilter holding its own vector, sent at the next render after each
 * change.
 */
package net.prideno.gdx.postprocess.filters;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;

public class Vector2Parameter extends ShaderFilter.Parameter {
	public final Vector2 value = new Vector2();

	Vector2Parameter(String name, float x, float y) {
		super(name);
		value.set(x, y);
	}

	/** Copies the vector. */
	public void set(Vector2 value) {
		set(value.x, value.y);
	}

	public void set(float x, float y) {
		value.set(x, y);
		// Without it, the program keeps the old value until rebind.
		dirty = true;
	}

	@Override
	void apply(ShaderProgram program, int location) {
		program.setUniformf(location, value);
	}
}
