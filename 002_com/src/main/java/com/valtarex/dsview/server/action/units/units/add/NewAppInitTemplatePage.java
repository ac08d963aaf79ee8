package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Initializes the wizard page that lists the file records of the unit's
 * supported file types for file category 4 in the user's domain.
 */
public class NewAppInitTemplatePage extends WizardPage implements AddApplianceWizardConstants 
{
    @Inject
	protected static TransactionManager transaction;
    
    @Override
    public void init(HttpServletRequest request,
			WizardActionForm form, ActionErrors errors)
	{

		Unit unit = (Unit)form.get(stringTable[0]);

		request.setAttribute(stringTable[1], -1);

		List fileRecords = findFileRecords(unit);

		request.setAttribute(stringTable[2], fileRecords);

		return;
	}

	private List findFileRecords(Unit unit)
	{
		List ret = new ArrayList();
		
		try
		{
            String fileCategory = TypeUtil.getFileCategoryExternalValue(4);

			if (FileRecord.isFileTypeCategorySupported(fileCategory, unit))
			{
				List fileTypes =
					TypeUtil.getFileTypeInternalValues(fileCategory, unit);

				int selectedFileType= -1;

				if (fileTypes.size() > 0)
				{
					selectedFileType = ((Integer)fileTypes.get(0)).intValue();
				}

				Object[] args = new Object[fileTypes.size() + 2];
				int index = 0;

				String hql =stringTable[6];

				args[index++] = new Integer(4);

				// fall back to the user's own domain when no domain is active
				Domain domain = User.getThreadUser().getActiveDomain();
				if (domain == null)
				{
					domain = User.getThreadUser().getDomain();
				}
				args[index++] = new Long(domain.getOid());

				String delimeter = stringTable[7];
				Iterator it = fileTypes.iterator();
				while(it.hasNext()) 
				{
					int type = ((Integer)it.next()).intValue();
					hql += delimeter + stringTable[8];
					args[index++] = new Integer(type);
					delimeter = stringTable[5];
				}
				hql += ""; 
				
				ret = FileRecord.findAll(transaction, hql, args);
			}
		}
		catch(Exception e)
		{
			Trace.logError(stringTable[3], stringTable[4], e);
		}

		return ret;
	}
	/** Table of XOR strings */
	private static final String[] stringTable =
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	/*
	 * Utility method to convert a string to XOR-format
	 */
private static char[] toXorChars( String str )
{
	char[] chars = str.toCharArray();

	/* Strings shorter than two characters get an extra XOR on their first character */
	if ( chars.length < 2 )
		chars[0] ^= 4;

	return chars;
}

/*
 * Utility method to decode an xor string
 */
private static String decodeString( char[] encodedChars )
{
	for ( int charNum = 0, end = encodedChars.length; charNum < end; charNum++ )
	{
		switch (charNum % 5)
		{
			case 0:  encodedChars[charNum]=(char)(encodedChars[charNum]^'\u0004') ; break;
			case 1:  encodedChars[charNum]=(char)(encodedChars[charNum]^'&') ; break;
			case 2:  encodedChars[charNum]=(char)(encodedChars[charNum]^'\u001e') ; break;
			case 3:  encodedChars[charNum]=(char)(encodedChars[charNum]^'K') ; break;
			default: encodedChars[charNum]=(char)(encodedChars[charNum]^'\u0004') ; break;
		}
	}

	return new String(encodedChars).intern();
}
}
