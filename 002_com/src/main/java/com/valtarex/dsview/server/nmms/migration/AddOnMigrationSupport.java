package com.valtarex.dsview.server.nmms.migration;

/**
 * Registered with the injector (BaseGuiceModule); no code calls members of it yet.
 */
public class AddOnMigrationSupport
{
}
