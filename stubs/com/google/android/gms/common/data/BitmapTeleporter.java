// Stand-in for Play Services' BitmapTeleporter (not on Maven Central): a snapshot's cover image on
// its way to the games service.
package com.google.android.gms.common.data;

import java.io.File;

/**
 * Nothing in the library gives a snapshot change a cover image, so no teleporter is ever made and
 * there is no image to write.
 */
public final class BitmapTeleporter {

	/** Sets the directory the image would be written to before it is sent. */
	public void a(File cacheDir) {
	}
}
