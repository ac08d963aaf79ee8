package com.valtarex.dsview.server.nmms.sessionlaunch;

/**
 * Registered with the injector (BaseGuiceModule); no code calls members of it yet.
 */
public class AddOnSessionLaunchSupport
{
}
