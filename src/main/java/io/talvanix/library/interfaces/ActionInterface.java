/*
 * Contract for an action: execute it, finish it, and reshow or background-dismiss its dialog.
 */
package io.talvanix.library.interfaces;

public interface ActionInterface {
	void execute();
	void finish();
	void reshowDialog();
	void dismissInBackground();
}
