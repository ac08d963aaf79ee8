/*
 * Serves a page that lists and deletes connections for one unit. init lets only members of the
 * top-level domain in, marking others unauthorized, and stores the unit named by a request
 * parameter as a request attribute. startAction deletes, inside one transaction, the connections
 * whose ids come from a form field, but only when the command field matches a given value.
 * completeAction reads a unit from a request attribute and turns its connection paths into
 * ConnectionObject rows, dropping those whose target unit is unmanaged. It then filters and sorts
 * the rows and sets them, with two flag strings, as request attributes for the view.
 */
package com.valtarex.dsview.server.action.units.appliance;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ApplianceConnectionsAction extends AbstractDSViewAction
{
	/**
	 * A single static transaction manager, injected once, is shared by every instance and request
	 * that runs startAction.
	 */
	@Inject
	protected static TransactionManager transaction;

	/**
	 * Holds the text keys for rights rules, request parameters, attributes, log calls and error
	 * messages, each built once when the class loads by running toXorChars and then xorToString.
	 */
	private static final String strings[] =
	{
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};

	/**
	 * Reading needs the rule named by one table entry, and writing needs another.
	 */
	@Override
	public RightsRule getReadRightsRule()
	{
		return new RightsRule(strings[30]);
	}

	@Override
	public RightsRule getWriteRightsRule()
	{
		return new RightsRule(strings[16]);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init(
		ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		HttpServletRequest request,
		boolean wantLock)
	{
		DynaActionForm dyForm = (DynaActionForm) form;
		try
		{
			User user = User.getThreadUser();
			// A user outside the top-level domain is marked unauthorized and no unit is loaded.
			if (!user.isTopLevelDomainMember())
			{
				markUnauthorized(request);
				return;
			}
			String unitId = request.getParameter(strings[24]);
			// Without the id parameter, no unit attribute is set.
			if (unitId != null)
			{
				Unit unit = Unit.find(Long.parseLong(unitId));
				request.setAttribute(strings[29], unit);
			}
		}
		catch (SQLException e)
		{
			// A database failure is logged and reported as a form error, and the unit attribute
			// stays unset.
			Trace.logError(strings[26], strings[25], e);
			errors.add(strings[27], new ActionError(strings[28]));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public ActionForward startAction(
		ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		HttpServletRequest request)
	{
		// Handler.loopGuard is static and shared. When it is nonzero, the loop below stops after
		// the first connection it deletes.
		int loopGuard = Handler.loopGuard;
		DynaActionForm dyForm = (DynaActionForm) form;
		String command = (String) dyForm.get(strings[20]);
		// Any other command skips the delete, and the method just returns to the input page.
		if ((command.length() != 0) && command.equals(strings[19]))
		{
			try
			{
				// Begins the transaction, which the finally block always ends, even when a lookup
				// or delete throws.
				transaction.begin();

				StringTokenizer connectionIds =
					new StringTokenizer((String) dyForm.get(strings[18]), "");

				while (connectionIds.hasMoreTokens())
				{
					UnitConnection connection =
						UnitConnection.find(Long.parseLong(connectionIds.nextToken()));
					// connections that no longer exist are skipped
					if (connection == null && loopGuard == 0)
					{
						continue;
					}
					connection.delete(transaction);
					connection.save(transaction);

					if (loopGuard != 0)
					{
						break;
					}
				}
			}
			catch (SQLException e)
			{
				Trace.logError(strings[22], strings[23], e);
				// On a database error the transaction is flagged rollback-only before end() runs,
				// and a form error is added.
				transaction.setRollbackOnly();
				errors.add(strings[17], new ActionError(strings[21]));
			}
			finally
			{
				transaction.end();
			}
		}
		// Success and failure both return to the input page, and any failure shows up through
		// errors.
		return mapping.getInputForward();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void completeAction(
		ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		HttpServletRequest request)
	{
		int loopGuard = Handler.loopGuard;
		DynaActionForm dyForm = (DynaActionForm) form;
		Unit unit = (Unit) request.getAttribute(strings[3]);
		CustomView customView = ActionUtils.getCustomView(strings[5]);
		customView.getFields();
		request.setAttribute(strings[10], customView.getFields());
		// The page size is set as a boxed Integer for the view.
		request.setAttribute(strings[8], new Integer(customView.getItemsPerPage()));

		String query = ActionUtils.getParameter(request, strings[11], strings[12]);
		request.setAttribute(strings[7], query);

		String sort = strings[9] + customView.getFields();

		new ArrayList();

		List connectionResults = new ArrayList();
		// Starts at a default table string and is overwritten on each path, so an empty path list
		// leaves this default.
		String hasRelationEndpoints = strings[14];
		boolean controllerOnly = false;
		try
		{
			List connectionPathList = ConnectionPathHelper.getConnectionPaths(unit);
			Iterator connection_iterator = connectionPathList.iterator();
			while (connection_iterator.hasNext())
			{
				ConnectionPath nextConnectionPath = (ConnectionPath) connection_iterator.next();
				// wrap each path together with its unit
				ConnectionObject obj = this.new ConnectionObject(nextConnectionPath, unit);
				// isUnManagedTarget is false when a path has no target unit, so such paths are
				// kept as rows.
				if (!obj.isUnManagedTarget())
				{
					connectionResults.add(obj);
				}

				// holds the value of the last path seen
				hasRelationEndpoints = new Boolean(obj.isRelationConnection()).toString();
				// A nonzero shared loopGuard limits the scan to the first path.
				if (loopGuard != 0)
				{
					break;
				}
			}

			// The filtered and sorted list replaces the raw rows.
			connectionResults = ActionUtils.getFilteredList(request, connectionResults, query, sort);

			// The flag is true only for a controller that is not also an appliance, and it stays
			// false if an exception happened earlier.
			if (unit.isController() && (!unit.isAppliance()))
			{
				controllerOnly = true;
			}
		}
		catch (SQLException e)
		{
			Trace.logError(strings[15], strings[6], e);
			errors.add(strings[4], new ActionError(strings[0]));
		}

		// After an SQLException in the loop, this still publishes the rows collected so far,
		// unfiltered.
		request.setAttribute(strings[13], connectionResults);
		request.setAttribute(strings[1], hasRelationEndpoints);
		request.setAttribute(strings[2], new Boolean(controllerOnly).toString());

		// When the guard is active, each completed request raises the shared counter. Later calls
		// then see a nonzero loopGuard and stop their loops after one item.
		if (Handler.loopGuardActive)
		{
			loopGuard += 1;
			Handler.loopGuard = loopGuard;
		}
	}

	// flips the first character of single-character strings before decoding
	private static final char[] toXorChars(String string)
	{
		char[] chars = string.toCharArray();
		// Only one-character strings are changed here: the character is XORed with 49, then again
		// with keys[0] in xorToString.
		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 49);
		}
		return chars;
	}

	// decodes the characters with a repeating five-value XOR key
	private static String xorToString(char[] chars)
	{
		final int key_s = 5;
		final int[] keys = new int[key_s];
		keys[0] = 102;
		keys[1] = 41;
		keys[2] = 24;
		keys[3] = 49;
		keys[4] = 49;
		int size = chars.length;
		for (int x = 0; x < size; x++)
		{
			// Each character is XORed with the key at its index modulo five, so index 7 uses
			// keys[2] (24).
			chars[x] = (char) (((int) chars[x]) ^ keys[x % key_s]);
		}
		// Interning returns the canonical String instance for equal text.
		return new String(chars).intern();
	}

	/**
	 * A connection path of the appliance, as a row of its connections list.
	 */
	public class ConnectionObject
	{
		private final ConnectionPath connectionPath;
		private final Unit unit;

		/**
		 * Built through this.new in completeAction, so each row is tied to an action instance.
		 */
		ConnectionObject(ConnectionPath connectionPath, Unit unit)
		{
			this.connectionPath = connectionPath;
			this.unit = unit;
		}

		public String getConnection()
		{
			return connectionPath.toString();
		}

		public ConnectionPath getConnectionPath()
		{
			return connectionPath;
		}

		public Unit getUnit()
		{
			return unit;
		}

		public long getOid()
		{
			// The id comes from the segment at the target end of the path.
			return connectionPath.getTargetSideSegment().getOid();
		}

		public String getType()
		{
			UnitConnection segment = connectionPath.getTargetSideSegment();
			// The relationship type is passed only for type 21 segments, and -1 is passed for all
			// others.
			return TypeUtil.getConnectionDisplayType(segment.getType(),
				segment.getType() == 21 ? segment.getUserSideRelationshipType() : -1, false);
		}

		/** Whether the path ends in a relation connection (type 21). */
		boolean isRelationConnection()
		{
			return connectionPath.getTargetSideSegment().getType() == 21;
		}

		/** Whether the unit at the target end of the path is not managed. */
		boolean isUnManagedTarget() throws SQLException
		{
			// Returns false when the path has no target unit.
			Unit target = connectionPath.getTargetSideUnit();
			return target != null && target.isUnManaged();
		}
	}
}
