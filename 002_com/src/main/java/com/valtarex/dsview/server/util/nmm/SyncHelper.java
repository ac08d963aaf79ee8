package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncController;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.lib.debug.Trace;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Brings the server in line with an appliance whose address changed: resynchronises the unit
 * with the appliance, and hands the appliance's IP-change token on to the other servers of the
 * system (a POST of the token to their IP-change servlet at {@link #IPCHANGE_PATH}). Each job
 * runs on a thread of its own and is waited for up to {@link #TIMEOUT_SECONDS}.
 */
public class SyncHelper
{
    /** Path of the IP-change servlet on a server (system property dsview.ipchange.path). */
    public static final String IPCHANGE_PATH = System.getProperty("dsview.ipchange.path", "/dsview/ApplianceIPChange");
    public static final long TIMEOUT_SECONDS = Long.getLong("dsview.ipchange.timeout", 120L).longValue();

    private static final Thread.UncaughtExceptionHandler EXCEPTION_HANDLER = new Thread.UncaughtExceptionHandler()
    {
        @Override
        public void uncaughtException(Thread thread, Throwable thrown)
        {
            Trace.logError(SyncHelper.class, thread.getName() + " failed", thrown);
        }
    };

    static Thread.UncaughtExceptionHandler getExceptionHandler()
    {
        return EXCEPTION_HANDLER;
    }

    /** Resynchronises the unit's topology with the appliance. @return whether it ended in time without failing */
    public boolean sync(final Unit unit)
    {
        List jobs = new ArrayList();
        jobs.add(new Runnable()
        {
            @Override
            public void run()
            {
                UnitSyncController.handleUnitSyncInfo(new UnitSyncInfo(unit.getOid(),
                    UnitSyncInfo.TYPE_TOPOLOGY_CHANGE_IN_APPLIANCE, UnitSyncInfo.SOURCE_DBASE, null, true));
            }
        });
        return runAll(jobs);
    }

    /** Posts the token to every other server. @return whether every server took it */
    public boolean syncApplianceIPChangeTokenAcrossServer(final JSONObject token)
    {
        List jobs = new ArrayList();
        try
        {
            DSViewServer self = DSViewServer.getThisServer();
            for (Iterator i = DSViewServer.findAll().iterator(); i.hasNext();)
            {
                final DSViewServer server = (DSViewServer) i.next();
                final String address = server.getRole() == 2 ? server.getBackupAddress() : server.getPrimaryAddress();
                if ((self != null && server.getOid() == self.getOid()) || address == null || address.length() == 0)
                {
                    continue;
                }
                jobs.add(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        post(address, server.getPort(), token);
                    }
                });
            }
        }
        catch (Exception e)
        {
            Trace.logError(this, "listing the servers failed", e);
            return false;
        }
        return runAll(jobs);
    }

    private static void post(String address, int port, JSONObject token)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL("https", address, port, IPCHANGE_PATH).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            try
            {
                out.write(token.toString().getBytes(StandardCharsets.UTF_8));
            }
            finally
            {
                out.close();
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status != HttpURLConnection.HTTP_OK)
            {
                throw new IllegalStateException("server " + address + " answered " + status);
            }
        }
        catch (java.io.IOException e)
        {
            throw new IllegalStateException("posting the IP-change token to " + address + " failed", e);
        }
    }

    private boolean runAll(List jobs)
    {
        ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory(this));
        boolean ok = true;
        try
        {
            List futures = new ArrayList();
            for (Iterator i = jobs.iterator(); i.hasNext();)
            {
                futures.add(pool.submit((Runnable) i.next()));
            }
            for (Iterator i = futures.iterator(); i.hasNext();)
            {
                try
                {
                    ((Future) i.next()).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
                }
                catch (Exception e)
                {
                    Trace.logError(this, "synchronisation job failed", e);
                    ok = false;
                }
            }
        }
        finally
        {
            pool.shutdownNow();
        }
        return ok;
    }
}
