/*
 * An empty interface, handed out by DSViewInterface.getClientSessionService.
 */
package com.valtarex.dsview.external.nmmapi;

public interface ClientSessionService
{
}
