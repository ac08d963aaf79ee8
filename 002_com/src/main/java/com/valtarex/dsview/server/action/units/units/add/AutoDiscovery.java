package com.valtarex.dsview.server.action.units.units.add;

/**
 * Automatic discovery of the add-appliance wizard. Only the module's static injection names it.
 */
public class AutoDiscovery
{
}
