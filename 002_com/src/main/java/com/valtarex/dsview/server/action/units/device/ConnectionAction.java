package com.valtarex.dsview.server.action.units.device;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This class handles user requests to display the connections
 * for a target unit.
 */
public class ConnectionAction extends AbstractDSViewAction
{
	@Inject protected static TransactionManager transaction;

	private static final String[] strings =
	{
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars("")),	decodeString(toXorChars("")),
		decodeString(toXorChars("")),	decodeString(toXorChars(""))
	};


	//
	//  Methods
	//


	/**
	 * Returns the RightsRule for read access.
	 *
	 * @return    RightsRule
	 */
	public RightsRule getReadRightsRule()
	{
		return new RightsRule(strings[31]);
	}

	
	/**
	 * Returns the RightsRule for anything that requires write access.
	 *
	 * @return    RightsRule
	 */
	public RightsRule getWriteRightsRule()
	{
		return new RightsRule(strings[15]);
	}


	/**
	 * Work to be done before the permissions are checked,
	 * or to figure out what permissions to check.
	 *
	 * @param mapping    ActionMapping specifying other actions to perform
	 * @param actionForm ActionForm with attached values from the form submission
	 * @param errors     ActionErrors for any errors generated
	 * @param request    HttpServletRequest from the servlet
	 * @param continued  flag passed by the caller, unused here
	 */
	public void init(
		ActionMapping mapping, ActionForm actionForm, ActionErrors errors,
		HttpServletRequest request, boolean continued
	) {
		// get the action form
		DynaActionForm form = (DynaActionForm)actionForm;

		try
		{
			// if the user is not a member of the toplevel domain
			if (!(User.getThreadUser().isTopLevelDomainMember()) )
			{
				markUnauthorized(request);
			}

			else
			{
				String oidStr = request.getParameter(strings[13]);

				if (oidStr != null)
				{
					Unit unit = (Unit) Unit.find(Long.parseLong(oidStr));
					Nmm nmm = unit.getNmm();

					// register with the recently accessed list
					UnitRecentlyAccessedHelper.touchOid(oidStr);

					request.setAttribute(strings[8], unit);
					request.setAttribute(strings[14], nmm);
				}
			}
		}
		catch (SQLException sqle)
		{
			Trace.logError(strings[11], strings[12], sqle);
			errors.add(strings[9], new ActionError(strings[10]));
		}

	}


	/**
	 * Deletes or detaches the selected connections.
	 *
	 * @param mapping    ActionMapping specifying other actions to perform
	 * @param actionForm ActionForm with attached values from the form submission
	 * @param errors     ActionErrors for any errors generated
	 * @param request    HttpServletRequest from the servlet
	 * @return           ActionForward to call 
	 */
	public ActionForward startAction(
		ActionMapping mapping, ActionForm actionForm, ActionErrors errors,
		HttpServletRequest request
	) {
		boolean flag = Handler.breakLoops;
		DynaActionForm form = (DynaActionForm)actionForm;
		String action = (String) form.get(strings[0]);

		// ensure there has been a value submitted
		if ( 
			(action.length() != 0)
			&& action.equals(strings[4])
		) {
			try {
				// delete or detach the selected connections
				transaction.begin();
								
				StringTokenizer tokenizer = new StringTokenizer(
					(String)form.get(strings[5]), ""
				);
				
				while (tokenizer.hasMoreTokens()) {
					long oid = Long.parseLong(tokenizer.nextToken());
					UnitConnection connection = (UnitConnection) UnitConnection.find(oid);
					String delCableConnection = System.getProperty(strings[3], strings[1]);
					boolean deleteCableConnection = new Boolean(delCableConnection.trim());
					boolean deleteConnection = false;
					if (connection.getType() == 21) {
						deleteConnection = true;
					}
					if (deleteCableConnection) {
						long unitOid = connection.getUserSideUnitId();
						List<UnitConnection> conns = UnitConnection.findAll(strings[7],
								new Object[] { new Long(unitOid), new Integer(1), new Integer(connection.getUserPort()) });
						if (conns.size() > 1) {
							deleteConnection = true;
						}
					}
					try
					{
						if ( deleteConnection ) 
						{
							connection.delete(transaction);
						}
						else
						{
							connection.setTargetSideUnit(null);
							connection.setTargetPortLabel( null );
						}
					}
					catch (Exception e)
					{
						throw e;
					}
					connection.save(transaction);	
					
					if (flag)
					{
						break;
					}
				}
			}
			catch (Exception e) {
				transaction.setRollbackOnly();
				errors.add(strings[2], new ActionError(strings[6]));
			}
			finally
			{
				transaction.end();
			}
			
		}
		
		return mapping.getInputForward();
	}


	/**
	 * Builds the filtered list of connection paths to the unit for display.
	 *
	 * @param    mapping    ActionMapping specifying other actions to perform
	 * @param    actionForm ActionForm with attached values from the form submission
	 * @param    errors     ActionErrors for any errors generated
	 * @param    request    HttpServletRequest from the servlet
	 */
	public void completeAction(
		ActionMapping mapping, ActionForm actionForm, ActionErrors errors,
		HttpServletRequest request
	) {
		boolean flag = Handler.breakLoops;
		
		// Query for the list of connections
		ActionUtils.CustomView customView = ActionUtils.getCustomView(strings[29]);
		customView.getFields();
		request.setAttribute(strings[30], customView.getFields());

		// set the default number of items
		request.setAttribute(strings[25], new Integer(customView.getItemsPerPage()));

		String sort = ActionUtils.getParameter(request, strings[27], strings[17]);
		request.setAttribute(strings[21], sort);
		
		String order = strings[24] + customView.getFields();

		List<ConnectionAction$ConnectionObject> objects = new ArrayList<ConnectionAction$ConnectionObject>();
		List<ConnectionPath> connPaths = new ArrayList<ConnectionPath>();
		
		Unit unit = (Unit) request.getAttribute(strings[28]);
		Nmm nmm = (Nmm) request.getAttribute(strings[19]);
		try {
			List<UnitConnection> targetSideConnections = null;
			targetSideConnections = UnitConnection.findAll(strings[26], unit);

			ConnectionPath connPath = null;
			for (int i = 0; i < targetSideConnections.size(); i++) {

				UnitConnection connection = (UnitConnection) targetSideConnections.get(i);
				List<ConnectionPath> tmp_connPaths = ConnectionPathHelper.getConnectionPathsToEndPoint(connection);
				for (int ii = 0; ii < tmp_connPaths.size(); ii++)
				{
					connPath = (ConnectionPath) tmp_connPaths.get(ii);
					if (!(ConnectionPathHelper.hasConnPath(connPaths, connPath)))
					{
						connPaths.add(connPath);
					}
					if (flag) break;
				}
				if (flag) break;
			}

			for (int i = 0; i < connPaths.size(); i++)
			{
				connPath = connPaths.get(i);
				ConnectionAction$ConnectionObject obj =  new ConnectionAction$ConnectionObject(this, connPath.toString(), connPath.getTargetSideSegment());
				objects.add(obj);
				if (flag) break;
			}

			// create a filtered list out of the objects
			List<ConnectionAction$ConnectionObject> filteredList = ActionUtils.getFilteredList(request, objects, sort, order);
			request.setAttribute(strings[22], filteredList);
		}
		catch (SQLException sqle)
		{
			Trace.logError(strings[18], strings[23], sqle);
			errors.add(strings[16], new ActionError(
			strings[20]));
		}					
	}
	
	private static char[] toXorChars(String str) {
		
		char[] out = str.toCharArray();
		if (out.length < 2) { out[0] ^= 'd'; }
		return out;
	}

	private static String decodeString(char[] ca) {
		
		for (int i = 0, n=ca.length; i<n; i++) {
			switch (i % 5) {
				case 0: ca[i] ^= 0x51; break;
				case 1: ca[i] ^= 0x05; break;
				case 2: ca[i] ^= 0x27; break;
				case 3: ca[i] ^= 0x2a; break;
				default:ca[i] ^= 0x64; break;
			}
		}
		return new String(ca).intern();
	}
}
