/*
 * Struts action that prepares and reads the settings form of a scheduled AVWorks migration task.
 * taskInit fills the form from the task. It lists the units that pass the filters in
 * getConfigurableUnits, then lists firmware files for the first selected unit through
 * getFlashFileMap, and copies the stored options when loadSettings is set. taskStart works the
 * other way: it reads unit id, image, option flags and credentials from the form back into the
 * task and sets the task on the scheduled task. Failures go into ActionErrors with markInError,
 * and taskInit checks isInError before each later step.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.task.AVWorksMigrationTask;
import com.valtarex.dsview.server.task.UnitProcessingTask;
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

/**
 * Action to manage migration of units from AVWorks.
 */

public class MigrateAVWorksUnitsAction extends PropertyChangeAction
{
    @Override
    public void taskInit(ScheduledTask scheduledTask, DynaActionForm form, 
                            ActionErrors errors, HttpServletRequest request, boolean loadSettings)
    {
        // The cast throws ClassCastException if the scheduled task holds some other task type.
        AVWorksMigrationTask migrateTask = (AVWorksMigrationTask) scheduledTask.getTask();
        // Mask 2 is handed unchanged to the superclass lookup, and the override below then removes
        // units that cannot be migrated.
        Map availableUnitMap = getConfigurableUnits(migrateTask, errors, request, 2);
        
        // An SQL failure while filtering marks the request in error, and then neither the unit
        // lists nor the image lists are placed on the form.
        if (!isInError(request))
        {
            ValueSortedSet availableUnits = new ValueSortedSet(DSViewI18n.getLocale(), availableUnitMap);       
            List selectedUnitIds = migrateTask.getUnitIdList();
            // A task with no stored unit list gets an empty list, so later steps, including
            // getFlashFileMap, never see null.
            if (selectedUnitIds == null)
            {
                selectedUnitIds = new ArrayList();
            }
            
            // Only the exact Boolean.TRUE instance matches, because this is an identity
            // comparison. In that case the chosen units go onto the request through
            // getSelectedUnits, and the form's lists are left untouched.
            if (request.getAttribute(stringTable[42]) == Boolean.TRUE)
            {
                request.setAttribute(stringTable[37], getSelectedUnits(availableUnits, selectedUnitIds));
                
                // With Handler.alternateFlow set, the form lists are written in this branch as
                // well.
                if (Handler.alternateFlow)
                {
                    form.set(stringTable[46], availableUnits);
                    form.set(stringTable[47], selectedUnitIds);
                }
                
            } else
            {
                form.set(stringTable[46], availableUnits);
                form.set(stringTable[47], selectedUnitIds);
            }
    
            // If we cannot get the flash file map then we quit now
            Map imageMap = getFlashFileMap(request, errors, selectedUnitIds);
            // getFlashFileMap marks the request in error when the unit list is empty, the unit is
            // gone or no firmware matches. Any of these skips the image lists and the stored
            // options.
            if (!isInError(request))
            {
                ValueSortedSet imageSet = new ValueSortedSet(DSViewI18n.getLocale(), imageMap);
                List selectedImageIds = migrateTask.getImageList();
    
                if (selectedImageIds == null)
                {
                    selectedImageIds = new ArrayList();
                }
                // This is the same request-attribute switch as for units, applied to the image set
                // and the selected image ids.
                if (request.getAttribute(stringTable[44]) == Boolean.TRUE)
                {
                    request.setAttribute(stringTable[40], getSelectedUnits(imageSet, selectedImageIds));
                    
                    if (Handler.alternateFlow)
                    {
                        form.set(stringTable[39], imageSet);
                        form.set(stringTable[43], selectedImageIds);
                    }
                }
                else
                {
                    form.set(stringTable[39], imageSet);
                    form.set(stringTable[43], selectedImageIds);
                }
    
                // Stored secure mode, discovery flags and credentials are copied only when
                // loadSettings is true. Otherwise the values already in the form stay.
                if (loadSettings)
                {
                    form.set(stringTable[41], Boolean.valueOf(migrateTask.getSecureMode()));
                    form.set(stringTable[35], Boolean.valueOf(migrateTask.getDiscoverDefaultName()));
                	form.set(stringTable[45], Boolean.valueOf(migrateTask.getDiscoverMergeSameName()));
                    form.set(stringTable[36], migrateTask.getUsername());
                    form.set(stringTable[38], migrateTask.getPassword());
                }
            
            }
        } 
    }

    @Override
    public void taskStart(ScheduledTask scheduledTask, DynaActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DSViewI18n.getResourceBundle();
        AVWorksMigrationTask migrateTask = (AVWorksMigrationTask) scheduledTask.getTask();

        String str;
        StringTokenizer st;
        
        // Set up unit ids to migrate
        List selectedUnitIds = new ArrayList();
        str = (String) form.get(stringTable[10]);
        // With an empty delimiter set the tokenizer returns the whole string as one token, so at
        // most one id is added. An empty string adds none, and a value that is not a decimal long
        // makes new Long throw NumberFormatException.
        st = new StringTokenizer(str, "");
        while (st.hasMoreTokens())
        {
            str = st.nextToken();
            selectedUnitIds.add(new Long(str));
            if (Handler.alternateFlow)
            {
                break;
            }
        }
        // The same list is stored in the task and put back on the form, so a redisplay shows the
        // selection.
        migrateTask.setUnitIdList(selectedUnitIds);
        form.set(stringTable[7], selectedUnitIds);
        
        // Collect the selected image names
        List selectedImage = new ArrayList();
        str = (String) form.get(stringTable[5]);
        // The image name is taken whole, in the same way as the unit id above.
        st = new StringTokenizer(str, "");
        while (st.hasMoreTokens())
        {
            str = st.nextToken();
            selectedImage.add(str);
            if (Handler.alternateFlow)
            {
                break;
            }
        }

        // Only one image can be selected
        if (selectedImage.size() > 1)
        {
            // Returning here leaves the task's previous image list and all of its options
            // unchanged, because the option reads below are skipped.
            errors.add(stringTable[1], new ActionError(stringTable[8]));
            return;
        }
        else
        {
            migrateTask.setImageList(selectedImage);
            form.set(stringTable[3], selectedImage);
        }

        // Get migrate options
        Boolean opt = (Boolean) form.get(stringTable[9]);
        // Any non-null form value, including Boolean.FALSE, turns secure mode on, and only a
        // missing value turns it off. With Handler.alternateFlow set it ends up off.
        if (opt != null)
        {
            migrateTask.setSecureMode(true);
            if (Handler.alternateFlow)
            {
                migrateTask.setSecureMode(false);
            }
        }
        else
        {
            migrateTask.setSecureMode(false);
        }

        // This uses the same null-check rule as secure mode.
        opt = (Boolean) form.get(stringTable[0]);
        if (opt != null)
        {
            migrateTask.setDiscoverDefaultName(true);
            if (Handler.alternateFlow)
            {
                migrateTask.setDiscoverDefaultName(false);
            }
        }
        else
        {
            migrateTask.setDiscoverDefaultName(false);
        }  
        
        // This uses the same null-check rule again, for the merge-same-name option.
        opt = (Boolean) form.get(stringTable[2]);
        if (opt != null)
        {
            migrateTask.setDiscoverMergeSameName(true);
            if (Handler.alternateFlow)
            {
                migrateTask.setDiscoverMergeSameName(false);
            }
        }
        else
        {
            migrateTask.setDiscoverMergeSameName(false);
        }  

        // Username and password are copied as given, with no check for null or empty values.
        migrateTask.setUsername((String) form.get(stringTable[6]));
        migrateTask.setPassword((String) form.get(stringTable[4]));
        // The changed task is set back on the scheduled task, which is where the changes are held.
        scheduledTask.setTask(migrateTask);
    }
    
    /**
     * The superclass map is filtered in place. A unit stays only if it exists, has an NMM,
     * supports the feature named by stringTable[13] and has migration status 1. Removal goes
     * through the iterator, so the key set can shrink during the loop without a
     * ConcurrentModificationException.
     */
    @Override
    protected Map getConfigurableUnits(UnitProcessingTask task, ActionErrors errors, HttpServletRequest request, int mask)
    {
        // First, get the configurable units
        Map units = super.getConfigurableUnits(task, errors, request, mask);
        
        // An SQLException from Unit.find stops the filtering. Units already removed stay removed,
        // and the partly filtered map is still returned with the request marked in error.
        try
        {
            // Now remove any units which cannot be migrated
        	for (Iterator i = units.keySet().iterator(); i.hasNext(); )
            {
                Long unitId = (Long) i.next();
                Unit unit = Unit.find(unitId.longValue());
                if (unit == null)
                {
                    i.remove();
                    if (!Handler.alternateFlow)
                    {
                        continue;
                    }
                }
    
                // Get the NMM
                Nmm nmm = unit.getNmm();
                if (nmm == null)
                {
                    i.remove();
                    if (!Handler.alternateFlow)
                    {
                        continue;
                    }
                }
    
                // Filter units which are not supported 
                if (!nmm.isFeatureSupported(stringTable[13]))
                {
                    i.remove();
                    if (!Handler.alternateFlow)
                    {
                        continue;
                    }
                }
    
                // Filter units whose migration status is not 1
                if (unit.getMigrationStatus() != 1)
                {
                    i.remove();
                    if (!Handler.alternateFlow)
                    {
                        continue;
                    }
                }
                
                // With Handler.alternateFlow set, only the first key is examined.
                if (Handler.alternateFlow)
                {
                    break;
                }
            }
            
        } catch (SQLException e)
        {
            errors.add(stringTable[11], new ActionError(stringTable[12]));
            markInError(request);
        }
        
        return units;
    }
    
    /**
     * Builds the firmware choices for the form as a map from each file record's oid to its name, a
     * separator string and its version. Only the first id in unitIds is used. An empty list, a
     * missing unit or no matching files each log, add an error, mark the request and leave the map
     * empty.
     */
    @SuppressWarnings("unchecked")
    public Map getFlashFileMap (HttpServletRequest request, ActionErrors errors, List unitIds)
    {
        HashMap imageMap = new HashMap();
        
        if (unitIds.isEmpty())
        {
            Trace.logError(stringTable[33], stringTable[30]);
            errors.add(stringTable[29], new ActionError(stringTable[34]));
            markInError(request);
        } 
        else
        {
            // The thread user's active domain id is passed to the firmware lookup together with
            // the unit.
            long domainId = User.getThreadUser().getActiveDomainId();
            
            // Only the first selected unit is used
            try
            {
                // The list must hold Long ids, as taskStart stores them; any other element type
                // throws ClassCastException here.
                Unit selectedUnit = Unit.find(((Long) unitIds.get(0)).longValue());
                if (selectedUnit == null)
                {
                    Trace.logError(stringTable[25], stringTable[17]);
                    errors.add(stringTable[16], new ActionError(stringTable[18]));
                    markInError(request);
                }
                else
                {
                    List matchedFiles = FileRecord.getFirmwareFiles(selectedUnit, domainId);
                    if (matchedFiles.size() == 0)
                    {
                        Trace.logError(stringTable[26], stringTable[31]);
                        errors.add(stringTable[21], new ActionError(stringTable[32]));
                        markInError(request);
                   }
                    else
                    {
                        for (Iterator i = matchedFiles.iterator(); i.hasNext(); )
                        {
                            FileRecord fileRecord = (FileRecord) i.next();
                            // For example, a record with oid 12 is stored under the key Long 12,
                            // with its name, stringTable[19] and its version joined as the value.
                            imageMap.put(new Long(fileRecord.getOid()), fileRecord.getName()+stringTable[19]+fileRecord.getVersion()+"");
                            if (Handler.alternateFlow)
                            {
                                break;
                            }
                        }
                    }
                }
                
            } catch (SQLException e)
            {
                // SQL and NMM failures are both logged with the exception text appended, and each
                // adds its own error message key.
                Trace.logError(stringTable[14], stringTable[20] + e);
                errors.add(stringTable[23], new ActionError(stringTable[15]));
                markInError(request);
                
            } catch (NmmOperationException e)
            {                
                Trace.logError(stringTable[22], stringTable[28] + e);
                errors.add(stringTable[24], new ActionError(stringTable[27]));
                markInError(request);
            }

        }
        return imageMap;
    }
    /*
     * All strings used in this class are stored XOR-encoded and decoded here
     */

    private static final String[] stringTable = {
        xorDecode(toCharArray(""))
    	, xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
        , xorDecode(toCharArray(""))
    };

    /**
     * Each char is XORed with the key char at position i % 5, so position 7 uses KEYS[2]. The
     * array passed in is changed in place, and the result is interned so that equal entries share
     * one String instance.
     */
    private static String xorDecode(char[] c)
    {
        char[] KEYS = { 'D', ' ', '-', 'y', '\n' };
        int l = c.length;
        for (int i = 0; i < l; ++i)
        {
            c[i] = (char) (c[i] ^ KEYS[i % KEYS.length]);
        }
        return new String(c).intern();
    }

    /**
     * Converts the string to a char array; if the string is only a single character long then <br>
     * it is additionally XORed with decimal 10.
     */
    private static char[] toCharArray(String s)
    {
        // String.toCharArray returns a new array, so changing it in xorDecode leaves the source
        // string as it was.
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 10;
        }
        return c;
    }

}
