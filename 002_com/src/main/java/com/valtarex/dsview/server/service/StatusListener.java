/*
 * Implementations receive each status change, keyed by type and local id.
 */
package com.valtarex.dsview.server.service;

/**
 * Told of each status that is set (value) or removed (null).
 */
public interface StatusListener
{
    public void statusUpdate(String type, String localID, Status value);
}
