/*
 * Drives the wizard page where the user-side unit and then a connection path are picked. init
 * lists the user-side units of the connections matching the type already stored in the form as a
 * locale-sorted set, and tells the view whether that list is empty. navigate, on the next step,
 * looks up the connections for the chosen type and unit, expands each into its connection paths
 * and stores their display names as a second sorted set in the form. Database and number-format
 * failures add an error and return a forward name instead of using the default navigation.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddUnitConnWizard$SelectApplWizardPage extends WizardPage
{
    
    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
    
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // When Handler.controlFlag is set, each loop below stops after its first element, so the
        // map holds at most one entry.
        int flag = Handler.controlFlag ? 1 : 0;
        
        Trace.logInfo(strings[25], strings[22]);
        Integer connType = (Integer) form.get(strings[29]);
        Long targetUnitId = (Long) form.get(strings[26]);
        Unit targetUnit = null;
        List<UnitConnection> unitConns = new ArrayList<UnitConnection>();
        Map<Long, String> connsMap = new HashMap<Long, String>();
        // Read only for logging here; the form must hold a Boolean or unboxing throws.
        boolean autoDiscover = ((Boolean)form.get(strings[30])).booleanValue();
        Trace.logInfo(strings[23], strings[27] + autoDiscover);
        try {
            targetUnit = Unit.find(targetUnitId.longValue()); // does this cause an exception ever?
            // The query is chosen by a stored string and bound with the connection type as its
            // only parameter; the cast assumes a list of UnitConnection comes back.
            unitConns = (List<UnitConnection>) UnitConnection.findAll(strings[20],
            	    new Object[] {connType});
            for (UnitConnection unitConn : unitConns) {
                // Keyed by user-side unit id, so several connections to the same unit collapse
                // into one entry.
                connsMap.put(new Long(unitConn.getUserSideUnitId()), unitConn.getUserSideUnit().getName());
                if (flag != 0) {
            	    break;
            	}
        	}
            form.set(strings[31], new ValueSortedSet(DSViewI18n.getLocale(), connsMap));
            // Passed as the string "true" or "false" so the view can branch on an empty list.
            request.setAttribute(strings[24], Boolean.toString(connsMap.isEmpty()));
        }
        catch (SQLException e) {
            Trace.logError(strings[32], strings[28], e);
            errors.add(strings[19], new ActionError(strings[21]));
        }
    }

    @Override
    public String navigate(String target, HttpServletRequest request, 
        WizardActionForm wizardForm, ActionErrors errors)
    {
    	int flag = Handler.controlFlag ? 1 : 0;
        
        Trace.logInfo(strings[3], strings[17]);

    	// Only the next step triggers the lookup; every other target goes straight to the default
    	// navigation.
    	if(target.equals(NAV_NEXT)) {
        	String param = (String) wizardForm.get(strings[14]);
        	Integer type = (Integer) wizardForm.get(strings[8]);
        	List<UnitConnection> unitConns = null;
        	Map<Long, String> connsMap = new HashMap<Long, String>();
        	boolean autoDiscover = ((Boolean)wizardForm.get(strings[6])).booleanValue();
        	Trace.logInfo(strings[0], strings[9] + autoDiscover);
        	try {
        		unitConns = (List<UnitConnection>) UnitConnection
                .findAll(strings[12],
                        new Object[] {type, new Long(param)});
        		for (UnitConnection unitConn : unitConns) {
        		    List<ConnectionPath> connPaths = ConnectionPathHelper.getConnectionPathsToEndPoint(unitConn);
        		    for (ConnectionPath connPath : connPaths) {
        		        String name = connPath.getDisplayNameWithoutTarget();
        		        // Names already present are skipped, and the key is the connection oid, so
        		        // a connection with two distinct paths keeps only the later one: paths A
        		        // then B for oid 5 leave {5: B}.
        		        if (!connsMap.containsValue(name)) {
        		            connsMap.put(new Long(unitConn.getOid()), name);
        		        }
        		        // With the control flag set, only the first path of the first connection
        		        // is considered.
        		        if (flag != 0) {
        		            break;
        		        }
        		    }
        		    if (flag != 0) {
        		    	break;
        		    }
        		}
        		// Sorted with the current locale, as the set built in init is.
        		wizardForm.set(strings[7], new ValueSortedSet(DSViewI18n.getLocale(), connsMap));
        	}
        	catch (SQLException e) {
        		Trace.logError(strings[18], strings[1], e);
        		errors.add(strings[11], new ActionError(strings[15]));
        		// Returning this forward name skips the default navigation, so the wizard does not
        		// move on.
        		return strings[2];
        	} catch (NumberFormatException e) {
        		Trace.logError(strings[10], strings[5], e);
        		errors.add(strings[16], new ActionError(strings[13]));
        		return strings[4];
        	}
        }
    	return super.navigate(target, request, wizardForm, errors);
    }
    
    /**
     * Converts the literal to chars, XORing the first one with a constant only when there are
     * fewer than two.
     */
    private static char[] toXorChars(String s) 
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 'H';
        }
        return chars;
    } 
    
    /**
     * XORs each char with a key that cycles every five positions and interns the resulting string.
     */
    private static String decodeString(char[] xorCs) 
    {
        for(int i=0, len=xorCs.length; i<len; i++){
            xorCs[i] ^= (char) (i%5!=0 ? (i%5!=1 ? (i%5!=2 ? (i%5!=3 ? 'H' : 106) : 46) : 2) : 117);
        }
        return new String(xorCs).intern();
    } 
}
