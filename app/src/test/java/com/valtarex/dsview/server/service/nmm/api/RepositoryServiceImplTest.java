/*
 * Two separate RepositoryServiceImpl instances stand for the servlet that stores tokens and the
 * plug-in that reads them, so the tokens must live in state shared between instances and be keyed
 * by unit oid. The test checks that an update without an oid is refused, that later updates merge
 * with earlier ones, and that the oid may be passed as a Long or a String.
 */
package com.valtarex.dsview.server.service.nmm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The IP-change tokens an appliance proves its new address with, kept by unit oid for the plug-ins.
 */
public class RepositoryServiceImplTest implements DSViewConstantsInterface
{
    /**
     * Builds a map from alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map values(Object... pairs)
    {
        Map map = new HashMap();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void tokensAreKeptPerUnitMergedAndReadByTheOidInAnyForm()
    {
        long oid = System.nanoTime();
        RepositoryServiceImpl servlet = new RepositoryServiceImpl(), plugin = new RepositoryServiceImpl();
        assertFalse("no unit named", servlet.updateApplianceIPchangeToken(values(UNIT_IPCHANGE_TOKEN, "t")));
        // Even for a unit with no tokens, a one-entry map comes back rather than an empty one.
        assertEquals(1, plugin.getApplianceIPChangeInfo(values(UNIT_IPCHANGE_UNIT_OID, oid)).size());

        assertTrue(servlet.updateApplianceIPchangeToken(values(UNIT_IPCHANGE_UNIT_OID, Long.valueOf(oid), UNIT_IPCHANGE_TOKEN, "t1")));
        // The second update adds the new token without losing the first.
        assertTrue(servlet.updateApplianceIPchangeToken(values(UNIT_IPCHANGE_UNIT_OID, Long.valueOf(oid), UNIT_IPCHANGE_NEW_TOKEN, "t2")));
        // The oid is a String here but was a Long when stored, so the lookup must match both
        // forms.
        Map info = plugin.getApplianceIPChangeInfo(values(UNIT_IPCHANGE_UNIT_OID, String.valueOf(oid)));
        assertEquals("t1", info.get(UNIT_IPCHANGE_TOKEN));
        assertEquals("t2", info.get(UNIT_IPCHANGE_NEW_TOKEN));
        // oid + 1 was never stored, so it has no token.
        assertEquals(null, plugin.getApplianceIPChangeInfo(values(UNIT_IPCHANGE_UNIT_OID, oid + 1)).get(UNIT_IPCHANGE_TOKEN));
    }
}
