/*
 * Keeps SSL-related settings in step between servers over MessagingSvc. Incoming messages reach
 * msgSvcRecvMessage as an Object[] holding an event id and a request map, and events 1 and 2
 * create or update a Settings row by name; messages from this server itself or from unknown
 * servers are not applied. Outgoing requests go through sendMessage(int, Map), which picks a
 * target guid, and then sendMessageAndWait, which tags the map with a fresh request id, sends it
 * and polls the shared m_mapRequests table for a reply. The Startup and Shutdown runnables add and
 * remove the singleton as a listener.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.messaging.MessageListener;
import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SSLSettingHndlr implements MessageListener
{
	public static final String MESSAGE_ID = decodeString(stringToChars(""));
    public static final String MSG_OWNER_ID = decodeString(stringToChars(""));
    public static final String MSG_TARGET_ID = decodeString(stringToChars(""));
    public static final String MSG_NAME = decodeString(stringToChars(""));
    public static final String MSG_CERTIFICATE_LENGTH = decodeString(stringToChars(""));
    public static final String MSG_KEY_RQST_ID = decodeString(stringToChars(""));
    public static final String MSG_KEY_SERVER_TIME = decodeString(stringToChars(""));
    
	
	// OUR EVENTS
	public static final int EVENT_UPDATE_CLIENT_SSL_SETTING = 1;
    public static final int EVENT_UPDATE_SYSTEM_SSL_SETTING = 2;
	/**
	 * Event ids 10 and 11 have no case in msgSvcRecvMessage, so receiving them only produces the
	 * log line with the event id.
	 */
	public static final int EVENT_PING_REQUEST = 10;
    public static final int EVENT_PING_REPLY = 11;
	
	/**
	 * Log text and map keys used by every method below, indexed by position; the order of entries
	 * must be kept, because each use site names its slot by number.
	 */
	private static final String strings[] =
	{
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars(""))
	};
	
	/**
	 * The only instance: the constructor is private, and getInstance hands this object to the
	 * Startup and Shutdown runnables.
	 */
	private static SSLSettingHndlr instance = new SSLSettingHndlr();
	
	/**
	 * Next id handed out by nextRequestId, starting at 0; it is read and advanced only inside that
	 * synchronized method.
	 */
	protected static int m_nNextRequestId = 0;
	/**
	 * Maps a request id to its reply map. sendMessageAndWait inserts an empty HashMap for each
	 * request, treats the map becoming non-empty as the reply, and removes the entry on reply or
	 * timeout.
	 */
	protected static HashMap m_mapRequests = new HashMap();		// map of our pending requests


	//-----------------------------------------------------------------------------------------------------------
	
	private SSLSettingHndlr()
	{
	}

	//-----------------------------------------------------------------------------------------------------------
	
	static SSLSettingHndlr getInstance()
	{
		return instance;
	}
	
	//***********************************************************************************************************
	// MessageListener Callbacks
	//***********************************************************************************************************
	// implement the MessageListener class methods
	
	public void msgSvcRecvMessage(String senderGuid, String recvMsgId, Serializable msgData)
	{		
		// Map
		Map reqMap = null;

		Settings setting = null;
        
	    // msgData must be an Object[] whose slot 0 is an Integer event id and slot 1 a Map of
	    // request fields; any other shape throws ClassCastException before the try block is
	    // reached.
	    Object oArray[] = (Object[])msgData;
	    // evid
	    int nEvid = ((Integer)oArray[0]).intValue();
	    
     	Trace.logInfo(strings[21], (new Date()) + ""
		                          + DSViewServer.getThisServer().getGuid()
                                  + strings[6]
                                  + nEvid);
		try {
			// Messages whose sender guid matches this server's own guid, ignoring case, are
			// skipped, so a server never applies its own message.
			if (!(senderGuid.equalsIgnoreCase(DSViewServer.getThisServer().getGuid())))
			{
				// Only senders found as DSViewServer rows are acted on; an unknown guid is just
				// logged in the else branch below.
				DSViewServer peerServer = DSViewServer.findByGuid(senderGuid);
				if (null != peerServer) {
				    reqMap = (Map)oArray[1];
				    // Only events 1 and 2 change anything; any other id leaves the switch with no
				    // effect.
				    switch (nEvid) {
				    case SSLSettingHndlr.EVENT_UPDATE_CLIENT_SSL_SETTING:
				        // Each field missing from reqMap falls back to a default: -1 for the owner
				        // and target ids, an empty name, and a fixed string for the value.
				        long targetId, ownerId;
				        
	                       // OWNER ID
                        ownerId = reqMap.get(strings[14]) == null ? -1L : ((Long)reqMap.get(strings[13])).longValue();
                        // TARGET ID
                        targetId = reqMap.get(strings[23]) == null ? -1L : ((Long)reqMap.get(strings[9])).longValue();
                        // NAME
                        String nameStr = reqMap.get(strings[7]) == null ? "" : (String)reqMap.get(strings[0]);
                        // VALUE
                        String valueStr = reqMap.get(strings[3]) == null ? strings[16] : (String)reqMap.get(strings[25]);
                        
                        // Check to see if the setting already exists.  If so, we're updating.
                        setting = Settings.find(strings[10], new Object[] {nameStr});
                        // A setting found by name keeps its stored owner, target and name, and
                        // only a new setting takes those three from the request; for example, a
                        // request with owner 5 for an existing name leaves its owner unchanged.
                        Map propMap = new HashMap();
                        // Update the setting value
                        propMap.put(strings[12],valueStr);
                        if (null == setting)
                        {
                            setting = new Settings();
                            setting.setOwnerId(ownerId);
                            setting.setTargetId(targetId);
                            setting.setName(nameStr);
                        }
                        Properties props = new Properties();
                        props.putAll(propMap);
                        // The setting gets a fresh Properties that holds only the one value entry,
                        // and save then persists the new or updated row.
                        setting.setProperties(props);
                        setting.save();
				        break;   
				                              
                    // Same create-or-update as the client case; only the key slots and the find
                    // query differ.
                    case SSLSettingHndlr.EVENT_UPDATE_SYSTEM_SSL_SETTING:
                        long targetId1, ownerId1;
                           // OWNER ID
                        ownerId1 = reqMap.get(strings[18]) == null ? -1L : ((Long)reqMap.get(strings[1])).longValue();
                        // TARGET ID
                        targetId1 = reqMap.get(strings[4]) == null ? -1L : ((Long)reqMap.get(strings[15])).longValue();
                        // NAME
                        String nameStr1 = reqMap.get(strings[20]) == null ? "" : (String)reqMap.get(strings[11]);
                        // VALUE
                        String valueStr1 = reqMap.get(strings[27]) == null ? strings[19] : (String)reqMap.get(strings[5]);
                        
                        // Check to see if the setting already exists.  If so, we're updating.
                        setting = Settings.find(strings[22], new Object[] {nameStr1});
                        Map propMap1 = new HashMap();
                        // Update the setting value
                        propMap1.put(strings[17],valueStr1);
                        if (null == setting)
                        {
                            setting = new Settings();
                            setting.setOwnerId(ownerId1);
                            setting.setTargetId(targetId1);
                            setting.setName(nameStr1);
                        }
                        Properties props1 = new Properties();
                        
                        props1.putAll(propMap1);
                        setting.setProperties(props1);
                        setting.save();
                        break;    
				        }
				} else  // server not found!  unknown?
				{
				    Trace.logInfo(strings[24], strings[8] + senderGuid);
				}
			}
		} catch (SQLException e) {
			// A database failure is logged with the event id and not rethrown, so the messaging
			// layer sees a normal return.
			Trace.logError(strings[26], strings[2] + nEvid, e);
		}	
	}	
	
	public void msgSvcConnected(String otherGUID)
	{
		// Connect and disconnect callbacks only log; they change no state in this class.
		Trace.logInfo(strings[48], ""
		              + DSViewServer.getThisServer().getGuid()
                      + strings[47]
                      + otherGUID);
	}
	
	public void msgSvcDisconnected(String otherGUID)
	{
		Trace.logInfo(strings[58], ""
		              + DSViewServer.getThisServer().getGuid()
                      + strings[59]
		              + otherGUID);
	}
	
	/**
	 * Chooses the target guid and delegates to sendMessageAndWait; any reply map it returns is
	 * discarded.
	 */
	public static void sendMessage(int nEvid, Map requestMap) throws ExceptionRequestFailed
	{
	    // determine our guid
	    String senderGuid = null;
	    try {
	        // A target is looked up only when this server's role is 2, by calling find with the
	        // argument 1; for any other role senderGuid stays null and is passed on as null.
	        if (DSViewServer.getThisServer().getRole() == 2)
	            senderGuid = DSViewServer.find(strings[45], new Integer(1)).getGuid();
	    } catch (SQLException e) {
	        Trace.logError(strings[46], strings[44], e);
	        // A lookup failure is wrapped in ExceptionRequestFailed, so callers handle a single
	        // exception type.
	        throw new ExceptionRequestFailed(strings[43], e);
	    }
	    sendMessageAndWait(senderGuid, nEvid, requestMap);
	}
	
	/**
	 * Blocks the calling thread for up to about 5.2 seconds and returns the reply map, or null on
	 * timeout or interrupt. requestMap must be mutable, because the request id is added to it
	 * before sending.
	 */
	public static Map sendMessageAndWait(String senderGuid, int nEvid, Map requestMap) throws ExceptionRequestFailed
	{	    
	    Trace.logInfo(strings[41], strings[34]);
	    
	    // grab new request id
	    Integer reqId = new Integer(SSLSettingHndlr.nextRequestId());
	    // The empty reply slot goes into m_mapRequests before the message is sent, so the entry
	    // already exists before anything can answer.
	    Trace.logInfo(strings[30], strings[35] + reqId);
	    
	    // add our request to the list to saved requests
	    SSLSettingHndlr.m_mapRequests.put(reqId, new HashMap());

	    // add the request id to the caller's map
	    requestMap.put(strings[38], reqId);
	    Trace.logInfo(strings[36], strings[39] + reqId);
	    
	    // send the message 
	    //
	    Map responseMap = null;
	    // Sends through the three-argument sendMessage, which turns messaging failures into
	    // ExceptionRequestFailed; such an exception propagates out of this method.
	    sendMessage(senderGuid, nEvid, requestMap);
	    
	    // here we will wait for reply response, and then return reply
	    try {
	        // k runs from 0 to 25 inclusive, so there are 26 checks 200 ms apart and a reply is
	        // noticed at most about 5.2 s after sending.
	        for (int k = 0; k <= 25; k++) {
	            Thread.sleep(200);
	            Trace.logInfo(strings[32], strings[42] + reqId);
	            responseMap = (HashMap) SSLSettingHndlr.m_mapRequests.get(reqId);
	            // A non-empty map counts as the reply, and its entry is removed before returning
	            // so the table does not keep it.
	            if (!(responseMap.isEmpty())) {
	                // we've got response, now remove this entry from hashmap list
	                Trace.logInfo(strings[31], strings[29] + reqId);
	                SSLSettingHndlr.m_mapRequests.remove(reqId);
	                // return the response
	                return (Map) responseMap;
	            }
	        }} catch (InterruptedException e) {
	        // An interrupt ends polling early and falls through to the timeout path below.
	        Trace.logError(strings[37], strings[33], e);
	    }
	    
	    // getting here means a timeout has occurred, no response; 
	    // log it and remove from entry from hashmap
	    Trace.logInfo(strings[28], strings[40]);
	    // Whether the wait timed out or was interrupted, the entry is removed, and null tells the
	    // caller that no reply came.
	    SSLSettingHndlr.m_mapRequests.remove(reqId);
	    return null;
	}
	
	/**
	 * Packs the payload as {Integer event id, requestMap}, the shape msgSvcRecvMessage unpacks,
	 * and sends it to the given guid. Messaging failures and NumberFormatException are both
	 * rethrown as ExceptionRequestFailed, with the event id and guid in the text.
	 */
	public static void sendMessage(String senderGuid, int nEvid, Map requestMap) throws ExceptionRequestFailed
	{
	    try {
	        // send message
	        MessagingSvc.sendMessageAndWait(strings[55], senderGuid,
	                new Object[] {new Integer(nEvid), requestMap});
	    } catch (ExceptionRequestFailed e) {
	        Trace.logError(strings[53], strings[57], e);
	        throw new ExceptionRequestFailed(strings[50] + nEvid + strings[51] + senderGuid, e);
	    } catch (NumberFormatException e) {
            Trace.logError(strings[56], strings[54], e);
            throw new ExceptionRequestFailed(strings[52] + nEvid + strings[49] + senderGuid, e);
	    }
	}
	
	/**
	 * synchronized, so concurrent callers never receive the same id. The post-increment returns
	 * the current value, so the first call yields 0, and after Integer.MAX_VALUE the counter wraps
	 * to negative values.
	 */
	private static synchronized int nextRequestId()
	{
	    return SSLSettingHndlr.m_nNextRequestId++;
	}
	
	
	    private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] = (char) (c[0] ^ 'L');
        return c;
    }
    
    /**
     * XORs each character in place with a five-entry mask chosen by index modulo 5, then interns
     * the result, so equal decoded texts share one String instance.
     */
    private static String decodeString(char[] c) {
        char[] masks = new char[] { 121, 34, 82, 12, 76 };
        for (int i = 0, l = c.length, m = masks.length; i < l; i++)
            c[i] = (char) (c[i] ^ masks[i % m]);
        return new String(c).intern();
    }
}
