/*
 * Reports the running version and whether the plug-in with a given id is running.
 */
package com.valtarex.dsview.external.nmmapi;

public interface SystemInfo
{
    String getVersion();
    boolean isPluginRunning(String id);
}
