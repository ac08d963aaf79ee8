/*
 * Backs the location tab of a unit's properties. init loads the unit by the form's oid, checks
 * read and write rights, stores the unit in the request, and builds three choice lists from the
 * active domain's SiteLocDept entries, sorting each entry by its type into departments, zones or
 * categories. startAction hands saving to the base class.
 */
package com.valtarex.dsview.server.action.units.common.properties;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.UnitPropertiesAction;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.sql.SQLException;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class LocationAction extends UnitPropertiesAction
{

	/**
	 * Decoded once at class load and read by index, so the order of the entries must be kept.
	 */
	private static final String[] STR = {decode(toChars("")), decode(toChars("")),
	                                     decode(toChars("")), decode(toChars("")), decode(toChars("")),
	                                     decode(toChars("")), decode(toChars("")), decode(toChars("")),
	                                     decode(toChars("")), decode(toChars(""))};

	/**
	 * Creates an instance of <code>LocationAction</code>
	 */
	public LocationAction()
	{
		super();
	}

	/**
	 * Reads the unit using the oid from the form, making sure it exists and
	 * the user has rights for it, then stores it in the request together with
	 * the department, category and zone lists and, on tab init, copies its
	 * values into the form's dynaproperties.
	 */
	@Override
	public void init(ActionMapping mapping,
	                 ActionForm form,
	                 ActionErrors errors,
	                 HttpServletRequest request, boolean isTabInit)
	{
		DynaActionForm dForm = (DynaActionForm)form;
		try {
			Unit target = Unit.find(((Long)dForm
			            .get(STR[6])).longValue());
			if (target == null) {
				errors.add(STR[2],
				           new ActionError(STR[0]));
				markInError(request);
				return;
			}

			// A read-right failure returns without logging and before the unit or any list reaches
			// the request.
			if (!TARGET_READ_RIGHT.test(target)) {
				markUnauthorized(request);
				return;
			}

			// A missing write right only sets a Boolean flag in the request; loading continues.
			if (!TARGET_WRITE_RIGHT.test(target)) {
				request.setAttribute(STR[1], Boolean.TRUE);
			}

			request.setAttribute(STR[3], target);

			/* All dropdowns are based on SiteLocDept entries */
			List<SiteLocDept> locDepts = SiteLocDept.findAllByDomain(User.getThreadUser()
			                                            .getActiveDomain());
			// The maps are keyed by entry oid, so a repeated oid keeps the last name put.
			TreeMap departmentMap = new TreeMap();
			TreeMap categoryMap = new TreeMap();
			TreeMap zoneMap = new TreeMap();

			for (SiteLocDept dept : locDepts) {
				// Type 1 goes to departments, 2 to zones and 3 to categories, and any other type
				// is skipped. For example, type 1 oid 5 "A" and type 3 oid 2 "B" give
				// departmentMap {5=A}, categoryMap {2=B} and an empty zoneMap.
				switch (dept.getType()) {
					case 1: // department
						departmentMap.put(new Long(dept.getOid()),
						                  dept.getName());
						break;
					case 2: // zone
						zoneMap.put(new Long(dept.getOid()),
						            dept.getName());
						break;
					case 3: // category
						categoryMap.put(new Long(dept.getOid()),
						                dept.getName());
						break;
					default:
						break;
				}
			}

			// Each map is wrapped with the current DSViewI18n locale; an empty map still yields a
			// request attribute.
			request.setAttribute(STR[4], new ValueSortedSet(
			                                    DSViewI18n.getLocale(),
			                                    departmentMap));
			request.setAttribute(STR[8], new ValueSortedSet(
			                                        DSViewI18n.getLocale(),
			                                        categoryMap));
			request.setAttribute(STR[7], new ValueSortedSet(
			                                    DSViewI18n.getLocale(),
			                                    zoneMap));

			// Form fields are copied from the unit only on tab init, after the lists are set.
			if (isTabInit)
			{
				ActionUtils.copyProperties(dForm, target);
			}
		} catch (SQLException e) {
			// A database failure at any step records an error and marks the request in error;
			// attributes set before the failure stay in the request.
			errors.add(STR[5],
			           new ActionError(STR[9]));
			markInError(request);
			return;
		}
	}

	/**
	 * Delegates to the base class
	 */
	@Override
	public ActionForward startAction(ActionMapping mapping,
	                                 ActionForm form,
	                                 ActionErrors errors,
	                                 HttpServletRequest request)
	{
		// No location fields are read or saved here; the whole post is left to
		// UnitPropertiesAction.
		return super.startAction(mapping, form, errors, request);
	}

	/* Turns the encoded text into chars; a single char gets an extra mask */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// For a one-char input, 0x12 is applied here and then key 52 at position 0 in decode.
			chars[0] ^= 0x12;
		}
		return chars;
	}

	/* XOR-decodes the chars with a five-step key */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 18;
					break;
			}
			// The key follows position mod 5; for example, position 9 gives 9 % 5 = 4, the default
			// key 18.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded keys share one String instance.
		return new String(chars).intern();
	}

}
