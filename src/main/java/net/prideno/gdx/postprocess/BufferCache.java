package net.prideno.gdx.postprocess;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A cache that keeps references of common-sized {@link FrameBuffer}s by name.
 * 
 */
public final class BufferCache implements Disposable {

	/**
	 * One buffer per name, created on first request with the settings in force at that moment.
	 * Changing the settings later does not affect buffers already created.
	 */
	private final ObjectMap<String, FrameBuffer> buffersByName = new ObjectMap<String, FrameBuffer>();

	public final FrameBufferSettings settings;

	/**
	 * Creates a {@link BufferCache} with the provided {@link FrameBufferSettings}.
	 * 
	 * @param settings
	 *            The {@link FrameBufferSettings} to create the {@linkplain FrameBuffer}s
	 *            with.
	 */
	public BufferCache(FrameBufferSettings settings) {
		this.settings = settings;
	}

	/**
	 * Creates a {@link BufferCache} with default settings (using the screen
	 * size).
	 */
	public BufferCache() {
		this(new FrameBufferSettings());
	}

	private FrameBufferSettings getSettings() {
		return settings;
	}

	/**
	 * Retrieves or create a new {@link FrameBuffer} for caching.
	 * 
	 * @param name
	 *            The {@linkplain FrameBuffer}'s name.
	 * @return A new or cached {@link FrameBuffer}.
	 */
	public FrameBuffer getBuffer(String name) {
		FrameBuffer buffer = buffersByName.get(name);
		if (buffer == null) {
			final FrameBufferSettings settings = this.settings;
			// settings.width and settings.height come from the screen size unless the settings
			// were changed.
			buffer = new FrameBuffer(settings.getFormat(), settings.width, settings.height, settings.mipmaps);
			buffersByName.put(name, buffer);
		}
		return buffer;
	}

	private Texture getTexture(String name) {
		return getBuffer(name).getColorBufferTexture();
	}

	private FrameBuffer getBufferOrCreate(String name) {
		return getBuffer(name);
	}

	/**
	 * Renders the content of an operation into a previously cached FBO.
	 * 
	 * @param name
	 *            The {@linkplain FrameBuffer}'s name.
	 * @param render
	 *            The operation.
	 * @return The {@link FrameBuffer}.
	 */
	public FrameBuffer renderInto(String name, Runnable render) {
		FrameBuffer buffer = getBuffer(name);
		// Brackets the operation so everything it draws lands in the named buffer.
		buffer.begin();
		render.run();
		buffer.end();

		return buffer;
	}

	private void removeBuffer(String name) {
		FrameBuffer buffer = buffersByName.remove(name);
		// Removing an unknown name does nothing.
		if (buffer != null)
			buffer.dispose();
	}

	@Override
	public void dispose() {
		// Every cached buffer is disposed, and the map is emptied so a later getBuffer creates a
		// fresh one.
		for (FrameBuffer buffer : buffersByName.values()) {
			buffer.dispose();
		}
		buffersByName.clear();
	}

	/**
	 * Callback interface.
	 * 
	 */
	public interface Callback {
		void run();
	}
}
