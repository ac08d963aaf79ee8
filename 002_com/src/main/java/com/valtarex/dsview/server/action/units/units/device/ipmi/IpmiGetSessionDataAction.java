package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.BeanComparator;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.NumericSensorInfo;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedInt;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class IpmiGetSessionDataAction extends AbstractDSViewAction
{
	private static final String[] strings = {
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars("")),
		strings(toXorChars(""))
	};

	/**
	 * IpmiGetSessionDataAction Constructor
	 */

	public IpmiGetSessionDataAction()
	{
	}

	/**
	 *  Returns the rights rule needed to read this data.
	 *
	 *  @return the needed read rights rule
	 */
	@Override
	public RightsRule getReadRightsRule()
	{
		return new RightsRule(strings[1]);
	}

	/**
	 *  Loads the numeric sensor list for the requested connection.
	 *
	 *  @param AM the Struts context that was setup
	 *  @param AF the Struts action form object that contains any necessary information
	 *  @param AEL the errors for this request
	 *  @param HSR the http servlet request
	 *  @param PUS unused
	 */

	@Override
	public void init(ActionMapping AM, ActionForm AF, ActionErrors AEL,
		HttpServletRequest HSR, boolean PUS)
	{
		Trace.logInfo(strings[14], strings[7]);

		// attribute keys for the error status; each exit path picks its own pair
		String clearKey = strings[16];
		String messageKey = strings[33];
		try {
			String resourceKey = null;
			//look up the connection from the request parameter
			UnitConnection connection = null;
			Unit unit = null;
			try {
				long connectionId = new Long(HSR.getParameter(strings[12])).longValue();
				connection = UnitConnection.find(connectionId);
				if (connection == null) {
					Trace.logError(strings[17],
						strings[2]);
					AEL.add(strings[9],
						new ActionError(strings[31]));
					clearKey = strings[34];
					messageKey = strings[21];
					return;
				}
				unit = connection.getTargetSideUnit();
				if (unit == null) {
					Trace.logError(strings[37],
						strings[35]);
					AEL.add(strings[36],
						new ActionError(strings[6]));
					clearKey = strings[18];
					messageKey = strings[24];
					return;
				} else if (!targetUnitRule.test(unit)) {
					Trace.logError(strings[15],
						strings[4]);
					AEL.add(strings[38],
						new ActionError(strings[13]));
					clearKey = strings[3];
					messageKey = strings[19];
					return;
				}

				List sensorList = buildSensorList(connection);

				HSR.setAttribute(strings[26],sensorList);
				clearKey = strings[29];
				messageKey = strings[10];
			} catch (SQLException ex) {
				Trace.logError(strings[28],
					strings[30] + ex);
				resourceKey = strings[22];
				String errorKey = strings[5];
				AEL.add(resourceKey, new ActionError(errorKey));
				clearKey = strings[25];
				messageKey = strings[23];
				return;

			} catch (RemoteException ex) {
				Trace.logError(strings[8],
					strings[32] + ex);
				resourceKey = strings[11];
				AEL.add(resourceKey,IpmiActionHelper.getError(ex));
				clearKey = strings[20];
				messageKey = strings[27];
				return;
			}
		} finally {
			// store the first error message, or clear the attribute when there is none
			if (AEL.size() == 0) {
				HSR.setAttribute(clearKey, null);
			} else {
				ActionError actionError = (ActionError)AEL.get().next();
				// get the key for where this occurred
				MessageFormat format = new MessageFormat(
					DSViewI18n.getResourceBundle().
						getString(actionError.getKey()));
				HSR.setAttribute(
					messageKey, format.format(actionError.getValues()));
			}
		}
	}
	// end init

	/** Returns the input forward of the mapping.
	*
	*	@param AM the Struts context that was setup
	*	@param AF the Struts action form object that contains any necessary information
	*	@param AEL the errors for this request
	*	@param HSR the http servlet request
	*	@return the input forward of the mapping
	**/

	@Override
	public ActionForward startAction(ActionMapping AM, ActionForm AF,
		ActionErrors AEL, HttpServletRequest HSR)
	{
		return AM.getInputForward();
	}

	// private methods

	/**
	 * Builds a sorted list of wrapped numeric sensors to be displayed to the user.
	 */
	private List buildSensorList ( UnitConnection connection)
		throws RemoteException, SQLException
	{
		Unit    unit = null;
		String  typeId = null;

		//find the first connection path that has a user side unit.

		Iterator connectionPathsIter =
			ConnectionPathHelper.getConnectionPathsToEndPoint(connection).iterator();
		while (connectionPathsIter.hasNext() && unit == null) {
			ConnectionPath path = (ConnectionPath)connectionPathsIter.next();
			typeId = path.getUserPort() + "";
			unit = path.getUserSideUnit();
		}

		if (unit == null) {
			return null;
		}

		Collator collator = DSViewI18n.getCollator();
		List sensorList = new ArrayList();
		UnsignedInt unsignedInt = new UnsignedInt(typeId);
		NumericSensorInfo sensorList2[] = IPMIHelper.getProxy(unit).
		     getNumericSensorInfo(unsignedInt);

		for (int ii = 0; ii < sensorList2.length; ii++) {
			sensorList.add(new CachingBeanWrapper(
				new DisplayableNumericSensor(sensorList2[ii]),collator));
		}
		Collections.sort(sensorList,new BeanComparator(strings[0]));
		return sensorList;

	}

	private static final RightsRule targetUnitRule = new RightsRule(strings(toXorChars("")));

	// first step of decoding a string table entry
	private static char[] toXorChars( String AS )
	{
		char[] ac = AS.toCharArray();
		if (ac.length < 2) {
			ac[0] = (char)(ac[0] ^ 91);
		}
		return ac;
	}

	// second step of decoding: xor with a repeating five-value key
	private static String strings( char[] AC )
	{
		int len = AC.length;
		for (int ii = 0; ii < len; ii++) {
			int key;
			switch (ii % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 91;
				break;
			}
			AC[ii] = (char)(AC[ii] ^ key);
		}
		return new String(AC).intern();
	}
}
