/*
 * Listeners are added through DialupService.addDialupEventListener and receive a map holding the
 * unit's oid under DialupWorker.UNIT_OID.
 */
package com.valtarex.dsview.server.service.dialup;

import java.util.Map;

/**
 * Told when a dial-up connection is about to be terminated, so that what runs over it (such as
 * an SSH session) can close first.
 */
public interface DialupEventListener
{
    void connectionTerminating(Map parameters);
}
