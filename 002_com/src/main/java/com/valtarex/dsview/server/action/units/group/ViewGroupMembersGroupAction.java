/*
 * Struts action that shows the members of a unit group and deletes the unit groups a user selects.
 * init loads the group named by the form id and checks that the thread user owns it directly, or
 * through the active domain with the needed rights; on POST it copies the group's properties into
 * the form and then sets request flags. startAction deletes each listed group with its descendants
 * inside one transaction and writes the deleted names to the audit log. completeAction builds the
 * paged member list for the view. Request keys, log text and message keys come from a static table
 * built once when the class loads.
 */
package com.valtarex.dsview.server.action.units.group;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.action.units.group.views.operations.DeleteOperation;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ViewGroupMembersGroupAction extends AbstractDSViewAction
{
	/**
	 * Static, so one TransactionManager is shared by every instance and request; startAction
	 * begins it and ends it in a finally block on each call.
	 */
	@Inject
    protected static TransactionManager transaction;

	@Override
	public void init(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request, boolean isPost)
	{
		Trace.logInfo(strings[10], strings[3]);
		
		// Get form
		DynaActionForm dynaForm = (DynaActionForm)form;
		
		try
		{
			// A null id skips all loading and checks, so the request gets no group attribute and
			// no flags.
			Long parentUnitGroupId = (Long)dynaForm.get(strings[6]);
			if(parentUnitGroupId != null)
			{
				// find the UnitGroup from the database
				UnitGroup parentUnitGroup = UnitGroup.find(parentUnitGroupId.longValue());
				if (parentUnitGroup == null)
				{
					// Non-Existant Unit Group
					errors.add(strings[2],
							      new ActionError(strings[15]));
					markInError(request);
					return;
				}
	
				request.setAttribute(strings[18], parentUnitGroup);
				// Ownership rule: the group must belong to the user's own oid or to the active
				// domain; anything else is unauthorized before any form data is touched.
				if (parentUnitGroup.getOwnerId() != User.getThreadUser().getOid())
				{
					if (parentUnitGroup.getOwnerId() != User.getThreadUser().getActiveDomainId())
					{
						Trace.logInfo(strings[14],
								strings[1]);
						markUnauthorized(request);
						return;
					}
					else
					{
						// Whether the unit group the user is trying to edit is system defined or personal
						boolean editingPersonalUnitGroup = parentUnitGroup.isSystemDefined();
						boolean pernonalUnitGroup = parentUnitGroup.isPersonal();
						
						Rights domainRights = User.getThreadUser().getDomainRights();
						
						// Because | binds tighter than ||, this reads as (rights 14 and 15 both
						// held) or (the group is system defined or personal); access is refused
						// only when all of these are false.
						if ((domainRights.hasRight(14)
							&& domainRights.hasRight(15))
							|| editingPersonalUnitGroup | pernonalUnitGroup
							)
						{
							// we have a normal domain admin, they have all rights inside the domain
						}
						else
						{
							// domain admin without all rights can only edit personal or system defined unit groups
							Trace.logInfo(strings[16],
									strings[22]);
							markUnauthorized(request);
							return;
						}
					}
				}
								
				if(isPost)
				{
					// Copies bean properties from the group into the form, destination first; this
					// call raises the InvocationTargetException and IllegalAccessException handled
					// below.
					BeanUtils.copyProperties(dynaForm, parentUnitGroup);	
				}
				
				// flag whether the personal unit group quota still allows another group
				if (parentUnitGroup.isPersonal())
				{
					int numberOfCurrentPersonalUnits = UnitGroup.count(strings[20], User.getThreadUser());
					// True while the user's personal group count is still below the limit: with a
					// limit of 10, nine groups give true and ten give false.
					boolean isPersonalUnitGroupQuotaReached = (numberOfCurrentPersonalUnits < AddUnitGroupAction.MAX_PERSONAL_UNIT_GROUPS);
					request.setAttribute(strings[8], isPersonalUnitGroupQuotaReached);
				}
				else
				{
					// flag non-personal unit groups in the request scope
					request.setAttribute(strings[23], Boolean.TRUE);
				}
				
			}

	
		} catch (SQLException e) {
			// Each failure adds a form error instead of rethrowing, so the request carries on with
			// errors present.
			Trace.logError(strings[17],
					strings[0], e);
			errors.add(strings[5],
					new ActionError(strings[21]));
		}
		catch (InvocationTargetException e){
			Trace.logError(strings[9],
					strings[19], e);
			errors.add(strings[4],
					new ActionError(strings[11]));
		}
	    catch (IllegalAccessException e) {
	    	Trace.logError(strings[24],
	    			strings[13], e);
			errors.add(strings[7],
					new ActionError(strings[12]));
		}
	}

	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request)
	{
		Trace.logInfo(strings[49], strings[47]);
		// Get form
		DynaActionForm dynaForm = (DynaActionForm)form;
		
		try
		{
			List<String> deletedUnitGroupNames = new ArrayList<String>();		
			
			try
			{
				// Every deletion below shares this transaction; early returns for unauthorized
				// groups still pass through the finally that ends it.
				transaction.begin();	
			
				// Split the selected unit group ids for processing
				StringTokenizer st = new StringTokenizer((String)dynaForm.get(strings[48]), "");
				
				// Loop over all the individual unit groups and delete them
				while(st.hasMoreTokens())
				{
					// A non-numeric token throws NumberFormatException, which passes through the
					// finally and is rethrown by the outer Throwable handler.
					long unitId = Long.parseLong(st.nextToken());
	
					// find the unit from the database
					UnitGroup unit = UnitGroup.find(transaction, unitId);
					// Ids that no longer resolve are skipped silently rather than reported.
					if (unit == null)
					{
						continue;
					}
					
					// if the unit is a personal unit group
					// make sure it belongs to the currently administered person
					if(unit.isPersonal(transaction))
					{
						if(unit.getOwnerId() != User.getThreadUser().getOid())
						{
							// cannot delete a personal unit group that belongs to a different person
							Trace.logInfo(strings[42], strings[51]);
							return(sendUnauthorized(mapping, request));
						}
					}
					else if(unit.getOwnerId() != User.getThreadUser().getActiveDomainId())
					{
						// cannot delete a non personal unit group that belongs to another domain
						Trace.logInfo(strings[41], strings[45]);
						return(sendUnauthorized(mapping, request));					
					}
					else if(unit.isSystemDefined(transaction))
					{
						// cannot delete a system defined unit group
						Trace.logInfo(strings[50], strings[43]);
						return(sendUnauthorized(mapping, request));
					}
					
					// delete all the descendents of the UnitGroup unit
					DeleteOperation.deleteUnitGroupChildren(transaction, unit, deletedUnitGroupNames);
					
					deletedUnitGroupNames.add(unit.getHiearchyName(transaction));
	
					// delete unit
					unit.delete(transaction); 		
				}
	
				// Log the event
				if(0 != deletedUnitGroupNames.size())
				{
					// Joins the names with a NUL separator and none after the last one: names A,
					// B, C give A\0B\0C.
					String deletedNames = "";
					Iterator<String> nameIterator = deletedUnitGroupNames.iterator();
	
					while(nameIterator.hasNext())
					{
						deletedNames += (String)nameIterator.next();	
						
						if (nameIterator.hasNext())
						{
							deletedNames += '\0';
						}	
					}		
					
					// Logged only when at least one group was deleted, as a single audit parameter
					// under the active domain and the user's name.
					AuditLogService.log(
							User.getThreadUser().getActiveDomain(),
							AuditEvent.EVENT_UNIT_GROUP_DELETED,
							User.getThreadUser().getName(),
							new String[]{deletedNames});
				}
			}
			catch(SQLException e)
			{
				Trace.logError(strings[44], strings[46], e);
				errors.add(strings[40], new ActionError(strings[39]));
				// Marks the transaction for rollback so that end() in the finally discards the
				// deletions made so far.
				transaction.setRollbackOnly();
			}
			finally
			{
				transaction.end();
			}			
	
			// Errors route to a named forward; success returns to the input page.
			if(0 < errors.size())
			{
				return(mapping.findForward(strings[52]));
			}
			else
			{
				return(mapping.getInputForward());
			}
		}
		catch(Throwable e)
		{
			// Rethrows any Throwable, checked or not, unchanged; the throw keyword only satisfies
			// the compiler, since sneakyThrow never returns normally.
			throw(sneakyThrow(e));
		}
	}


	@Override
	public void completeAction(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request)
	{

		Trace.logInfo(strings[33], strings[25]);
		
		DSViewI18n.getResourceBundle();
		
		CustomView customView = ActionUtils.getCustomView(strings[34]);
		
        // The field list passed to ActionUtils.getList is the custom view's fields with a fixed
        // prefix.
        String fieldNames = strings[28] + customView.getFields();

        request.setAttribute(strings[38], customView.getFields());
        request.setAttribute(strings[30], new Integer(customView
                .getItemsPerPage()));

		String currentPage = ActionUtils.getParameter(request, strings[36],
				strings[31] );

		request.setAttribute(strings[29], currentPage);
		
		Object ug = request.getAttribute(strings[26]);
        
        String parentUnitGroupId = null;
        
        List completeList;
        if (ug == null)
        {
            completeList = new ArrayList();
        }
        else
        {
        	completeList = ActionUtils.getList(request,
    				((UnitGroup) ug), strings[27], currentPage,
    				fieldNames, false);
        }

		Trace.logInfo(strings[37],
				strings[35] + completeList.size());

		request.setAttribute(strings[32], completeList);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so the original throwable escapes without being
		// wrapped or declared.
		throw (T) thrown;
	}

	/**
	 * Table read by index throughout the class; each entry is decoded once when the class loads.
	 */
	private static final String[] strings = {
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars("")), xorToString(chars("")), xorToString(chars("")), xorToString(chars("")),
			xorToString(chars(""))};
	private static char[] chars(String str)
	{
		char[] chars = str.toCharArray();
		// Strings shorter than two characters get their first character XOR-ed with a fixed
		// constant before the main pass.
		if (chars.length <2){chars[0] ^= 0x5f;};
		return chars;
	}

	private static String xorToString(char[] chars)
	{
		// Each character is XOR-ed with a five-character key, cycling by index modulo five, and
		// the result is interned so equal entries share one instance.
		for (int i = 0, len = chars.length; i < len; ++i)
		{
			chars[i] = (char)(chars[i] ^
					("\014\030\003&_".charAt(i % 5)));
		}
		return new String(chars).intern();
	}
}
