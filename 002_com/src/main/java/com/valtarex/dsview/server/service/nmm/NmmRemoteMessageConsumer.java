/*
 * Handles one NMM message as a remote data request. It resolves the message's server ID to a unit
 * GUID, asks the collector for the controller, entity and info maps with a fixed timeout, and
 * reports an outcome string together with the returned map to the message's receiver. The receiver
 * is notified on every path, including when the lookup or the request fails.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.collector.CollectorMsgListener;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Map;

public class NmmRemoteMessageConsumer implements NmmMessageConsumerInterface
{
	private NmmMessage message;
	
	/**
	 * This value, 300000, is passed unchanged as the timeout of every request made in run.
	 */
	public static final long COMMUNICATION_TIMEOUT = 300000;
	
	private static final String strings[];

    public NmmRemoteMessageConsumer(NmmMessage message, NmmService service)
    {
        this.message = message;
    }
    
    public void run()
    {
        // The outcome starts as strings[5] and becomes strings[4] only if the collector returns a
        // non-null map.
        String result = strings[5];
        // The long server ID is converted to text here and parsed back below, which is where a
        // NumberFormatException can arise.
        String serverID = String.valueOf(message.getServerId());
        Map infoList = message.getInfoMap();
        Map controllerMap = message.getControllerMap();
        Map entityMap = message.getEntityMap();
        String guid = "";
        long timeout = COMMUNICATION_TIMEOUT;
        
        try
        {
            DSViewServer unit = DSViewServer.find(Long.parseLong(serverID));
            guid = unit.getGuid();
            
        }
        catch (NumberFormatException e)
        {
            // Each of the three failures is logged and then swallowed, so guid stays empty and the
            // request below is still sent.
            Trace.logError(strings[0], strings[6], e);
        }
        catch (SQLException e)
        {
            Trace.logError(strings[2], strings[3], e);
        }
        catch (NullPointerException e)
        {
            Trace.logError(strings[1], strings[7], e);
        }
        
        // A null result marks the request as failed; the result map is forwarded as is, null
        // included.
        Map results = CollectorMsgListener.requestData(guid, controllerMap, entityMap, infoList, timeout);
        
        if(results != null)
        {
            result = strings[4];
        }
        
        
        // The receiver gets the original message so that it can match the result to its request.
        message.getReceiver().notifyOfResult(message, result, results);
    }
    
    // static initialization
    static {
    	String string0_="";
    	String string1_="";
    	String string2_="";
    	String string3_="";
    	String string4_="";
    	String string5_="";
    	String string6_="";
    	String string7_="";
    	String [] strings_ = new String [] { xorDecode(toXorChars(string0_)), xorDecode(toXorChars(string1_)), xorDecode(toXorChars(string2_)), xorDecode(toXorChars(string3_)), xorDecode(toXorChars(string4_)), xorDecode(toXorChars(string5_)), xorDecode(toXorChars(string6_)), xorDecode(toXorChars(string7_))};
    	// The eight entries are addressed by index in run, so their order must stay fixed.
    	strings = strings_;
    }
    
    private static char [] toXorChars(String str) {
    	char [] chars = str.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 42;                
    	}
    	
    	return chars;
    }
    
    private static String xorDecode(char [] chars) {
    	int salt[] = {12,20,101,96,42};
    	for( int i = 0, charslen = chars.length ; i < charslen; i++ ) {
    		chars[i] ^= salt[i % salt.length];
    	}
    	 
    	return (String.valueOf(chars)).intern();
    }
}
