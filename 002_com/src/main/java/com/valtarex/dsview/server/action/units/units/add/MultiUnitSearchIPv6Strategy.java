/*
 * Probes a list of IPv6 addresses the same way as the IPv4 multi-unit search: the same worker
 * threads, database check and coded result, but through its own SearchContext. After the wait it
 * merges in what the IPv4 search of the same request left behind. The address map from the request
 * attribute goes into the context, and the IPv4 unit list already in the form is placed ahead of
 * the units found here. Those IPv4 results are only seen when the IPv4 search ran earlier in the
 * same request.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoverHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Searches the given IPv6 addresses for units: a number of threads take the addresses in turn; an
 * address of a unit in the database already, and one where nothing answers, are reported back.
 The units found join those that the IPv4 search of the same page found.
 */
public class MultiUnitSearchIPv6Strategy extends MultiUnitSearchStrategy implements AddApplianceWizardConstants
{
    /** How long (ms) the search waits on one thread before it looks at the progress again. */
    static final long MAX_JOIN_PERIOD = 500;

    /** How often (ms) the search checks that the progress control is still there. */
    static final long MAX_CHECK_PERIOD = 5000;

    private static final int SEARCH_THREADS = 16;

    /**
     * Reuses the IPv4 value, so the page reads one failure code for both searches.
     */
    private static final String RESULT_FAILED = MultiUnitSearchIPv4Strategy.RESULT_FAILED;

    /**
     * @return RESULT_FAILED when the search was stopped; else the addresses where nothing answered, and,
     *         after RESULT_SEPARATOR, those of units in the database already (RESULT_NONE when neither)
     */
    @Override
    public String execute(HttpServletRequest request, WizardActionForm form, ActionErrors errors, ArrayList addresses)
    {
        final List features = DiscoverSearchIPv4Strategy.discoverFeatures();
        final Map formMap = new HashMap(form.getMap());
        final MultiUnitSearchIPv6Strategy$SearchContext context = new MultiUnitSearchIPv6Strategy$SearchContext(this, addresses);
        // Never more threads than addresses, so an empty list starts none and the zero latch does
        // not block.
        int count = Math.min(SEARCH_THREADS, addresses.size());
        final CountDownLatch registered = new CountDownLatch(count);
        for (int i = 0; i < count; i++)
        {
            new Thread(new Runnable() {
                public void run()
                {
                    // The context learns of this worker before the latch can open, so
                    // waitForThreads counts it.
                    MultiUnitSearchIPv6Strategy$SearchContext.registerThread(context);
                    registered.countDown();
                    DiscoverHelper.allocateResources();
                    try
                    {
                        for (String address; (address = MultiUnitSearchIPv6Strategy$SearchContext.nextAddress(context)) != null;)
                        {
                            search(context, features, address, formMap);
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
            registered.await();
            MultiUnitSearchIPv6Strategy$SearchContext.waitForThreads(context, request);
        }
        catch (InterruptedException e)
        {
            // An interrupted search returns before any merging, so the form keeps only the IPv4
            // list.
            MultiUnitSearchIPv6Strategy$SearchContext.resetCurrent(context);
            return RESULT_FAILED;
        }
        // the units the IPv4 search found stay beside those found here
        Map previous = (Map) request.getAttribute(MultiUnitSearchIPv4Strategy.DISCOVERED_UNITS_MAP);
        if (previous != null)
        {
            // Only the map is merged into the context; the list of IPv4 units is taken from the
            // form below.
            context.addPrevDisoveredUnit(previous);
        }
        List units = new ArrayList(context.getDiscoveredUnitsList());
        List previousUnits = (List) form.get(DISCOVERED_UNIT_LIST);
        // The form list is prepended only when the request map exists, which shows that the IPv4
        // search ran in this request. Otherwise a list left in the form by an earlier request is
        // replaced.
        if (previous != null && previousUnits != null)
        {
            // Index 0 puts the IPv4 units first, in their own order, ahead of those found here.
            units.addAll(0, previousUnits);
        }
        // Always stored, even when empty.
        form.set(DISCOVERED_UNIT_LIST, units);
        return result(context.getAddUnexistUnitList(), context.getAddAlreadyexistsUnitsList());
    }

    private static void search(MultiUnitSearchIPv6Strategy$SearchContext context, List features, String address, Map formMap)
    {
        try
        {
            // A known address is listed as existing and is not probed.
            if (UnitHelper.checkDbForUnitByAddress(address))
            {
                context.addAlreadyexistsUnits(address);
                return;
            }
        }
        catch (SQLException e)
        {
            // Only logged. discoverAddress repeats the database check and yields null if it fails
            // again, so the address is listed as not answering.
            Trace.logError(TRACE_CTXT, e.getMessage(), e);
        }
        DiscoveredUnit unit = DiscoverSearchIPv4Strategy.discoverAddress(features, address, formMap);
        if (unit != null)
        {
            context.addDisoveredUnit(unit);
        }
        else
        {
            context.addUnexistUnit(address);
        }
    }

    private static String result(List unexisting, List existing)
    {
        // Uses the same coded format as the IPv4 search, so the page decodes both results alike.
        return MultiUnitSearchIPv4Strategy.result(unexisting, existing);
    }
}
