/*
 * Callbacks for picking an image to post, plus the URI of the chosen image.
 */
package io.talvanix.library.interfaces;

import android.net.Uri;

public interface PostImageInterface {
	
	void imageSelected(Uri image);
	void imageCancelled();
	Uri getImageURI();
}
