/*
 * Rediscovers one unit through its management module and writes the results into the local
 * topology inside a single database transaction. The framework calls processProperty once per task
 * option, which fills the shared properties map, and then calls processUnit. processUnit checks
 * the module, its discover feature and the caller's rights, then calls runTopologyUpdate.
 * runTopologyUpdate builds a parameter map of the unit, the discovery result, the transaction and
 * Boolean option flags (read through isOptionSet) and hands that map to UnitSyncTopologyHelper.
 * Each outcome is reported to the unit's status through localized bundle strings.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncTopologyHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * A task to re-discover unit topology and update the local knowledge base.
 * The unit is discovered through its management module and the discovery
 * results, together with the task options, are handed to the topology helper
 * inside a transaction.
 */
public class UpdateTopologyTaskDelegate extends UnitProcessingTaskDelegate
{
    public static final String TRACE_CONTEXT = unscramble(toScrambleChars(""));

    // Scrambled string constants
    private static final String[] strings = {
        /* 0*/ unscramble(toScrambleChars("")),
        /* 1*/ unscramble(toScrambleChars("")),
        /* 2*/ unscramble(toScrambleChars("")),
        /* 3*/ unscramble(toScrambleChars("")),
        /* 4*/ unscramble(toScrambleChars("")),
        /* 5*/ unscramble(toScrambleChars("")),
        /* 6*/ unscramble(toScrambleChars("")),
        /* 7*/ unscramble(toScrambleChars("")),
        /* 8*/ unscramble(toScrambleChars("")),
        /* 9*/ unscramble(toScrambleChars("")),
        /*10*/ unscramble(toScrambleChars("")),
        /*11*/ unscramble(toScrambleChars("")),
        /*12*/ unscramble(toScrambleChars("")),
        /*13*/ unscramble(toScrambleChars("")),
        /*14*/ unscramble(toScrambleChars("")),
        /*15*/ unscramble(toScrambleChars("")),
        /*16*/ unscramble(toScrambleChars("")),
        /*17*/ unscramble(toScrambleChars("")),
        /*18*/ unscramble(toScrambleChars("")),
        /*19*/ unscramble(toScrambleChars("")),
        /*20*/ unscramble(toScrambleChars("")),
        /*21*/ unscramble(toScrambleChars("")),
        /*22*/ unscramble(toScrambleChars("")),
        /*23*/ unscramble(toScrambleChars("")),
        /*24*/ unscramble(toScrambleChars("")),
        /*25*/ unscramble(toScrambleChars("")),
        /*26*/ unscramble(toScrambleChars("")),
        /*27*/ unscramble(toScrambleChars("")),
        /*28*/ unscramble(toScrambleChars("")),
        /*29*/ unscramble(toScrambleChars("")),
        /*30*/ unscramble(toScrambleChars("")),
        /*31*/ unscramble(toScrambleChars("")),
        /*32*/ unscramble(toScrambleChars("")),
        /*33*/ unscramble(toScrambleChars("")),
        /*34*/ unscramble(toScrambleChars("")),
        /*35*/ unscramble(toScrambleChars("")),
        /*36*/ unscramble(toScrambleChars("")),
        /*37*/ unscramble(toScrambleChars("")),
        /*38*/ unscramble(toScrambleChars("")),
        /*39*/ unscramble(toScrambleChars(""))
    };
    
    /**
     * Options received through processProperty
     */
    private Properties properties = null;
    
    /**
     * Static, so one TransactionManager is shared by every delegate instance; runTopologyUpdate
     * calls begin and end on it, so it must be injected before any unit is processed.
     */
    @Inject
    protected static TransactionManager transaction;
        
    /**
     * The heart of the implementation is here.
     * @param unit The subject unit to be discovered in this task
     * @param caller The caller information actively invoking this task
     * @return was the operation a success
     */
    @Override
    protected boolean processUnit(Unit unit, User caller) {
    	// Checks run in a fixed order: management module present, discover feature present, then
    	// caller rights at level 3. The first check that fails sets a localized status and returns
    	// false before any discovery starts.
    	Trace.logInfo(strings[15], strings[20]);
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        String unitName = unit.getName();
        
        try
		{
			Nmm nmm = unit.getNmm();
			
			if (nmm == null) {
	            Trace.logError(strings[7], 
	                    strings[18] + unitName);
	            updateUnitStatus(unit.getOid(), bundle.getString(strings[19]));
	            return false;
	        }
	        
	        DiscoverFeatureInterface discoverFeature = (DiscoverFeatureInterface)
	        		nmm.getFeatureInterface(strings[10]);
	        // The discover feature is only checked for presence here; runTopologyUpdate looks it
	        // up again itself.
	        if (discoverFeature == null) {
	            Trace.logError(strings[5], 
	            		strings[0] + unitName);
	            updateUnitStatus(unit.getOid(), bundle.getString(strings[1]));
	            return false;
	        }
	        else if (!checkRights(unit, caller, 3))
	        {
	        	Trace.logError(strings[12], 
	        			strings[2]+caller.getName()+strings[6]);
	        	updateUnitStatus(unit.getOid(), bundle.getString(strings[4]));
	            return false;
	        }
	        
	        // The status is set once before the update and once after it, so a unit that stays on
	        // the first message shows that the update did not return.
	        updateUnitStatus(unit.getOid(), bundle.getString(strings[14]));
	        runTopologyUpdate(unit);
	        updateUnitStatus(unit.getOid(), bundle.getString(strings[13]));
	        return true;
		}
		catch (NmmOperationException e)
		{
		    // Module failures get their own status text, extended with the exception's localized
		    // message when it has one.
		    Trace.logError(strings[8], 
		            strings[9] + e);
		    String status = bundle.getString(strings[11]);
		    if(e.hasLocalizedMessage())
		    {
		        // A single space separates the bundle text from the exception message, e.g.
		        // "<status> <message>".
		        status += " " + e.getLocalizedMessage();
		    }
		    updateUnitStatus(unit.getOid(), status);
		}
		catch (Throwable e)
		{
		    // Any other error, including runtime errors, is logged with the unit name and mapped
		    // to a generic failure status instead of being passed on.
		    Trace.logError(strings[17], 
		    		strings[3]+unit.getName()+e);
		    
		    updateUnitStatus(unit.getOid(), bundle.getString(strings[16]));
		}
        
        // Reached only from the two catch blocks; the success path returns true inside the try.
        return false;
    }
    
    /**
     * Stores an additional runtime property (an option) of this task.
     * @param key The name of the property
     * @param value The value for this property.
     */
    @Override
    protected void processProperty(String key, String value)
    {
        // The option set is created on first use and kept for the rest of the task, so options add
        // up across calls.
        if(properties == null)
        {
            properties = new Properties();
        }
        Trace.logInfo(strings[23], 
                strings[24] + key + 
                "" +value);
        // A repeated key replaces the earlier value, so the last call for a key wins.
        properties.put(key, value);
    }
    
    private void runTopologyUpdate(Unit unit)
    throws SQLException, NmmOperationException
    {
        // The static flag is read once, before the transaction starts, and decides whether the
        // label loop below reads more than one token.
        int controlFlag = Handler.controlFlag ? 1 : 0;
        try
        {
        	// Begin is matched by the end call in finally, so the transaction is closed whether
        	// the helper succeeds or throws.
        	transaction.begin();
            Map map = new HashMap();
            
            DiscoveredUnit du = null;
        	
        	// The feature is looked up again on the unit's module rather than taken from
        	// processUnit.
        	DiscoverFeatureInterface df = (DiscoverFeatureInterface)
        		unit.getNmm().getFeatureInterface(strings[25]);
            if (df == null)
            {
                Trace.logError(strings[34], 
                		strings[31]+unit.getName());
        		throw new NmmOperationException();
            }
            
        	// discover unit
        	du = df.discover(unit);
            
            map.put(strings[35], unit);
            map.put(strings[32], du);
            map.put(strings[28], transaction);
            // Each flag is stored as a Boolean, so the helper gets FALSE rather than null for an
            // option that was never set.
            map.put(strings[36], isOptionSet(strings[33]));
            map.put(strings[27], isOptionSet(strings[26]));
            map.put(strings[38], isOptionSet(strings[29]));
            map.put(strings[30], Boolean.FALSE);
            
            // Holds one Boolean per label id, keyed by the id string, and is passed to the helper
            // as a single map entry.
            Map labelMap = new HashMap();
            
            // The label list is one option value, split here into label ids.
            String labels = (String) properties.get(strings[39]);
            StringTokenizer st = new StringTokenizer(labels,"");
            while(st.hasMoreTokens()){
                String id = st.nextToken();
                // Each label id is itself looked up as an option name, so a label is TRUE only if
                // an option with that exact id holds one of the accepted values.
                labelMap.put(id, isOptionSet(id));
                // a non-zero flag stops after the first token
                if (controlFlag != 0) {
                    break;
                }
            }
            
            map.put(strings[37], labelMap);
            
            // tell the topology helper module to update the local topology
            // using the discovery knowledge.
            UnitSyncTopologyHelper.performManualTopologyUpdate(map);
        }
        catch(Exception e)
        {         
            // An exception from discovery or from the helper is not rethrown; it only marks the
            // transaction rollback-only, so the end call in finally rolls back instead of
            // committing.
            transaction.setRollbackOnly();
        }
        finally
        {
        	//Commit database changes
        	transaction.end();
        }
    }
    
    /** Based on the name of the property, we determine if a specific option was set or not */
    private Boolean isOptionSet(String optionName)
    {
        // Returns TRUE only when the option is present, the name is not empty and the value
        // matches one of the two accepted words, ignoring case; any other value, including a
        // missing one, gives FALSE.
        Boolean option = Boolean.FALSE;
        String optionStr = (String) properties.get(optionName);
        if ((null != optionStr) && (optionName.length()>0) && 
                (optionStr.equalsIgnoreCase(strings[21]) ||
                 optionStr.equalsIgnoreCase(strings[22])))
        {
            option=Boolean.TRUE;
        }       
        return option;
    }

    /**
     * A one-character input gets its first character XORed with '\007' before unscramble runs;
     * longer inputs pass through unchanged.
     */
    private static char[] toScrambleChars(String string)
    {
        char[] is = string.toCharArray();
        if (is.length < 2)
            is[0] = (char)(is[0] ^ '\007');
        return is;
    }
    
    /**
     * XORs each character in place with one of five fixed characters, chosen by the index modulo
     * 5. For example, index 7 gives 7 % 5 = 2 and uses 'K'. The input array is overwritten.
     */
    private static String unscramble(char[] is)
    {
        for (int i = 0; i < is.length; i++)
        {
            char c = is[i];
            switch (i % 5)
            {
            case 0:
                is[i] = (char)(c ^ 'P');
                break;
            case 1:
                is[i] = (char)(c ^ '\030');
                break;
            case 2:
                is[i] = (char)(c ^ 'K');
                break;
            case 3:
                is[i] = (char)(c ^ '\016');
                break;
            case 4:
                is[i] = (char)(c ^ '\007');
                break;
            }
        }
        // Interning lets equal results share one String instance.
        return new String(is).intern();
    }
}
