/*
 * Asks OpenGL whether blending is on, reading one byte from a shared 32-byte direct buffer whose
 * position is reset after each query.
 */
package net.prideno.gdx.postprocess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BlendChecker {

	private static ByteBuffer blendBuffer = BufferUtils.newByteBuffer(32);

	private static boolean isBlendEnabled() {
		Gdx.gl20.glGetBooleanv(GL20.GL_BLEND, blendBuffer);
		boolean result = (blendBuffer.get() == 1);
		((Buffer) blendBuffer).clear();
		return result;
	}
}
