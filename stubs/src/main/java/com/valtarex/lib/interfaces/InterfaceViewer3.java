/*
 * Stand-in for the maker's viewer plug-in interface (not served by any registry): the calls that the
 * video viewer program makes on the object the management server hands it.
 */
package com.valtarex.lib.interfaces;

import java.awt.Window;
import java.util.Properties;

public interface InterfaceViewer3
{
    int init(Properties context);

    void destroy();

    SessionStatus startSession(String id, int permission);

    int powerOn(String id);

    int powerOff(String id);

    int getPowerState(String id);

    void registerWindow(Window window, String name, int operationCode);

    int logEvent(int eventId, String[] parameters);
}
