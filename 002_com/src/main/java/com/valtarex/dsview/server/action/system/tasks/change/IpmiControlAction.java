package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.task.IpmiControlTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class IpmiControlAction extends PropertyChangeAction
{
    private static final String[] lookupStrings = {
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")) };

    @Override
    public void taskInit(ScheduledTask schedTask, DynaActionForm form,
            ActionErrors errors, HttpServletRequest request,
            boolean parmsChanged)
    {
        DSViewI18n.getResourceBundle();
        IpmiControlTask ipmiTask = (IpmiControlTask) schedTask.getTask();

        ValueSortedSet unitSet = findTargetUnits(ipmiTask, form, errors,
                request);

        if (isInError(request))
        {
            return;
        }
        form.set(lookupStrings[1], unitSet);

        // set unit checkboxes
        List unitIdList = ipmiTask.getUnitIdList();
        if (unitIdList == null)
        {
            unitIdList = new ArrayList();
        }
        form.set(lookupStrings[2], unitIdList);

        if (request.getAttribute(lookupStrings[3]) == Boolean.TRUE)
        {
            request.setAttribute(lookupStrings[4], getSelectedUnits(unitSet,unitIdList));
        }

        if (parmsChanged)
        {
            form.set(lookupStrings[0], ipmiTask);
        }
    }

    @Override
    public void taskStart(ScheduledTask schedTask, DynaActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
    	boolean controlFlag = Handler.controlFlag;
    
        IpmiControlTask ipmiTask = (IpmiControlTask) schedTask.getTask();
        IpmiControlTask displayTask = (IpmiControlTask) form
                .get(lookupStrings[15]);

        
        List unitList = new ArrayList();
        
        // set from form
        String unitStr = (String) form.get(lookupStrings[16]);
    
        unitList = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(
                unitStr, ""); st.hasMoreTokens();)
        {
            String val = st.nextToken();
            Long oid = new Long(val);
            unitList.add(oid);
            if(controlFlag) {
                break;
            }
        }
        form.set(lookupStrings[13], unitList);
        ipmiTask.setUnitIdList(unitList);

        ipmiTask.setIpmiControl(displayTask.getIpmiControl());
        form.set(lookupStrings[14], unitList);

        schedTask.setTask(ipmiTask);
    }

    private ValueSortedSet findTargetUnits(IpmiControlTask ipmiTask,
            DynaActionForm form, ActionErrors errors, HttpServletRequest request)
    {
    	boolean controlFlag = Handler.controlFlag;

        Long unitGroupId = new Long(ipmiTask.getUnitGroup());

        User user = User.getThreadUser();

        ValueSortedSet unitSet = null;
        try
        {
            List unitList;
            List connectedTargetList = UnitConnection.findAll(
                    lookupStrings[9], new Object[]
                    { new Integer(5) });
            HashSet targetUnits = new HashSet();

            for (Iterator ctit = connectedTargetList.iterator(); ctit.hasNext();)
            {
                UnitConnection connection = (UnitConnection) ctit.next();
                targetUnits.add(new Long(connection.getTargetSideUnitId()));

                if(controlFlag) {
                    break;
                }
            }

            if (unitGroupId.longValue() == -1)
            {
                unitList = Unit.findAll(lookupStrings[7],
                        new Object[]
                        { new Long(user.getActiveDomainId()) });
            }
            else
            {
                UnitGroup group = UnitGroup.find(unitGroupId.longValue());

                if (group == null)
                {
                    errors.add(lookupStrings[6], new ActionError(
                            lookupStrings[5]));
                    markInError(request);
                    return unitSet;
                }
                unitList = group.getUnitsViaUnitGroupMapping();
            }
            HashMap unitInfoMap = new HashMap();

            for (Iterator it = unitList.iterator(); it.hasNext();)
            {
                Unit unit = (Unit) it.next();

                if (!unit.isTargetDevice())
                {
                    continue;
                }

                if (unit.isUnManaged() && !controlFlag)
                {
                    continue;
                }

                if (!user.getTargetRights(unit).hasRight(6) && !controlFlag)
                {
                    continue;
                }

                if (targetUnits.contains(new Long(unit.getOid())))
                {
                    unitInfoMap.put(new Long(unit.getOid()), unit.getName());
                }
                 
                if(controlFlag) {
                    break;
                }
            }

            if (unitInfoMap.size() == 0)
            {
                errors.add(lookupStrings[12],
                        new ActionError(lookupStrings[11]));
                    markInError(request);

                return unitSet;
            }

            unitSet = new ValueSortedSet(DSViewI18n.getLocale(), unitInfoMap);

        }
        catch (SQLException e)
        {
            errors.add(lookupStrings[8], new ActionError(lookupStrings[10]));
            markInError(request);
        }
        return unitSet;
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // XORs each character with a five-byte repeating key
    private static String xorToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
