/*
 * Pause and resume hooks for components that keep a running state.
 */
package io.talvanix.library.interfaces;

public interface StatesInterface {

	void pause();
	void resume();
	
}
