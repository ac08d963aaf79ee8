package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.task.FlashUpdateTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class FlashUpdateAction extends PropertyChangeAction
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
            xorToString(toXorChars("")), xorToString(toXorChars("")),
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
        boolean controlFlag = Handler.controlFlag;
        FlashUpdateTask flashTask = (FlashUpdateTask) schedTask.getTask();

        Map unitMap = getConfigurableUnits(flashTask, errors, request, 2);

        if (isInError(request))
        {
            return;
        }
        ValueSortedSet vss = new ValueSortedSet(DSViewI18n.getLocale(), unitMap);
        
        List unitIdList = flashTask.getUnitIdList();
        if (unitIdList == null)
        {
            unitIdList = new ArrayList();
        }

        if (request.getAttribute(lookupStrings[29]) == Boolean.TRUE)
        {
            request.setAttribute(lookupStrings[33], getSelectedUnits(
                vss, unitIdList));

            if(controlFlag) {
                form.set(lookupStrings[30], vss);
                form.set(lookupStrings[34], unitIdList);
            }
        }
        else
        {
            form.set(lookupStrings[30], vss);
            form.set(lookupStrings[34], unitIdList);
        }

        Map flashMap = getFlashFileMap(flashTask, request, errors, unitIdList);

        if (isInError(request))
        {
            return;
        }
        vss = new ValueSortedSet(DSViewI18n.getLocale(), flashMap);
        
        List fileRecordIdList = flashTask.getFileRecordIdList();
        if (fileRecordIdList == null)
        {
            fileRecordIdList = new ArrayList();
        }

        if (request.getAttribute(lookupStrings[26]) == Boolean.TRUE)
        {
            request.setAttribute(lookupStrings[28], getSelectedUnits(
                vss, fileRecordIdList));

            if(controlFlag) {
            form.set(lookupStrings[27], vss);
            form.set(lookupStrings[31], fileRecordIdList);
            }
        }
        else
        {
            form.set(lookupStrings[27], vss);
            form.set(lookupStrings[31], fileRecordIdList);
        }

        if(parmsChanged){
            form.set(lookupStrings[32], flashTask);
        }
    }
    
    @Override
    public void taskStart(ScheduledTask schedTask, DynaActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        boolean controlFlag = Handler.controlFlag;
        FlashUpdateTask flashTask = (FlashUpdateTask) schedTask.getTask();
        FlashUpdateTask displayTask = (FlashUpdateTask) form.get(lookupStrings[23]);

    	
    	// set target unit list
        String unitStr = (String) form.get(lookupStrings[24]);

        List unitList = new ArrayList();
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
        flashTask.setUnitIdList(unitList);
        form.set(lookupStrings[25], unitList);

        // set flash file id list
        String fileIdStr = (String) form.get(lookupStrings[21]);

        List fileIdList = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(
                fileIdStr, ""); st.hasMoreTokens();)
        {
            String val = st.nextToken();
            Long oid = new Long(val);
            fileIdList.add(oid);
            if(controlFlag) {
                break;
            }
        }
        flashTask.setFileRecordIdList(fileIdList);
        form.set(lookupStrings[22], fileIdList);

        schedTask.setTask(flashTask);
        if (Handler.toggleFlag)
        {
          Handler.controlFlag = !controlFlag;
        }
    }
    
    public Map getFlashFileMap(FlashUpdateTask flashTask, HttpServletRequest request,
            ActionErrors errors, List unitIdList)
    {
        boolean controlFlag = Handler.controlFlag;
        HashMap flashFiles = new HashMap();

        try
        {
            if (unitIdList.isEmpty())
            {
                Trace.logError(lookupStrings[19], lookupStrings[14]);
                errors.add(lookupStrings[2],
                        new ActionError(lookupStrings[7]));
                markInError(request);
                
                return (flashFiles);
            }

            long domainId = User.getThreadUser().getActiveDomainId();
            
            Unit unit = Unit.find(((Long) unitIdList.get(0)).longValue());
            if (unit == null)
            {
                Trace.logError(lookupStrings[10], lookupStrings[12]);

                errors.add(lookupStrings[4],
                        new ActionError(lookupStrings[0]));
                markInError(request);

                return (flashFiles);
            }

            // build a map of firmware file IDs to name and version
            List files = FileRecord.getFirmwareFiles(unit, domainId);

            if (files.size() == 0)
            {
                Trace.logError(lookupStrings[6], lookupStrings[17]);

                errors.add(lookupStrings[16],
                        new ActionError(lookupStrings[9]));
                markInError(request);

                return (flashFiles);
            }
            
            for (Iterator it = files.iterator(); it.hasNext();)
            {
                FileRecord file = (FileRecord) it.next();
                flashFiles.put(new Long(file.getOid()),
                        file.getName() + lookupStrings[15]
                                + file.getVersion() + "");
                 
                if(controlFlag) {
                    break;
                }
            }
        }
        catch (SQLException e)
        {
            Trace.logError(lookupStrings[5], lookupStrings[3] + e);

            errors.add(lookupStrings[8],
                    new ActionError(lookupStrings[11]));
            markInError(request);
        }
        catch (NmmOperationException e)
        {
            Trace.logError(lookupStrings[1], lookupStrings[13] + e);

            errors.add(lookupStrings[18],
                    new ActionError(lookupStrings[20]));
            markInError(request);
        }
        return (flashFiles);
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x79;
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
                    key = 43;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
