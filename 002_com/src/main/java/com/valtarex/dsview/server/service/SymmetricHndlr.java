/*
 * Receives and sends replication status messages between servers. MessagingSvc calls
 * msgSvcRecvMessage with an Object[] payload holding an Integer event code and a parameter Map,
 * the same layout that sendMessage builds. Events from other known servers register a spoke and
 * enable initial load through DBSyncService, trigger a reply with this server's scheduled-task
 * status, or store a peer's reported status in ReplicationTaskCache. The two
 * sendReplicationInfoResponse methods read the local ScheduledTask, derive a status code, send it
 * and cache a copy. All state is static: the eagerly built singleton and the string table filled
 * in the static initializer.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.dsview.server.db.symmetricds.SymmHubMngr;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.ScheduledTaskInfo;
import com.valtarex.dsview.server.service.messaging.MessageListener;
import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.dsview.server.util.cache.ReplicationTaskCache;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener callbacks; only msgSvcRecvMessage acts on data, while the connect and
 * disconnect callbacks only log.
 */
public class SymmetricHndlr implements MessageListener
{
    @Inject
    protected TransactionManager transaction;
    
    /**
     * Key constants built at class load through toXorChars and decodeString; they run before
     * strings is assigned, which works because neither helper reads strings.
     */
    public final static String MESSAGE_ID = decodeString(toXorChars(""));
    public final static String MSG_NODE_GROUP_ID = decodeString(toXorChars(""));
    public final static String MSG_EXTERNAL_ID = decodeString(toXorChars(""));
    public final static String MSG_TASK_SERVER_NAME = decodeString(toXorChars(""));
    public final static String MSG_TASK_STATUS = decodeString(toXorChars(""));
    public final static String MSG_TASK_STATUS_NAME = decodeString(toXorChars(""));
    public final static String MSG_TASK_LAST_RUN_TIME_SHORT_MED = decodeString(toXorChars(""));
    public final static String MSG_TASK_NEXT_RUN_TIME_SHORT_MED = decodeString(toXorChars(""));
    public final static String MSG_TASK_LAST_RUN_TIME = decodeString(toXorChars(""));
    public final static String MSG_TASK_NEXT_RUN_TIME = decodeString(toXorChars(""));
    public final static String MSG_TASK_HUB_SERVER_IP = decodeString(toXorChars(""));
    public final static String MSG_TASK_SPOKE_SERVER_IP = decodeString(toXorChars(""));
    
    /**
     * Event codes carried as element 0 of the payload; msgSvcRecvMessage switches on them, and any
     * other value only reaches the default log line.
     */
    public static final int EVENT_REGISTER_SPOKE_AND_GET_SNAPSHOT = 1;
    public static final int EVENT_SNAPSHOT_CHECK = 2;
    public static final int EVENT_SNAPSHOT_CHECK_FINISHED = 3;
    public static final int EVENT_SPOKE_REPLICATION_INFO_REQUEST = 4;
    public static final int EVENT_SPOKE_REPLICATION_INFO_RESPONSE = 5;  
    public static final int EVENT_DSVIEW_REPLICATION_INFO_REQUEST = 6;
    public static final int EVENT_DSVIEW_REPLICATION_INFO_RESPONSE = 7;
    
    /**
     * Built during class initialization with the private constructor, so Startup and Shutdown,
     * which both use getInstance, add and remove the same object.
     */
    private static SymmetricHndlr instance = new SymmetricHndlr();
    
    protected static int m_nNextRequestId = 0;
    protected static HashMap m_mapRequests = new HashMap();
    
    /**
     * Private constructor to enforce singleton instance.
     */
    private SymmetricHndlr()
    {
    }
    
    /**
     * Get the singleton instance
     */
    static SymmetricHndlr getInstance()
    {
        return instance;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.service.messaging.MessageListener#msgSvcRecvMessage
     * (java.lang.String, java.lang.String, java.io.Serializable)
     */
    @SuppressWarnings("unchecked")
    @Override    
    public void msgSvcRecvMessage(String sender, String destination, Serializable payload)
    {
        // The payload must be an Object[] with an Integer at index 0. Any other shape throws
        // ClassCastException before the try block, and because only SQLException is caught, that
        // exception leaves this method.
        Object args[] = (Object[])payload;
        Map paramMap = null;
        int request = (Integer)args[0];
        // The log line joins the current date, this server's guid and the event code;
        // getThisServer must not return null here.
        String msg = new Date() + "" + DSViewServer.getThisServer().getGuid() + strings[47] + request;
        Trace.logInfo(strings[31], msg);

        try
        {                    
            Trace.logInfo(strings[56], strings[24] + sender + strings[32] + destination + strings[23] + payload);
            // A message whose sender matches this server's guid, ignoring case, is skipped, so a
            // server does not act on its own messages.
            if (!sender.equalsIgnoreCase(DSViewServer.getThisServer().getGuid()) ) { 

                // Only senders with a server record are handled; an unknown guid is logged in the
                // else branch and the event is dropped.
                DSViewServer server = DSViewServer.findByGuid(sender);
                if (server != null)
                {                      
                    String name;
                    int stat;
                    String statName;
                    Date lastRunTime;
                    Date nextRunTime;
                    String hubServerIp;
                    String spokeServerIp;
                    String externalID;
                    String hubServerID;              
                    ScheduledTaskInfo taskInfo;               
                    
                    // Index 1 is cast to Map for every event; events that read no parameters work
                    // with a null map here.
                    paramMap =  (Map) args[1];     
                    
                    externalID = null;
                    hubServerID = null;  
                    
                    switch(request) {
                      // Registers the spoke named by externalID under hubServerID, then enables
                      // initial load for that hub. If either step throws ExceptionRequestFailed,
                      // the failure is logged at info level and the message is otherwise ignored.
                      case EVENT_REGISTER_SPOKE_AND_GET_SNAPSHOT:
                          externalID = (String)paramMap.get(strings[45]);
                          hubServerID = (String)paramMap.get(strings[53]);
                          Trace.logInfo(strings[22], strings[18] + externalID + strings[29] + hubServerID);
                          try
                          {
                              DBSyncService.getInstance().getHubMngr();
                            SymmHubMngr.registerSpoke(externalID, hubServerID);
                            DBSyncService.getInstance().getHubMngr().enableInitload(hubServerID);
                          }
                          catch(ExceptionRequestFailed e)
                          {
                              Trace.logInfo(strings[41], strings[35] + externalID + strings[42] + hubServerID);
                          }                  
                          break;
                      // Only re-enables initial load for the hub; externalID is read just for the
                      // failure log.
                      case EVENT_SNAPSHOT_CHECK:
                          externalID = (String)paramMap.get(strings[40]);
                          hubServerID = (String)paramMap.get(strings[19]);
                          try
                          {
                              DBSyncService.getInstance().getHubMngr().enableInitload(hubServerID);
                          }
                          catch(ExceptionRequestFailed e)
                          {
                              Trace.logInfo(strings[36], strings[50] + externalID + strings[20] + hubServerID);
                              Trace.logError(strings[26], "", e);
                          }  
                          break;
                      // No action is taken for this event.
                      case EVENT_SNAPSHOT_CHECK_FINISHED:
                          break;
                      // Replies to the sender with this server's task status. Any exception,
                      // including one from a missing server list entry, is logged and not passed
                      // on.
                      case EVENT_SPOKE_REPLICATION_INFO_REQUEST:
                          try
                          {
                              sendReplicationInfoResponseToHub(sender);
                          }
                          catch (Exception e)
                          {
                                Trace.logError(strings[25], strings[37] + e.getMessage());
                          }
                          break;
                      // Rebuilds the sender's report as a ScheduledTaskInfo keyed by the sender
                      // guid. The status entry must be a non-null Integer: it is unboxed to int,
                      // and a null would throw NullPointerException outside the SQLException
                      // catch.
                      case EVENT_SPOKE_REPLICATION_INFO_RESPONSE:                        
                          name = (String)paramMap.get(strings[38]);
                          stat = (Integer)paramMap.get(strings[34]);
                          statName = (String)paramMap.get(strings[58]);
                          lastRunTime = (Date)paramMap.get(strings[39]);
                          nextRunTime = (Date)paramMap.get(strings[15]);
                          hubServerIp = (String)paramMap.get(strings[54]);
                          spokeServerIp = (String)paramMap.get(strings[43]);              
                          taskInfo = new ScheduledTaskInfo(sender, name, stat, statName, lastRunTime, nextRunTime, hubServerIp, spokeServerIp);
                          ReplicationTaskCache.HubSpokeSyncTasks.put(sender, taskInfo);
                          break;                
                      case EVENT_DSVIEW_REPLICATION_INFO_REQUEST:
                          try
                          {
                              sendReplicationInfoResponseToRPM(sender);
                          }
                          catch (Exception e)
                          { 
                                Trace.logError(strings[55], strings[48] + e.getMessage());
                          }             
                          break;
                      // Reads the same fields as the spoke response but stores them in the single
                      // DSViewRPMSyncTasks field, so only the latest response from any sender is
                      // kept.
                      case EVENT_DSVIEW_REPLICATION_INFO_RESPONSE:                         
                          name = (String)paramMap.get(strings[17]);
                          stat = (Integer)paramMap.get(strings[49]);
                          statName = (String)paramMap.get(strings[21]);
                          lastRunTime = (Date)paramMap.get(strings[44]);
                          nextRunTime = (Date)paramMap.get(strings[46]);
                          hubServerIp = (String)paramMap.get(strings[16]);
                          spokeServerIp = (String)paramMap.get(strings[33]);              
                          taskInfo = new ScheduledTaskInfo(sender,name, stat, statName, lastRunTime, nextRunTime, hubServerIp, spokeServerIp);
                          ReplicationTaskCache.DSViewRPMSyncTasks = taskInfo;
                          break;
                      default:
                          Trace.logInfo(strings[52], strings[28] + request);  
                    }
                }
                else
                    Trace.logInfo(strings[30], strings[27] + sender);
            }
        }
        catch(SQLException e)
        {
            // Reached only by SQLException from the server lookups; the event code is logged with
            // it.
            Trace.logError(strings[57], strings[51] + request, e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.service.messaging.MessageListener#msgSvcConnected
     * (java.lang.String)
     */
    @Override
    public void msgSvcConnected(String serverGuid)
    {
        // Only logs the connection with this server's guid and the peer's; no state changes.
        String msg = "" + DSViewServer.getThisServer().getGuid() + strings[72] + serverGuid;
        Trace.logInfo(strings[71], msg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.service.messaging.MessageListener#msgSvcDisconnected
     * (java.lang.String)
     */
    @Override
    public void msgSvcDisconnected(String serverGuid)
    {
        String msg = "" + DSViewServer.getThisServer().getGuid() + strings[0] + serverGuid;
        Trace.logInfo(strings[1],msg );
    }

    
    /**
     * When this server's role is 2, sends to the server found by find with argument 1, first
     * putting that server's oid into map as text, so the map must be mutable in that case. For any
     * other role, guid stays null and that null is passed on as the destination.
     */
    public static void sendMessage(int msg, Map map)
            throws ExceptionRequestFailed
    {        
        String guid = null;
        
        Trace.logInfo(strings[83], strings[86] + guid);
        
        try {        	
           if (DSViewServer.getThisServer().getRole() == 2 ) {
        	   DSViewServer server = DSViewServer.find(strings[89], new Integer(1));
              guid = server.getGuid();  
              long oid = server.getOid();              
              map.put(strings[81], String.valueOf(oid));
              Trace.logInfo(strings[87], strings[85] + guid);
           }	
        	
        } catch(SQLException e)
        {
            // A lookup SQLException is logged and rethrown as ExceptionRequestFailed, the one
            // checked type that callers handle.
            Trace.logError(strings[84], strings[82], e);       
            throw new ExceptionRequestFailed(strings[88], e);
        }
           
        sendMessage(guid, msg, map);
    }
    
    /**
     * Delivers one event to guid. The payload is Object[]{Integer code, map}, the layout that
     * msgSvcRecvMessage unpacks, so a change to either element here must be matched there.
     */
    public static void sendMessage(String guid, int msg, Map map)
            throws ExceptionRequestFailed
    {
        try
        {
        	Trace.logInfo(strings[74], strings[78] + guid + strings[75] + msg);
            MessagingSvc.sendMessage(strings[76], guid, new Object[] {new Integer(msg), map});
        }
        catch(NumberFormatException e)
        { 
        	// Only NumberFormatException is converted to ExceptionRequestFailed; other runtime
        	// exceptions from MessagingSvc pass through unchanged.
        	Trace.logError(strings[79], strings[80], e);
            throw new ExceptionRequestFailed(strings[77] + msg
                    + strings[73] + guid, e);
        }
    }
    
    /**
     * Sends this server's replication task status to hub and caches a copy. It takes the first
     * server listed for argument 1 and finds the ScheduledTask for this server's oid; when no task
     * exists, nothing is sent. Exceptions propagate to the caller.
     */
    public static void sendReplicationInfoResponseToHub(String hub) throws Exception
    {
        DSViewServer sp = DSViewServer.getThisServer();
        
        // An empty list makes get(0) throw IndexOutOfBoundsException before any task lookup, and
        // the caller sees that exception.
        List lt = DSViewServer.findAll(strings[11], new Object[]{Integer.valueOf(1)});
        
        DSViewServer hubServer = ((DSViewServer)lt.get(0));
        
        ScheduledTask st = ScheduledTask.find(strings[5],  new Object[]{strings[12], sp.getOid()});
        
        Map map = null;
        
        if(st != null)
        {
            map = new HashMap();
            long sTime;
            
            map.put(strings[14], st.getRunsOnServer());
            
            //get status
            try
            {
                // stat stays 0 unless the results show a start time above zero and an end time of
                // exactly zero, which gives 2. Start 1000 with end 0 yields 2, start 1000 with end
                // 2000 yields 0, and start 0 yields 0.
                int stat = 0;
                
                sTime = st.getResults().getStartTime();
                if(sTime > 0)
                {
                    if(st.getResults().getEndTime() == 0L)
                    {
                        stat = 2; //Running
                    }
                }
                
                // The map keys come from strings, so editing those entries changes the message
                // format that receivers see.
                map.put(strings[13], stat);
                map.put(strings[9], st.getResults().getStatus());
                map.put(strings[4], st.getLastExecutionTime());
                map.put(strings[7], st.getNextExecutionTime());
                map.put(strings[3], sp.getPrimaryAddress());
                map.put(strings[10], sp.getBackupAddress());
                

                //send message
                sendMessage(hub, EVENT_SPOKE_REPLICATION_INFO_RESPONSE, map);
                
                // Cached only after sendMessage returns, so a failed send leaves the cache as it
                // was. The guid stored is that of the first listed server, not the hub argument.
                ScheduledTaskInfo tInfo = new ScheduledTaskInfo(hubServer.getGuid(), 
                        st.getRunsOnServer(), stat, st.getResults().getStatus(), st.getLastExecutionTime(),
                        st.getNextExecutionTime(), sp.getPrimaryAddress(), sp.getBackupAddress()); 
                
                // Stored under a fixed key, unlike the receive path, which keys entries by sender
                // guid.
                ReplicationTaskCache.HubSpokeSyncTasks.put(strings[2], tInfo);
                               
            }
            catch (Exception e)
            {
                // Rethrows the original exception unchanged, so callers see the real failure type.
                throw e;
            }     
        }
        else
        {
            // No task for this server: the method logs, sends nothing and leaves the cache
            // untouched.
            Trace.logInfo(strings[8], strings[6]);
        }
        
    }
    
    /**
     * Counterpart of sendReplicationInfoResponseToHub for the first server listed for argument 3.
     * It sends EVENT_DSVIEW_REPLICATION_INFO_RESPONSE to rpm and caches the result in the single
     * DSViewRPMSyncTasks field. The same stat rule applies: 2 only when a start time above zero
     * has an end time of zero.
     */
    public static void sendReplicationInfoResponseToRPM(String rpm) throws Exception
    {
        
        // The count is read at entry and written back at the end, so when counting is enabled it
        // rises by one only if the method returns normally; an exception skips the update.
        int count = Handler.callCount;
    	 DSViewServer spoke = DSViewServer.getThisServer();
        
        // An empty list throws IndexOutOfBoundsException at get(0), before any task lookup.
        List lt = DSViewServer.findAll(strings[70], new Object[]{Integer.valueOf(3)});
        
        DSViewServer rpmServer = ((DSViewServer)lt.get(0));
        
        ScheduledTask st = ScheduledTask.find(strings[67],  new Object[]{strings[61], spoke.getOid()});
        
        Map map = null;
        
        if(st != null)
        {
            map = new HashMap();
            long sTime;
            
            map.put(strings[69], st.getRunsOnServer());
            
            //get status
            try
            {
                int stat = 0;
                
                sTime = st.getResults().getStartTime();
                if(sTime > 0)
                {
                    if(st.getResults().getEndTime() == 0L)
                    {
                        stat = 2; //Running
                    }
                }
                
                map.put(strings[59], stat);
                map.put(strings[64], st.getResults().getStatus());
                map.put(strings[62], st.getLastExecutionTime());
                map.put(strings[60], st.getNextExecutionTime());
                map.put(strings[65], spoke.getPrimaryAddress());
                map.put(strings[68], spoke.getBackupAddress());
                

                //send message
                sendMessage(rpm, EVENT_DSVIEW_REPLICATION_INFO_RESPONSE, map); 
                
                ScheduledTaskInfo tInfo = new ScheduledTaskInfo(rpmServer.getGuid(), 
                        st.getRunsOnServer(), stat, st.getResults().getStatus(), st.getLastExecutionTime(),
                        st.getNextExecutionTime(), spoke.getPrimaryAddress(), spoke.getBackupAddress()); 
                
                // A plain field assignment, so each call replaces the previously cached entry.
                ReplicationTaskCache.DSViewRPMSyncTasks = tInfo;
                
            }
            catch (Exception e)
            {
                throw e;
            }     
        }
        else
        {
            // No task: nothing is sent and the cache keeps its old value, but the call count below
            // still advances.
            Trace.logInfo(strings[66], strings[63]);
        }
        
        if (Handler.countEnabled) {
          count++;
          Handler.callCount = count;
        }
        
    }

    /**
     * Table of 90 log texts and message keys, used by index; the indices and contents must stay
     * aligned with the uses above.
     */
    private static final String strings[];

    /**
     * Runs after the static fields declared above it, in textual order, so no method that reads
     * strings may be called while those fields initialize.
     */
    static 
    {
    	  
       strings = new String[90];
          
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
      strings[47] = decodeString(toXorChars("")); 
      strings[48] = decodeString(toXorChars("")); 
      strings[49] = decodeString(toXorChars("")); 
      strings[50] = decodeString(toXorChars("")); 
      strings[51] = decodeString(toXorChars("")); 
      strings[52] = decodeString(toXorChars("")); 
      strings[53] = decodeString(toXorChars("")); 
      strings[54] = decodeString(toXorChars(""));
      strings[55] = decodeString(toXorChars("")); 
      strings[56] = decodeString(toXorChars("")); 
      strings[57] = decodeString(toXorChars("")); 
      strings[58] = decodeString(toXorChars("")); 
      strings[59] = decodeString(toXorChars("")); 
      strings[60] = decodeString(toXorChars("")); 
      strings[61] = decodeString(toXorChars("")); 
      strings[62] = decodeString(toXorChars("")); 
      strings[63] = decodeString(toXorChars("")); 
      strings[64] = decodeString(toXorChars("")); 
      strings[65] = decodeString(toXorChars("")); 
      strings[66] = decodeString(toXorChars("")); 
      strings[67] = decodeString(toXorChars("")); 
      strings[68] = decodeString(toXorChars("")); 
      strings[69] = decodeString(toXorChars("")); 
      strings[70] = decodeString(toXorChars("")); 
      strings[71] = decodeString(toXorChars("")); 
      strings[72] = decodeString(toXorChars("")); 
      strings[73] = decodeString(toXorChars("")); 
      strings[74] = decodeString(toXorChars("")); 
      strings[75] = decodeString(toXorChars("")); 
      strings[76] = decodeString(toXorChars(""));
      strings[77] = decodeString(toXorChars("")); 
      strings[78] = decodeString(toXorChars("")); 
      strings[79] = decodeString(toXorChars(""));
      strings[80] = decodeString(toXorChars("")); 
      strings[81] = decodeString(toXorChars("")); 
      strings[82] = decodeString(toXorChars("")); 
      strings[83] = decodeString(toXorChars("")); 
      strings[84] = decodeString(toXorChars("")); 
      strings[85] = decodeString(toXorChars("")); 
      strings[86] = decodeString(toXorChars("")); 
      strings[87] = decodeString(toXorChars("")); 
      strings[88] = decodeString(toXorChars("")); 
      strings[89] = decodeString(toXorChars("")); 
    }
      
    /**
     * Copies the text into a char array; only a text shorter than two chars has its first char
     * XORed with 0x6d before decodeString runs.
     */
    private static char[] toXorChars(String sValue) {

        char aCValue[] = sValue.toCharArray();
        {
          if (aCValue.length < 2) {
            aCValue[0] = (char)(aCValue[0] ^ 0x6d);
          }
        }
              
        return aCValue;
    }
    
    /**
     * Rewrites the array in place, XORing each char with one of five keys chosen by its index
     * modulo 5 (index 7 takes the remainder-2 key, 0x39). It then returns the interned String, so
     * equal texts share one instance.
     */
    private static String decodeString(char[] aCValue) {
      
      for (int idx = 0, len = aCValue.length; idx < len; idx++) {
          
          switch (idx % 5) {
            case 0:
              aCValue[idx] = (char) (aCValue[idx] ^ 0x49);
              break;
            case 1:
              aCValue[idx] = (char) (aCValue[idx] ^ 0x69);
              break;
            case 2:
              aCValue[idx] = (char) (aCValue[idx] ^ 0x39);
              break;
            case 3:
              aCValue[idx] = (char) (aCValue[idx] ^ 0x7e);
              break;
            default:
              aCValue[idx] = (char) (aCValue[idx] ^ 0x6d);
              break;
        }
      }
      
      return (new String(aCValue)).intern();
    }
}
