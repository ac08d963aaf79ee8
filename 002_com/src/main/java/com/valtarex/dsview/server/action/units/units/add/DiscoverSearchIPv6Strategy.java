/*
 * Searches an IPv6 range by giving the whole range to each discover feature at once instead of
 * splitting it by address. One pool thread per feature runs a DiscoverRangeTask. The request
 * thread takes results as they finish, merges their maps and advances a ProgressTracker after each
 * one. The merged units go through DiscoverSearchIPv4Strategy.found, so an empty result, including
 * the case of no discover features at all, ends on the failure page.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Searches an IPv6 address range for appliances: each NMM that discovers searches the range by
 * itself (a DiscoverRangeTask); the progress control counts the searches done.
 */
public class DiscoverSearchIPv6Strategy extends DiscoverSearchStrategy implements AddApplianceWizardConstants
{
    @Override
    public String execute(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        String start = (String) form.get(DiscoverSearchIPv4Strategy.START_ADDRESS);
        String end = (String) form.get(DiscoverSearchIPv4Strategy.END_ADDRESS);
        // The ends are only checked for being present. Whether they are valid IPv6 addresses is
        // left to the features' range searches.
        if (start == null || end == null || start.trim().length() == 0 || end.trim().length() == 0)
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(DiscoverSearchIPv4Strategy.INVALID_RANGE_MESSAGE));
            return FAILURE_PAGE;
        }
        Properties properties = new Properties();
        // Unlike the IPv4 search, this passes the live form map rather than a copy.
        properties.put(DiscoverFeatureInterface.FORM_PROPERTIES_ATTR, form.getMap());
        List features = DiscoverSearchIPv4Strategy.discoverFeatures();
        // Results are keyed as the tasks key them. When two NMMs report the same key, the result
        // merged later replaces the value, while the entry keeps its first position in the order.
        Map found = new LinkedHashMap();
        if (!features.isEmpty())
        {
            // One thread per feature, so all range searches run at the same time.
            // newFixedThreadPool rejects a size of zero, which the isEmpty check rules out.
            ExecutorService executor = Executors.newFixedThreadPool(features.size());
            try
            {
                CompletionService searches = new ExecutorCompletionService(executor);
                for (Iterator it = features.iterator(); it.hasNext();)
                {
                    DiscoverFeatureInterface feature = (DiscoverFeatureInterface) it.next();
                    searches.submit(new DiscoverRangeTask(this, feature, feature.toString(), start.trim(), end.trim(), properties));
                }
                ProgressTracker progress = new ProgressTracker(this, features.size());
                for (int i = 0; i < features.size(); i++)
                {
                    try
                    {
                        // take returns tasks in completion order, so a slow NMM does not hold back
                        // merging the others.
                        found.putAll((Map) searches.take().get());
                    }
                    catch (ExecutionException e)
                    {
                        // A failed task is logged and skipped, but it still counts toward the
                        // loop, so progress reaches the total.
                        Trace.logError(TRACE_CTXT, e.getMessage(), e.getCause());
                    }
                    // Reached for every task, whether it succeeded or failed.
                    progress.updateProgress(request);
                }
            }
            catch (InterruptedException e)
            {
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(DiscoverSearchIPv4Strategy.SEARCH_STOPPED_MESSAGE));
                return FAILURE_PAGE;
            }
            catch (IllegalStateException e)
            {
                // the progress control is gone: the user left the search
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(DiscoverSearchIPv4Strategy.SEARCH_STOPPED_MESSAGE));
                return FAILURE_PAGE;
            }
            finally
            {
                // Interrupts any task still running on every exit, including the early returns
                // above.
                executor.shutdownNow();
            }
        }
        return DiscoverSearchIPv4Strategy.found(form, errors, new ArrayList(found.values()));
    }
}
