/*
 * Prepares and applies the unit selection of a scheduled SaveAcsConfigTask in a Struts form.
 * taskInit takes the units configurable with the argument 3 and removes in place each unit whose
 * NMM id, asked for under one lookup name, differs from another lookup name. It then filters the
 * rest with the argument 22, sorts them by name, and puts the result and the chosen ids on the
 * form. taskStart parses the submitted id string into Longs and stores them on the task and the
 * form.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.task.SaveAcsConfigTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class SaveAcsConfigAction extends PropertyChangeAction
{

	private static final String[] lookupStrings = {
	/* 0 */decodeLookupString(toCharBuffer("")),
	/* 1 */decodeLookupString(toCharBuffer("")),
	/* 2 */decodeLookupString(toCharBuffer("")),
		/* 3 */decodeLookupString(toCharBuffer("")),
		/* 4 */decodeLookupString(toCharBuffer("")),
		/* 5 */decodeLookupString(toCharBuffer("")),
		/* 6 */decodeLookupString(toCharBuffer("")),
	/* 7 */decodeLookupString(toCharBuffer("")) 
	};

	@Override
	public void taskInit(ScheduledTask scheduledTask, DynaActionForm actionForm, ActionErrors errors,
			HttpServletRequest request, boolean bReadonly)
	{
		boolean controlFlag = Handler.controlFlag;
		SaveAcsConfigTask task = ((SaveAcsConfigTask) scheduledTask.getTask());

		Map configurableUnits = this.getConfigurableUnits(task, errors, request, 3);
		if (this.isInError(request)) return;
		// Entries are removed through the iterator; removing them through the map during this loop
		// would make the standard collections throw ConcurrentModificationException.
		Iterator unitIterator = configurableUnits.entrySet().iterator();

		while (unitIterator.hasNext())
		{
			try
			{
				Map.Entry entry = (Map.Entry) unitIterator.next();
				// Keys are turned back into unit ids through their string form, so each key's
				// toString must be a decimal number.
				String id = entry.getKey().toString();
				Long unitid = Long.valueOf(id);
				Unit unit = Unit.find(unitid.longValue());
				Nmm nmm = unit.getNmm();

				// Comparing from the constant side means a null id from getId causes no
				// NullPointerException; such a unit simply does not match and is removed.
				if (!lookupStrings[3].equals(nmm.getId(lookupStrings[4]))) unitIterator.remove();

			} catch (SQLException ex)
			{
				// After a database failure for one unit, the failure is logged and that unit stays
				// in the map unfiltered.
				Logger.getLogger(SaveAcsConfigAction.class.getName()).log(Level.SEVERE, null, ex);
				if (controlFlag) break;
			}
		}

		// filter out units this task does not apply to
		Map filteredConfiguredNMMs = this.filterOutNotApplicableUnits(22, configurableUnits,
				errors, request);
		if (this.isInError(request))
		{
			return;
		}

		ValueSortedSet configurableUnits_final = new ValueSortedSet(DSViewI18n.getLocale(), filteredConfiguredNMMs);

		List units = task.getUnitIdList();
		if (units == null)
		{
			units = new ArrayList();
		}

		// When the request holds Boolean.TRUE here, the chosen subset is exposed, and with
		// controlFlag false the method returns before the form lists are set.
		if (request.getAttribute(lookupStrings[5]) == Boolean.TRUE)
		{
			request.setAttribute(lookupStrings[6], this.getSelectedUnits(configurableUnits_final, units));

			if (!controlFlag) return;
		}

		actionForm.set(lookupStrings[2], configurableUnits_final);
		actionForm.set(lookupStrings[7], units);
	}

	@Override
	public void taskStart(ScheduledTask scheduledTask, DynaActionForm actionForm, ActionErrors errors,
			HttpServletRequest request)
	{
		boolean controlFlag = Handler.controlFlag;
		SaveAcsConfigTask task = ((SaveAcsConfigTask) scheduledTask.getTask());

		// get unit id list
		String unitIdListVal = (String) actionForm.get(lookupStrings[1]);

		// we need to turn it into a list of longs
		List unitIds = new ArrayList();

		// Each token becomes a Long, and the ids are stored in submitted order with no check
		// against the configurable units.
		for (StringTokenizer st = new StringTokenizer(unitIdListVal, ""); st.hasMoreTokens();)
		{
			String unitIdVal = st.nextToken();

			unitIds.add(new Long(unitIdVal));

			if (controlFlag)
			{
				break;
			}
		}

		task.setUnitIdList(unitIds);

		// store the parsed id list on the form
		actionForm.set(lookupStrings[0], unitIds);

		scheduledTask.setTask(task);
	}

	/**
	 * Turns the literal into a mutable char array; a one-character literal also has its character
	 * XORed with 96 first.
	 */
	private static char[] toCharBuffer(String string)
	{
		char[] buffer = string.toCharArray();
		if (buffer.length < 2) buffer[0] ^= 96;
		return buffer;
	}

	/**
	 * XORs each character with one of five keys picked by index modulo 5, then interns the result;
	 * for example, index 4 uses 96.
	 */
	private static String decodeLookupString(char[] buffer)
	{
		for (int i = 0, m = buffer.length; i < m; i++)
		{
			buffer[i] ^= (i % 5) == 0 ? 14 : (i % 5) == 1 ? 127 : (i % 5) == 2 ? 4 : (i % 5) == 3 ? 39 : 96;
		}
		return new String(buffer).intern();
	}
}
