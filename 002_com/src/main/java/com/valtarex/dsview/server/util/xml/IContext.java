/*
 * Groups shared string constants for element tags, attribute names and role values, so code that
 * reads or builds context elements can refer to them by one name.
 */
package com.valtarex.dsview.server.util.xml;

/**
 * Provides constants for tag, attribute names and reserved terminals.
 */
public interface IContext {
	public static final String ID                   = "";
	public static final String KIND                 = "kind";
	public static final String ROLE                 = "role";
	public static final String TYPE = "type";
	public static final String TYPEMAPS = "typemaps";
	public static final String MESSENGERS = "messengers";
	public static final String HANDLERS = "handlers";

	/**
	 * Role values, kept apart from the tag and attribute names above.
	 */
	public static final String ROLE_MSGR            = "messenger";
	public static final String ROLE_LSTNR           = "listener";
	public static final String ROLE_HNDLR           = "handler";

}
