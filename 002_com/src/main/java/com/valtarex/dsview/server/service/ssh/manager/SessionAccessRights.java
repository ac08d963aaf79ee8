/*
 * Only two values; there is no state for having no access at all.
 */
package com.valtarex.dsview.server.service.ssh.manager;

/**
 * Whether a client of a shared session may write to the target.
 */
public enum SessionAccessRights
{
    READ_ONLY, READ_WRITE
}
