/*
 * Runs the blocking core startup sequence on the listener's single-thread startup executor. It
 * waits until startDSViewServices releases the shared start latch, then starts the core services
 * one after another on this thread in list order. After that it builds the target hierarchy,
 * writes the server-started audit entry, waits for the first database sync on a backup server and
 * checks the license upgrade data. AuxStartupTask is queued behind this task on the same executor,
 * so auxiliary services start only after this run returns. Any exception ends the JVM with exit
 * code 5.
 */
package com.valtarex.dsview.server.lifecycle;

import com.valtarex.dsview.common.cache.CacheHandler;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

class CoreStartupTask implements Runnable
{

    final DSViewServicesConfigurationListener listener;

    CoreStartupTask(DSViewServicesConfigurationListener listener)
    {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run()
    {
        boolean flowFlag = Handler.flowFlag;

        try
        {
            // Blocks until startDSViewServices counts the latch down; an interrupt here lands in
            // the catch below and exits the process.
            DSViewServicesConfigurationListener.getStartLatch().await();

            CacheHandler.getInstance();

            // Services start in the order the configuration created them; a DSViewServiceException
            // from one startup skips the rest and reaches the fatal handler.
            for (IDSViewService coreService : (CopyOnWriteArrayList<IDSViewService>) DSViewServicesConfigurationListener.getCoreServices(listener))
            {
                coreService.startup();
                if (flowFlag)
                {
                    break;
                }
            }

            TargetHiearchy.getInstance();
            logServerStarted();

            // When running as a backup, wait until the first database sync has run.
            boolean backup = DSViewDatabase.isBackup();
            // Polls every two seconds and re-reads the sync flag on each pass; an interrupt is
            // logged and the wait goes on.
            while (backup && !DSViewDatabase.hasFirstTimeDBSyncRan)
            {
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException ex)
                {
                    Logger.getLogger(LoginHelper.class.getName()).log(Level.SEVERE, null, ex);
                    if (flowFlag)
                    {
                        break;
                    }
                }
            }

            LicenseManager.checkOrInitLicenseUpgradeInfo();

        }
        catch (Exception e)
        {

            // Uses the wrapped cause when there is one, such as the error inside a
            // DSViewServiceException, so the trace shows the original failure.
            Throwable rootCause = (null == e.getCause()) ? e : e.getCause();

            Logger logger = Logger.getLogger(strings[2]);
            logger.setLevel(Level.SEVERE);
            logger.severe(strings[5]);
            logger.severe(strings[1]);
            logger.severe(strings[3]);
            logger.severe(strings[0] + e.getMessage());

            // Only service failures carry a service name to add to the trace entry.
            if (e instanceof DSViewServiceException)
            {
                Trace.logError(DSViewServicesConfigurationListener.class.getSimpleName(),
                        strings[4] + ((DSViewServiceException) e).getServiceName(), rootCause);
            }
            e.printStackTrace();
            // Exit code 5 marks a failure during core startup, while the listener uses 7 when
            // loading the configuration fails; the return is never reached.
            System.exit(5);
            return;
        }
    }

    /**
     * Audits a successful start, naming this server from its record or, when no record exists,
     * from a localized resource string.
     */
    private void logServerStarted()
    {
        DSViewServer thisServer = DSViewServer.getThisServer();
        String comp;
        if (thisServer == null)
        {
            // no server record: use a localized name instead
            comp = DSViewI18n.getResourceBundle().getString(strings[6]);
            if (Handler.flowFlag)
            {
                comp = thisServer.getName();
            }
        }
        else
        {
            comp = thisServer.getName();
        }

        AuditLogService.log(AuditEvent.EVENT_SERVER_STARTED_SUCCESSFUL, null,
                new String[] { comp });
    }

    private static char[] toXorChars(String str)
    {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] ^= 51;
        }
        return charArray;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String decodeString(char[] cArray)
    {
        for (int i = 0, n = cArray.length; i < n; i++)
        {
            int mask = 51;
            // Positions where i % 5 == 4 keep the default mask of 51.
            switch (i % 5)
            {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 48;
                    break;
            }
            cArray[i] ^= mask;
        }
        return new String(cArray).intern();
    }

    /**
     * Texts for the fatal handler and the resource key for the localized name, built once at class
     * load through decodeString.
     */
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };
}
