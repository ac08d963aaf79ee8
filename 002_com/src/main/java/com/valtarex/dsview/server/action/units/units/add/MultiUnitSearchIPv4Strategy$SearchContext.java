/*
 * Coordinates a multi-threaded IPv4 search over a fixed list of addresses. Threads that call
 * registerThread are tracked, nextAddress hands out addresses one at a time from a shared cursor,
 * and the synchronized add methods sort results into discovered, missing and already existing
 * units. The requesting thread calls waitForThreads, which joins the tracked threads while pushing
 * percentage progress to the progress control. It aborts with InterruptedException when the
 * control refuses an update or is no longer active. resetCurrent stops the hand-out early.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.taglib.control.ProgressControlTag;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

// helper class for Discover IPv4 Search
public class MultiUnitSearchIPv4Strategy$SearchContext
{
    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes the
     * caller makes are seen by nextAddress.
     */
    private ArrayList addresses = new ArrayList();;

    /**
     * Acts as a stop flag as well as the last address handed out: once it is null, nextAddress
     * keeps returning null.
     */
    private String currentAddress = null;

    /**
     * Counts the addresses handed out so far and is the base of the progress figure in
     * waitForThreads.
     */
    private int nextIndex = 0;

    /**
     * Only add and remove are locked by the wrapper, not iteration, which is why waitForThreads
     * must cope with the set changing.
     */
    private Set threads = Collections.synchronizedSet(new HashSet());

    /**
     * A repeated address overwrites the earlier name here, while discoveredUnitsList keeps both
     * entries.
     */
    private HashMap discoveredUnitsMap = new HashMap();

    private ArrayList discoveredUnitsList = new ArrayList();

    private ArrayList unexistUnits = new ArrayList();

    private ArrayList alreadyExistsUnits = new ArrayList();

    final MultiUnitSearchIPv4Strategy strategy;

    public MultiUnitSearchIPv4Strategy$SearchContext(
        MultiUnitSearchIPv4Strategy strategy,
        ArrayList addressesToSearch)
    {
        this.strategy = strategy;
        this.addresses = addressesToSearch;
        // Seeding with the first address makes currentAddress non-null, so the first nextAddress
        // call succeeds; the list must hold at least one address or get(0) throws.
        currentAddress = (String) this.addresses.get(0);

    }

    private void registerThread()
    {
        threads.add(Thread.currentThread());
    }

    private synchronized void resetCurrent()
    {
        currentAddress = null;
    }

    /**
     * With addresses [a, b] and no reset, successive calls return a (nextIndex 0 to 1), b (1 to
     * 2), then null, and null from then on because currentAddress stays null.
     */
    private synchronized String nextAddress()
    {
        if ((currentAddress == null) || (nextIndex >= addresses.size()))
            return currentAddress = null;

        return currentAddress = (String) addresses.get(nextIndex++);
    }

    private void waitForThreads(HttpServletRequest request)
        throws InterruptedException
    {

        long checkTime = System.currentTimeMillis();
        long numAddresses = addresses.size();
        int lastPercent = 0;
        // A refused 0 percent update abandons the wait before any thread is joined.
        if (!ProgressControlTag.setStatus(request, lastPercent))
        {

            throw new InterruptedException(strings[4]);
        }
        while (threads.size() > 0)
        {
            try
            {
                for (Iterator i = threads.iterator(); i.hasNext();)
                {

                    Thread t = (Thread) i.next();
                    // The bounded join lets the progress and activity checks run while a thread is
                    // still busy; a live thread stays in the set for the next pass.
                    t.join(MultiUnitSearchIPv4Strategy.MAX_JOIN_PERIOD);
                    if (!t.isAlive())
                    {

                        i.remove();
                    }
                    // Get and store the percentage
                    int percent =
                        (int) ((100 * (long) (nextIndex - threads.size())) / numAddresses);
                    // Has the percentage changed?
                    if (percent != lastPercent)
                    {

                        // Progress is handed-out addresses minus still-registered threads: with 20
                        // addresses, nextIndex 10 and 3 threads it is 100 * 7 / 20 = 35, and only
                        // a change from the last value calls setStatus.
                        lastPercent = percent;
                        if (!ProgressControlTag.setStatus(request, lastPercent))
                        {

                            checkTime = System.currentTimeMillis();
                            throw new InterruptedException(strings[6]);
                        }
                    }

                    // Periodically check that the progress control is still active
                    if ((System.currentTimeMillis() - checkTime) >= MultiUnitSearchIPv4Strategy.MAX_CHECK_PERIOD)
                    {

                        // Restarting the timer here limits isActive calls to about one per
                        // MAX_CHECK_PERIOD milliseconds, however often the loop turns.
                        checkTime = System.currentTimeMillis();
                        if (!ProgressControlTag.isActive(request))
                        {

                            throw new InterruptedException(strings[5]);
                        }
                    }
                }
            }
            catch (ConcurrentModificationException e)
            {
                // the thread set changed while iterating; start over
            }
        }
    }

    /**
     * Synchronized so concurrent workers do not interleave updates to the map and list; the same
     * instance lock guards nextAddress and resetCurrent.
     */
    public synchronized void addDisoveredUnit(DiscoveredUnit discoveredUnit)
    {
        Trace.logInfo(strings[8], strings[7] + discoveredUnit.getAddress());
        discoveredUnitsMap.put(discoveredUnit.getAddress(),
            discoveredUnit.getName());

        discoveredUnitsList.add(discoveredUnit);
    }

    public synchronized void addUnexistUnit(String ipaddress)
    {
        Trace.logInfo(strings[3], strings[2] + ipaddress);
        unexistUnits.add(ipaddress);
    }

    public synchronized void addAlreadyexistsUnits(String ipaddress)
    {
        Trace.logInfo(strings[1], strings[0] + ipaddress);
        alreadyExistsUnits.add(ipaddress);
    }

    /**
     * Each getter returns the field itself, not a copy, so callers see any later additions.
     */
    public HashMap getDiscoveredUnitsMap()
    {
        return discoveredUnitsMap;
    }

    public ArrayList getAddUnexistUnitList()
    {
        return unexistUnits;
    }

    public ArrayList getAddAlreadyexistsUnitsList()
    {
        return alreadyExistsUnits;
    }

    public ArrayList getDiscoveredUnitsList()
    {
        return discoveredUnitsList;
    }

    // static accessors that give the enclosing strategy access to the
    // private methods.
    static void waitForThreads(
        MultiUnitSearchIPv4Strategy$SearchContext context,
        HttpServletRequest request) throws InterruptedException
    {
        context.waitForThreads(request);
    }

    static void resetCurrent(
        MultiUnitSearchIPv4Strategy$SearchContext context)
    {
        context.resetCurrent();
    }

    static void registerThread(
        MultiUnitSearchIPv4Strategy$SearchContext context)
    {
        context.registerThread();
    }

    static String nextAddress(
        MultiUnitSearchIPv4Strategy$SearchContext context)
    {
        return context.nextAddress();
    }

    // strings
    private static final String[] strings =
        { decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    private static char[] decodeChars(String codedStr)
    {
        char[] codedChars = codedStr.toCharArray();
        if (codedChars.length < 2)
        {
            codedChars[0] = (char) (codedChars[0] ^ 50);
        }
        return codedChars;
    }

    /**
     * XORs each character in place with one of five constants chosen by index modulo 5, then
     * interns the string so equal results share one instance.
     */
    private static String decodeString(char[] codedChars)
    {
        for (int i = 0, len = codedChars.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    codedChars[i] = (char) (codedChars[i] ^ 51);
                    break;
                case 1:
                    codedChars[i] = (char) (codedChars[i] ^ 110);
                    break;
                case 2:
                    codedChars[i] = (char) (codedChars[i] ^ 80);
                    break;
                case 3:
                    codedChars[i] = (char) (codedChars[i] ^ 105);
                    break;
                default:
                    codedChars[i] = (char) (codedChars[i] ^ 50);
                    break;
            }
        }
        return new String(codedChars).intern();
    }
}
