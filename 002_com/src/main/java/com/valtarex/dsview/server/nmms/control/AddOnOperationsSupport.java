package com.valtarex.dsview.server.nmms.control;

/**
 * Registered with the injector (BaseGuiceModule); no code calls members of it yet.
 */
public class AddOnOperationsSupport
{
}
