package net.prideno.commons.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * {@code URL} handling a small set of utilities
 *
 */
public final class Downloads {

	/**
	 * Downloads data at the given <b>URI</b> and write it into <b>output</b>
	 * @param uri
	 *            source
	 * @param output
	 *            sink
	 * @return {@code true} if operation succeeded, {@code false} otherwise
	 */
	private static boolean download(String uri, OutputStream output) {
		// Any IOException makes this return false, including a malformed URI that fetch wraps.
		// fetch only rethrows because no listener is passed here.
		boolean success = false;
		try {
			new Download(uri, output, null).fetch();
			success = true;
		} catch (IOException e) {
			// Failed
		}
		return success;
	}

	/**
	 * Same as {@link Downloads#download(String, OutputStream)}, but in an asynchronous fashion
	 * 
	 * @param uri
	 *            source
	 * @param output
	 *            sink
	 * @param listener
	 *            callback
	 *
	 * @return the Download instance involved in the operation
	 */
	private static Download downloadAsync(final String uri, OutputStream output, Listener listener) {
		// The fetch runs on its own thread and failures are dropped there. With a listener set,
		// fetch does not throw anyway.
		final Download download = new Download(uri, output, listener);
		Thread thread = new Thread(new Runnable() {

			@Override
			public final void run() {
				try {
					download.fetch();
				} catch (IOException ignored) {
					// failed
				}
			}
		});
		thread.start();
		return download;
	}

	/**
	 * {@code Listener} interface for firing events on download actions
	 *
	 */
	public static interface Listener {

		/**
		 * Fires when download actually starts
		 */
		public void onStart();

		/**
		 * Fires when download data has been written
		 */
		public void onProgress();

		/**
		 * Fires when download has completed
		 */
		public void onComplete();

		/**
		 * Fires when download has failed
		 */
		public void onFailure();
	}

	/**
	 * {@code Download} class provides a cancellable object to {@code downloadAsync()}
	 *
	 */
	public static final class Download {

		/*
		 * Format of URI for HttpUrlConnection
		 */
		private final String uri;

		/*
		 * Data output stream
		 */
		private final OutputStream output;

		/*
		 * Listener of download events
		 */
		private final Listener listener;

		/*
		 * Loop control primitive
		 */
		private boolean running;

		/**
		 * {@code Download} constructor
		 */
		public Download(String uri, OutputStream output, Listener listener) {
			this.running = true;
			this.uri = uri.replaceFirst(".*://", "//");
			this.output = output;
			this.listener = listener;
		}

		/**
		 * Stops execution of download, if possible
		 */
		private void stop() {
			running = false;
		}

		/**
		 * Download target URI
		 * 
		 * @return target URI
		 */
		private String getUri() {
			return uri;
		}

		/**
		 * Data writing destination
		 * 
		 * @return data output stream
		 * @see OutputStream
		 */
		private OutputStream getOutput() {
			return output;
		}

		/**
		 * Download listener
		 * 
		 * @return instance of download listener
		 * @see Listener
		 */
		private Listener getListener() {
			return listener;
		}

		/**
		 * Copies the response body into the output, then flushes and closes that output, so the
		 * caller's stream is used up here. Without a listener, errors reach the caller as
		 * IOException.
		 */
		final void fetch() throws IOException {
			BufferedInputStream input = null;
			OutputStream output = null;
			try {
				// This constructor quotes characters that are illegal in a URI. It always uses the
				// http scheme, whatever the input had.
				URI u = new URI("http", uri, null);  
				HttpURLConnection connection = (HttpURLConnection) u.toURL().openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(false);
				connection.setUseCaches(true);
				// Only connecting is bounded, at 3 seconds; no read timeout is set here.
				connection.setConnectTimeout(3000);
				connection.connect();
				input = new BufferedInputStream(connection.getInputStream(), 4096);
				output = this.output;
				byte[] buffer = new byte[4096];
				connection.getContentLength();
				// The flag is checked once per chunk, so stop() takes effect only after the
				// current read returns.
				while (running) {
					int revc = input.read(buffer);
					if (revc == -1) {
						break;
					}
					output.write(buffer, 0, revc);
					if (listener != null) {
					}
				}
			} catch (IOException e) {
				// With a listener set, errors end the download quietly instead of reaching the
				// caller.
				if(listener == null) throw e;
			} catch (URISyntaxException e) {
				if(listener == null) throw new IOException(e);
			} finally {

				// The local output is set only once the response stream is open. If connecting
				// fails, the caller's stream is left open.
				if (output != null) {
					try {
						output.flush();
						output.close();
					} catch (IOException e) {
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
				if (listener != null && !running) {
				}
			}
		}
	}
}
