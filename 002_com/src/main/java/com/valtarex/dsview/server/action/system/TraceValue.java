/*
 * Holds a text value with its owning TraceAction and tells whether the text's first token parses
 * as an int.
 */
package com.valtarex.dsview.server.action.system;

import java.util.Scanner;

class TraceValue {

	private String text;
	final TraceAction action;
	
	TraceValue(TraceAction action, String text) {
		this.action = action;
		this.text = text;
	}
	
	public boolean isNumeric() {
		Scanner scanner = new Scanner(text);
		if (! scanner.hasNextInt()) {
			return false;
		}
		return true;
	}
}
