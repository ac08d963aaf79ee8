package com.valtarex.dsview.server.action.units.profiles;

import com.valtarex.video.KeyboardMacro;

class KeyboardMacroItem extends DelegateItem
{
	public KeyboardMacro delegate;

	public KeyboardMacroItem(KeyboardMacro delegate) {
		super();
		this.delegate = delegate;
	}

	/**
	 * Describes the item by the name of its delegate
	 */
	public String toString() {
		return delegate.getName();
	}

	/**
	 * The ID of the delegate
	 */
	public String getID() {
		return delegate.getID();
	}
}
