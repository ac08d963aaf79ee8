/*
 * Routes unit synchronisation events to a handler for each event type, and each handler decides
 * whether to queue a background sync for that unit. handleUnitSyncInfo dispatches on the event
 * type. A handler then either skips the event or calls queueSync, which records the unit-and-type
 * key in pendingSyncs before handing a SyncTask to the shared thread pool. While that key is
 * present, later events with the same key are skipped, until clearPendingSync removes it. Sync
 * hints are compared with cached change indicators to decide which syncs are needed, and a
 * database insert stamps a time that suppresses the next database update inside a configured
 * window. All state is static and shared across threads through synchronized maps.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.ThreadPool;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UnitSyncController
{

	/**
	 * Message strings for trace logging and the audit separators, addressed by index throughout
	 * the class; each entry is built by fromXorChars when the class initialises.
	 */
	private static final String xor[] = {fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars(""))};

    /**
     * Read once from system properties at class initialisation; a non-numeric value makes parseInt
     * throw, and the class then fails to initialise.
     */
    private static final int threadPoolSize = Integer.parseInt(System.getProperty(fromXorChars(toXorChars("")), ""));
    private static final long threadPoolTimeout = Long.parseLong(System.getProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))));
   
    /**
     * Single pool shared by every SyncTask; all queued syncs for all units run on these
     * threadPoolSize threads.
     */
    private static ThreadPool taskPool = new ThreadPool(fromXorChars(toXorChars("")), threadPoolSize);
    /**
     * Key from pendingKey, mapped to the queued UnitSyncInfo; a present key means a task was
     * queued and has not yet been cleared through clearPendingSync.
     */
    private static Map pendingSyncs = Collections.synchronizedMap(new HashMap<>());
    /**
     * Unit oid as a decimal string, mapped to the last name and topology indicators seen for that
     * unit; entries leave only through removeSyncHints.
     */
    private static Map syncHints = Collections.synchronizedMap(new HashMap<>());
    
    private static final int unitNameCacheSize = Integer.parseInt(System.getProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))));
    /**
     * Last known unit names keyed by oid string, built with the configured size plus one, load
     * factor .75 and a true flag; when entries are evicted is up to UnitSyncLruCache.
     */
    private static Map unitNames = Collections.synchronizedMap(new UnitSyncLruCache(unitNameCacheSize+1, .75f, true));
    
    private static final int recentSyncCacheSize = Integer.parseInt(System.getProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))));
    /**
     * Time in milliseconds of the last database insert for each unit oid string, read and consumed
     * by wasRecentlySynced.
     */
    private static Map recentSyncTimes = Collections.synchronizedMap(new UnitSyncSecondaryLruCache(recentSyncCacheSize+1, .75f, true));
    /**
     * Window in milliseconds; an update arriving no later than this after an insert is treated as
     * recently synced.
     */
    private static final long recentSyncWindow = Long.parseLong(System.getProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))));

    
    /**
     * Only static members are used, so instances are never created.
     */
    private UnitSyncController()
    {
    }

    /**
     * Null input is ignored, and each recognised type goes to exactly one handler and then
     * returns. Any other type, including TYPE_NAME_CHANGE_IN_DBASE, which is only ever created
     * internally, reaches the error log at the end.
     */
    public static void handleUnitSyncInfo(UnitSyncInfo unitSyncInfo)
    {
    	// BF_ stays 0, so every switch on it takes its default branch; each of these switches acts
    	// as a plain return.
    	int BF_ = 0;
        if (unitSyncInfo == null)
        	switch (BF_)
        	{
        	default:
        	{
        		   return;
        	}
        	}
        
        if (unitSyncInfo.getType() == UnitSyncInfo.TYPE_TOPOLOGY_CHANGE_IN_APPLIANCE)
        {
            handleTopologyChange(unitSyncInfo);
            switch (BF_)
            {
            default:
            { return; }
            }
        }
        if (unitSyncInfo.getType() == UnitSyncInfo.TYPE_NAME_CHANGE_IN_APPLIANCE)
        {
            handleNameChange(unitSyncInfo);
            switch (BF_)
            {
            default:
            { return; }
            }
        }
        if (unitSyncInfo.getType() == UnitSyncInfo.TYPE_SYNC_HINTS_IN_APPLIANCE)
        {
            handleSyncHints(unitSyncInfo);
            switch (BF_)
            {
            default:
            { return; }
            }
        }
        if (unitSyncInfo.getType() == UnitSyncInfo.TYPE_UPDATE_IN_DBASE)
        {
            handleDbUpdate(unitSyncInfo);
            switch (BF_)
            {
            default:
            { return; }
            }
        }
        if (unitSyncInfo.getType() == UnitSyncInfo.TYPE_INSERT_IN_DBASE)
        {
            handleDbInsert(unitSyncInfo);
            switch (BF_)
            {
            default:
            { return; }
            }
        }
        if (unitSyncInfo.getType() == UnitSyncInfo.TYPE_AGG_STATUS_CHANGE)
        {
            handleAggStatusChange(unitSyncInfo);
            switch (BF_)
            {
            default:
            { return; }
            }
        }
        Trace.logError(xor[24], xor[23] + unitSyncInfo.getType());
    }

    /**
     * Repeats the type guard, then drops the event if a topology sync for this unit is already
     * pending; otherwise it queues the event as received.
     */
    private static void handleTopologyChange(UnitSyncInfo unitSyncInfo)
    {
     int BF_ = 0;

     if (unitSyncInfo.getType() != UnitSyncInfo.TYPE_TOPOLOGY_CHANGE_IN_APPLIANCE)
        	switch (BF_)
        	{
        	default:
        	{
        		   return;

        	}
        	}

        long unitOid = unitSyncInfo.getUnitOid();
        Trace.logInfo(xor[26], xor[28] + unitOid);
        if (isPending(unitSyncInfo))
        {
            Trace.logInfo(xor[27], xor[25] + unitOid);
            switch (BF_)
        	{
        	default:
        	{
        		   return;

        	}
        	}
        }
        queueSync(unitSyncInfo);
    }

    /**
     * Same pattern as handleTopologyChange, keyed on the name-change type, so name and topology
     * syncs for one unit can be pending at the same time.
     */
    private static void handleNameChange(UnitSyncInfo unitSyncInfo)
    {
     int BF_ = 0;

     if (unitSyncInfo.getType() != UnitSyncInfo.TYPE_NAME_CHANGE_IN_APPLIANCE)
        	switch (BF_)
        	{
        	default:
        	{
        		   return;

        	}
        	}

        long unitOid = unitSyncInfo.getUnitOid();
        Trace.logInfo(xor[33], xor[32] + unitOid);
        if (isPending(unitSyncInfo))
        {
            Trace.logInfo(xor[35], xor[34] + unitOid);
            switch (BF_)
        	{
        	default:
        	{
        		   return;

        	}
        	}
        }
        queueSync(unitSyncInfo);
    }

    /**
     * Turns a hint into separate topology and name syncs. The first hint for a unit caches its
     * indicators and triggers both syncs. Later hints trigger only the kinds whose indicator
     * string differs from the cached one. For example, cached name "a" and topology "x" with
     * incoming "b" and "x" queue only a name sync. The cache is updated before queueing, so a
     * repeat of the same values queues nothing even if the earlier sync has not run.
     */
    private static void handleSyncHints(UnitSyncInfo unitSyncInfo) {

    	int BF_ = 0;
        if (unitSyncInfo.getType() != UnitSyncInfo.TYPE_SYNC_HINTS_IN_APPLIANCE)
        	switch (BF_)
        	{
        	default:
        	{
        return;
        	}
        	}
        long unitOid = unitSyncInfo.getUnitOid();
        Trace.logInfo(xor[12], xor[17] + unitOid);
        boolean syncTopology = false;
        boolean syncName = false;
        String nameChangeIndicator = unitSyncInfo.getNameChangeIndicator();
        String topologyChangeIndicator = unitSyncInfo.getTopologyChangeIndicator();
        Trace.logInfo(xor[22], xor[15] + unitOid + xor[19] + nameChangeIndicator + xor[10] + topologyChangeIndicator);
        UnitChangeIndicators cachedIndicators = (UnitChangeIndicators)syncHints.get(Long.toString(unitOid));
        if (cachedIndicators == null)
        {
            Trace.logInfo(xor[8], xor[13] + unitOid);
            cachedIndicators = new UnitChangeIndicators(unitOid, nameChangeIndicator, topologyChangeIndicator);
            syncHints.put(Long.toString(unitOid), cachedIndicators);
            syncTopology = true;
            syncName = true;
        }
        else
        {
            String cachedNameHint = cachedIndicators.getNameChangeIndicator();
            String cachedTopologyHint = cachedIndicators.getTopologyChangeIndicator();
            Trace.logInfo(xor[20], xor[16] + unitOid + xor[21] + cachedNameHint + xor[9] + cachedTopologyHint);
            if (!nameChangeIndicator.equals(cachedNameHint))
            {
                syncName = true;
                cachedIndicators.setNameChangeIndicator(nameChangeIndicator);
            }
            if (!topologyChangeIndicator.equals(cachedTopologyHint))
            {
                syncTopology = true;
                cachedIndicators.setTopologyChangeIndicator(topologyChangeIndicator);
            }
        }
        if (syncTopology)
        {
            // Derived events carry SOURCE_POLL, no discovered unit and no full-discover flag,
            // whatever the incoming event held.
            UnitSyncInfo topoSync = new UnitSyncInfo(unitOid, UnitSyncInfo.TYPE_TOPOLOGY_CHANGE_IN_APPLIANCE, UnitSyncInfo.SOURCE_POLL, null, false);
            if (!isPending(topoSync))
            {
                queueSync(topoSync);
            }
            else
            {
                Trace.logInfo(xor[11], xor[7] + unitOid);
            }
        }
        if (syncName)
        {
            UnitSyncInfo nameSync = new UnitSyncInfo(unitOid, UnitSyncInfo.TYPE_NAME_CHANGE_IN_APPLIANCE, UnitSyncInfo.SOURCE_POLL, null, false);
            if (!isPending(nameSync))
            {
                queueSync(nameSync);
                // Returning after queueing keeps the following log line for the case where a name
                // sync was already pending.
                switch (BF_)
            	{
            	default:
            	{
            		   return;

            	}
            	}
            }
            Trace.logInfo(xor[18], xor[14] + unitOid);
        }
    }

    /**
     * A database update arriving within the window after an insert for the same unit is dropped.
     * Because wasRecentlySynced consumes the stamp, only the first such update is dropped. For
     * example, with a window of 5000 ms, an insert at 1000 and an update at 4000 (3000 ms apart)
     * is skipped, and any later update is processed. Otherwise the event is re-typed as
     * TYPE_NAME_CHANGE_IN_DBASE, so its pending key uses type 5.
     */
    private static void handleDbUpdate(UnitSyncInfo unitSyncInfo)
    {
     int BF_ = 0;

     if (unitSyncInfo.getType() != UnitSyncInfo.TYPE_UPDATE_IN_DBASE)
        	switch (BF_)
        	{
        	default:
        	{
        		   return;

        	}
        	}

        long unitOid = unitSyncInfo.getUnitOid();
        Trace.logInfo(xor[37], xor[40] + unitOid);
        if (wasRecentlySynced(unitSyncInfo.getUnitOid()))
        {
            Trace.logInfo(xor[38], xor[39] + unitOid);
            switch (BF_)
        	{
        	default:
        	{
        		   return;

        	}
        	}
        }

        // Source, discovered unit and full-discover flag are carried over, so the queued task sees
        // the original event's details.
        UnitSyncInfo newInfo = new UnitSyncInfo(unitOid, UnitSyncInfo.TYPE_NAME_CHANGE_IN_DBASE, unitSyncInfo.getSource(), unitSyncInfo.getDiscoveredUnit(), unitSyncInfo.isFullDiscover());
        if (isPending(newInfo))
        {
            Trace.logInfo(xor[36], xor[41] + unitOid);
            switch (BF_)
        	{
        	default:
        	{
        		   return;

        	}
        	}
        }
        queueSync(newInfo);
    }

    /**
     * Stamps the time before queueing so a following update can be suppressed. There is no pending
     * check, so every insert event queues a task, and a repeat overwrites the same pendingSyncs
     * entry.
     */
    private static void handleDbInsert(UnitSyncInfo unitSyncInfo)
    {
     int BF_ = 0;

     if (unitSyncInfo.getType() != UnitSyncInfo.TYPE_INSERT_IN_DBASE)
        	switch (BF_)
        	{
        	default:
        	{
        		   return;

        	}
        	}

        long unitOid = unitSyncInfo.getUnitOid();
        Trace.logInfo(xor[31], xor[30] + unitOid);
        markRecentSync(unitSyncInfo.getUnitOid());
        queueSync(unitSyncInfo);
    }

    /**
     * Events of this type are accepted by the dispatcher and then dropped here.
     */
    private static void handleAggStatusChange(UnitSyncInfo unitSyncInfo)
    {
    }

    /**
     * Collects the display names of the connection paths from the successful results, joined with
     * xor[29]. Failed results and results without a path add nothing. The audit parameters are
     * source name, destination name and the joined paths, in that order.
     */
    private static void auditNamePush(UnitSyncResults results, Unit unit, Unit destUnit)
    {
     String pathNames = "";
        Iterator it = results.getResults().iterator();
        while (it.hasNext())
        {
            UnitSyncActionResult result = (UnitSyncActionResult)it.next();
            if (result.isSuccessful())
            {
                ConnectionPath cp = result.getConnectionPath();
                if (cp != null)
                {
                    pathNames += cp.getDisplayNameWithoutTarget();
                    if (it.hasNext())
                    {
                        pathNames += xor[29];
                    }
                }
            }
        }
        String params[] = new String[]
        { unit.getName(), destUnit.getName(), pathNames };
        AuditLogService.logUnit(AuditEvent.EVENT_UNIT_STATUS_AUTO_NAME_PUSH, unit, params);
    }

    /**
     * Looks up the unit behind each successful result and joins the names found with xor[1]. An
     * SQLException anywhere in the block is logged, and no audit entry is written for this call.
     */
    private static void auditNamePull(UnitSyncResults results, Unit unit)
    {
    	try {
     String sourceNames = "";
         Iterator it = results.getResults().iterator();
         while (it.hasNext())
         {
             UnitSyncActionResult result = (UnitSyncActionResult)it.next();
             if (result.isSuccessful())
             {
                 Unit sourceUnit = Unit.find(result.getUnitOid());
                 if (sourceUnit != null)
                 {
                     sourceNames += sourceUnit.getName();
                     if (it.hasNext())
                     {
                         sourceNames += xor[1];
                     }
                 }
             }
         }
       
        String params[] = new String[]
        { unit.getName(), sourceNames };
        AuditLogService.logUnit(AuditEvent.EVENT_UNIT_STATUS_AUTO_NAME_PULL, unit, params);
    	} 
    	catch (SQLException e)
    	{
    		Trace.logError(xor[2],xor[0],e);
    	}
    }

    /**
     * Counts only successful results, grouped by action id into the six counters, and ignores any
     * other id. For example, successful ids 3, 3, 103 and 1 give addtd 2, removetd 1 and tdchange
     * 1.
     */
    private static void auditTopologyResults(UnitSyncResults results, Unit unit)
    {
     int disc= 0;
        int addtd = 0;
        int removetd = 0;
        int addcd = 0;
        int removecd = 0;
        int tdchange = 0;
        Iterator it = results.getResults().iterator();
        while (it.hasNext())
        {
            UnitSyncActionResult result = (UnitSyncActionResult)it.next();
            if (result.isSuccessful())
                switch (result.getActionId())
                {
                    case 3:
                        addtd++;
                        break;
                    case 103:
                        removetd++;
                        break;
                    case 4:
                        addcd++;
                        break;
                    case 104:
                        removecd++;
                        break;
                    case 101:
                    case 102:
                        disc++;
                        break;
                    case 1:
                    case 2:
                        tdchange++;
                        break;
                }
        }
        // Parameter order is name, addtd, removetd, addcd, removecd, tdchange, disc, which differs
        // from the order of the counter declarations.
        String params[] = new String[]
        { unit.getName(), Integer.toString(addtd), Integer.toString(removetd), Integer.toString(addcd), Integer.toString(removecd), Integer.toString(tdchange), Integer.toString(disc) };
        AuditLogService.logUnit(AuditEvent.EVENT_UNIT_STATUS_AUTO_TOPOLOGY, unit, params);
    }

    /**
     * The key is stored before the task is queued, so isPending already sees it even if the task
     * starts at once.
     */
    private static void queueSync(UnitSyncInfo unitSyncInfo)
    {
        String key = pendingKey(unitSyncInfo);
        pendingSyncs.put(key, unitSyncInfo);
        taskPool.queueRunnableTask(new SyncTask(unitSyncInfo));
    }

    private static boolean isPending(UnitSyncInfo unitSyncInfo)
    {
        String key = pendingKey(unitSyncInfo);
        return pendingSyncs.containsKey(key);
    }

    /**
     * Concatenates the oid and the type as decimal text; for example, oid 42 with type 2 gives
     * "422".
     */
    private static String pendingKey(UnitSyncInfo unitSyncInfo)
    {
        return Long.toString(unitSyncInfo.getUnitOid()) + "" + unitSyncInfo.getType();
    }

    private static void removePendingSync(UnitSyncInfo unitSyncInfo)
    {
        String key = pendingKey(unitSyncInfo);
        pendingSyncs.remove(key);
    }

    private static void storeUnitName(long unitOid, String lastKnownUnitName)
    {
        String key = Long.toString(unitOid);
        unitNames.put(key, lastKnownUnitName);
    }

    private static String loadUnitName(long unitOid)
    {
        String key = Long.toString(unitOid);
        return (String)unitNames.get(key);
    }

    /**
     * After removal, the next hint for the unit is treated as a first hint and queues both
     * topology and name syncs.
     */
    public static void removeSyncHints(long unitOid)
    {
        String key = Long.toString(unitOid);
        syncHints.remove(key);
    }

    public static void removeUnitName(long unitOid)
    {
        String key = Long.toString(unitOid);
        unitNames.remove(key);
    }
    
    /**
     * Overwrites any earlier stamp, so only the most recent insert time counts.
     */
    private static void markRecentSync(long unitOid)
    {
        String key = Long.toString(unitOid);
        recentSyncTimes.put(key, new Long(System.currentTimeMillis()));
    }
    
    /**
     * Returns true only if a stamp exists and its age is at most recentSyncWindow; the stamp is
     * removed whenever one is found, so each insert can suppress at most one check.
     */
    private static boolean wasRecentlySynced(long unitOid)
    {
        String key = Long.toString(unitOid);
        Long ms = (Long)recentSyncTimes.get(key);
        
        if(ms != null)
        {
            recentSyncTimes.remove(key);
            if (System.currentTimeMillis() - ms.longValue() <= recentSyncWindow)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Returns false when no server is known, its role is 0, the unit belongs to a server with a
     * different oid, or the lookup throws SQLException; it returns true only when the oids match.
     */
    private static boolean isOwnedByThisServer(Unit unit)
    {
     int BF_ = 0;
     try {
        DSViewServer server = DSViewServer.getThisServer();
        if (server == null || server.getRole() == 0)
        {
            Trace.logInfo(xor[4], xor[6]);
            switch (BF_)
        	{
        	default:
        	{
        		   return false;

        	}
        	}
        }
        if (unit.getDSViewServer().getOid() != server.getOid())
        {
            return false;
        }
      } catch (SQLException e)
     {
         Trace.logError(xor[5], xor[3], e);
         return false;
     }

         return true;
     }
    
    /**
     * Package-level accessors and wrappers that let other classes in this package reach the
     * private caches, pending removal, ownership check and audit helpers.
     */
    static int getUnitNameCacheSize()
    {
        return unitNameCacheSize;
    }
    
    static int getRecentSyncCacheSize()
    {
        return recentSyncCacheSize;
    }
    
    static long getThreadPoolTimeout()
    {
        return threadPoolTimeout;
    }
    
    static void putUnitName(long unitOid, String lastKnownUnitName)
    {
        storeUnitName(unitOid, lastKnownUnitName);
    }
    static void clearPendingSync(UnitSyncInfo unitSyncInfo)
    {
        removePendingSync(unitSyncInfo);
    }
    static boolean isLocalUnit(Unit unit)
    {
        return isOwnedByThisServer(unit);
    }

    static void logTopologyResults(UnitSyncResults results, Unit unit)
    {
        auditTopologyResults(results, unit);
     }
    
    static void logNamePull(UnitSyncResults results, Unit unit)
    {
        auditNamePull(results, unit);
    }
    
    static void logNamePush(UnitSyncResults results, Unit unit, Unit destUnit)
    {
        auditNamePush(results, unit, destUnit);
    }
    
    static String getUnitName(long unitOid)
    {
        return loadUnitName(unitOid);
    }
    /**
     * Returns the string's characters; a one-character string has its only character XORed with 16
     * here, before fromXorChars applies its own keys, and longer strings pass through unchanged.
     */
    static private char[] toXorChars( String string )
    {
        char chars[] = string.toCharArray( );
        if ( chars.length < 2 )
        chars[ 0 ] ^= 16;
        return chars;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5 (56, 110, 20, 55,
     * 16); for example, index 6 gives 6 % 5 = 1 and key 110. The result is interned.
     */
    static private String fromXorChars( char chars[] )
    {
        for ( int i = 0, length = chars.length; length > i; ++i )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[ i ] = (char)( chars[ i ] ^ key );
        }
        return new String( chars ).intern( );
    }

}
