/*
 * Probes a given list of IPv4 addresses rather than a range, using up to sixteen worker threads
 * that share one SearchContext. Each worker takes the next address and records it in the context
 * as a unit already in the database, a unit found, or an address where nothing answered. After the
 * request thread has waited for the workers, the found units go to the form, and the
 * address-to-name map goes to the request for the IPv6 search. The return value is a coded string
 * built by result, not a page name.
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
 * Searches the given IPv4 addresses for units: a number of threads take the addresses in turn; an
 * address of a unit in the database already, and one where nothing answers, are reported back.
 */
public class MultiUnitSearchIPv4Strategy extends MultiUnitSearchStrategy implements AddApplianceWizardConstants
{
    /** How long (ms) the search waits on one thread before it looks at the progress again. */
    static final long MAX_JOIN_PERIOD = 500;

    /** How often (ms) the search checks that the progress control is still there. */
    static final long MAX_CHECK_PERIOD = 5000;

    private static final int SEARCH_THREADS = 16;

    // the results and the request attribute of the units found are plain names of this class (the page's own are hidden)
    static final String RESULT_FAILED = "failed";
    static final String RESULT_NONE = "none";
    static final String RESULT_SEPARATOR = "|";
    static final String ADDRESS_SEPARATOR = ", ";
    /** The request attribute that hands the units found (address to name) on to the IPv6 search of the same request. */
    static final String DISCOVERED_UNITS_MAP = "discoverDuMap";

    /**
     * @return RESULT_FAILED when the search was stopped; else the addresses where nothing answered, and,
     *         after RESULT_SEPARATOR, those of units in the database already (RESULT_NONE when neither)
     */
    @Override
    public String execute(HttpServletRequest request, WizardActionForm form, ActionErrors errors, ArrayList addresses)
    {
        final List features = DiscoverSearchIPv4Strategy.discoverFeatures();
        final Map formMap = new HashMap(form.getMap());
        final MultiUnitSearchIPv4Strategy$SearchContext context = new MultiUnitSearchIPv4Strategy$SearchContext(this, addresses);
        // With an empty list no thread starts, and a latch of zero does not block.
        int count = Math.min(SEARCH_THREADS, addresses.size());
        final CountDownLatch registered = new CountDownLatch(count);
        for (int i = 0; i < count; i++)
        {
            new Thread(new Runnable() {
                public void run()
                {
                    // Registering before countDown lets the context know every worker before
                    // waitForThreads runs.
                    MultiUnitSearchIPv4Strategy$SearchContext.registerThread(context);
                    registered.countDown();
                    DiscoverHelper.allocateResources();
                    try
                    {
                        // nextAddress returns null once no address is left, which ends this
                        // worker.
                        for (String address; (address = MultiUnitSearchIPv4Strategy$SearchContext.nextAddress(context)) != null;)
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
            MultiUnitSearchIPv4Strategy$SearchContext.waitForThreads(context, request);
        }
        catch (InterruptedException e)
        {
            // On interruption the context is reset and the form and request are left untouched.
            MultiUnitSearchIPv4Strategy$SearchContext.resetCurrent(context);
            return RESULT_FAILED;
        }
        form.set(DISCOVERED_UNIT_LIST, context.getDiscoveredUnitsList());
        request.setAttribute(DISCOVERED_UNITS_MAP, context.getDiscoveredUnitsMap());
        return result(context.getAddUnexistUnitList(), context.getAddAlreadyexistsUnitsList());
    }

    private static void search(MultiUnitSearchIPv4Strategy$SearchContext context, List features, String address, Map formMap)
    {
        try
        {
            // A unit already in the database is reported as existing and is not probed.
            if (UnitHelper.checkDbForUnitByAddress(address))
            {
                context.addAlreadyexistsUnits(address);
                return;
            }
        }
        catch (SQLException e)
        {
            // A failed database check is only logged. discoverAddress then repeats the check and
            // returns null if it fails again, so the address ends in the not-answering list.
            Trace.logError(TRACE_CTXT, e.getMessage(), e);
        }
        DiscoveredUnit unit = DiscoverSearchIPv4Strategy.discoverAddress(features, address, formMap);
        if (unit != null)
        {
            context.addDisoveredUnit(unit);
        }
        else
        {
            // Null covers both nothing answering and only unmanageable answers, so both cases are
            // listed as not answering.
            context.addUnexistUnit(address);
        }
    }

    static String result(List unexisting, List existing)
    {
        String codes = join(unexisting);
        if (!existing.isEmpty())
        {
            return codes + RESULT_SEPARATOR + join(existing);
        }
        return codes.length() == 0 ? RESULT_NONE : codes;
    }

    private static String join(List addresses)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < addresses.size(); i++)
        {
            // The separator goes before every entry except the first, so a single address has
            // none.
            text.append(i == 0 ? "" : ADDRESS_SEPARATOR).append(addresses.get(i));
        }
        return text.toString();
    }
}
