/*
 * Searches an inclusive IPv4 range through a shared context. execute parses both ends to numbers
 * and starts up to sixteen worker threads. Each worker repeatedly claims the next index from the
 * SearchContext, probes that address through every discover feature, and adds any unit found to
 * the context. The request thread waits until all workers have registered, then lets the context
 * wait for them against the request, and finally passes the collected units to found. The static
 * helpers are reused by the IPv6 and multi-unit searches.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoverHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Searches an IPv4 address range for appliances: a number of threads take the range's addresses in
 * turn and ask each NMM that discovers whether a unit answers there; the manageable units not yet in
 * the database are kept for the next page, while the progress control shows how far the search is.
 */
public class DiscoverSearchIPv4Strategy extends DiscoverSearchStrategy implements AddApplianceWizardConstants
{
    /** How long (ms) the search waits on one thread before it looks at the progress again. */
    static final long MAX_JOIN_PERIOD = 500;

    /** How often (ms) the search checks that the progress control is still there. */
    static final long MAX_CHECK_PERIOD = 5000;

    /** The threads that search a range. */
    private static final int SEARCH_THREADS = 16;

    // the form properties of the range and the message keys are plain names of this class (the pages' own are hidden)
    static final String START_ADDRESS = "discoverStartAddress";
    static final String END_ADDRESS = "discoverEndAddress";
    static final String INVALID_RANGE_MESSAGE = "addUnitWizard.invalidRange";
    static final String SEARCH_STOPPED_MESSAGE = "addUnitWizard.searchStopped";

    @Override
    public String execute(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        long start = toIndex((String) form.get(START_ADDRESS));
        long end = toIndex((String) form.get(END_ADDRESS));
        // toIndex gives -1 for anything that is not a dotted quad. A bad end is then below any
        // valid start, so this single test rejects a bad start, a bad end and a reversed range
        // alike.
        if (start < 0 || end < start)
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(INVALID_RANGE_MESSAGE));
            return FAILURE_PAGE;
        }
        // Computed once in the request thread and only read by the workers.
        final List features = discoverFeatures();
        // A shallow copy taken before any thread starts, so the workers read a snapshot rather
        // than the live form.
        final Map formMap = new HashMap(form.getMap());
        final DiscoverSearchIPv4Strategy$SearchContext context = new DiscoverSearchIPv4Strategy$SearchContext(this, start, end);
        long count = Math.min(SEARCH_THREADS, end - start + 1);
        // The latch counts registrations, not finished searches.
        final CountDownLatch registered = new CountDownLatch((int) count);
        for (int i = 0; i < count; i++)
        {
            new Thread(new Runnable() {
                public void run()
                {
                    // Registration comes before countDown, so once the latch opens the context
                    // already knows every worker it must wait for.
                    DiscoverSearchIPv4Strategy$SearchContext.registerCurrentThread(context);
                    registered.countDown();
                    // Each worker allocates its own discover resources and frees them in finally,
                    // even when a probe throws.
                    DiscoverHelper.allocateResources();
                    try
                    {
                        // Workers keep pulling indexes until the context returns -1, so a fast
                        // thread simply takes more addresses than a slow one.
                        for (long index; (index = DiscoverSearchIPv4Strategy$SearchContext.claimNextIndex(context)) != -1;)
                        {
                            DiscoveredUnit unit = discoverAddress(features, toAddress(index), formMap);
                            if (unit != null)
                            {
                                context.addDisoveredUnit(unit);
                            }
                        }
                    }
                    finally
                    {
                        DiscoverHelper.freeResources();
                    }
                }
            }, TRACE_CTXT).start();
        }
        try
        {
            // Waiting for all registrations first keeps waitForThreads from seeing fewer threads
            // than were started.
            registered.await();
            DiscoverSearchIPv4Strategy$SearchContext.waitForThreads(context, request);
        }
        catch (InterruptedException e)
        {
            // On interruption the context is marked exhausted and the method returns at once,
            // without joining the workers here.
            DiscoverSearchIPv4Strategy$SearchContext.markExhausted(context);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(SEARCH_STOPPED_MESSAGE));
            return FAILURE_PAGE;
        }
        return found(form, errors, context.getDiscoveredUnitsList());
    }

    /** Keeps the units found for the next page; none found is an error. */
    static String found(WizardActionForm form, ActionErrors errors, List units)
    {
        // On an empty list DISCOVERED_UNIT_LIST is left as it was and only the no-units message is
        // added.
        if (units.isEmpty())
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(DiscoverActionBase.NO_UNITS_FOUND_MESSAGE));
            return FAILURE_PAGE;
        }
        // A copy is stored, so later changes to the caller's list do not reach the form.
        form.set(DISCOVERED_UNIT_LIST, new ArrayList(units));
        return FOUND_PAGE;
    }

    /** @return the discover features of the NMMs that discover */
    static List discoverFeatures()
    {
        List features = new ArrayList();
        // Only NMMs that DiscoverHelper reports as discovering are asked. A feature that is
        // missing or of another type is skipped silently, so the list may be empty.
        for (Iterator it = DiscoverHelper.getNmmSupportsDiscover(NmmFactory.getNmms()).iterator(); it.hasNext();)
        {
            Object feature = ((Nmm) it.next()).getFeatureInterface(DiscoverFeatureInterface.FEATURE_NAME);
            if (feature instanceof DiscoverFeatureInterface)
            {
                features.add(feature);
            }
        }
        return features;
    }

    /**
     * @return the manageable unit that the first NMM to know it finds at the address, or null when none
     *         answers there or the database holds a unit of the address already
     */
    static DiscoveredUnit discoverAddress(List features, String address, Map formMap)
    {
        try
        {
            // The database check comes first, so an address already known is never probed. A
            // database error also yields null, which treats the address as not found.
            if (UnitHelper.checkDbForUnitByAddress(address))
            {
                return null;
            }
        }
        catch (SQLException e)
        {
            Trace.logError(TRACE_CTXT, e.getMessage(), e);
            return null;
        }
        // Features are tried in list order and the first manageable unit wins. An unmanageable
        // answer or an NmmOperationException lets the next feature try the same address.
        for (Iterator it = features.iterator(); it.hasNext();)
        {
            Map args = new HashMap();
            args.put(DiscoverFeatureInterface.ADDRESS_ATTR, address);
            args.put(DiscoverFeatureInterface.FORM_PROPERTIES_ATTR, formMap);
            try
            {
                DiscoveredUnit unit = ((DiscoverFeatureInterface) it.next()).discover(args, new HashMap());
                if (unit != null && unit.isManagable())
                {
                    return unit;
                }
            }
            catch (NmmOperationException e)
            {
                // nothing of this NMM answers there
            }
        }
        return null;
    }

    /** @return the address as a number, or -1 if it is no IPv4 address */
    static long toIndex(String address)
    {
        if (address == null)
        {
            return -1;
        }
        // Splitting on dots and requiring exactly four parts rejects forms such as 10.1 or
        // 1.2.3.4.5. Surrounding spaces are trimmed away first.
        String[] parts = address.trim().split("\\.");
        if (parts.length != 4)
        {
            return -1;
        }
        long index = 0;
        try
        {
            for (int i = 0; i < 4; i++)
            {
                int part = Integer.parseInt(parts[i]);
                if (part < 0 || part > 255)
                {
                    return -1;
                }
                index = index * 256 + part;
            }
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
        return index;
    }

    static String toAddress(long index)
    {
        return ((index >> 24) & 255) + "." + ((index >> 16) & 255) + "." + ((index >> 8) & 255) + "." + (index & 255);
    }
}
