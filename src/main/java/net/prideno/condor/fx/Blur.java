/*
 * Blurs a texture with a five-tap shader, run twice in each pass: once across and once down. It
 * draws through a ping-pong buffer and writes only the final down step into the destination. The
 * pass program keeps the offset last given to set and hands it to the shader as a uniform, so set
 * must come before each render.
 */
package net.prideno.condor.fx;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

import net.prideno.gdx.postprocess.DefaultShaders;
import net.prideno.gdx.postprocess.PingPongBuffer;
import net.prideno.gdx.postprocess.Renderable;
import net.prideno.gdx.postprocess.shader.ShaderProgram;

/**
 * Blurs the picture: each pass blurs across, into target, then down. amount is the spread in
 * pixels.
 */
public final class Blur implements Renderable, Disposable {

	/**
	 * The weights 0.375, two of 0.25 and two of 0.0625 add up to 1, so a flat area keeps its
	 * brightness.
	 */
	private static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
			+ "\tprecision mediump float;\n"
			+ "#endif\n"
			+ "uniform sampler2D u_texture0;\n"
			+ "uniform vec2 u_offset;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "\n"
			+ "void main(void)\n"
			+ "{\n"
			+ "\tgl_FragColor = texture2D(u_texture0, v_texCoords) * 0.375\n"
			+ "\t\t+ (texture2D(u_texture0, v_texCoords - u_offset) + texture2D(u_texture0, v_texCoords + u_offset)) * 0.25\n"
			+ "\t\t+ (texture2D(u_texture0, v_texCoords - 2.0 * u_offset) + texture2D(u_texture0, v_texCoords + 2.0 * u_offset)) * 0.0625;\n"
			+ "}";

	public int passes = 1;
	public float amount;
	/** The buffers the passes draw through. */
	public final PingPongBuffer target;

	private final Pass pass = new Pass();

	public Blur(Pixmap.Format format, int width, int height) {
		target = new PingPongBuffer(format, width, height, false);
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	@Override
	public void rebind() {
		target.rebind();
	}

	@Override
	public void render(Texture texture, FrameBuffer destination) {
		Texture source = texture;
		// With passes 2, the four draws are across into target, down into target, across into
		// target, then down into destination; with passes 0 nothing is drawn into destination.
		for (int i = 0; i < passes; i++) {
			// Offsets are in texture coordinates: amount 2 on a 540-wide buffer gives about
			// 0.0037, so the outer taps sit 4 pixels away.
			pass.set(amount / target.width, 0f);
			pass.render(source, target.current);
			source = target.getBackTexture();

			pass.set(0f, amount / target.height);
			if (i == passes - 1) {
				pass.render(source, destination);
			}
			else {
				pass.render(source, target.current);
				source = target.getBackTexture();
			}
		}
	}

	@Override
	public void dispose() {
		pass.dispose();
		target.dispose();
	}

	private static final class Pass extends ShaderProgram {

		private float offsetX, offsetY;

		Pass() {
			super(DefaultShaders.VERTEX_SHADER, FRAGMENT_SHADER);
		}

		void set(float offsetX, float offsetY) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}

		@Override
		protected void setUniforms(com.badlogic.gdx.graphics.glutils.ShaderProgram program) {
			program.setUniformf("u_offset", offsetX, offsetY);
		}
	}
}
