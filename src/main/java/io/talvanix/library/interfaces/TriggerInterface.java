/*
 * Contract for a campaign condition: checkEvent tells whether it holds now, and isRequest reports
 * a flag.
 */
package io.talvanix.library.interfaces;

public interface TriggerInterface {
	boolean checkEvent();
	boolean isRequest();
}
