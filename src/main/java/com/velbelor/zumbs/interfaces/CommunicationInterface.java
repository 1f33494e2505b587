/*
 * Callbacks signalling that a download ended, either successfully or with errors returned as text.
 */
package com.velbelor.zumbs.interfaces;

public interface CommunicationInterface {
	
	public void finishDownloadOK();
	
	public String finishDownloadErrors();

}
