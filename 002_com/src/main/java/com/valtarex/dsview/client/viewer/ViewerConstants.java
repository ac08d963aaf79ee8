package com.valtarex.dsview.client.viewer;

/**
 * Shared by the viewer's XML-RPC client and the server that answers it.
 */
public interface ViewerConstants
{
}
