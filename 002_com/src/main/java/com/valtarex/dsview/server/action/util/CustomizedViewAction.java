/*
 * Handles a Struts form for customising a view identified by a menu path: it prepares the form and
 * request attributes, then validates and stores the user's choices as settings properties. init
 * looks up the CustomView for the path, exposes its options as request attributes and, on submit,
 * copies its current values into the form. startAction validates the form, then writes the choices
 * either to a settings record owned by the current user or, if the rights rule passes, to one
 * owned by the user's active domain. Keys, message names and property suffixes come from a shared
 * static string array read by index.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
 * Struts action whose init and startAction are called through AbstractDSViewAction, and which also
 * exposes validateFieldsOnForm publicly.
 */
public class CustomizedViewAction extends AbstractDSViewAction
{
    /**
     * Built once in the static block and tested both when preparing the form and before saving
     * domain-wide settings.
     */
    private static final RightsRule rightsRule;

    /**
     * Inclusive bounds for items per page enforced by validateItemsPerPage: 1 and 2000 pass, 0 and
     * 2001 are rejected.
     */
    public static final int ITEMS_PER_PAGE_MIN = 1;

    public static final int ITEMS_PER_PAGE_MAX = 2000;

    /**
     * Each entry is decoded by xorToString when the class loads and then interned. Code below
     * reads entries by fixed index, so reordering or removing entries changes which key each
     * lookup uses.
     */
    private static final String[] encodedStrings = {
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    static {
        // Runs after encodedStrings is initialised because static initialisers execute in textual
        // order.
        rightsRule = new RightsRule(xorToString(toXorChars("")));
    }

    /**
     * Prepares the view-customisation form; with an empty menu path it only records an error,
     * otherwise it publishes the view's options as request attributes.
     */
    @Override
    public void init(
            ActionMapping mapping, 
            ActionForm form, 
            ActionErrors errors, 
            HttpServletRequest request, 
            boolean isSubmit) 
    {
        DynaActionForm dForm = (DynaActionForm) form;
        // The menu path identifies which view is being customised and later forms the prefix of
        // every stored property key.
        String menuPath = (String) dForm.get(encodedStrings[54]);
        // Null and empty paths are treated alike; the error branch skips every request attribute,
        // so the page gets none of the view data.
        if (menuPath == null || menuPath.length() == 0)
        {
            errors.add(
                encodedStrings[45], 
                new ActionError(encodedStrings[58]));
            markInError(request);
        }
        else
        {
            CustomView customView = null;
            // Paths with this prefix are resolved through a parameter map holding the path, and
            // all others are resolved by passing the path directly.
            if (menuPath.startsWith(encodedStrings[50]))
            {
                Map<String,Object> parameters = new HashMap<String,Object>();
                parameters.put(encodedStrings[55], menuPath);
                customView = ActionUtils.getCustomView(parameters);
            }
            else 
            {
                customView = ActionUtils.getCustomView(menuPath);
            }

            // These attributes carry the view's columns, filter column and filtering support for
            // rendering the page.
            request.setAttribute(encodedStrings[47], customView.getAvailColumns());
            request.setAttribute(encodedStrings[59], customView.getAvailableFilterColumn());
            request.setAttribute(encodedStrings[60], customView.getSupportsFiltering());
            // The condition flags are stored as the strings "true" or "false" rather than as
            // Boolean objects.
            request.setAttribute(
                encodedStrings[48],
                Boolean.toString(customView.getShowHiddenItemsCondition()));
            request.setAttribute(
                encodedStrings[51],
                Boolean.toString(customView.getShowDescendantsCondition()));
            request.setAttribute(
                encodedStrings[52],
                Boolean.toString(customView.getAutoExpandCondition()));
            request.setAttribute(
                encodedStrings[62],
                Boolean.toString(customView.getNumItemsPerPageCondition()));            
            
            // if this is a submit (form hasn't been populated yet)
            if (isSubmit) {            
                String title = request.getParameter(encodedStrings[49]);
                dForm.set(encodedStrings[43], title);
                
                dForm.set(encodedStrings[44], customView.getFields());
                dForm.set(encodedStrings[63], customView.getFilterColumn());                
                // Items per page is boxed because a DynaActionForm property holds objects, and
                // validateItemsPerPage later reads it back as an Integer.
                dForm.set(encodedStrings[57], new Integer(customView.getItemsPerPage()));
                dForm.set(encodedStrings[56], Boolean.valueOf(customView.getShowHiddenItems()));
                dForm.set(encodedStrings[53], Boolean.valueOf(customView.getShowDescendants()));
                dForm.set(encodedStrings[46], Boolean.valueOf(customView.getAutoExpand()));
            }

            // Marks the request only when the rights rule fails; startAction applies the same rule
            // before saving domain-wide settings.
            if (!rightsRule.test())
                request.setAttribute(encodedStrings[61], Boolean.TRUE);
        }
    }

    /**
     * Validates the form, then saves settings according to which button was pressed, and always
     * returns to the input page.
     */
    @Override
    public ActionForward startAction(
            ActionMapping mapping,
            ActionForm form, 
            ActionErrors errors, 
            HttpServletRequest request)
    {
        try 
        {        		        	
            // Validate fields in form
            validateFieldsOnForm(form, errors, request);    																														
            // Any validation error stops processing before anything is saved.
            if (errors.size() > 0) return mapping.getInputForward();
                               
            DynaActionForm dForm = (DynaActionForm) form;
            String buttonPressed = (String) dForm.get(encodedStrings[7]);
            String menuPath = (String) dForm.get(encodedStrings[24]);
            // A flag missing from the form map, for example an unticked checkbox, becomes false,
            // so the settings saved below always receive "true" or "false".
            Boolean showHiddenItems = (Boolean) dForm.getMap().get(encodedStrings[30]);
            if (showHiddenItems == null) {
                showHiddenItems = new Boolean(false);
            }
            Boolean showDescendants = (Boolean) dForm.getMap().get(encodedStrings[0]);
            if (showDescendants == null) {
                showDescendants = new Boolean(false);
            }
            Boolean autoExpand = (Boolean) dForm.getMap().get(encodedStrings[8]);
            if (autoExpand == null) {
                autoExpand = new Boolean(false);
            }
            Boolean numItemsPerPage = (Boolean) dForm.getMap().get(encodedStrings[2]);
            if (numItemsPerPage == null) {
                numItemsPerPage = new Boolean(false);
            }
       	    
            // This branch saves settings for the current user alone, with the thread user as both
            // owner and target.
            if (buttonPressed.equals(encodedStrings[14])) {
                // find an existing settings record; otherwise create a new one
                User user = User.getThreadUser();
                // Reuses the user's existing settings record when one exists, so earlier
                // properties for other menu paths are kept.
                Settings settings = Settings.findByOwnerAndTargetAndName(
                        user, 
                        user,  
                        encodedStrings[19]
                        );
                                                
                // A new record is obtained from GlobalInjectService and bound to the user before
                // properties are added.
                if (settings == null) {
                    settings = GlobalInjectService.getService(Settings.class);
                	settings.setUser(user);
                	settings.setTargetUser(user);
                    settings.setName(encodedStrings[41]);
                }
                
                // views with this prefix store only their column list
                if (menuPath.startsWith(encodedStrings[10])) { 
                    String colList = (String) dForm.get(encodedStrings[5]);
                    // Each property key is the menu path followed by a fixed suffix, which lets
                    // several views share one settings record.
                    settings.setProperty(menuPath + encodedStrings[35], colList);                    
                    settings.save();                
                } else {
                    // Outside the column-only prefix, all view options are saved: columns, items
                    // per page, the four flags and the filter value.
                    settings.setProperty(menuPath + encodedStrings[36], (String) dForm.get(encodedStrings[34]));
                    // Concatenating with an empty string turns the Integer into its decimal text,
                    // so 25 is stored as "25".
                    settings.setProperty(menuPath + encodedStrings[31], "" + (Integer) dForm.get(encodedStrings[17]));
                    settings.setProperty(menuPath + encodedStrings[18], showHiddenItems.toString());
                    settings.setProperty(menuPath + encodedStrings[16], showDescendants.toString());
                    settings.setProperty(menuPath + encodedStrings[13], autoExpand.toString());
                    settings.setProperty(menuPath + encodedStrings[23], numItemsPerPage.toString());
                    settings.setProperty(menuPath + encodedStrings[32], (String) dForm.get(encodedStrings[33]));
                    
                    settings.save();
                }
            } else if (buttonPressed.equals(encodedStrings[3])) {
                // Domain-wide settings need the rights rule to pass; otherwise an error is added
                // and nothing is saved.
                if (!rightsRule.test()) {
                    errors.add(encodedStrings[26], new ActionError(encodedStrings[27]));
                }
                else {

                    // find an existing settings record; otherwise create a new one
                    Domain domain = User.getThreadUser().getActiveDomain();
                    // The domain record is keyed by the active domain as both owner and target,
                    // just as the user record is keyed by the user.
                    Settings settings = Settings.findByOwnerAndTargetAndName(
                            domain, 
                            domain,  
                            encodedStrings[28]
                            );                    
                    if (settings == null) {
                        settings = GlobalInjectService.getService(Settings.class);
                        settings.setDomain(domain);
                        settings.setTargetDomain(domain);
                        settings.setName(encodedStrings[6]);
                    }
                
                    // views with this prefix store only their translated and raw column lists
                    if (menuPath.startsWith(encodedStrings[15])) {
                        String colList = (String) dForm.get(encodedStrings[39]);
                        // The column list is translated through the current user's stored
                        // key-to-display mapping before saving.
                        String columns = translateTokens(menuPath, colList);
                        settings.setProperty(menuPath + encodedStrings[1], columns);
                        // Both the translated form and the raw form of the list are stored under
                        // separate suffixes for the same path.
                        settings.setProperty(menuPath + encodedStrings[11], colList);
                        settings.save();               
                    } else {
                        settings.setProperty(menuPath + encodedStrings[9], (String) dForm.get(encodedStrings[25]));
                        settings.setProperty(menuPath + encodedStrings[29], "" + (Integer) dForm.get(encodedStrings[37]));
                        settings.setProperty(menuPath + encodedStrings[22], showHiddenItems.toString());
                        settings.setProperty(menuPath + encodedStrings[21], showDescendants.toString());
                        settings.setProperty(menuPath + encodedStrings[42], autoExpand.toString());
                        settings.setProperty(menuPath + encodedStrings[40], numItemsPerPage.toString());                    
                        settings.setProperty(menuPath + encodedStrings[4], (String) dForm.get(encodedStrings[12]));
                        settings.save();
                    }
                }
            }
                            
        } catch (SQLException e) {
            // A database failure during lookup or save becomes a form error instead of propagating
            // out of the action.
            errors.add(
                encodedStrings[20], 
                new ActionError(encodedStrings[38]));
        }

        // Success, error and an unrecognised button all return to the same input page.
        return mapping.getInputForward();
    }
    
    /**
     * Maps each token of the input to its display value from buildColumnMap and concatenates the
     * results, keeping token order.
     */
    private String translateTokens(String menuPath, String input) {
		String result = "";
		// build up column conversion table
		Map<String, String> cache = buildColumnMap(menuPath);

		StringTokenizer st = new StringTokenizer(input, "");
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();
			// Tokens with no entry in the map are skipped silently, so unknown columns vanish from
			// the output.
			String value = (String) cache.get(nextToken);
			if (value != null)
				result += value + "";
		}
		return result;
	}

    /**
     * Build a Map of column keys to column values
     */
	private Map<String, String> buildColumnMap(String menuPath) {
		// Builds a map from column keys to display values, both read from the current user's
		// settings for this menu path.
		Map<String, String> cache = new HashMap<String, String>();

		List<String> keys = new ArrayList<String>();
		// get column list
		String keyList = getSettingValue(menuPath, encodedStrings[69]);
		// A missing setting is treated as an empty string, giving no tokens instead of a failure.
		StringTokenizer st = new StringTokenizer(keyList == null ? "" : keyList, "");
		while (st.hasMoreTokens()) {
			keys.add(st.nextToken());
		}

		List<String> values = new ArrayList<String>();
		// get display list
		String valueList = getSettingValue(menuPath, encodedStrings[70]);
		st = new StringTokenizer(valueList == null ? "" : valueList, "");
		while (st.hasMoreTokens()) {
			values.add(st.nextToken());
		}

		// Keys and values are paired by position: the first key maps to the first value, the
		// second to the second, and so on.
		for (int i = 0; i < keys.size(); i++) {
			String k = (String) keys.get(i);
			String v = (String) values.get(i);
			if (k != null && v != null) {
				cache.put(k, v);
			}
		}
		return cache;
	}

	/**
     * Retrieve a Setting. The name is expected to follow the format:
     * menuPath + keyname.
     * @return the value of the setting or null
     */
    private String getSettingValue(String menuPath, String keyname) {
		// Searches the current user's named settings record for a property whose key is the menu
		// path followed by keyname.
		try {
		    Settings settings = Settings.findByOwnerAndTargetAndName(User
                    .getThreadUser(), User.getThreadUser(),
                    encodedStrings[73]);
		    if (settings != null) {
            	Iterator iter = settings.getProperties().entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry me = (Map.Entry) iter.next();
					String key = (String) me.getKey();

					// Only keys beginning with the menu path are considered; the remainder after
					// the prefix must equal keyname exactly.
					if (key.startsWith(menuPath)) {
						int pos = menuPath.length();
						// For path "a/b" and key "a/bX", the remainder is "X", which must then
						// equal keyname.
						String subKey = key.substring(pos);
						String value = (String) me.getValue();
						if (subKey.equals(keyname)) {
							return value;
						}
					}
				}
		    }		    
			// Reached when there is no record or no matching property.
			return null;
		} catch (SQLException e) {
            // If a database error occurs, treat it as a missing value.
            Trace.logError(encodedStrings[71], encodedStrings[72], e);
			return null;
		}
	}
    
    /**
     * Supplementary validation routine to that performed in the action.
     */
    public void validateFieldsOnForm(ActionForm form, ActionErrors errors, HttpServletRequest request) {
        
        // Validate Items Per Page
        validateItemsPerPage(form, errors);
        
        // Validate Filter String
        validateFilterRequired(form, errors, request);
        
    }
    
    /**
     * Requires a non-blank filter string, but only when filtering is supported and the request
     * carries a non-empty map of available columns.
     */
    private void validateFilterRequired(ActionForm form, ActionErrors errors, HttpServletRequest request) {
        DynaActionForm acForm = (DynaActionForm) form;
        
        // Avail columns used to check if filtering should be done
        HashMap<String, String> availColumns = (HashMap<String, String>) request.getAttribute(encodedStrings[78]);
        
        // Value entered on the page
        String filterString = (String) acForm.get(encodedStrings[75]);
        
        // Check supports filtering first
        boolean supportsFiltering = ((Boolean) request.getAttribute(encodedStrings[77])).booleanValue();
        
        // Only validate filter string if filtering is supported - i.e. the system
        // allows the user to select from a list of filterable columns
        if (supportsFiltering && availColumns!=null && availColumns.size()>0) {            
            // A value made only of whitespace counts as missing because it is trimmed before the
            // length check.
            if (filterString == null || filterString.trim().length() == 0) {
                errors.add(
                           encodedStrings[74],
                    new ActionError(encodedStrings[76]));
            }
        }
    }
    
    /**
     * Adds an error when items per page falls outside ITEMS_PER_PAGE_MIN to ITEMS_PER_PAGE_MAX
     * inclusive.
     */
    private void validateItemsPerPage(ActionForm form, ActionErrors errors) {

        DynaActionForm acForm = (DynaActionForm) form;

        // Look up a message in the resource bundle
        String itemString = DSViewI18n.getResourceBundle().getString(encodedStrings[66]);

        // Value entered on the page
        Integer itemsPerPageInt = (Integer) acForm.get(encodedStrings[67]);

        // A null value skips the range check, so this method raises no error when the field is
        // absent.
        if (itemsPerPageInt != null) {
            int numberOfItems = itemsPerPageInt.intValue();
    
            // Check if integer input is within range of possible values
            if (numberOfItems < CustomizedViewAction.ITEMS_PER_PAGE_MIN
                    || numberOfItems > CustomizedViewAction.ITEMS_PER_PAGE_MAX) {
                // The message arguments are the localised label from the resource bundle, an empty
                // string and one entry of the string table.
                String[] args = new String[] { itemString, "",
                        encodedStrings[65] };
                errors.add(encodedStrings[68],
                        new ActionError(encodedStrings[64], args));
            }
        }
    }

	/**
	 * Copies the input into a char array; when it is shorter than two chars, the first char is
	 * XORed with 57 before xorToString runs.
	 */
	private static char[] toXorChars(String in) {
		char[] result = in.toCharArray();
		if (result.length < 2)
			result[0] ^= 57;
		return result;
	}
	/**
	 * XORs each char in place with a key chosen by its index modulo 5, so positions 0, 5, 10 share
	 * one key and positions 4, 9, 14 use 57.
	 */
	private static String xorToString(char[] in) {
		char k;
		for (int i = 0; i < in.length; i++) {
			switch (i % 5) {
			case 0: k = 's'; break;
			case 1: k = 28; break;
			case 2: k = 'r'; break;
			case 3: k = 59; break;
			default: k = 57;
			}
			in[i] ^= k;
		}
		// Interning returns the shared string instance for equal contents, so equal decoded
		// entries are the same object.
		return new String(in).intern();
	}
}
