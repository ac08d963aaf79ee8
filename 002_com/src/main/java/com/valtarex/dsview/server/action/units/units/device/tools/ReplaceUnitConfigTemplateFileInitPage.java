package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.add.AddApplianceWizardConstants;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbUtil;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class ReplaceUnitConfigTemplateFileInitPage extends WizardPage 
implements ConfigFileWizardConstants, AddApplianceWizardConstants 
{
    private static final String[] strings = {decodeString(toXorChars("")),
	decodeString(toXorChars("")), decodeString(toXorChars("")),
	decodeString(toXorChars("")), decodeString(toXorChars("")),
	decodeString(toXorChars("")), decodeString(toXorChars("")),
	decodeString(toXorChars("")), decodeString(toXorChars("")),
	decodeString(toXorChars("")), decodeString(toXorChars("")),
	decodeString(toXorChars("")), decodeString(toXorChars(""))
	};
    
 @Override
 public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
{
     Unit unit = (Unit)form.get(strings[6]);
     request.setAttribute(strings[2], Integer.valueOf(-1));
     request.setAttribute(strings[3], findFileRecords(unit));
     Boolean checkDefault = Boolean.FALSE;
     Boolean checkDefaultClr = Boolean.FALSE;
     FileRecord existingDefault = null;
     try {
	 existingDefault = FileRecord.find(strings[0], new Object[]{
		 Integer.valueOf(5),
		 Long.valueOf(unit.getOid())
	 });
     } catch(Exception ex) {
     }
     if(existingDefault != null) {
	 checkDefault = Boolean.TRUE;
     }
     try {
	 existingDefault = FileRecord.find(strings[4], new Object[]{
		 Integer.valueOf(6),
		 Long.valueOf(unit.getOid())
	 });
     } catch(Exception ex) {
     }
     if(existingDefault != null) {
	 checkDefaultClr = Boolean.TRUE;
     }
     form.set(strings[1], checkDefault);
     form.set(strings[5], checkDefaultClr);
}

    /**
     * Helper method to find configuration files specific to this 
     * unit.  Checks that the unit supports configuration files,
     * then delegates to FileRecord.findAll.
     * @param unit the unit whose files are looked up
     * @return the matching file records, or an empty list
     */
    private List findFileRecords(Unit unit)
    {
        List configs = new ArrayList();
        try
        {
            DbUtil dbo = (DbUtil)GlobalInjectService.getService(DbUtil.class);    
            //no records if the unit does not support this file category
            String category = TypeUtil.getFileCategoryExternalValue(4);
            if(!FileRecord.isFileTypeCategorySupported(category, unit))
            {
                return configs;
            }
            int maxTotalSize = -1;
            List configTypes = TypeUtil.getFileTypeInternalValues(
                    category, unit);
            if (!configTypes.isEmpty()){
                maxTotalSize = ((Integer) configTypes.get(0)).intValue();
            }
            //get the configurations from the database
            Object parms[] = new Object[configTypes.size() + 2];
            int counter = 0;
            StringBuffer where = new StringBuffer(strings[9]);
            parms[counter++] = Integer.valueOf(4);
            Domain activeDomain = User.getThreadUser().getActiveDomain();
            if ( activeDomain == null)
            {
                activeDomain = User.getThreadUser().getDomain();
            }
            parms[counter++] = Long.valueOf(activeDomain.getOid());
            //build the rest of the WHERE clause for the types
            String operator = strings[10];
            //add the search filter for each of the passed types
            Iterator typeItr = configTypes.iterator();
            while (typeItr.hasNext())
            {
                parms[counter++] = Integer.valueOf(((Integer) typeItr.next()).intValue());
                where.append(operator).append(strings[7]);
                operator = strings[12];
                if (Handler.flowFlag)
                {
                    break;
                }
            }
            where.append("");
            configs = FileRecord.findAll(dbo.transaction,where.toString(), parms);
        }
        catch(Exception e)
        {
            Trace.logError(strings[11], strings[8], e);
        }
        return configs;
    }
/**
 * Returns the characters of the given string; a string shorter than two
 * characters gets its first character XOR-ed beforehand.
 * @param   str a string to be converted.
 * @return  the char array to be decoded.
 */
private static char[] toXorChars(String str)
{
    char[] c = str.toCharArray();
    if (c.length < 2)
    {
        c[0] = (char)(c[0] ^ 2);
    }
    return c;
}
/**
 * Decodes the XOR-ed character array in place and returns it as an interned String.
 * @param   xorChars the XOR-ed characters.
 * @return  the decoded String.
 */
private static String decodeString(char[] xorChars)
{
	int size = xorChars.length;
	for (int i = 0; i < size; i++)
	{
		switch ((i % 5))
		{
			case 0:
				xorChars[i] = (char)(xorChars[i] ^ 10);
			break;
			case 1:
				xorChars[i] = (char)(xorChars[i] ^ 65);
			break;
			case 2:
				xorChars[i] = (char)(xorChars[i] ^ 83);
			break;
			case 3:
				xorChars[i] = (char)(xorChars[i] ^ 103);
			break;
			case 4:
				xorChars[i] = (char)(xorChars[i] ^ 2);
			break;
		}
	}
	return new String(xorChars).intern();
}
}
