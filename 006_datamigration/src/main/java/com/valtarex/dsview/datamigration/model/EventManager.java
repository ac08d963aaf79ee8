/*
 * Single shared dispatcher that forwards progress numbers, status text and success messages to
 * every registered UIListener, in registration order. It is created on the first getInstance call.
 * Workers such as the zip extractor post through it, so a listener added after work has started
 * misses the earlier events.
 */
package com.valtarex.dsview.datamigration.model;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

	private static EventManager eventManager = null;
	
	/**
	 * Public and unchecked, so a listener added twice is called twice for each event.
	 */
	public List<UIListener> Listeners = new ArrayList<UIListener>();

	public static EventManager getInstance() {
		if (eventManager == null) {
			eventManager = new EventManager();
		}
		return eventManager;
	}

	public void addListeners(UIListener listener) {
		this.Listeners.add(listener);
	}

	public void fireUIChangeEvent(int value) {
		int i = 0;
		for (; i < this.Listeners.size(); i++) {
			Listeners.get(i).AddValue(value);
		}

	}

	public void fireUIChangeEvent(String statusValue) {
		int i = 0;
		for (; i < this.Listeners.size(); i++) {
			Listeners.get(i).AddValue(statusValue);
		}
	}

	public void returnSuccMsgToUI(String szSuccessMsg) {

		int i = 0;
		for (; i < this.Listeners.size(); i++) {
			Listeners.get(i).getSuccessMsg(szSuccessMsg);
		}
	}

}
