package net.prideno.gdx.postprocess.shader;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * A post-process pass: draws a texture through a shader onto a full-screen quad given in clip space
 * ({@code a_position}, {@code a_texCoord0}), sampling it as {@code u_texture0}.
 */
public class ShaderProgram implements Disposable {

	protected final com.badlogic.gdx.graphics.glutils.ShaderProgram program;
	/** Whether dispose also disposes the program, which this pass then compiled itself. */
	private final boolean ownsProgram;
	private final Mesh quad;

	public ShaderProgram(String vertex, String fragment) {
		this(new com.badlogic.gdx.graphics.glutils.ShaderProgram(vertex, fragment), true);
	}

	/**
	 * A pass through a program that its caller keeps and disposes.
	 */
	public ShaderProgram(com.badlogic.gdx.graphics.glutils.ShaderProgram program) {
		this(program, false);
	}

	private ShaderProgram(com.badlogic.gdx.graphics.glutils.ShaderProgram program, boolean ownsProgram) {
		this.program = program;
		this.ownsProgram = ownsProgram;
		if (!program.isCompiled()) throw new GdxRuntimeException("Shader error: " + program.getLog());
		quad = new Mesh(true, 4, 0, new VertexAttribute(Usage.Position, 2, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
		quad.setVertices(new float[] { -1, -1, 0, 0, 1, -1, 1, 0, 1, 1, 1, 1, -1, 1, 0, 1 });
	}

	/**
	 * Renders the texture into the target, or onto the screen when the target is null.
	 */
	public void render(Texture texture, FrameBuffer target) {
		if (target != null) target.begin();
		actualRender(texture);
		if (target != null) target.end();
	}

	/**
	 * Draws the texture through the program into the bound frame buffer.
	 */
	protected void actualRender(Texture texture) {
		texture.bind(0);
		program.bind();
		program.setUniformi("u_texture0", 0);
		setUniforms(program);
		quad.render(program, GL20.GL_TRIANGLE_FAN);
	}

	/**
	 * Sets a subclass's own uniforms; the program is bound.
	 */
	protected void setUniforms(com.badlogic.gdx.graphics.glutils.ShaderProgram program) {}

	@Override
	public void dispose() {
		if (ownsProgram) program.dispose();
		quad.dispose();
	}
}
