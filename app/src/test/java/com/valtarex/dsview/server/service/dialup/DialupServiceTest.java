/*
 * Checks the dial-up links that DialupService holds in static state, one per unit. A test worker,
 * Link, counts its dials and hang-ups and reports up or down as the test sets it. The test dials a
 * link, asks for it again without a second dial, runs the "check" request while the link is up and
 * then down, and expects one event and one hang-up. A worker that refuses to dial leaves an error
 * on its entry and no link listed.
 */
package com.valtarex.dsview.server.service.dialup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The dial-up links DialupService keeps, one a unit: a dialed link is kept and reused, a failed dial leaves
 * none, and the periodic check drops a link that went down, telling the listeners before it hangs up. The
 * platform's workers hide their strings; a worker of the test's own stands for the modem.
 */
public class DialupServiceTest
{
    /** A link that is up or down as the test sets it, and fails to dial when asked to. */
    static class Link extends DialupWorker
    {
        /**
         * up is what checkConnectionStatus reports, and refuse makes establishConnection throw.
         * The counters let the test see how many dials and hang-ups the service made.
         */
        boolean up, refuse;
        int dials, hangUps;

        Link(String unitOid, boolean refuse)
        {
            // The parameter map holds only the unit oid under UNIT_OID, which is how listed and
            // the events find it again.
            super(Collections.singletonMap(UNIT_OID, unitOid), null);
            this.refuse = refuse;
        }

        public void establishConnection() throws DialupException
        {
            dials++;
            if (refuse)
                throw new DialupException("busy", 7);
            up = true;
        }

        public void terminateConnection()
        {
            hangUps++;
            up = false;
        }

        public int checkConnectionStatus()
        {
            // 0 while up and 1 once down; the second check sees the 1 and drops the link.
            return up ? 0 : 1;
        }

        public String updatePAPCHAPSecret(PPPUser[] pppUsers)
        {
            return null;
        }

        public String getLocalDialupIP()
        {
            return "local";
        }

        public String getRemoteDialupIP()
        {
            // Made from the unit oid so the test can tell which link getDialupConnection returned.
            return "remote-" + getUnitOid();
        }

        public void initializeModems()
        {
        }
    }

    /**
     * True if any of the service's active connection maps has this oid under UNIT_OID.
     */
    private static boolean listed(String unitOid)
    {
        for (Map session : DialupService.getActiveModemConnections())
            if (unitOid.equals(session.get(DialupWorker.UNIT_OID)))
                return true;
        return false;
    }

    @Test
    public void keepsDialedLinksAndDropsThoseThatWentDown() throws Exception
    {
        // A unique oid, because the service keeps its links in static state that outlives the
        // test.
        String oid = "du-" + System.nanoTime();
        Link link = new Link(oid, false);
        DialupService.processEntry(new DialupEntry(oid, link, 0));
        assertTrue(listed(oid));
        // The kept link's remote IP is returned with no second dial, as dials staying at 1 shows.
        assertEquals("the link up is reused", "remote-" + oid, DialupService.getDialupConnection(oid));
        assertEquals(1, link.dials);

        final List<Map> told = new ArrayList<Map>();
        DialupEventListener listener = parameters -> told.add(parameters);
        DialupService.addDialupEventListener(listener);
        try
        {
            // The first check finds the link up and keeps it.
            new DialupService().requestHandler("check");
            assertTrue("still up", listed(oid));
            // Flipped by hand so the next check sees status 1.
            link.up = false;
            new DialupService().requestHandler("check");
        }
        finally
        {
            // Removed in finally because the listener list is static and would keep this listener
            // for later tests.
            DialupService.removeDialupEventListener(listener);
        }
        assertFalse(listed(oid));
        // One event for the dropped link, none for the check that found it up, and one hang-up.
        assertEquals(1, told.size());
        assertEquals(oid, told.get(0).get(DialupWorker.UNIT_OID));
        assertEquals(1, link.hangUps);

        String busy = oid + "-busy";
        // This worker throws on dial, so the entry is never kept.
        DialupEntry entry = new DialupEntry(busy, new Link(busy, true), 0);
        try
        {
            DialupService.processEntry(entry);
            fail();
        }
        catch (DialupException e)
        {
            // The entry keeps the worker's code 7 and a general error status after the exception
            // passes out.
            assertEquals(7, entry.getError());
            assertEquals(DialupConstants.DIALUP_GENERAL_ERROR, entry.getEntryStatus());
        }
        assertFalse(listed(busy));
    }
}
