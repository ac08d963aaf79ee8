/*
 * Turns a SysLogEvent into a map for the Nmm layer. The event's unit is loaded through a
 * TransactionManager and wrapped in NmmUnitInfo, and that unit's data map is nested beside the
 * event id, timestamp, info text and one fixed entry. The two-argument entry point uses the
 * injected static manager and delegates to the three-argument one. Caught failures are shown
 * through DebugHelper against the Nmm and rethrown as NmmOperationException.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.logger.SysLogEvent;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class NmmSysLogEventHelper
{
    /**
     * Guice fills a static field only when static injection is requested for the class. Until then
     * it is null, so the two-argument convertSysLogEvent fails inside its catch-all and rethrows
     * as NmmOperationException.
     */
    @Inject
    protected static TransactionManager tranz;
    /**
     * Strings built once at class load, each literal passed through toXorChars and then xorDecode.
     * The indexes serve as map keys, the fixed value and error texts.
     */
    private static final String[] encodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),};

    public static Map convertSysLogEvent(SysLogEvent syslog, Nmm nmm)
            throws NmmOperationException
    {
        // Catches every Exception, so an NmmOperationException from the overload below is shown
        // again and wrapped a second time.
        try {
            return convertSysLogEvent(tranz, syslog, nmm);
        }
        catch (Exception e) {
            String msg = encodedStrings[0];
            DebugHelper.showErrorMsg(nmm, encodedStrings[1], msg);
            throw new NmmOperationException(msg, e);
        }
    }

    public static Map convertSysLogEvent(
            TransactionManager tm,
            SysLogEvent syslog,
            Nmm nmm)
            throws NmmOperationException
    {
        try {
            Map result = new HashMap();
            Unit unit = Unit.find(tm, syslog.getUnitOid());
            NmmUnitInfo unitInfo = new NmmUnitInfo(nmm, unit);
            Map unitData = unitInfo.getData();
            result.put(encodedStrings[5], encodedStrings[7]);
            result.put(encodedStrings[8], syslog.getEventId());
            result.put(encodedStrings[9], syslog.getTimeStamp());
            result.put(encodedStrings[6], syslog.getInfo());
            result.put(encodedStrings[2], unitData);
            return result;
        }
        catch (SQLException e) {
            // Only SQLException is handled here; the cause is kept in the rethrown
            // NmmOperationException.
            String msg = encodedStrings[4];
            DebugHelper.showErrorMsg(nmm, encodedStrings[3], msg);
            throw new NmmOperationException(msg, e);
        }
    }
    
    private static char[] toXorChars(String input){
    	char[] initChars = input.toCharArray();
    	if(initChars.length < 2)
    	initChars[0] = (char)(initChars[0] ^ 104);
    	return initChars;
    }
    
    /**
     * XORs each char in place with one of five constants picked by its index mod 5, then returns
     * the interned String.
     */
    private static String xorDecode(char[] encodeChars){
    	int len = encodeChars.length;
    	for(int k = 0; k< len; k++){
    		int temp = k%5;
    		switch(temp){
    		case 0: encodeChars[k] = (char)(encodeChars[k] ^ 80);break;
    		case 1: encodeChars[k] = (char)(encodeChars[k] ^ 111);break;
    		case 2: encodeChars[k] = (char)(encodeChars[k] ^ 125);break;
    		case 3: encodeChars[k] = (char)(encodeChars[k] ^ 114);break;
    		default: encodeChars[k] = (char)(encodeChars[k] ^ 104);break;
    		}
    	}
    	String decodeStr = new String(encodeChars);
    	return decodeStr.intern();
    }
}
