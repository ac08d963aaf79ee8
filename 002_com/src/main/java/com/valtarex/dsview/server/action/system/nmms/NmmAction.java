/*
 * Struts action that shows one NMM item and activates or disables it on a chosen set of servers.
 * init reads the item name from the form, loads that item's properties from NmmService, and stores
 * them with a one-entry navigation list as request attributes. startAction only redisplays the
 * input page. completeAction parses the server oids, runs the requested operation, audits it if no
 * errors were recorded, and then builds a filtered list of per-server status rows, one of them
 * annotated. All attribute keys, log texts and message keys are taken by index from
 * encodedStrings, which is filled once when the class loads.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

@SuppressWarnings("unchecked")
public class NmmAction extends AbstractDSViewAction
{

    /**
     * Reading needs a top-level-only right built from the key at index 60.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return RightsHelper.createTopLevelOnlyRights(encodedStrings[60]);
    }

    /**
     * Writing needs a top-level-only right built from a separate key (index 61).
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        return RightsHelper.createTopLevelOnlyRights(encodedStrings[61]);
    }

    /**
     * Checks params, init's request vars, etc.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean initActFlg)
    {
        final String MODULE = encodedStrings[53];
        Trace.logInfo(MODULE, encodedStrings[58]);

        DynaActionForm dynaform = (DynaActionForm) form;
        String nmmName = (String) dynaform.get(encodedStrings[56]);

        // A name flagged by this check only adds an error; the method continues, so properties are
        // still loaded and attributes set for the flagged name.
        if (ActionUtils.hasParticularChar(nmmName, new String[] {"", ""}))
        {
            errors.add(encodedStrings[59], new ActionError(encodedStrings[52]));
        }

        List<NavResource> resourceList;

        NmmService nmmService = NmmService.getInstance();
        Properties nmmProperties = nmmService.getNmmProperties(nmmName);
        resourceList = new ArrayList<NavResource>();
        // The single navigation entry pairs the item name with one value taken from its
        // properties.
        resourceList.add(new NavResource(encodedStrings[54], nmmName, nmmProperties.getProperty(encodedStrings[55])));
        request.setAttribute(encodedStrings[57], resourceList);
        request.setAttribute(encodedStrings[51], nmmProperties);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        final String MODULE = encodedStrings[62];
        Trace.logInfo(MODULE, encodedStrings[63]);
        // No work is done here; returning the mapping's input forward shows the input page again.
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        final String MODULE = encodedStrings[45];
        Trace.logInfo(MODULE, encodedStrings[10]);

        DynaActionForm dynaForm = (DynaActionForm) form;
        String nmmName = (String) dynaForm.get(encodedStrings[2]);
        Properties requestNmmProperties = (Properties) request.getAttribute(encodedStrings[28]);
        List<Long> nmmRemoteServerList = new ArrayList<Long>();
        // Each delimited token must be a decimal number: new Long throws NumberFormatException,
        // which is not caught here, on anything else. An empty field gives an empty server list,
        // and that empty list is passed on unchanged.
        StringTokenizer st = new StringTokenizer((String) dynaForm.get(encodedStrings[42]),
                "");
        /*
         * Convert the string of dsvsOids to a list of Long
         */
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            nmmRemoteServerList.add(new Long(token));
        }

        String actionString = (String) dynaForm.get(encodedStrings[46]);

        /*
         * after activate nmm, audit msg
         */
        if (actionString.equalsIgnoreCase(encodedStrings[39]))
        {
            try
            {
                NmmService.getInstance().activateNmm(nmmName, nmmRemoteServerList);
            }
            catch (NmmOperationException e)
            {
                Trace.logError(encodedStrings[27], encodedStrings[15] + e);
                errors.add(encodedStrings[43], new ActionError(e.getErrorCodeString()));
            }
            /*
             * nmm activate successfully , audit msg
             */
            if (errors.isEmpty())
            {
                try
                {
                    // The audit name is read from the properties stored on the request, not from
                    // the freshly loaded ones. A failure while logging the audit is only traced
                    // and does not reach the user's errors.
                    AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.PLUGIN_ACTIVATED, User.getThreadUser().getName(),
                            new String[] {(String) requestNmmProperties.get(encodedStrings[1])});
                }
                catch (Exception e)
                {
                    Trace.logError(encodedStrings[34], encodedStrings[44] + e);
                }
            }

        }

        /*
         * after disable nmm, audit msg
         */
        if (actionString.equalsIgnoreCase(encodedStrings[24]))
        {
            try
            {
                NmmService.getInstance().disableNmm(nmmName, nmmRemoteServerList);
            }
            catch (NmmOperationException e)
            {
                Trace.logError(encodedStrings[17], encodedStrings[7] + e);
                errors.add(encodedStrings[29], new ActionError(e.getErrorCodeString()));
            }
            /*
             * nmm disable successfully , audit msg
             */
            if (errors.isEmpty())
            {
                try
                {
                    AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.PLUGIN_DISABLED, User.getThreadUser().getName(),
                            new String[] {(String) requestNmmProperties.get(encodedStrings[14])});
                }
                catch (Exception e)
                {
                    Trace.logError(encodedStrings[16], encodedStrings[38] + e);
                }
            }
        }
       

        // The view's field list forms the default query string, a fixed prefix followed by the
        // fields. The page size is exposed as an Integer attribute for the list display.
        CustomView customView = ActionUtils.getCustomView(encodedStrings[31]);
        String defaultEncodedQueryString = encodedStrings[48] + customView.getFields();
        request.setAttribute(encodedStrings[8], customView.getFields());
        request.setAttribute(encodedStrings[35], new Integer(customView.getItemsPerPage()));
        // The search text comes from a request parameter, with a default used when it is absent,
        // and is echoed back as an attribute.
        String searchString = ActionUtils.getParameter(request, encodedStrings[18], encodedStrings[30]) ;
        request.setAttribute(encodedStrings[49], searchString);

        /*
         * Get the plugin loaded status from each dsview server
         */
        NmmService nmmService = NmmService.getInstance();
        // Properties are fetched again after the operation, so the page reflects any state change
        // just made.
        Properties nmmProperties = nmmService.getNmmProperties(nmmName);
        request.setAttribute(encodedStrings[22], nmmProperties);
        
        String expectState = nmmProperties.getProperty(encodedStrings[9]);
        Trace.logInfo(encodedStrings[26], encodedStrings[12] + expectState);
        
        List<Properties> nmmStatusPerDSViewServer = nmmService.getNmmStatusPerDSViewServer(nmmName);
        long thisServerOid = DSViewServer.getThisServer().getOid();
        String thisServer = new Long(thisServerOid).toString();
        Trace.logInfo(encodedStrings[36], encodedStrings[13] + thisServer);
        
        // Every row gets the same fixed entry. Only the row whose oid equals this server's oid as
        // a decimal string gets more entries, and only when the expected state matches the key at
        // index 0.
        for(Properties statusTemp : nmmStatusPerDSViewServer){
       	 statusTemp.put(encodedStrings[33], encodedStrings[21]);
       	 String dsvsOid = statusTemp.getProperty(encodedStrings[20]);
       	 // only this server's row is updated, and only for the expected state
       	 if (dsvsOid.equalsIgnoreCase(thisServer))
       	 {
       		 if (expectState.equalsIgnoreCase(encodedStrings[0]))
       		 {
       			statusTemp.put(encodedStrings[23], encodedStrings[6]); 
       			// The status text must parse as an int, otherwise Integer.parseInt throws. Trace:
       			// status 3 sets keys 37 and 3; status 2 sets keys 32 and 40; status 1 sets keys 32
       			// and 3.
       			int status = Integer.parseInt(statusTemp.getProperty(encodedStrings[11]));
       			
       			if (status == 3)
       			{
       				statusTemp.put(encodedStrings[37], encodedStrings[50]);
       			}
       			else
       			{
       				statusTemp.put(encodedStrings[32], encodedStrings[41]);
       			}
       			if (status == 2)
       			{
       				statusTemp.put(encodedStrings[40], encodedStrings[25]);
       			}
       			else
       			{
       				statusTemp.put(encodedStrings[3], encodedStrings[4]);
       			}
       		}
       	 }
        }
        // The annotated rows are filtered by the search text against the default query, and the
        // result becomes the list shown on the page.
        List list = ActionUtils.getFilteredList(request, nmmStatusPerDSViewServer, searchString, defaultEncodedQueryString);
        Trace.logInfo(encodedStrings[19], encodedStrings[47] + list.size());
        request.setAttribute(encodedStrings[5], list);
    }

	/**
	 * Each entry is built at class initialization by passing its literal through toXorChars and
	 * then xorToString. Code elsewhere addresses entries only by index, so reordering this array
	 * changes every key and message that uses it.
	 */
	private static final String[] encodedStrings = { xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")) };

	/**
	 * For a one-character input, the first character is XORed with 10 here and then with 20 in
	 * xorToString, so the net change is XOR 30. Longer inputs pass through untouched.
	 */
	private static char[] toXorChars(String encodeString) {
		char[] chars = encodeString.toCharArray();
		if (chars.length < 2) {
			char c = chars[0];
			chars[0] = (char) (c ^ 10);
		}
		return chars;
	}

	/**
	 * Works in place on the passed array. The key depends on position modulo 5: 0 gives 20, 1
	 * gives 54, 2 gives 76, 3 gives 99, and 4 keeps the default 10. For example, index 7 gives 7 %
	 * 5 = 2, so key 76. Interning lets equal results share one String instance.
	 */
	private static String xorToString(char[] chars) {
		int length = chars.length;
		char[] encodeChars = chars;
		for (int i = 0; i < length; i++) {
			char c = encodeChars[i];
			int xorCode = 10;
			switch (i % 5) {
			case 0: {
				xorCode = 20;
				break;
			}
			case 1: {
				xorCode = 54;
				break;
			}
			case 2: {
				xorCode = 76;
				break;
			}
			case 3: {
				xorCode = 99;
				break;
			}

			}
			encodeChars[i] = (char) (c ^ xorCode);
		}
		return new String(encodeChars).intern();
	}

}
