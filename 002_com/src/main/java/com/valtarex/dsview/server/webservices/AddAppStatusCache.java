/*
 * Bounded insertion-ordered map from long keys to strings; each put evicts the eldest entry once
 * size exceeds UnitServiceHelper.MAX_ADDAPP_STATUS.
 */
package com.valtarex.dsview.server.webservices;

import java.util.LinkedHashMap;
import java.util.Map;

final class AddAppStatusCache extends LinkedHashMap<Long, String>
{
    @Override
    protected boolean removeEldestEntry(Map.Entry<Long, String> eldest)
    {
        return size() > UnitServiceHelper.MAX_ADDAPP_STATUS;
    }
}
