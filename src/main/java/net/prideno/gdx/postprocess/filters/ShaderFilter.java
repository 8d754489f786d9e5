package net.prideno.gdx.postprocess.filters;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.prideno.gdx.postprocess.Renderable;
import net.prideno.gdx.postprocess.shader.ShaderProgram;

/**
 * A shader pass with named uniform parameters. A parameter is sent to the program when it was
 * changed since the last render, and all of them again after {@link #rebind()}.
 */
public class ShaderFilter extends ShaderProgram implements Renderable {

	/**
	 * A uniform of the filter's program.
	 */
	public static abstract class Parameter {
		final String name;
		boolean dirty = true;

		Parameter(String name) {
			this.name = name;
		}

		/** Sends the value to the bound program. */
		abstract void apply(com.badlogic.gdx.graphics.glutils.ShaderProgram program, int location);
	}

	private final Array<Parameter> parameters = new Array<Parameter>();

	public ShaderFilter(String vertex, String fragment) {
		super(vertex, fragment);
	}

	/**
	 * A filter with a program that its caller keeps and disposes.
	 */
	public ShaderFilter(com.badlogic.gdx.graphics.glutils.ShaderProgram program) {
		super(program);
	}

	private <P extends Parameter> P register(P parameter) {
		parameters.add(parameter);
		return parameter;
	}

	/** An int uniform, such as the texture unit of a sampler. */
	public void registerParameter(String name, final int value) {
		register(new Parameter(name) {
			@Override
			void apply(com.badlogic.gdx.graphics.glutils.ShaderProgram program, int location) {
				program.setUniformi(location, value);
			}
		});
	}

	public FloatParameter registerParameter(String name, float value) {
		return register(new FloatParameter(name, value));
	}

	public Vector2Parameter registerParameter(String name, float x, float y) {
		return register(new Vector2Parameter(name, x, y));
	}

	public Vector2Parameter registerParameter(String name, Vector2 value) {
		return register(new Vector2Parameter(name, value.x, value.y));
	}

	public ColorParameter registerParameter(String name, Color value) {
		return register(new ColorParameter(name, value));
	}

	/**
	 * Sends the changed parameters, then draws. A parameter the program does not use is skipped.
	 */
	@Override
	protected void actualRender(Texture texture) {
		program.bind();
		for (Parameter parameter : parameters) {
			if (parameter.dirty) {
				int location = program.fetchUniformLocation(parameter.name, false);
				if (location >= 0) parameter.apply(program, location);
				parameter.dirty = false;
			}
		}
		super.actualRender(texture);
	}

	/**
	 * Sends every parameter again at the next render, as a program rebuilt after a context loss
	 * has lost them.
	 */
	@Override
	public void rebind() {
		for (Parameter parameter : parameters) {
			parameter.dirty = true;
		}
	}
}
