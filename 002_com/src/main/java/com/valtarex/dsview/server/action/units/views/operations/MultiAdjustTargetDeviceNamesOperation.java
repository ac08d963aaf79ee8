/*
 * Schedules an AdjustTargetDeviceNamesTask over selected units through the base class. It takes
 * its task name, operation id, rights rule and task data from the map given to the constructor.
 * isApplicable replaces the base check with a stricter chain: a global option must be enabled, and
 * the unit must have categories, be a controller, and have an Nmm offering the needed feature and
 * a supporting control interface, besides passing a fixed rights rule.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.auth.RightsHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.task.AdjustTargetDeviceNamesTask;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class MultiAdjustTargetDeviceNamesOperation extends AbstractMultiDeviceOperation
{
    /**
     * The constructor replaces this initial map with the caller's map, used by reference. The
     * constructor's fixed entry and every addData write are therefore visible to the caller.
     */
    private Map data = new HashMap();
    
    public MultiAdjustTargetDeviceNamesOperation(Map operationData)
    {
        data = operationData;
        data.put(strings[3], strings[2]);
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#addData(java.lang.String, java.lang.Object)
     */
    public void addData(String key, Object obj)
    {
        // Adds or replaces an entry. getTask and the getters read the map at call time, so later
        // changes affect them.
        data.put(key, obj);
    }
    
    public Map getOperationData()
    {
        return (Map)data.get(strings[13]);
    }
    
    public String getOperation()
    {
        return (String)data.get(strings[1]);
    }
    
    public String getTaskName()
    {
        return (String)data.get(strings[17]);
    }
    
    /**
     * Builds a new task on each call from three map entries. A missing entry reaches the task as
     * null, and a wrong type throws ClassCastException.
     */
    public UnitProcessingTask getTask()
    {
        AdjustTargetDeviceNamesTask task = new AdjustTargetDeviceNamesTask();
        task.setOperationId((String)data.get(strings[14]));
        task.setOperationRightsRule((String)data.get(strings[15]));
        task.setOperationData((Map)data.get(strings[16]));
        
        return task;
    }
    
    public boolean verifyDeviceType(Unit unit)
    {
        try
        {
            // A SQLException is logged with the unit name and counts as not a controller.
            return unit.isController();
        }
        catch (SQLException e)
        {
            Trace.logError(strings[11], strings[12] + unit.getName(), e);
        }
        return false;
    }
    
    public boolean isApplicable(Object item)
    {
        if(GlobalSettingsHelper.isOptionEnabled(strings[7], strings[9], false))
        {
            if (item instanceof Unit)
            {
                try
                {
                    // Rejected in this order, before any rights check: units without categories,
                    // non-controllers, then units lacking an Nmm, the feature or the control
                    // interface.
                    if(((Unit) item).getCategories().size() > 0)
                    {
                        final Unit unit = (Unit) item;

                        if(!unit.isController())
                        {
                            return false;
                        }

                        // Check if the device's NMM supports the required feature
                        Nmm nmm = unit.getNmm();
                        if (nmm == null || nmm.isFeatureSupported(strings[8]) == false)
                        {
                            return false;
                        }

                        // Check if the operation is supported by the control feature interface
                        ControlFeatureInterface controlIf = (ControlFeatureInterface)
                                nmm.getFeatureInterface(strings[5]);
                        if (controlIf == null)
                        {
                            return false;
                        }

                        try
                        {
                            // The operation support check and one of the two rights checks on the
                            // fixed rule must both pass. An NmmOperationException or SQLException
                            // yields false.
                            if (controlIf.isOperationSupported(strings[6], unit) &&
                                    (RightsHelper.isRightsRuleApplicable(strings[4], unit) ||
                                     RightsHelper.isNmmRightsRuleApplicable(strings[4], unit)))
                            {
                                return true;
                            }
                        }
                        catch (NmmOperationException e)
                        {
                        }
                    }
                }
                catch (SQLException e)
                {
                }            
            }
        }
        
        return false;
    }

    /**
     * Reads only the static table. This matters because the base constructor calls this method
     * before data is assigned.
     */
    public String getDomainRightsRule()
    {
        return strings[0];
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.units.views.operations.AbstractMultiDeviceOperation#getDeviceRightsRule(com.valtarex.dsview.server.model.Unit)
     */
    public String getDeviceRightsRule(Unit unit)
    {
        // The rule comes from the data map and is the same for every unit.
        return (String)data.get(strings[10]);
    }
    
    /**
     * Same XOR-and-intern scheme as the base class, with its own five-byte key.
     */
    private static String decode(char[] paramArrayOfChar)
    {
      byte[] arrayOfByte = { 9, 103, 70, 124, 7 };
      for (int i = 0; i < paramArrayOfChar.length; i++)
        paramArrayOfChar[i] = (char)(paramArrayOfChar[i] ^ arrayOfByte[(i % arrayOfByte.length)]);
      return new String(paramArrayOfChar).intern();
    }
    
    private static char[] decodeChars(String paramString){
      char[] arrayOfChar = paramString.toCharArray();
      if (arrayOfChar.length < 2){
          arrayOfChar[0] ^= 7;
      }

      return arrayOfChar;
    }
    
    /**
     * Eighteen texts used as map keys, option names, feature and operation ids, rules and log
     * text. The static block fills them once.
     */
    private static final String[] strings;
    
    static
    {
       strings = new String[]{
     decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),decode(decodeChars("")),
     decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),decode(decodeChars("")),
     decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),decode(decodeChars("")),
     decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),decode(decodeChars("")),
     decode(decodeChars("")), decode(decodeChars(""))};
    }
}
