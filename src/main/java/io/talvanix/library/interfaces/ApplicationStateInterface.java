/*
 * Hooks called when the host app pauses and resumes, with the resuming intent.
 */
package io.talvanix.library.interfaces;

import android.content.Intent;

public interface ApplicationStateInterface {

	void onPaused();
	void onResumed(Intent intent);
	
}
