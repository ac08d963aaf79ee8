/*
 * Callback contract that EventManager uses to push progress numbers, status lines and success
 * messages to the UI.
 */
package com.valtarex.dsview.datamigration.model;

/**
 * a listener which works for the ui
 * 
 */
public interface UIListener {

	/**
	 * add some value to ui
	 * 
	 * @param value
	 *            the value that to add to ui
	 */
	public void AddValue(int value);
	public void AddValue(String value);
	public void getSuccessMsg(String value);
}
