/*
 * Declares the calls for one named tool: setting it up from controller, target and parameter maps,
 * and checking whether a unit or a target supports it.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

/**
 * Tools a plug-in offers and sets up for a session. A plug-in implements it.
 */
public interface ToolInterface
{
    Map performToolSetup(Map controller, Map target, Map params) throws DSViewException;

    boolean isToolSupported(String toolName, Map unit) throws DSViewException;

    boolean isToolSupportedByTarget(String toolName, Map controller, Map target, Map params) throws DSViewException;
}
