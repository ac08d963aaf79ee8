package com.valtarex.dsview.server.util;

/**
 * Bound in the injector (BaseGuiceModule) for the registration of this server with its backup
 * server; no file calls a member of it, so it has none.
 */
public class BackupServerRegistration
{
}
