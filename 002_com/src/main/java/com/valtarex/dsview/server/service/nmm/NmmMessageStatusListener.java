/*
 * Called back with the processed message, a status text, and a map of further result data.
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.Map;

/**
 * Receives the result of an {@link NmmMessage} once a consumer has processed it.
 */
public interface NmmMessageStatusListener
{
    void notifyOfResult(NmmMessage message, String status, Map extendedData);
}
