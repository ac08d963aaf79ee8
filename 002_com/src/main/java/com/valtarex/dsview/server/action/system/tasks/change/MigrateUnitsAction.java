package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.task.ApplianceMigrationTask;
import com.valtarex.dsview.server.task.FirmwareReference;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class MigrateUnitsAction extends PropertyChangeAction
{
    @Override
    public void taskInit(ScheduledTask scheduledTask, DynaActionForm form, ActionErrors errors, HttpServletRequest request, boolean loadSettings)
    {
        ApplianceMigrationTask migrateCCMTask = (ApplianceMigrationTask) scheduledTask.getTask();
        Map availableUnitMap = getConfigurableUnits(migrateCCMTask, errors, request, 2);
                
        if (isInError(request))
        {
            return;
        }

        ValueSortedSet availableUnits = new ValueSortedSet(DSViewI18n.getLocale(), availableUnitMap);       
        List selectedUnitIds = migrateCCMTask.getUnitIdList();
        if (selectedUnitIds == null)
        {
            selectedUnitIds = new ArrayList();
        }
        
        if (request.getAttribute(stringTable[14]) == Boolean.TRUE)
        {
            request.setAttribute(stringTable[17], getSelectedUnits(availableUnits, selectedUnitIds));
            
            if (Handler.alternateFlow)
            {
                form.set(stringTable[16], availableUnits);
                form.set(stringTable[18], selectedUnitIds);
            }
        }
        else
        {
            form.set(stringTable[16], availableUnits);
            form.set(stringTable[18], selectedUnitIds);
        }                   
        
        form.set(stringTable[19], new Boolean(migrateCCMTask.isImageUpgradingNeeded()));
        
        if (loadSettings)
        {
            form.set(stringTable[12], Boolean.valueOf(migrateCCMTask.isSecureMode()));
            
            if (migrateCCMTask.isImageUpgradingNeeded())
            {
                form.set(stringTable[13], migrateCCMTask.getTftpServerAddress());
                form.set(stringTable[20], buildImageNameMap(migrateCCMTask.getImageList()));
                form.set(stringTable[15], buildImageTypeMap(migrateCCMTask.getImageList()));
            }
        }
    }

    @Override
    public void taskStart(ScheduledTask scheduledTask, DynaActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        ResourceBundle resources = DSViewI18n.getResourceBundle();
        ApplianceMigrationTask migrateCCMTask = (ApplianceMigrationTask) scheduledTask.getTask();

        String str;
        StringTokenizer st;
        // Handle the unit ids selected
        List selectedUnitIds = new ArrayList();
        str = (String) form.get(stringTable[5]);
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
        migrateCCMTask.setUnitIdList(selectedUnitIds);
        form.set(stringTable[7], selectedUnitIds);
        
        // Get migrate options
        Boolean opt = (Boolean) form.get(stringTable[4]);
        if (opt != null)
        {
            migrateCCMTask.setSecureMode(Boolean.TRUE);
            if (Handler.alternateFlow)
            {
                migrateCCMTask.setSecureMode(Boolean.FALSE);
            }
        }
        else
        {
            migrateCCMTask.setSecureMode(Boolean.FALSE);
        }

        form.set(stringTable[9], new Boolean(migrateCCMTask.isImageUpgradingNeeded()));
        if (migrateCCMTask.isImageUpgradingNeeded())
        {
            form.set(stringTable[8], buildImageTypeMap(migrateCCMTask.getImageList()));
            Map imageNamesMap =  (LinkedHashMap) form.get(stringTable[6]);
            Collection images = imageNamesMap.values();
            int i = 0;
            List imageList = migrateCCMTask.getImageList();
     
            for (Iterator itImageName = images.iterator(); itImageName.hasNext();) {
            	String imageName =  (String) itImageName.next();
                ((FirmwareReference) imageList.get(i)).setImageName(imageName);
                
                if (imageName.length() == 0)
                {
                    String imageType =  resources.getString(stringTable[3]);
                    errors.add("" + (i + 1), new ActionError(stringTable[10], new String[]{imageType}));
                }
                i++;
                if (Handler.alternateFlow)
                {
                    break;
                }
            }            

            migrateCCMTask.setTftpServerAddress((String) form.get(stringTable[11]));
        }

        scheduledTask.setTask(migrateCCMTask);
    }
    
    @Override
    protected Map getConfigurableUnits(UnitProcessingTask task, ActionErrors errors, HttpServletRequest request, int mask)
    {
        // First, get the configurable units
        Map units = super.getConfigurableUnits(task, errors, request, mask);
        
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
                if (!nmm.isFeatureSupported(stringTable[2]))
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
                
                if (Handler.alternateFlow)
                {
                    break;
                }
            }
        }
        catch (SQLException e)
        {
            errors.add(stringTable[0], new ActionError(stringTable[1]));
            markInError(request);
        }         
        
        return units;
    }
    
    /**
     * Fill in the imageNames map from the list of FirmwareReference. Position (starting at 1) is key,
     * image name is value.
     *
     * @param imageList a List of FirmwareReference
     *
     * @return the image name LinkedHashMap.
     */
    private LinkedHashMap buildImageNameMap(List imageList)
    {
        LinkedHashMap imageNames = new LinkedHashMap();

        int unique = 1;
        for (Iterator i = imageList.iterator(); i.hasNext();)
        {
            FirmwareReference fr = (FirmwareReference) i.next();
            String val = fr.getImageName();
            String uniqueString = Integer.toString(unique++);
            imageNames.put(uniqueString, val);

            if (Handler.alternateFlow)
            {
                break;
            }
        }

        return imageNames;
    }

    /**
     * Fill in the imageTypes map from the list of FirmwareReference. Position (starting at 1) is key,
     * image type is value.
     *
     * @param imageList a List of FirmwareReference
     *
     * @return the image type LinkedHashMap.
     */
    private LinkedHashMap buildImageTypeMap(List imageList)
    {
        LinkedHashMap imageTypes = new LinkedHashMap();
     
        int unique = 1;
        for (Iterator i = imageList.iterator(); i.hasNext();)
        {
            FirmwareReference fr = (FirmwareReference) i.next();
            String uniqueString = Integer.toString(unique++);
            String val = Integer.toString(fr.getImageType());
            imageTypes.put(uniqueString, val);

            if (Handler.alternateFlow)
            {
                break;
            }
        }

        return imageTypes;
    }

    /*
     * All strings used in this class are stored XOR-encoded and decoded here
     */

    private static final String[] stringTable = { xorDecode(toCharArray(""))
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

    private static String xorDecode(char[] c)
    {
        char[] KEYS = { 'F', '\u0004', '\u0003', '\u0006', 'A' };
        int l = c.length;
        for (int i = 0; i < l; ++i)
        {
            c[i] = (char) (c[i] ^ KEYS[i % KEYS.length]);
        }
        return new String(c).intern();
    }

    /**
     * Converts the string to a char array; if the string is only a single character long then <br>
     * it is additionally XORed with decimal 65 (A).
     */
    private static char[] toCharArray(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 65;
        }
        return c;
    }

}
