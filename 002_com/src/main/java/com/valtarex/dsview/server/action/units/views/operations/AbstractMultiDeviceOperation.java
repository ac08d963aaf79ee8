/*
 * Base for element-view operations on several selected devices that schedule a background task
 * rather than acting inline. apply turns the item ids into Long unit ids and takes the task and
 * name from the subclass. It wraps them in a visible, removable, controllable but not configurable
 * ScheduledTask for this server and the thread user's active domain, logs an audit event and saves
 * it. Availability is settled once in the constructor from the subclass's domain rights rule,
 * while isApplicable checks each unit against the subclass's device rights rule.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.auth.RightsHelper;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractMultiDeviceOperation implements ElementViewOperation
{
    /**
     * Stays false unless the constructor finds a non-empty domain rights rule that RightsHelper
     * accepts. A null or empty rule leaves the operation unavailable.
     */
    protected boolean m_bIsAvailable = false;

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#apply(com.valtarex.dsview.server.framework.elementview.ElementViewNode, java.lang.String[], com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback)
     */
    public Object apply(ElementViewNode elementViewNode, String[] itemIds, ElementViewOperationCallback callback)
    {        
        List unitIdList = new ArrayList();
        
        // A non-numeric id makes new Long throw NumberFormatException out of apply, before any
        // task is built.
        for(int i = 0; i < itemIds.length; ++i)
        {
            unitIdList.add(new Long(itemIds[i]));
        }

        UnitProcessingTask unitProcessingTask = getTask();
        String taskName = getTaskName();

        ScheduleInfo schedInfo = new ScheduleInfo();
        schedInfo.setType(0);
        unitProcessingTask.setUnitIdList(unitIdList);
        unitProcessingTask.setUnitGroup(0l);
        
        try 
        {
            Trace.logInfo(strings[2], strings[0] + taskName );
            // The ScheduledTask instance comes from GlobalInjectService. Every setting is applied
            // before save, which is the last call in the block.
            ScheduledTask schedTask = (ScheduledTask) GlobalInjectService.getService(ScheduledTask.class);
            schedTask.setServerId(DSViewServer.getThisServer().getOid());
            schedTask.setSchedule(schedInfo.createSchedule());
            schedTask.setDomain(User.getThreadUser().getActiveDomain());
            schedTask.setTask(unitProcessingTask);
            schedTask.setVisible(true);
            schedTask.setConfigurable(false);
            schedTask.setControllable(true);
            schedTask.setRemovable(true);
            schedTask.setName(taskName);
            
            schedTask.setMultiunitoperation(true);
            
            User cur = User.getThreadUser();
            // A missing thread user is recorded as creator id -1.
            schedTask.setCreatorId(cur != null ? cur.getOid() : -1);
            // Auditing runs before save, so it happens even when save then throws.
            AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(), new String[]{taskName});
            schedTask.save();
            Trace.logInfo(strings[3], strings[5] + taskName );
            // Success returns null. The catch below logs the exception and returns strings[4]
            // instead.
            return null;
        }
        catch (SQLException e) 
        {
            Trace.logError(strings[6], strings[1] + taskName, e);
            return strings[4];
        }        
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isAvailable()
     */
    public boolean isAvailable()
    {
        return m_bIsAvailable;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#getMaxAllowed()
     */
    public int getMaxAllowed()
    {
        // Together with getMinAllowed, this accepts any selection of one or more items.
        return Integer.MAX_VALUE;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#getMinAllowed()
     */
    public int getMinAllowed()
    {
        return 1;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isExclusive()
     */
    public boolean isExclusive()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#addData(java.lang.String, java.lang.Object)
     */
    public void addData(String key, Object data)
    {
    }
    
    /**
     * Returns a fresh empty map on each call.
     */
    public Map getDeckData() {        
        return new HashMap();
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isApplicable(java.lang.Object)
     */
    public boolean isApplicable(Object item) 
    {
        if (item instanceof Unit) 
        {
            Unit unit = (Unit) item;            
            String rightsRule = getDeviceRightsRule(unit);
            
            // A null or empty device rule makes the unit inapplicable. Otherwise either the
            // standard or the Nmm rights check may accept it. Items that are not Units are always
            // rejected.
            if(rightsRule != null && rightsRule.length() > 0)
            {
                if(RightsHelper.isRightsRuleApplicable(rightsRule, unit) || RightsHelper.isNmmRightsRuleApplicable(rightsRule, unit))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    public abstract String getDomainRightsRule();
    public abstract String getDeviceRightsRule(Unit unit);
    public abstract String getOperation();
    public abstract UnitProcessingTask getTask();
    public abstract String getTaskName();
    public abstract boolean verifyDeviceType(Unit unit);
    public static final String OPERATION_RIGHTS_RULE_KEY;
    public static final String OPERATION_ID_KEY;
    public static final String OPERATION_TASK_NAME_KEY;
    public static final String OPERATION_DATA_KEY;
    
    /**
     * Calls getDomainRightsRule before any subclass field is assigned, so implementations must
     * rely only on static state.
     */
    public AbstractMultiDeviceOperation()
    {
        String domainRightsRule = getDomainRightsRule();

        // disabling global operations that are not applicable to the user
        if(domainRightsRule != null && domainRightsRule.length() > 0)
        {
            m_bIsAvailable = RightsHelper.isRightsRuleApplicable(domainRightsRule);
        }
    }
    
    
    /**
     * XORs each char with the key byte at its index modulo five and interns the result, so equal
     * texts share one String instance.
     */
    private static String decode(char[] paramArrayOfChar)
    {
      byte[] arrayOfByte = { 107, 74, 15, 78, 27 };
      for (int i = 0; i < paramArrayOfChar.length; i++)
        paramArrayOfChar[i] = (char)(paramArrayOfChar[i] ^ arrayOfByte[(i % arrayOfByte.length)]);
      return new String(paramArrayOfChar).intern();
    }
    
    /**
     * Returns the input's chars. A one-character input also has its char XORed with the key's last
     * byte before decode runs.
     */
    private static char[] decodeChars(String paramString){
      char[] arrayOfChar = paramString.toCharArray();
      if (arrayOfChar.length < 2){
          arrayOfChar[0] ^= 27;
      }

      return arrayOfChar;
    }
    
    /**
     * Seven log and result texts, all used by apply. They are built in the static block together
     * with the OPERATION_* keys.
     */
    private static final String[] strings;
    
    static
    {
       // Runs once at class load, before any constructor, filling the four keys and then the
       // strings table.
       OPERATION_RIGHTS_RULE_KEY = decode(decodeChars(""));
       OPERATION_ID_KEY = decode(decodeChars(""));
       OPERATION_TASK_NAME_KEY = decode(decodeChars(""));
       OPERATION_DATA_KEY = decode(decodeChars(""));
       strings = new String[]{
       decode(decodeChars("")),decode(decodeChars("")),
       decode(decodeChars("")),decode(decodeChars("")),
       decode(decodeChars("")),decode(decodeChars("")),
       decode(decodeChars(""))};
    }
}
