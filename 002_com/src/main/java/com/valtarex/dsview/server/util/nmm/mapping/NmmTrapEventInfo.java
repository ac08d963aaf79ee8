/*
 * Collects one SNMP TrapEvent into a map for the Nmm layer. The constructor stores the Nmm and the
 * event, then fills the map through updateTrapEventData. That method nests the unit's NmmUnitInfo
 * data and adds the timestamp, enterprise, generic and specific trap ids, agent address and port,
 * community and a map of variable bindings. The getters read values back out of the same map
 * through MapHelper, with -1, an empty string or an empty map as defaults.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.trap.TrapEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.snmp4j.smi.VariableBinding;

public class NmmTrapEventInfo implements DSViewConstantsInterface
{
    Nmm nmm = null;
    TrapEvent trapEvent = null;
    /**
     * Live map returned by getData. updateTrapEventData writes into it, so a second call
     * overwrites entries with the same keys rather than starting fresh.
     */
    Map data = new HashMap();
    Unit unit = null;
    /**
     * Strings built at class load through toXorChars and xorDecode. The indexes serve as map keys,
     * a fixed value, and values compared with the id that buildTrapBindings reads.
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
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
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

    public NmmTrapEventInfo(Nmm nmm, TrapEvent trapEvent)
    {
        super();
        // nmm must be set before updateTrapEventData runs, because both NmmUnitInfo and
        // buildTrapBindings read it.
        this.nmm = nmm;
        this.trapEvent = trapEvent;
        updateTrapEventData(trapEvent);
    }

    public TrapEvent getTrapEvent()
    {
        return trapEvent;
    }

    public Map getData()
    {
        return data;
    }

    public Unit getUnit()
    {
        return unit;
    }

    /**
     * Reads every value from the argument, not from the trapEvent field; the field keeps the
     * constructor's event.
     */
    public void updateTrapEventData(TrapEvent trapEvent)
    {
        data.put(encodedStrings[10], encodedStrings[6]);
        unit = trapEvent.getUnit();
        NmmUnitInfo uInfo = new NmmUnitInfo(nmm, unit);
        Map unitData = uInfo.getData();
        data.put(encodedStrings[4], unitData);
        // Stored as the long returned by getTime(), boxed as a Long.
        long timeStamp = trapEvent.getTimestamp().getTime();
        data.put(encodedStrings[8], new Long(timeStamp));
        data.put(encodedStrings[11], trapEvent.getEnterprise());
        data.put(encodedStrings[14],
                new Integer(trapEvent.getGenericTrapId()));
        data.put(encodedStrings[12],
                new Integer(trapEvent.getSpecificTrapId()));
        data.put(encodedStrings[13], trapEvent.getAgentHostAddress());
        data.put(encodedStrings[9],
                new Integer(trapEvent.getPort()));
        // getCommunity() must return a non-null value here, since toString is called on it.
        data.put(encodedStrings[5],
                trapEvent.getCommunity().toString());
        data.put(encodedStrings[7], buildTrapBindings(trapEvent));
    }

    private Map buildTrapBindings(TrapEvent trapEvent)
    {
        // When Handler.dp is nonzero, the loop copies only the first binding and stops.
        int debug = Handler.dp;
        boolean outOid = false;
        // outOid is false when the id equals either of two fixed strings and true otherwise.
        String snmpVersion = nmm.getId(encodedStrings[19]);
        if (encodedStrings[17].equals(snmpVersion)
                || encodedStrings[18].equals(snmpVersion)) {
            outOid = false;
        }
        else {
            outOid = true;
        }
        Map mapVarBinds = new HashMap();
        Vector varBinds = trapEvent.getSnmpVarBinds();
        for (int i = 0; i < varBinds.size(); ++i) {
            VariableBinding vbind = (VariableBinding) varBinds
                    .elementAt(i);
            // Bindings are keyed by the OID's string form, so two bindings with the same OID keep
            // only the later value.
            String key = vbind.getOid().toString();
            if (outOid) {
                key = "" + key;
            }
            String value = vbind.getVariable().toString();
            mapVarBinds.put(key, value);
            if (debug != 0) {
                break;
            }
        }
        return mapVarBinds;
    }

    public long getTimeStamp()
            throws NmmOperationException
    {
        // Each getter returns the stored value or the given default through MapHelper, whose
        // failures surface as NmmOperationException.
        return MapHelper.getMapValueAsLong(data, encodedStrings[2],
                new Long(-1));
    }

    public String getEnterpriseId()
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsString(data, encodedStrings[1],
                "");
    }

    public int getGenericId()
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsInteger(data, encodedStrings[21],
                new Integer(-1));
    }

    public int getSpecificId()
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsInteger(data, encodedStrings[3],
                new Integer(-1));
    }

    public String getAgentAddress()
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsString(data, encodedStrings[0], "");
    }

    public int getAgentPort()
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsInteger(data, encodedStrings[15],
                new Integer(-1));
    }

    public String getCommunityString()
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsString(data, encodedStrings[20],
                "");
    }

    public Map getTrapBindings()
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsMap(data, encodedStrings[16],
                new HashMap());
    }
    
    private static char[] toXorChars(String input){
    	// For input shorter than two chars, the first char is XORed with a constant; longer input
    	// is returned unchanged.
    	char[] initChars = input.toCharArray();
    	if(initChars.length < 2)
    	initChars[0] = (char)(initChars[0] ^ 59);
    	return initChars;
    }
    
    private static String xorDecode(char[] encodeChars){
    	// XORs each char in place with one of five constants chosen by index mod 5, so index 7
    	// uses the third constant, and interns the result.
    	int len = encodeChars.length;
    	for(int k = 0; k< len; k++){
    		int temp = k%5;
    		switch(temp){
    		case 0: encodeChars[k] = (char)(encodeChars[k] ^ 64);break;
    		case 1: encodeChars[k] = (char)(encodeChars[k] ^ 70);break;
    		case 2: encodeChars[k] = (char)(encodeChars[k] ^ 72);break;
    		case 3: encodeChars[k] = (char)(encodeChars[k] ^ 6);break;
    		default: encodeChars[k] = (char)(encodeChars[k] ^ 59);break;
    		}
    	}
    	String decodeStr = new String(encodeChars);
    	return decodeStr.intern();
    }
}
