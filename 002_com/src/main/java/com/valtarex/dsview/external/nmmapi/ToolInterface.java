package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

/**
 * Tools a plug-in sets up for a session. A plug-in implements it.
 */
public interface ToolInterface
{
    Map performToolSetup(Map controller, Map target, Map params) throws DSViewException;
}
