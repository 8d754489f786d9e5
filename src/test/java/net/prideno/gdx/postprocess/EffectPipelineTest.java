/*
 * Clears an EffectPipeline's frame to red and reads one pixel of what the pipeline renders. The
 * pixel is unchanged with no effect, turns cyan with one inverting effect, is red again with two
 * chained, and is red once both have ended. renderRed shows the order of calls the pipeline takes:
 * beginPipeline, draw, getOutputTexture, render into a target, then read the target. Invert is the
 * default shader program with its fragment line swapped for one that inverts the colour.
 */
package net.prideno.gdx.postprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.BufferUtils;

import org.junit.Test;

import net.prideno.gdx.GlApp;
import net.prideno.gdx.postprocess.shader.ShaderProgram;

public class EffectPipelineTest {

	/** Inverts the colours, and ends once it has run for a second. */
	static final class Invert extends ShaderProgram implements Renderable, Effect {
		float time;

		Invert() {
			super(DefaultShaders.VERTEX_SHADER, DefaultShaders.FRAGMENT_SHADER.replace(
					"gl_FragColor = texture2D(u_texture0, v_texCoords);",
					"gl_FragColor = vec4(1.0 - texture2D(u_texture0, v_texCoords).rgb, 1.0);"));
		}

		@Override public void rebind() {}
		/**
		 * Adds delta to the running time and reports done from one second on: 0.5 and then 0.5
		 * reach 1, so the second update ends it.
		 */
		@Override public boolean update(float delta) { return (time += delta) >= 1; }
		/**
		 * Puts the time back to zero, so a reused effect runs a full second again.
		 */
		@Override public void reset() { time = 0; }
	}

	static int[] renderRed(EffectPipeline pipeline, FrameBuffer target) {
		pipeline.beginPipeline();
		// The red is cleared after beginPipeline; with no effect, it is what comes through
		// unchanged.
		Gdx.gl.glClearColor(1, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Texture frame = pipeline.getOutputTexture();
		pipeline.render(frame, target);
		target.begin();
		ByteBuffer pixel = BufferUtils.newByteBuffer(4);
		// One pixel of the 8 by 8 target is read while the target is bound; after a uniform clear,
		// any pixel stands for all of them.
		Gdx.gl.glReadPixels(4, 4, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixel);
		target.end();
		// Masks each signed byte to 0 to 255, so full red reads 255 and not -1; alpha is dropped.
		return new int[] { pixel.get(0) & 0xff, pixel.get(1) & 0xff, pixel.get(2) & 0xff };
	}

	@Test
	public void rendersAFrameThroughItsEffects() {
		GlApp.run(new ApplicationAdapter() {
			@Override
			public void create() {
				EffectPipeline pipeline = new EffectPipeline(Format.RGBA8888, 8, 8);
				FrameBuffer target = new FrameBuffer(Format.RGBA8888, 8, 8, false);
				// No effect: the pass-through program copies the frame.
				assertEquals("[255, 0, 0]", java.util.Arrays.toString(renderRed(pipeline, target)));

				Invert invert = new Invert();
				pipeline.addEffect(invert);
				// Inverting red (1, 0, 0) gives (0, 1, 1), read back as 0, 255, 255.
				assertEquals("[0, 255, 255]", java.util.Arrays.toString(renderRed(pipeline, target)));

				// Two effects chain through the ping-pong buffers.
				Invert again = new Invert();
				pipeline.addEffect(again);
				assertEquals("[255, 0, 0]", java.util.Arrays.toString(renderRed(pipeline, target)));

				// Ended effects leave the render chain too.
				assertFalse(pipeline.update(0.5f));
				assertTrue(pipeline.update(0.5f));
				assertFalse(pipeline.hasEffects());
				assertEquals("[255, 0, 0]", java.util.Arrays.toString(renderRed(pipeline, target)));

				invert.dispose();
				again.dispose();
				target.dispose();
				pipeline.dispose();
				Gdx.app.exit();
			}
		});
	}
}
