package com.valtarex.dsview.server.action.system.licenses;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitLicense;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * The Class ManageVirtualLicenseAction.
 * <p>
 * The purpose of this class is to manage the virtual units based license.
 * This class provides the following:<p>
 * 	(a) showing licensing detail<p>
 *  (b) a list of all Virtual Units<p>
 *  (c) On save, it assigns the virtual license to the selected units<p>
 */
public class ManageVirtualLicenseAction extends AbstractDSViewAction {
	/* Transactions objects. */
	@Inject
	protected static TransactionManager transaction;

	private final String LIC_TYPE_KEY = ManageVirtualLicenseAction.strings[52];
	private final String LIC_VIRTUAL  = ManageVirtualLicenseAction.strings[53];

	/* Encoded string table, decoded when the class is loaded. */
	private static final String[] strings = {decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars(""))};

	@Override
	public void init(ActionMapping mapping,
			ActionForm form, ActionErrors errors,
			HttpServletRequest request, boolean start) {
	}

	@Override
	public ActionForward startAction (ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		DynaActionForm vLicenseForm = (DynaActionForm) form;

		String submitBtnPressed = (String) vLicenseForm.get(strings[29]);
		Trace.logInfo(strings[33], strings[23] + submitBtnPressed);

		if (submitBtnPressed.equalsIgnoreCase(strings[20]))
		{
			// Get the list of uids and validate against available licenses
			String unitUids = (String) vLicenseForm.get(strings[34]);
			List<String> listUids = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer(unitUids, "");
			while (st.hasMoreTokens())
			{
				listUids.add(st.nextToken());
			}
			Trace.logInfo(strings[22], strings[31] + listUids.size());

			// do validation against customer license
			// check if enough virtual licenses exist to assign virtual license specified
		    try
		    {
			Domain domain = User.getThreadUser().getActiveDomain();
			int numVlcAvailable = domain.getVirtualLicense() - domain.getVirtualLicenseAllocated();
		    	if (!domain.isVirtualSiteLicense() && numVlcAvailable < listUids.size()) 
			    {
			    	errors.add(strings[27], new ActionError(strings[25]));
			    	return mapping.getInputForward();
				}        
	
				// Begin transaction
				try
				{
					transaction.begin();
					try
					{
						// Remove all existing vlc assignment (license type 5)
						UnitLicense.deleteAllByLicenseType(transaction, 5);				
					}
					catch (SQLException se)
					{
						Trace.logError(strings[32], strings[21] + se);
						transaction.setRollbackOnly();
						errors.add(strings[37], new ActionError(strings[35]));
					}
	
					// add vlc to new to selected unit and unassign from de-selected units
					List<Unit> unitList = findUnitsByType(strings[36]);
					
					for (Unit oUnit : unitList) 
					{
						String unitUidStr = Long.toString(oUnit.getOid());
						if (listUids.contains(unitUidStr))
						{	
							UnitLicense ul = GlobalInjectService.getService(UnitLicense.class);
							ul.setUnitId(Long.parseLong(unitUidStr)); 
							ul.setLicenseType(5);
							ul.save(transaction);
							
							// A licensed unit no longer carries category 100.
							if (oUnit.findCategory(transaction, 100))
							{
								oUnit.deleteCategory(transaction, 100);								
							}
						}
						else
						{
							if (!oUnit.findCategory(transaction, 100))
							{								
								oUnit.addCategory(transaction, 100);
							}
						}
					}
				} 
				catch (SQLException e)
				{
					transaction.setRollbackOnly();
					Trace.logError(strings[28], strings[26] + e);
					errors.add(strings[30], new ActionError(strings[24]));
				} 
				finally
				{
					transaction.end();
				}
			} 
		    catch (SQLException e)
	    	{
				// Propagate the SQL error unchanged without declaring it
				throw rethrow(e);
		    }
		} 

		return mapping.getInputForward();
	}

	@Override
	public void completeAction (ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		Trace.logInfo(strings[51], strings[47]);

		DynaActionForm vLicenseForm = (DynaActionForm) form;

		try
		{
			// Setup the current virtual license state
			setLicenseAttributes(request);

			// get parameter specifying whether to include unmanaged IP devices in unit list
			Boolean bIncludeUnManagedIP = (Boolean) vLicenseForm.get(strings[50]);
			if (bIncludeUnManagedIP == null)
			{
				bIncludeUnManagedIP = Boolean.FALSE;
			}

			// Get unit data and store ...
			Map<String, Map<Long,String>> unitList = partitionUnits(bIncludeUnManagedIP.booleanValue());

			vLicenseForm.set(strings[48],
					new ValueSortedSet(DSViewI18n.getLocale(), unitList.get(strings[42])));
			vLicenseForm.set(strings[41],
					new ValueSortedSet(DSViewI18n.getLocale(), unitList.get(strings[43])));
		}
		catch (SQLException e)
		{
			Trace.logError(strings[49], strings[44], e);
			errors.add(strings[45], new ActionError(strings[46]));
		}
	}

	/**
	 * Returns the list of units broken into assigned and available subsets.
	 * 
	 * @param includeUnmanagedUnits the include unmanaged units
	 * 
	 * @return the map< string, map< long, string>>
	 * 
	 * @throws SQLException the SQL exception
	 */
	private Map<String, Map<Long,String>> partitionUnits(boolean includeUnmanagedUnits)
		throws SQLException
	{
		/* Get the units associated with this license key. */
		List<Unit> unitsList = findUnitsByType(strings[18]);

		/* Load the unit settings. */
		Map<Long,String> assignedEntityList = new HashMap<Long,String>();
		Map<Long,String> availableEntityList = new HashMap<Long,String>();

		for (int i=0; i < unitsList.size(); i++)
		{
			Unit oUnit = unitsList.get(i);
			assignedEntityList.put(oUnit.getOid(),  oUnit.getName());
			if (!oUnit.isUnManaged() || includeUnmanagedUnits)
			{
				availableEntityList.put(oUnit.getOid(),  oUnit.getName());
			}
		}

		Map<String, Map<Long,String>> partitionedEntitys = new HashMap<String, Map<Long,String>>();
		partitionedEntitys.put(strings[19], assignedEntityList);
		partitionedEntitys.put(strings[17], availableEntityList);

		return partitionedEntitys;
	}

	/**
	 * Returns the list of unit objects of the specified license type that are associated with the current domain.
	 * 
	 * @param nmmUnitLicType the nmm unit lic type
	 * 
	 * @return the list< unit>
	 * 
	 * @throws SQLException the SQL exception
	 */
	private List<Unit> findUnitsByType(
		String nmmUnitLicType)
	throws SQLException
	{
		/* Get the license type value. */
		int iLicType = findLicenseTypeValue(nmmUnitLicType);

		Trace.logInfo(strings[1], strings[0] + nmmUnitLicType + strings[5] + iLicType);

		List<Unit> unitList = new ArrayList<Unit>();

		Object[] params = {
			new Integer(iLicType),
			new Long(User.getThreadUser().getActiveDomainId())
		};

		unitList = Unit.findAll(strings[4], params);

		Trace.logInfo(strings[3], strings[2] + unitList.size());
		return unitList;
	}

	/**
	 * Returns the value of the license type whose 
	 * label matches the specified string.
	 * 
	 * @param nmmUnitLicType the nmm unit lic type
	 * 
	 * @return the int
	 * 
	 * @throws SQLException the SQL exception
	 */
	private int findLicenseTypeValue(String nmmUnitLicType)
	throws SQLException
	{
		Trace.logInfo(strings[10], strings[6] + nmmUnitLicType);
		/* Get the type mapping. */
		int retValCode = -1;

        /* Look for the license type in each element definition. */
		Nmm[] nmms = NmmService.getInstance().getNmms();
        for (int i = 0; i < nmms.length; i++)
        {
			Nmm nmm = nmms[i];
			Trace.logInfo(strings[13], strings[15] + nmm.toString());

			/* The element data list. */
			List<ElementData> elementDataList = NmmElementHelper.getUnitDataList(nmm);

			/* The element data list will be null if there are no
			 * elements of this type. */
			if (elementDataList != null)
			{
		        /* Look for the license type in each element. */
		        for (int j = 0; j < elementDataList.size(); j++)
		        {
		        	ElementData elementData = (ElementData) elementDataList.get(j);
		        	String elementLabel = elementData.getLicenseType();
		        	Trace.logInfo(strings[16], strings[12] + elementLabel);
		        	if (elementLabel != null && elementLabel.equals(nmmUnitLicType))
		        	{
		        		// match found; look up the label name to get the internal integer code; break
		        		Trace.logInfo(strings[14], strings[8]);

		                /* Find the type mapping. */
		                TypeMapping mapping = TypeMapping.find(
		                        strings[7], new Object[] { new Integer(0), elementData.getType(),
		                        new Integer(2) });
		                if (mapping == null)
		                {
		                	break;
		                }

						retValCode =  mapping.getInternalValue();
						break;
		            }
		        }
		    }
        }

        Trace.logInfo(strings[11], strings[9] + retValCode);
		return retValCode;
	}

	/**
	 * Sets license state and usage counts as attributes.
	 * 
	 * @param request the request
	 * 
	 * @throws SQLException the SQL exception
	 */
	private void setLicenseAttributes(HttpServletRequest request) throws SQLException
	{
		/* Get the attributes. */
		String legend = "";

		/* Compute the number of virtual licenses still available */
		Domain domain = User.getThreadUser().getActiveDomain();
		int numVlcAvailable = domain.getVirtualLicense() - domain.getVirtualLicenseAllocated();
		if (domain.isVirtualSiteLicense())
		{
			legend = DSViewI18n.getResourceBundle().getString(strings[39]);
		} 
		else
		{
			if (numVlcAvailable > -1) 
			{
				legend = Integer.toString(numVlcAvailable);
			}
		}
		request.setAttribute(strings[40], legend);

		// Get number of used units
		int numVlcUsed = domain.getVirtualLicenseUsed() - domain.getVirtualLicenseAllocated();
		request.setAttribute(strings[38], Integer.toString(numVlcUsed));
	}

	/* First step of the string decoding. */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x1b;
		}
		return chars;
	}

	/* Second step of the string decoding: XOR with a five character key. */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 87;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/* Throws the given exception without requiring it to be declared. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
