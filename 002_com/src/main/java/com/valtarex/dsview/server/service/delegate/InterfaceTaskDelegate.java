/*
 * A single entry point: task and user oids and the configuration in, an int status out.
 */
package com.valtarex.dsview.server.service.delegate;

import java.util.Properties;

/**
 * The work a task hands to the server that can do it: run with the task's
 * configuration on behalf of a user, it returns a status from 0 to 4.
 */
public interface InterfaceTaskDelegate
{
    public int runDelegate(long taskOid, long userOid, Properties config);
}
