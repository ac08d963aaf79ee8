/*
 * Starts one auxiliary service on a pool thread of the listener's cached executor. A
 * DSViewServiceException is logged with its cause, recorded in the audit log as a service-start
 * error and then swallowed. One failing aux service therefore neither stops the others nor ends
 * the process.
 */
package com.valtarex.dsview.server.lifecycle;

import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

class ServiceStartupTask implements Runnable
{

    final IDSViewService service;
    final AuxStartupTask parent;

    private static final String messagePrefix = decodeString(toXorChars(""));

    ServiceStartupTask(AuxStartupTask parent, IDSViewService service)
    {
        this.parent = parent;
        this.service = service;
    }

    @Override
    public void run()
    {

        try
        {
            // Other exceptions are not caught here; because AuxStartupTask uses execute rather
            // than submit, they go to the pool thread's uncaught-exception handling.
            service.startup();
        }
        catch (DSViewServiceException e)
        {
            // The cause is logged rather than the wrapper, whose message is only the service name.
            Trace.logError(DSViewServicesConfigurationListener.class.getSimpleName(), messagePrefix
                    + service.getServiceName(), e.getCause());
            AuditLogService.log(
                    AuditEvent.EVENT_SERVICE_STARTED_ERROR,
                    null,
                    new String[] { service.getServiceName() });
        }
    }

    private static char[] toXorChars(String str)
    {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] ^= 98;
        }
        return charArray;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String decodeString(char[] cArray)
    {
        for (int i = 0, n = cArray.length; i < n; i++)
        {
            int mask = 98;
            // Positions where i % 5 == 4 keep the default mask of 98.
            switch (i % 5)
            {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 13;
                    break;
            }
            cArray[i] ^= mask;
        }
        return new String(cArray).intern();
    }
}
