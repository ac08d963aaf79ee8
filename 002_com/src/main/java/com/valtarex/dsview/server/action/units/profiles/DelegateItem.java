package com.valtarex.dsview.server.action.units.profiles;

abstract class DelegateItem
{
	/**
	 * Delegate classes have to be able to describe their ID
	 */
	public abstract String getID();
}
