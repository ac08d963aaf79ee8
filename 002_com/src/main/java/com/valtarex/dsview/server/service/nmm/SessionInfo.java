/*
 * Result of a session launch, exposing only an integer status.
 */
package com.valtarex.dsview.server.service.nmm;

public interface SessionInfo
{
    int getStatus();
}
