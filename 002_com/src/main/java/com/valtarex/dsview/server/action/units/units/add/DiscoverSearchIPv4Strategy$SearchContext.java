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

/**
 * SearchContext stores an IP range ("from" and "to") and a collection
 * of discovered units which have IP addresses within this range.
 * SearchContext also provides methods for registering a thread as searching
 * a range and waiting for each of the registered thread to terminate.
 */
public class DiscoverSearchIPv4Strategy$SearchContext {
    /**
     * Set of threads busy with discovery process
     */
    private Set threads;
    private long nextIndex;
    private long startIndex;
    private long endIndex;
    private HashMap addressToName; // map of discovered units
    private ArrayList discoveredUnits;
    /**
     * Strategy that created this context
     */
    final DiscoverSearchIPv4Strategy strategy;

    /**
     * Creates SearchContext object and sets up its starting and ending IP
     * addresses
     *
     * @param strategy Strategy that created this context
     * @param start    Range start IP address
     * @param end      Range end IP address
     */
    public DiscoverSearchIPv4Strategy$SearchContext(final DiscoverSearchIPv4Strategy strategy, final long start, final long end) {
        this.strategy = strategy;
        // set to invalid index
        nextIndex = -1;
        startIndex = 0;
        endIndex = 0;

        threads = Collections.synchronizedSet(new HashSet());

        addressToName = new HashMap();
        discoveredUnits = new ArrayList();
        nextIndex = start;
        startIndex = start;
        endIndex = end;
    }

    /**
     * Adds current thread to list of threads discovering this range
     */
    private void registerCurrentThread() {
        // add currently running thread to the entry set
        threads.add(Thread.currentThread());
    }

    /**
     * Tell that this search range's indexes should be considered exhausted,
     * so any request to claimNextIndex() will return -1.
     */
    private synchronized void markExhausted() {
        nextIndex = endIndex + 1; // skip the range limit
    }

    /**
     * Wait for all threads discovering this range to terminate
     *
     * @param request     Servlet request
     * @throws InterruptedException If the ProgressControlTag is not in active
     *                              state this function will throw an InterruptedException
     */
    private void waitForThreads(final HttpServletRequest request)
            throws InterruptedException {
        long lastStatusTime = System.currentTimeMillis();
        long totalToScan = endIndex - startIndex + 1; // start and end is inclusive
        int previousPercent = 0;
        // update progress control status, starting at 0
        if (!ProgressControlTag.setStatus(request, previousPercent)) {
            throw new InterruptedException(strings[1]);
        }
        while (threads.size() > 0) {
            try {
                Iterator it = threads.iterator();
                while (it.hasNext()) {
                    Thread thread = (Thread) it.next();
                    thread.join(DiscoverSearchIPv4Strategy.MAX_JOIN_PERIOD);

                    if (!thread.isAlive()) {
                        it.remove();
                    }
                    // keep progress control active
                    long totalScanned = nextIndex - startIndex - threads.size();
                    int percent = (int) (totalScanned * 100 / totalToScan);
                    if (percent != previousPercent) {
                        previousPercent = percent;
                        if (!ProgressControlTag.setStatus(request, percent)) {
                            lastStatusTime = System.currentTimeMillis();
                            throw new InterruptedException(strings[0]);
                        }
                    }
                    if ((System.currentTimeMillis() - lastStatusTime) >= DiscoverSearchIPv4Strategy.MAX_CHECK_PERIOD) {
                        lastStatusTime = System.currentTimeMillis();
                        if (!ProgressControlTag.isActive(request)) {
                            throw new InterruptedException(strings[2]);
                        }
                    }
                }
            } catch (ConcurrentModificationException exCME) {
                // the thread set changed while iterating; start over
            }
        }
    }

    /**
     * Fetch next index from this search range if the range isn't exhausted.
     *
     * @return next index from this search range or -1 if exhausted
     */
    private synchronized long claimNextIndex() {
        if (nextIndex > endIndex) {
            return -1; // exhausted
        }
        return nextIndex++;
    }

    /**
     * Adds the passed discovered device's IP address to the
     * list of IP addresses in this range. If the IP address is
     * already contained by this range the device isn't added.
     *
     * @param device Discovered device
     */
    public synchronized void addDisoveredUnit(DiscoveredUnit device) {
        Trace.logInfo(strings[4], strings[3] + device.getAddress());
        addressToName.put(device.getAddress(), device.getName());
        discoveredUnits.add(device);
    }

    /**
     * Returns map of discovered units for this range. The keys of the map
     * are the addresses of discovered units and map values are the discovered
     * names of the units.
     *
     * @return map of discovered units
     */
    public HashMap getDiscoveredUnitsMap() {
        return addressToName;
    }

    /**
     * Returns list of discovered units for this range.
     *
     * @return list of discovered units
     */
    public ArrayList getDiscoveredUnitsList() {
        return discoveredUnits;
    }

    
    // static accessors for the private methods
    static void waitForThreads(final DiscoverSearchIPv4Strategy$SearchContext ctx, final HttpServletRequest request) throws InterruptedException {
    	ctx.waitForThreads(request);
    }

    static void markExhausted(final DiscoverSearchIPv4Strategy$SearchContext ctx) {
    	ctx.markExhausted();
    }
    
    static void registerCurrentThread(final DiscoverSearchIPv4Strategy$SearchContext ctx) {
    	ctx.registerCurrentThread();
    }
    
    static long claimNextIndex(final DiscoverSearchIPv4Strategy$SearchContext ctx) {
    	return ctx.claimNextIndex();
    }

    // strings obfuscator
	private static char[] toXorChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= ']';
		}
		return chars;
	}

	private static String fromXorChars(char[] chars) {
		for (int i=0, l=chars.length; i<l; i++) {
			chars[i] ^= (i % 5 == 0) ? '\t' : (i % 5 == 1) ? '/' : (i % 5 == 2) ? 'd' : (i % 5 == 3) ? 'O' : ']';
		}
		return new String(chars).intern();
	}

	private static final String[] strings = new String[] {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))
	};

}
