/*
 * The trap handler, an Observable and a notification Evaluator are held in static fields, so there
 * is one trap pipeline per class loader. Startup creates the service, whose constructor binds the
 * handler and registers the evaluator. The handler then calls trapReceived for each trap, which
 * notifies observers first and the notification system second. Shutdown unregisters the evaluator,
 * clears the service reference and closes the handler, which frees the port.
 */
package com.valtarex.dsview.server.service.trap;

import com.valtarex.dsview.server.service.notification.Evaluator;
import com.valtarex.dsview.server.service.notification.NotificationException;
import com.valtarex.dsview.server.service.notification.NotificationFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import java.util.Observable;
import java.util.Observer;

/**
 * The trap service: its handler receives the units' traps; each becomes a
 * TrapEvent that the observers (the unit status service) and the
 * notification filters of TrapEventEvaluator are given.
 */
public class SnmpTrapService
{
    /** the generic trap id of the enterprise-specific traps */
    public static final int ENTERPRISE_SPECIFIC_TRAP_ID = TrapEvent.ENTERPRISE_SPECIFIC;

    /**
     * Set by Startup and cleared by Shutdown; whether it is null decides whether either task does
     * anything.
     */
    private static SnmpTrapService service;

    /**
     * Static rather than per service: the constructor stores the handler here, and closeService
     * closes whatever is stored here.
     */
    private static DSViewSnmpV1V3TrapHandler trapHandler;

    /**
     * Created when the class loads and never replaced, so observers added before Startup stay
     * registered across a Shutdown and a later Startup.
     */
    private static final TrapHandlerObservable observable = new TrapHandlerObservable();

    private static final Evaluator evaluator = new TrapEventEvaluator();

    SnmpTrapService(Object configuration) throws ExceptionConstructorFailed
    {
        // A bind failure throws ExceptionConstructorFailed before the evaluator is registered. A
        // failure to register is only logged, and the service then runs without notification
        // filters.
        trapHandler = new DSViewSnmpV1V3TrapHandler();
        try
        {
            NotificationFactory.getNotification().registerEvaluator(evaluator);
        }
        catch (NotificationException e)
        {
            Trace.logError(SnmpTrapService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    static SnmpTrapService getService()
    {
        return service;
    }

    static void setService(SnmpTrapService newService)
    {
        service = newService;
    }

    static void closeService(SnmpTrapService oldService)
    {
        if (trapHandler != null)
        {
            trapHandler.close();
            trapHandler = null;
        }
    }

    static Evaluator getEvaluator()
    {
        return evaluator;
    }

    static DSViewSnmpV1V3TrapHandler getTrapHandler()
    {
        return trapHandler;
    }

    /**
     * Adds (add true) or removes an observer of the received traps.
     */
    public static void addObserver(Observer observer, boolean add)
    {
        // Observable ignores an observer that is already added, and deleting one that was never
        // added has no effect.
        if (add)
        {
            observable.addObserver(observer);
        }
        else
        {
            observable.deleteObserver(observer);
        }
    }

    public static void deleteObserver(Observer observer)
    {
        observable.deleteObserver(observer);
    }

    /** Hands a received trap to the observers and the notification filters. */
    static void trapReceived(TrapEvent trap)
    {
        // Observers run synchronously on the handler's receiving thread, before the notification
        // system sees the trap. An exception from an observer propagates and skips addData.
        observable.notifyObservers(trap);
        try
        {
            NotificationFactory.getNotification().addData(trap);
        }
        catch (NotificationException e)
        {
            Trace.logError(SnmpTrapService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    public static class Shutdown implements Runnable
    {
        private static final String[] strings = {
        unmaskString(toMaskedChars("")),
                unmaskString(toMaskedChars(""))};

        public void run()
        {
            // Does nothing when no service is running, so a second Shutdown has no effect.
            if (SnmpTrapService.getService() != null) {
                Trace.logInfo(strings[0],
                              strings[1]);

                // The evaluator is unregistered first, and the reference is cleared before the
                // handler is closed, so getService already reports no service while the port is
                // being released.
                NotificationFactory.getNotification().unregisterEvaluator(SnmpTrapService.getEvaluator());

                SnmpTrapService oldService = SnmpTrapService.getService();
                SnmpTrapService.setService(null);
                SnmpTrapService.closeService(oldService);
            }
        }

        private static char[] toMaskedChars(String in) {
            char[] out = in.toCharArray();
            if (out.length < 2) {
                out[0] ^= 0x19; 
            }
            return out;
        }

        private static String unmaskString(char[] in) {
            int offset, decoder;
            for (offset = 0; offset < ((in)).length; offset++) {
                switch (offset % 5) {
                case 0:
                    decoder = 0x0B;
                    break;
                case 1:
                    decoder = 0x3F;
                    break;
                case 2:
                    decoder = 0x02;
                    break;
                case 3:
                    decoder = 0x34;
                    break;
                default:
                    decoder = 0x19;
                    break;
                }

                in[offset] = (char)(in[offset] ^ decoder);
            }

            return new String(in).intern();
        }
    }

    public static class Startup implements Runnable
    {
        private static final String[] strings = {
        unmaskString(toMaskedChars("")),
                unmaskString(toMaskedChars(""))};

        public void run()
        {
            // Returns at once when a service exists, so a second Startup does not bind the port
            // again.
            if (SnmpTrapService.getService() != null) {
                return;
            }

            Trace.logInfo(strings[0],
                          strings[1]);

            try {
                SnmpTrapService newService = new SnmpTrapService(null);
                SnmpTrapService.setService(newService);
            }
            catch (ExceptionConstructorFailed ecf) {
                // A failed bind leaves the service null and surfaces as an unchecked exception
                // from run.
                throw new RuntimeException(ecf);
            }
        }

        public DSViewSnmpV1V3TrapHandler getSnmpTrapHandler()
        {
            // Returns the shared static handler, which is null before startup and after shutdown.
            return SnmpTrapService.getTrapHandler();
        }

        private static char[] toMaskedChars(String in) {
            char[] out = in.toCharArray();
            if (out.length < 2) {
                out[0] ^= 0x17; 
            }
            return out;
        }

        private static String unmaskString(char[] in) {
            int offset, decoder;
            for (offset = 0; offset < ((in)).length; offset++) {
                switch (offset % 5) {
                case 0:
                    decoder = 0x5B;
                    break;
                case 1:
                    decoder = 0x67;
                    break;
                case 2:
                    decoder = 0x3F;
                    break;
                case 3:
                    decoder = 0x62;
                    break;
                default:
                    decoder = 0x17;
                    break;
                }

                in[offset] = (char)(in[offset] ^ decoder);
            }

            return new String(in).intern();
        }
    }

    public static class TrapHandlerObservable extends Observable
    {
        public void notifyObservers(Object arg)
        {
            // setChanged is required because Observable notifies only after being marked changed,
            // and it clears that mark again on each notification.
            setChanged();
            super.notifyObservers(arg);
        }
    }
}
