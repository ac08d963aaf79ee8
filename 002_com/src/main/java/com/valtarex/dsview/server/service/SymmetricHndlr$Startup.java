/*
 * Registers the SymmetricHndlr singleton with MessagingSvc, then exchanges replication task status
 * according to this server's role. With role 1 it sends EVENT_SPOKE_REPLICATION_INFO_REQUEST to
 * every server that findAll returns for argument 2, and pushes its own status to the server found
 * with argument 3. With role 2 it pushes its status to the server found with argument 1.
 * Exceptions raised after registration are caught and logged.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.List;

/**
 * Registers the SymmetricHndlr as a MessageListener on the
 * bus
 */
public class SymmetricHndlr$Startup implements Runnable
{
    private static final String strings[];
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        Trace.logInfo(strings[9], strings[0]);
        
        // Registration comes before the role checks, so replies from peers can still be received
        // when run returns early below.
        MessagingSvc.addListener(strings[8], SymmetricHndlr.getInstance());
        
        DSViewServer thisServer = DSViewServer.getThisServer();
        try
        {
            if(null == thisServer)
            {
               return;
            }
            
            if(thisServer.getRole() == 1)
            {                
                List lt = DSViewServer.findAll(strings[6], new Integer(2));
                
                DSViewServer peerHub;
                
                //send request to spokes
                
                DSViewServer server = DSViewServer.find(strings[2], new Integer(3));//send request to RPM
 
                // One empty map serves every request; for this event the receiver acts on the
                // event code alone.
                HashMap map = new HashMap();
                
                // An exception from any send ends the loop at the outer catch, so later servers in
                // the list get no request and the status push below is skipped.
                for(int it = 0; it < lt.size(); it++)
                {
                    peerHub = ((DSViewServer)lt.get(it));
                    
                    SymmetricHndlr.sendMessage(peerHub.getGuid(), SymmetricHndlr.EVENT_SPOKE_REPLICATION_INFO_REQUEST, map);                  
                }
                
                //get RPM's replication task info
                
                try{
                // Skipped when no server matched; the inner catch only rethrows to the outer
                // handler.
                if(null != server)
                    SymmetricHndlr.sendReplicationInfoResponseToRPM(server.getGuid());
                }catch(Exception ee){ throw ee; }
            }
            else if(thisServer.getRole() == 2)
            {
                //send my replication task info back to HUB server
                DSViewServer peerHub;
                try
                {
                     // If find returns null, getGuid throws and the inner catch logs the error,
                     // not the outer one.
                     peerHub = DSViewServer.find(strings[3], new Integer(1));
                     
                     SymmetricHndlr.sendReplicationInfoResponseToHub(peerHub.getGuid());
                }
                catch(Exception ee)
                {
                    Trace.logError(strings[4], strings[5]  + ee.getMessage());                   
                }
                
            }
           
        }
        catch(Exception e)
        {
            Trace.logError(strings[7], strings[1] + e.getMessage());           
        }
    }
    
    static 
    {
        strings = new String[10];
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
    }
    
    /**
     * Copies the text to a char array, XORing the first char with 37 only when the text has fewer
     * than two chars.
     */
    private static char[] toXorChars(String sValue) 
  {

  char aCValue[] = sValue.toCharArray();
  {
    if (aCValue.length < 2) aCValue[0] = (char)(aCValue[0] ^ 37);
  }
      
  return aCValue;
  
  }

  /**
   * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
   * result.
   */
  private static String decodeString(char[] aCValue)
  {

    for (int idx = 0, len = aCValue.length; idx < len; idx++)
      switch (idx % 5)
      {
        case 0: aCValue[idx] = (char) (aCValue[idx] ^ 0x19); break;
        case 1: aCValue[idx] = (char) (aCValue[idx] ^ 0x44); break;
        case 2: aCValue[idx] = (char) (aCValue[idx] ^ 0x18); break;
        case 3: aCValue[idx] = (char) (aCValue[idx] ^ 0x63); break;
        default: aCValue[idx] = (char) (aCValue[idx] ^ 0x25);
      }      

    return (new String(aCValue)).intern();
  }
}
