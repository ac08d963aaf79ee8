/*
 * Runs a background thread that keeps unit status polling in step with this server's database
 * state and settings, and routes model, trap, audit and status events to the helpers that act on
 * them. Each performTask cycle looks for a newer database state change. It stands the service down
 * when this server is missing or has role 0; otherwise it loads defaults once, registers for
 * notifications, and starts, refreshes or stops the poller. Callbacks hand work to a shared static
 * pool, where hints wait up to a minute for a registered instance. Startup and Shutdown set and
 * clear the static instance.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.Status;
import com.valtarex.dsview.server.service.StatusListener;
import com.valtarex.dsview.server.service.StatusSvc;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.trap.SnmpTrapService;
import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncController;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.dsview.server.util.ThreadPool;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.asmp.AnonymousAsmpConnectionPool;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.security.cert.X509Certificate;
import java.util.Observable;
import java.util.Observer;

public class UnitStatusService extends ThreadContinuous implements Observer,
   ModelListener, StatusListener
{
   /**
    * Singleton pointer read and written through getInstance and setInstance; the static addHint
    * entry points drop their work while it is null.
    */
   private static UnitStatusService instance;

   /**
    * Holds the current poller, or null when polling is off; only startPoller sets it, and
    * stopPoller clears it before stopping the old one.
    */
   private UnitStatusPoller poller = null;
   /**
    * Holds the wall-clock time of the last check that saw a newer database state change; starting
    * at 0 makes the first cycle react to any positive change stamp.
    */
   private long lastStateCheck = 0;
   /**
    * Set by modelSettingsEvent and by the reload path, then consumed and reset by the next
    * performTask cycle.
    */
   private boolean settingsChanged = false;

   /**
    * Starts true so the first cycle on a server with a nonzero role loads defaults and registers.
    * It is set again whenever the service stands down, and queued hints from this service are
    * dropped while it is true.
    */
   private boolean reloadPending = true;

   // how often to do polling checks
   private static final long pollIntervalMs = Long.parseLong(
      System.getProperty(decodeString(toXorChars("")), Long.toString(10000)));

   // size of the task thread pool
   private static final int poolSize = Integer.parseInt(System.getProperty(
      decodeString(toXorChars("")), ""));

   /**
    * Built during static initialisation after poolSize, since static fields are set in textual
    * order; placed above poolSize, the pool would be built with size 0. Being static, this one
    * pool is shared by every instance.
    */
   private static ThreadPool threadPool = new ThreadPool(decodeString(toXorChars("")),
      poolSize);
   // property keys
   public static final String POLLING_CONTROL_PROPERTY = decodeString(toXorChars(""));

   public static final String POLLERS_COUNT_PROPERTY = decodeString(toXorChars(""));
   public static final String TIME_BETWEEN_POLL_CYCLES_PROPERTY =
                                  decodeString(toXorChars(""));

   public static final String APPLIANCE_POLLING_CONTROL_PROPERTY =
                                  decodeString(toXorChars(""));

   public static final String ENABLED_APPLIANCE_OIDS_PROPERTY = decodeString(toXorChars(""));

   public static final String APPLIANCE_OIDS_POLL_PROPERTY = decodeString(toXorChars(""));

   public static final String ENABLED_GROUP_NAMES_PROPERTY = decodeString(toXorChars(""));

   /**
    * Passes the poll interval to ThreadContinuous and makes the thread a minimum-priority daemon.
    * It subscribes at once to Unit, UnitConnection and StatusSvc events, while settings, trap and
    * ASMP pool observers are added only later, by registerForNotification.
    */
   public UnitStatusService()
   {
      super(pollIntervalMs);

      Trace.logInfo(st[45], st[42]);

      setPriority(Thread.MIN_PRIORITY);
      setDaemon(true);
      setName(st[46]);

      Trace.logInfo(st[43], st[44]);

      Unit.addModelListener(this);
      UnitConnection.addModelListener(this);
      StatusSvc.addListener(this);
   }

   /**
    * Closes the shared static pool, so the effect reaches every instance, then stops any poller.
    */
   protected void cleanup()
   {
      if (threadPool != null)
      {
         threadPool.close();
      }

      stopPoller();

      Trace.logInfo(st[8], st[9]);
   }

   /**
    * Subscribes to settings changes, SNMP traps and ASMP connection pool notifications;
    * performTask calls it once per reload, right after UnitStatusHelper.loadDefaults().
    */
   protected void registerForNotification()
   {
      if (Trace.isTraceEnabled())
      {
         Trace.logInfo(st[4], st[5]);
      }

      Settings.addModelListener(this);
      SnmpTrapService.addObserver(this, true);
      AnonymousAsmpConnectionPool.addObserver(this);
   }

   /**
    * Undoes registerForNotification; performTask calls it each time it stands the service down,
    * even if nothing is registered at that point.
    */
   protected void unregisterForNotification()
   {
      if (Trace.isTraceEnabled())
      {
         Trace.logInfo(st[15], st[16]);
      }

      Settings.removeModelListener(this);
      SnmpTrapService.deleteObserver(this);
      AnonymousAsmpConnectionPool.deleteObserver(this);
   }

   protected void performTask()
   {
      if (Trace.isTraceEnabled())
      {
         Trace.logInfo(st[26], st[24]);
      }

      // Reacts only when the database reports a state change newer than the last check; for
      // example, with lastStateCheck 0 and a change stamp of 5000 this branch runs, and
      // lastStateCheck then becomes the current time.
      if (lastStateCheck < DSViewDatabase.getLastStateChange())
      {
         DSViewServer this_server = DSViewServer.getThisServer();

         // With no server record the service stands down without advancing lastStateCheck, so the
         // next cycle checks again.
         if (this_server == null)
         {
            reloadPending = true;
            stopPoller();
            unregisterForNotification();
            return;
         }

         lastStateCheck = System.currentTimeMillis();

         // Role 0 stands the service down the same way, but lastStateCheck was already advanced,
         // so the service stays down until the database reports a later change.
         if (this_server.getRole() == 0)
         {
            Trace.logInfo(st[27], st[22]);
            reloadPending = true;
            stopPoller();
            unregisterForNotification();
            return;
         }
         else
         {
            // Runs once per stand-down. Clearing reloadPending first stops later cycles from
            // repeating the load and registration, and setting settingsChanged makes this same
            // cycle start or stop the poller.
            if (reloadPending)
            {
               Trace.logInfo(st[28], st[20]);
               reloadPending = false;
               UnitStatusHelper.loadDefaults();
               registerForNotification();
               settingsChanged = true;
            }
         }
      }

      // The flag is reset before acting, so a settings event arriving during this block is handled
      // next cycle rather than lost.
      if (settingsChanged)
      {
         settingsChanged = false;

         Trace.logInfo(st[21], st[25]);

         if (UnitStatusHelper.isPollingEnabled())
         {
            // With no poller yet, one is created; otherwise the existing poller is told its
            // settings changed.
            if (poller == null)
            {
               Trace.logInfo(st[29], st[23]);

               startPoller();

               return;
            }

            Trace.logInfo(st[19], st[18]);

            poller.pollingSettingsChanged();

            return;
         }

         Trace.logInfo(st[30], st[31]);

         // Polling is disabled in settings, so any running poller is stopped.
         stopPoller();
         return;
      }
   }

   private void stopPoller()
   {
      if (poller == null)
      {
         Trace.logInfo(st[39], st[38]);
         return;
      }

      // The field is cleared before stop() so that, while the old poller shuts down, the service
      // already reports no poller and startPoller may create a new one.
      UnitStatusPoller old = poller;

      poller = null;

      old.stop();
   }

   private void startPoller()
   {
      // A live poller is never replaced; this path only logs an error.
      if (poller != null)
      {
         Trace.logError(st[0], st[1]);
         return;
      }

      poller = new UnitStatusPoller();
   }

   /** @see java.util.Observer */
   @Override
   public void update(Observable observer, Object arg)
   {
      // Null notifications are logged and ignored.
      if (arg == null)
      {
         Trace.logInfo(st[37], st[32]);
         return;
      }

      if (Trace.isTraceEnabled())
      {
         Trace.logInfo(st[33], st[34] + arg.toString());
      }

      // Trap handling runs on the pool so the notifying thread is not held up; an exception inside
      // is logged within the task.
      if (arg instanceof TrapEvent)
      {
         // Post a task to check for this object to
         // the thread pool
         final TrapEvent event = (TrapEvent)arg;

         threadPool.queueRunnableTask(new Runnable()
            {
               public void run()
               {
                  try
                  {
                     handleTrapEvent(event);
                  }
                  catch (Exception exc)
                  {
                     Trace.logError(
                        UnitStatusService.class, "got exception handling trap event", exc);
                  }
               }
            });

         return;
      }

      if (arg instanceof ThreadAsmpSession)
      {
         // Post a task to check for this object to
         // the thread pool
         final ThreadAsmpSession event = (ThreadAsmpSession)arg;

         threadPool.queueRunnableTask(new Runnable()
            {
               public void run()
               {
               }
            });

         return;
      }

      // Any other notification type is only logged.
      Trace.logInfo(st[35], st[36] + arg.toString());
   }

   /**
    * Adds a hint for a unit status object that may have changed.
    */
   public static void addHint(UnitStatus status)
   {
      // Without a registered instance the hint is dropped with an info log, as is a null status
      // below.
      if (instance == null)
      {
         Trace.logInfo(st[13], st[12]);
         return;
      }

      if (status == null)
      {
         Trace.logInfo(st[11], st[14]);
         return;
      }

      // Queued as a unit-connection hint; after waiting in queueHint it reaches
      // UnitStatusPollerService through addHint(InternalHint).
      instance.queueHint(InternalHint.UNITCONNECTION_HINT, status);
   }

   /**
    * Adds an audit event hint for a session whose certificate may have to be recorded.
    */
   public static void addHint(AuditEvent event, X509Certificate pemCertificate, long entityId,
      String entityType, String ipAddress, String connectio_id)
   {
      // Audit events are dropped when no instance is registered; the arguments are passed on to
      // SessionMgmt unchecked.
      if (instance == null)
      {
         Trace.logInfo(st[3], st[2]);
         return;
      }
      instance.queueAuditEvent(event, pemCertificate, entityId, entityType, ipAddress, connectio_id);
   }

   /**
    * Posts a runnable object to the queue to handle the hint for session events.
    *
    * @param event Event type from audit service
    * @param pemCertificate the X509Certificate object to add if needed
    * @param entityId entity id
    * @param entityType entity type
    * @param ipAddress client ip address
    * @param session_id Session id
    */
   private void queueAuditEvent(final AuditEvent event, final X509Certificate pemCertificate,
      final long entityId, final String entityType, final String ipAddress, final String session_id)
   {
      // Certificate recording runs on the shared pool, and failures are logged inside the task
      // instead of propagating.
      threadPool.queueRunnableTask(new Runnable()
         {
            public void run()
            {
               try
               {
                  SessionMgmt.addSessionCertificate(
                     event, pemCertificate, entityId, entityType, ipAddress, session_id);
               }
               catch (Exception exc)
               {
                  Trace.logError(
                     UnitStatusService.class, "got exception handling audit event", exc);
               }
            }
         });
   }

   /**
    * Wraps a type code and payload in an InternalHint and queues it.
    */
   private void queueHint(int type, Object object)
   {
      queueHint(new InternalHint(type, object));
   }

   private void queueHint(final InternalHint hint)
   {
      threadPool.queueRunnableTask(new Runnable()
         {
            public void run()
            {
               try
               {
                  // Retries up to 60 times with one-second waits, about a minute in all, until a
                  // service instance is registered.
                  for (int i = 0; i < 60; i++)
                  {
                     // Checks the service that queued the hint, not the current instance, and
                     // drops the hint at once if that service awaits a reload.
                     if (isReloadPending(UnitStatusService.this))
                     {
                        Trace.logError(
                           UnitStatusService.class, "dropping internal hint; service isn't set up.");
                        return;
                     }

                     if (UnitStatusService.getInstance() != null)
                     {
                        // Processing goes to whichever instance is registered now, which may
                        // differ from the one that queued the hint.
                        UnitStatusService.getInstance().addHint(hint);
                        return;
                     }

                     // Any exception from sleep, including an interrupt, is swallowed, so the loop
                     // keeps counting toward its 60 attempts.
                     try
                     {
                        Thread.sleep(1000);
                     }
                     catch (Exception exc)
                     {
                     }
                  }

                  // Reached only after all 60 attempts found no instance.
                  Trace.logError(
                     UnitStatusService.class, "dropping internal hint; stopping.");
               }
               catch (Exception exc)
               {
                  Trace.logError(
                     UnitStatusService.class, "got exception handling internal hint", exc);
               }
            }
         });
   }

   /**
    * Forwards session status updates to the session management.
    *
    * @see com.valtarex.dsview.server.service.StatusListener#statusUpdate(java.lang.String,
    *      java.lang.String, com.valtarex.dsview.server.service.Status)
    */
   @Override
   public void statusUpdate(String type, String localID, Status value)
   {
      // Only updates whose type equals st[17] are forwarded; type must not be null because
      // compareTo is called on it.
      if (type.compareTo(st[17]) == 0)
      {
         SessionMgmt.sessionUpdate(localID, value);
      }
   }

   /**
    * Non-static inner class, so each hint is bound to the service that created it. SERVER_HINT
    * carries a Long connection oid and UNITCONNECTION_HINT carries a UnitStatus.
    */
   class InternalHint
   {
      private int type = 0;
      private Object hint = null;

      static final int SERVER_HINT = 1;
      static final int UNITCONNECTION_HINT = 2;

      InternalHint(int type, Object object)
      {
         this.type = type;
         this.hint = object;
      }

      /**
       * Hands the hint to the enclosing service's addHint(InternalHint).
       */
      void processHint()
      {
         addHint(this);
      }
   }

   private void addHint(InternalHint hint)
   {
      // The payload cast must match the type code; a mismatch throws ClassCastException, which the
      // queueHint task catches and logs.
      switch (hint.type)
      {
         case InternalHint.UNITCONNECTION_HINT:
            UnitStatusPollerService.addSerialPollerHint((UnitStatus)hint.hint);
            break;

         // Turns the oid into a sync request with the same arguments modelUnitEvent uses for a
         // unit update.
         case InternalHint.SERVER_HINT:
            Trace.logInfo(
               UnitStatusService.class, "Session hint received " + ((Long)hint.hint).toString());
            UnitSyncController.handleUnitSyncInfo(
               new UnitSyncInfo(((Long)hint.hint).longValue(), 4, 3, null, false));
            break;

         // Unknown type codes are ignored.
         default:
            break;
      }
   }

   /**
    * Already runs on the pool. It builds a fresh UnitStatus for the trap's node, marks it
    * RESPONDING and queues it as another pool task, which then waits for a registered instance
    * like any hint.
    */
   private void handleTrapEvent(final TrapEvent event)
   {
      Trace.logDebug(UnitStatusService.class, "trap event from: " + event.getNodeID() + " variables "
                     + event.getVariables().toString());

      UnitStatus status = new UnitStatus(event.getNodeID());

      status.setStatus(AbstractStatus.RESPONDING);

      queueHint(InternalHint.UNITCONNECTION_HINT, status);
   }

   @Override
   public void modelEvent(Class objectType, long oid, String event)
   {
      // Matches on exact class identity; the three checks are independent, but a given class can
      // match at most one.
      if (objectType == Settings.class)
      {
         modelSettingsEvent(objectType, oid, event);
      }
      if (objectType == Unit.class)
      {
         modelUnitEvent(objectType, oid, event);
      }
      if (objectType == UnitConnection.class)
      {
         modelUnitConnectionEvent(objectType, oid, event);
      }
   }

   public void modelSettingsEvent(Class objectType, long oid, String event)
   {
      // Ignores settings objects other than the one UnitStatusHelper reports; the flag set here is
      // read by the next performTask cycle on the service thread.
      if (UnitStatusHelper.getPropertiesOid() != oid)
      {
         return;
      }

      settingsChanged = true;

      if (Trace.isTraceEnabled())
      {
         Trace.logInfo(st[6], st[7]);
      }
   }

   public void modelUnitEvent(Class objectType, long oid, String event)
   {
      // On delete, the unit's StatusSvc entry is removed if UnitStatusController knows it, then
      // its sessions, sync hints and stored name are removed regardless.
      if (event.equals(ModelListener.EVENT_DELETE))
      {
         // delete the status if it exists
         UnitStatus status = UnitStatusController.getUnitStatusObject(oid);

         if (status != null)
         {
            StatusSvc.removeStatus(st[10], Long.toString(oid));
         }
         // remove his sessions from our memory
         SessionMgmt.removeSessions(oid);

         UnitSyncController.removeSyncHints(oid);
         UnitSyncController.removeUnitName(oid);
      }

      // Updates and inserts both hand a UnitSyncInfo to UnitSyncController, differing only in the
      // second argument, 4 versus 6; event must not be null.
      if (event.equals(ModelListener.EVENT_UPDATE))
      {
         UnitSyncController.handleUnitSyncInfo(
            new UnitSyncInfo(oid, 4, 3, null, false));
      }

      if (event.equals(ModelListener.EVENT_INSERT))
      {
         UnitSyncController.handleUnitSyncInfo(new UnitSyncInfo(
            oid, 6, 3, null, false));
      }
   }

   public void modelUnitConnectionEvent(Class objectType, long oid, String event)
   {
      // Inserts are ignored; updates and deletes matter only for connections UnitStatusController
      // already tracks.
      if (event.equals(ModelListener.EVENT_UPDATE) || event.equals(ModelListener.EVENT_DELETE))
      {
         // if we care about it
         UnitStatus status = UnitStatusController.getUnitConnectionStatusObject(oid);

         if (status == null)
         {
            return;
         }

         if (instance == null)
         {
            Trace.logInfo(st[41], st[40]);
            return;
         }

         // Queued as a SERVER_HINT so addHint(InternalHint) later turns the oid into a unit sync
         // request on the pool.
         instance.queueHint(InternalHint.SERVER_HINT, new Long(oid));
      }
   }

   /**
    * Package-private accessor used by the Startup and Shutdown runnables.
    */
   static UnitStatusService getInstance()
   {
      return instance;
   }

   static UnitStatusService setInstance(UnitStatusService svc)
   {
      // Returns the value just stored.
      return instance = svc;
   }

   static boolean isReloadPending(UnitStatusService svc)
   {
      // svc must not be null; queueHint passes its enclosing service.
      return svc.reloadPending;
   }
   /**
    * Holds log and comparison strings built once at class load; code reads fixed indexes into all
    * 47 entries, such as st[17] in statusUpdate.
    */
   private static final String[] st;

   static {
      String[] strings = new String[47];
      strings[0] = decodeString(toXorChars(""));
      strings[1] = decodeString(toXorChars(""));
      strings[2] = decodeString(toXorChars(""));
      strings[3] = decodeString(toXorChars(""));
      strings[4] = decodeString(toXorChars(""));
      strings[5] = decodeString(toXorChars(""));
      strings[6] = decodeString(toXorChars(""));
      strings[7] = decodeString(toXorChars(""));
      strings[8] = decodeString(toXorChars(""));
      strings[9] = decodeString(toXorChars(""));
      strings[10] = decodeString(toXorChars(""));
      strings[11] = decodeString(toXorChars(""));
      strings[12] = decodeString(toXorChars(""));
      strings[13] = decodeString(toXorChars(""));
      strings[14] = decodeString(toXorChars(""));
      strings[15] = decodeString(toXorChars(""));
      strings[16] = decodeString(toXorChars(""));
      strings[17] = decodeString(toXorChars(""));
      strings[18] = decodeString(toXorChars(""));
      strings[19] = decodeString(toXorChars(""));
      strings[20] = decodeString(toXorChars(""));
      strings[21] = decodeString(toXorChars(""));
      strings[22] = decodeString(toXorChars(""));
      strings[23] = decodeString(toXorChars(""));
      strings[24] = decodeString(toXorChars(""));
      strings[25] = decodeString(toXorChars(""));
      strings[26] = decodeString(toXorChars(""));
      strings[27] = decodeString(toXorChars(""));
      strings[28] = decodeString(toXorChars(""));
      strings[29] = decodeString(toXorChars(""));
      strings[30] = decodeString(toXorChars(""));
      strings[31] = decodeString(toXorChars(""));
      strings[32] = decodeString(toXorChars(""));
      strings[33] = decodeString(toXorChars(""));
      strings[34] = decodeString(toXorChars(""));
      strings[35] = decodeString(toXorChars(""));
      strings[36] = decodeString(toXorChars(""));
      strings[37] = decodeString(toXorChars(""));
      strings[38] = decodeString(toXorChars(""));
      strings[39] = decodeString(toXorChars(""));
      strings[40] = decodeString(toXorChars(""));
      strings[41] = decodeString(toXorChars(""));
      strings[42] = decodeString(toXorChars(""));
      strings[43] = decodeString(toXorChars(""));
      strings[44] = decodeString(toXorChars(""));
      strings[45] = decodeString(toXorChars(""));
      strings[46] = decodeString(toXorChars(""));
      st = strings;
   }

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      // Arrays of length 2 or more are returned unchanged; shorter ones have their first char
      // XORed with a fixed mask before decoding.
      if (chars.length < 2)
      {
         chars[0] ^= 0x47;
      }
      return chars;
   }

   // reverses the rotating five-value XOR applied to the embedded strings
   private static String decodeString(char[] chars)
   {
      // Each char is XORed with one of five keys picked by its index mod 5, so index 7 uses the
      // key for remainder 2; applying the same keys a second time restores the input.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 22;
               break;
            case 1:
               key = 62;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 103;
               break;
            default:
               key = 71;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      // Interning makes equal results share one String instance.
      return new String(chars).intern();
   }
}
