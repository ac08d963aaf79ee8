package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This thread task scans a list of OID values pending deletion and removes them
 * from the authorizer's shared OID map.
 */
class OidDeletionTask extends ThreadContinuous
{
    /**
     * Creates a new OID deletion task for the specified authorizer.
     */
    public OidDeletionTask(AuthorizerInternal auth)
    {
        super(10000L);
        
        authorizer = auth;
        setPriority(Thread.MIN_PRIORITY);
        setDaemon(true);
        setName(strings[8]);
    }

    /**
     * Adds a new OID to the deletion list.
     */
    public void addOidToDelete(BigDecimal oid)
    {
        synchronized (pendingOids)
        {
            Long l = new Long(oid.longValue());
            pendingOids.add(l);
        }
    }
    
    /**
     * Processes each OID in the deletion list until the list is empty
     */
    public void performTask()
    {
        boolean controlFlag = Handler.controlFlag;
        Trace.logInfo(strings[3], strings[4]);
      
        // deletion count used for logging only
        int count = 0;
        
        if (pendingOids.size() > 0)
        {
            // ensure other threads don't attempt to do the same thing!
            synchronized (AuthorizerInternal.getOidMap())
            {
                Trace.logInfo(strings[7], strings[2]);
                
                // remove the OID values as required
                synchronized (pendingOids)
                {
                    for (Iterator iterator = pendingOids.iterator(); iterator.hasNext();)
                    {
                        Long oidValue = (Long)iterator.next();
                        AuthorizerInternal.getOidMap().remove(oidValue);
                        iterator.remove();
                        Trace.logInfo(strings[6], strings[0] + oidValue.longValue());
                        count++;
                        if (controlFlag) break;
                    }
                }
            }
        }

        Trace.logInfo(strings[1], strings[5] + count);
    }
    
    /**
     * Pending OID's queued for deletion
     */
    private ArrayList pendingOids = new ArrayList();
    
    /**
     * The containing authorizer
     */
    final AuthorizerInternal authorizer;
    
    private static final String strings[] = {decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};
    private static char[] toChars(String str){char ac[] = str.toCharArray();if (ac.length < 2){ac[0] = (char)(ac[0] ^ 'e');} return ac;}
    private static String decode(char obf[]){
            int len;char seed = 101;int iterations = (len = obf.length);for (int i = 0; iterations > i; i++) {
switch(i % 5){case 0: seed = '<'; break;case 1: seed = '\r'; break;case 2: seed = '\u0001'; break; case 3: seed = '\u001a'; break;
default: seed='e';}
obf[i] = ((char) (((char)(seed ^ obf[i]))));}return new String(obf).intern();}
}
