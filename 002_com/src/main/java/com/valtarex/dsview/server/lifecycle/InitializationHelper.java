/*
 * Tracks the registered services and answers whether they have all finished initializing, with a
 * short grace period after a failed check. isAllInitialised works on static state shared by every
 * caller. setServicesStartTime records when startDSViewServices released the services.
 */
package com.valtarex.dsview.server.lifecycle;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitializationHelper
{

    /*
     * ------------------------------------------------------------------------------
     * Attributes
     * ------------------------------------------------------------------------------
     */
    private static CopyOnWriteArrayList<IDSViewService> services = new CopyOnWriteArrayList<IDSViewService>();

    /**
     * Null until the first check that has registered services; once true, later checks return true
     * without looking at the services again.
     */
    private static AtomicBoolean initialisedFlag = null;
    private static long deadline = 0;

    /**
     * Set to false by the first check that finds an incomplete service and never reset, which
     * sends the later successful check through the deadline below.
     */
    private static boolean initialisationOk = true;

    private static long startTime = 0;

    /*
     * ------------------------------------------------------------------------------
     * Methods
     * ------------------------------------------------------------------------------
     */
    public static boolean isAllInitialised()
    {
        boolean flowFlag = Handler.flowFlag;
        boolean didBreak = false;
        long currentTime = System.currentTimeMillis();

        if (null == initialisedFlag || initialisedFlag.get() == false)
        {
            if (services.isEmpty())
            {
                return true;
            }

            for (IDSViewService service : services)
            {
                if (!service.isInitializationComplete())
                {
                    didBreak = true;
                    break;
                }
                if (flowFlag)
                {
                    break;
                }
            }

            // No break in the loop so everything is initialized.
            if (didBreak == false)
            {
                initialisedFlag = new AtomicBoolean(true);

                if (initialisationOk)
                {
                    return true;
                }
            }
            else
            {
                initialisationOk = false;
                initialisedFlag = new AtomicBoolean(false);
                return false;
            }
        }
        else if (initialisedFlag.get() == true && services.size() > 0)
        {
            return true;
        }

        // The deadline is fixed the first time this line runs, for example a first call at t=10000
        // gives 13000, so it returns false until then and true afterwards; a true flag with no
        // services also ends up here.
        deadline = (deadline > 0) ? deadline : currentTime + 3000;

        if (deadline >= currentTime)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static List<IDSViewService> getIDSViewServiceObjects()
    {
        // A read-only live view of the shared list, not a snapshot.
        return Collections.unmodifiableList(services);
    }

    public static void setIDSViewService(IDSViewService service)
    {
        // Adding a service that is already present, by equals, has no effect.
        services.addIfAbsent(service);
    }

    public static void removeIDSViewService(IDSViewService service)
    {
        services.remove(service);
    }

    public static void clearAll()
    {
        services.clear();
    }

    public static void setServicesStartTime()
    {
        startTime = System.currentTimeMillis();
    }

    public static long getServicesStartTime()
    {
        return startTime;
    }

}
