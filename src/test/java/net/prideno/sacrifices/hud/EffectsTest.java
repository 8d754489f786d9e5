/*
 * Checks the village's post-process effects inside short GL runs. Each GL test builds 16 by 16
 * textures and frame buffers, renders one effect into a buffer and reads single pixels back. Each
 * channel is compared within 3 of the expected value. withGl runs the body in the app's create and
 * keeps whatever it throws, so the app still exits; the failure is thrown again after the run. The
 * camera shake test needs no GL and watches only the camera's position.
 */
package net.prideno.sacrifices.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.BufferUtils;

import org.junit.Test;

import net.prideno.gdx.GlApp;
import net.prideno.sacrifices.effects.CameraShakeEffect;
import net.prideno.sacrifices.effects.CombineEffect;
import net.prideno.sacrifices.effects.FreezeEffect;
import net.prideno.sacrifices.effects.OutlineEffect;

/**
 * The post-process effects the village game draws with: the outline of the selected entity, the
 * overlay combined over the world, the freeze and blur behind a window, and the camera shake of a
 * power; each rendered in a window, as the game does.
 */
public class EffectsTest {

	/**
	 * Side of every texture and buffer. The square drawn by texture spans 6 to 9, so pixel 7 lies
	 * inside it and pixel 5 just beside it.
	 */
	static final int SIZE = 16;

	/** Runs the body with GL, in a small window. */
	static void withGl(Runnable body) {
		// Holds the body's failure past the run, so the exit below is reached whatever the body
		// throws.
		final Throwable[] failure = new Throwable[1];
		GlApp.run(new ApplicationAdapter() {
			@Override
			public void create() {
				try {
					body.run();
				} catch (Throwable e) {
					failure[0] = e;
				}
				Gdx.app.exit();
			}
		});
		// Errors, assertion failures among them, are thrown on as they are; any other throwable is
		// wrapped in an AssertionError.
		if (failure[0] instanceof Error) throw (Error) failure[0];
		if (failure[0] != null) throw new AssertionError(failure[0]);
	}

	/** A texture of the given colour, with an opaque square of another in its middle when given. */
	static Texture texture(Color background, Color square) {
		Pixmap pixmap = new Pixmap(SIZE, SIZE, Format.RGBA8888);
		// With blending off, the fill writes the colour as given, so a clear background stays
		// fully transparent.
		pixmap.setBlending(Pixmap.Blending.None);
		pixmap.setColor(background);
		pixmap.fill();
		if (square != null) {
			pixmap.setColor(square);
			// A 4 by 4 square from 6 to 9 on both axes, in the middle of the texture.
			pixmap.fillRectangle(6, 6, 4, 4);
		}
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return texture;
	}

	static FrameBuffer buffer() {
		return new FrameBuffer(Format.RGBA8888, SIZE, SIZE, false);
	}

	/** The colour at a pixel of the buffer, each channel 0 to 255. */
	static int[] pixel(FrameBuffer buffer, int x, int y) {
		buffer.begin();
		ByteBuffer read = BufferUtils.newByteBuffer(4);
		Gdx.gl.glReadPixels(x, y, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, read);
		buffer.end();
		// Masks each signed byte to 0 to 255 and keeps alpha, which the outline and combine checks
		// rely on.
		return new int[] { read.get(0) & 0xff, read.get(1) & 0xff, read.get(2) & 0xff, read.get(3) & 0xff };
	}

	static void assertColour(String what, int[] expected, int[] actual) {
		for (int i = 0; i < 4; i++) {
			// A difference of up to 3 per channel passes, so an expected 128 accepts anything from
			// 125 to 131.
			assertTrue(what + ": " + java.util.Arrays.toString(actual), Math.abs(expected[i] - actual[i]) <= 3);
		}
	}

	@Test
	public void theOutlineRingsTheSelectedShapeInItsColourAndNothingElse() {
		withGl(() -> {
			Texture shape = texture(Color.CLEAR, Color.WHITE);
			FrameBuffer target = buffer();
			OutlineEffect outline = new OutlineEffect();
			// As the rendering system sets it: a texel of its buffer, one texel thick
			outline.texelSize.set(1f / SIZE, 1f / SIZE);
			// With the texel size above, a thickness of one sixteenth is one pixel: column 5, next
			// to the square's edge at 6, is reached, while pixel 1 is not.
			outline.setThickness(1f / SIZE);
			outline.setColor(Color.RED);
			outline.render(shape, target);
			assertColour("beside the shape", new int[] { 255, 0, 0, 255 }, pixel(target, 5, 7));
			// Inside the shape, the outline leaves transparent black; only the ring takes the
			// colour.
			assertColour("inside", new int[] { 0, 0, 0, 0 }, pixel(target, 7, 7));
			assertColour("far off", new int[] { 0, 0, 0, 0 }, pixel(target, 1, 1));
			outline.dispose();
			target.dispose();
			shape.dispose();
		});
	}

	static FrameBuffer filled(float r, float g, float b, float a) {
		FrameBuffer buffer = buffer();
		buffer.begin();
		// Clearing while the buffer is bound fills every pixel with the colour, alpha included.
		Gdx.gl.glClearColor(r, g, b, a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		buffer.end();
		return buffer;
	}

	@Test
	public void combineLaysTheSecondBufferOverTheFirstByItsAlpha() {
		withGl(() -> {
			FrameBuffer world = filled(1, 0, 0, 1), target = buffer();
			CombineEffect combine = new CombineEffect();
			combine.apply(world, filled(0, 0, 1, 0.5f), target);
			// The expected value is red and blue near 128, half of 255 each, and alpha 191, three
			// quarters of 255.
			assertColour("half blue over red", new int[] { 128, 0, 128, 191 }, pixel(target, 8, 8));
			// A fully transparent overlay leaves the world's opaque red as it was.
			combine.apply(world, filled(0, 0, 0, 0), target);
			assertColour("nothing over red", new int[] { 255, 0, 0, 255 }, pixel(target, 8, 8));
			combine.dispose();
		});
	}

	@Test
	public void theFreezeFadesInToItsGreyThenOutTillItEnds() {
		withGl(() -> {
			List<String> calls = new ArrayList<String>();
			// The subclass records the two callbacks in order, so the test sees when each one
			// fired.
			FreezeEffect freeze = new FreezeEffect(Format.RGBA8888, SIZE, SIZE) {
				@Override public void onFrozen() { calls.add("frozen"); }
				@Override public void onUnfrozen() { calls.add("unfrozen"); }
			};
			// As the rendering system sets it
			freeze.setAmplitude(3);
			// The fade in lasts 2 seconds and the fade out 0.3 seconds; the updates below add up
			// to 3.1 seconds, past the fade in.
			freeze.setDurationIn(2);
			freeze.setDurationOut(0.3f);
			Texture white = texture(Color.WHITE, null);
			FrameBuffer target = buffer();

			assertFalse(freeze.update(0.1f));
			freeze.render(white, target);
			// Read after the first 0.1 seconds of the fade in, when the red channel is still above
			// 230.
			int[] start = pixel(target, 8, 8);
			// Thirty more updates of 0.1 each; by the end, onFrozen has fired exactly once and the
			// white reads as grey, with red between 100 and 150.
			for (int i = 0; i < 30; i++) assertFalse(freeze.update(0.1f));
			assertEquals("[frozen]", calls.toString());
			freeze.render(white, target);
			int[] frozen = pixel(target, 8, 8);
			assertTrue("white at first: " + java.util.Arrays.toString(start), start[0] > 230);
			assertTrue("grey once frozen: " + java.util.Arrays.toString(frozen), frozen[0] > 100 && frozen[0] < 150);

			freeze.stop();
			// After stop, update stays false at 0.2 and 0.4 seconds and turns true at 0.5, with
			// onUnfrozen then fired.
			assertFalse(freeze.update(0.2f));
			assertFalse(freeze.update(0.2f));
			assertTrue("ended", freeze.update(0.1f));
			assertEquals("[frozen, unfrozen]", calls.toString());
			freeze.dispose();
			target.dispose();
			white.dispose();
		});
	}

	@Test
	public void aShakeMovesTheCameraWhileItLastsThenLeavesIt() {
		OrthographicCamera camera = new OrthographicCamera(100, 100);
		// Built with 0.4 and 2, the shake runs through four updates of 0.1 and ends on the fifth,
		// at 0.5 seconds.
		CameraShakeEffect shake = new CameraShakeEffect(camera, 0.4f, 2f);
		boolean moved = false;
		for (int i = 0; i < 4; i++) {
			float x = camera.position.x, y = camera.position.y;
			assertFalse(shake.update(0.1f));
			// The test passes if any one of the four updates moves the camera; not every update
			// must.
			moved |= camera.position.x != x || camera.position.y != y;
		}
		assertTrue(moved);
		assertTrue(shake.update(0.1f));
		// Once the shake ends, the camera is back at 0, 0, where a new OrthographicCamera starts,
		// within 1e-4.
		assertEquals(0, camera.position.x, 1e-4f);
		assertEquals(0, camera.position.y, 1e-4f);
	}
}
