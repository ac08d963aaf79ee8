/*
 * Handles a web page that lists the sessions open on one unit and lets a user disconnect chosen
 * sessions. init looks up the unit from the form's id and checks it against the access rule. If it
 * passes, init stores the unit and the thread user's effective preemption level in the request.
 * startAction runs when the form is submitted: it sends a disconnect for each token of the
 * submitted session id field, then waits and returns to the input page. completeAction loads the
 * unit's session data and builds one map per row, filters and annotates the rows, then sorts them
 * and stores the list in the request.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.sessions;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.amp.BeanMap;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.SessionFeatureInterface;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ViewSessionsAction extends AbstractDSViewAction
{
    /**
     * Written into a row in place of the real value when a matching connected entry is found, so
     * the page shows a blank but non-empty cell.
     */
    private static final String SPACE = " ";

    /**
     * Marker for an empty field: completeAction compares custom states against it and writes it
     * into cells that should show nothing.
     */
    private static final String DEFAULT_STRING = "";
    
    /**
     * Milliseconds startAction sleeps before going back to the input page. It starts at 500. It is
     * an instance field that a disconnect sets to 3000, so every later call on this same instance
     * also waits 3000.
     */
    private long disconnectDelay = 500;

    /**
     * Every key, attribute name and message id below is looked up here by position, with 89
     * entries at indexes 0 to 88. Inserting or reordering an entry shifts every later index and
     * silently changes which key each call uses. The table is built when the class loads, through
     * xorToString, so those helpers must stay static.
     */
    private static final String STRINGS[] = {
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        };

    /**
     * Shared by all requests and checked by init against the loaded unit, so a unit that fails it
     * is never stored in the request.
     */
    private static final RightsRule unitAccessRule = new RightsRule(xorToString(toXorChars("")));

    /**
     * startAction compares the submitted button value to this. Only an exact match triggers
     * disconnects; any other value leaves the sessions alone.
     */
    protected static String BUTTON_DISCONNECT = xorToString(toXorChars(""));
    
    @Override
    public RightsRule getReadRightsRule()
    {
        // A new rule object is built on each call, so callers never share a rule instance.
        return new RightsRule(STRINGS[23]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(STRINGS[11]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean updating)
    {
    
        DynaActionForm daForm = (DynaActionForm) form;
        
        Unit unit = null;
        try
        {
            // The id comes from the form as a Long. Unit.find is given its primitive value.
            Long id = (Long) daForm.get(STRINGS[12]);
            unit = Unit.find(id.longValue());
            
            // An unknown id records an error and marks the request in error. Returning here means
            // neither request attribute below is set.
            if (unit == null)
            {
                errors.add(STRINGS[13], new ActionError(STRINGS[14]));
                markInError(request);
                return;
            }
            
            // A unit the current user may not access marks the request unauthorized and stops
            // before the unit is exposed to the page.
            if (!unitAccessRule.test(unit))
            {
                markUnauthorized(request);
                return;
            }
            
            request.setAttribute(STRINGS[15], unit);

            // Taken from the user bound to the current thread, so it reflects whoever made this
            // request.
            int preemptionlevel = User.getThreadUser().getEffectivePreemptionLevel();

            request.setAttribute(STRINGS[16], new Integer(preemptionlevel));
        }
        catch (Exception e)
        {
          // Any failure here, checked or not, is rethrown unchecked because init's signature
          // declares no exceptions.
          throw new RuntimeException(e);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        ActionForward forward = null;

        DynaActionForm daForm = (DynaActionForm) form;
        // The value of the pressed button, compared against BUTTON_DISCONNECT for each session
        // token below.
        String selectedItem = daForm.get(STRINGS[0]).toString();

        try
        {
        	Unit unit = null;
            unit = Unit.find(((Long) daForm.get(STRINGS[2])).longValue());
        	// nmm stays null when the unit is missing, so the check below routes both cases to the
        	// input page.
        	Nmm nmm = unit == null ? null : unit.getNmm();
            if (unit != null && nmm != null)
            {
                // The unit's session feature. A unit without one returns straight to the input
                // page, with no disconnect and no delay.
                SessionFeatureInterface session = (SessionFeatureInterface) nmm.getFeatureInterface(STRINGS[1]);

                if (session == null)
                {
                    return mapping.getInputForward();
                }

                Map login = null;
                String sessionId = daForm.get(STRINGS[4]).toString();
                // The session id field may carry several ids. Each token is handled on its own, so
                // one request can disconnect several sessions.
                StringTokenizer tokens = new StringTokenizer(sessionId, "");
                while (tokens.hasMoreTokens())
                {
                    sessionId = tokens.nextToken();

                    // Checked per token, so a request from any other button walks the tokens but
                    // changes nothing.
                    if (selectedItem.equals(BUTTON_DISCONNECT))
                    {
                        disconnectDelay = 3000;
                        // A fresh map per session holds one fixed key/value pair plus the session
                        // id for disconnectSession.
                        login = new HashMap();
                        login.put(STRINGS[6], STRINGS[7]);
                        login.put(STRINGS[5], sessionId);
                        try
                        {
                            // A failed disconnect only records an error. The loop goes on with the
                            // remaining tokens, so later sessions are still tried.
                            session.disconnectSession(unit, unit, login);
                        } catch (NmmOperationException e)
                        {
                            errors.add(STRINGS[9], new ActionError(STRINGS[10]));
                        }
                    }
                }
            } else
            {
                return mapping.getInputForward();
            }
        } catch (SQLException e)
        {
            errors.add(STRINGS[3], new ActionError(STRINGS[8]));
        }

        // Any recorded error goes to the error forward at once, skipping the delay.
        if (!errors.isEmpty())
        {
            forward = sendInError(mapping);
            return forward;
        } else
        {
            try
            {
                // Gives the device time to act on the disconnects before the input page reloads
                // the session list. If the sleep is interrupted, the redirect simply happens
                // sooner.
                Thread.sleep(disconnectDelay);
            } catch (Exception e)
            {

            }

            forward = mapping.getInputForward();
        }

        return forward;
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {

        ResourceBundle messages = DSViewI18n.getResourceBundle();
        
        // The unit is read back from the request rather than looked up again, so this relies on an
        // earlier step having stored it.
        Unit unit = (Unit) request.getAttribute(STRINGS[82]);
        String accessType = request.getParameter(STRINGS[63]);
        
        Amp amp = new Amp();
        // Binds the session data definition to this unit before load reads it.
        amp.setDefinition(unit, STRINGS[39]);
        
        try
        {
            // A false result is treated like an IOException: both record the same communication
            // error and leave the session list unset.
            boolean ampProcessed = amp.load(true);
            
            if (ampProcessed)
            {
                // The view's field list and page size depend on the access type given in the
                // request, so each access type can show a different layout.
                CustomView view = ActionUtils.getCustomView(STRINGS[54] + accessType);
                String displayOrder = STRINGS[85] + view.getFields();

                request.setAttribute(STRINGS[81], view.getFields());
                request.setAttribute(STRINGS[65], new Integer(view.getItemsPerPage()));
                // Falls back to a default sort property when the request gives none. The chosen
                // property is also stored for the page.
                String sortProperty = ActionUtils.getParameter(request, STRINGS[38], STRINGS[86]);
                request.setAttribute(STRINGS[31], sortProperty);

                AmpMap ampMap = amp.getAmpMap();
                BeanMap beanMap = ampMap.getBeanMap(STRINGS[59]);

                // One HashMap per session bean. The loop below edits these maps in place before
                // they are sorted.
                List itemList = AmpHelper.createDisplayList(beanMap);
                
                itemList = filterDisplayList(itemList);

                // Lets clean up the output
                for (Iterator itemIter = itemList.iterator(); itemIter.hasNext();)
                {
                    HashMap item = (HashMap) itemIter.next();

                    String currentState = (String)item.get(STRINGS[58]);
                    // Rows in one particular state have another field blanked.
                    if(currentState.equals(STRINGS[69]))
                    {
                        item.put(STRINGS[55], DEFAULT_STRING);
                    }
                    
                    // The stored duration is in seconds and is scaled to milliseconds for
                    // formatting. For example, 90 becomes 90000 before CalendarHelper turns it
                    // into text.
                    String time = CalendarHelper.getFormattedDuration(
                            1, ((Number) item.get(STRINGS[45])).longValue() * 1000);

                    item.put(STRINGS[60], time);
                    
                    String customState =(String) item.get(STRINGS[44]);

                    // An empty custom state, or one equal to a fixed value ignoring case, gets a
                    // localized label instead.
                    if (customState.equals(DEFAULT_STRING) || customState.equalsIgnoreCase(STRINGS[61]))
                    {
                        item.put(STRINGS[75], messages.getString(STRINGS[79]));
                    }

                    // Only two access types get the connection details below. Rows for any other
                    // access type keep only the state and duration edits above.
                    if ((accessType.compareTo(STRINGS[41]) == 0) || (accessType.compareTo(STRINGS[49]) == 0))
                    {
                        Integer port = (Integer) item.get(STRINGS[42]);
                        String unitName = (String) item.get(STRINGS[32]);
                        Integer sourcePort = (Integer) item.get(STRINGS[48]);

                        // With no source port, the connected-unit lookup and the display name are
                        // skipped for this row.
                        if (sourcePort != null)
                        {
                            int targetPort = sourcePort.intValue();

                            // a zero source port is displayed blank
                            if (targetPort == 0)
                            {
                                item.put(STRINGS[66], DEFAULT_STRING);
                            }

                            int userPort = ((Integer) item.get(STRINGS[64])).intValue();
                            String accessTypeValue = (String) item.get(STRINGS[34]);

                            Trace.logInfo(STRINGS[52], STRINGS[36] + targetPort
                                    + STRINGS[80] + accessTypeValue);

                            String connectedUnit = null;
                            try
                            {
                                // A failed lookup records an error but does not stop the row.
                                // connectedUnit stays null, and the display name is still built
                                // from the unit name alone.
                                connectedUnit = findConnectedUnitName(unit, targetPort, userPort);
                                Trace.logInfo(STRINGS[43], STRINGS[35] + connectedUnit);
                            } catch (SQLException e1)
                            {
                                // lookup failed
                                errors.add(STRINGS[83], new ActionError(STRINGS[50]));
                            }
                            String displayName = UnitHelper.generateDisplayName(unitName, connectedUnit);
                            item.put(STRINGS[62], displayName);
                        }

                        // A row whose own id equals its port gets the custom state copied in. Any
                        // other row gets a blank cell and a search for the row whose id matches
                        // the port.
                        if (port != null)
                        {
                            String itemId = (String) item.get(STRINGS[87]);
                            if (itemId.compareTo(port.toString()) == 0)
                            {
                                item.put(STRINGS[84], customState);
                            } else
                            {
                                item.put(STRINGS[46], SPACE);
                                // look through the list for the connected entry
                                for (Iterator itemIter2 = itemList.iterator(); itemIter2.hasNext();)
                                {
                                    HashMap item2 = (HashMap) itemIter2.next();

                                    String listItemId = (String) item2.get(STRINGS[70]);
                                    // found a match for the item
                                    if (listItemId.compareTo(port.toString()) == 0)
                                    {
                                        String linkUnit = (String) item2.get(STRINGS[72]);
                                        item.put(STRINGS[73], SPACE);
                                        break;
                                    }
                                }
                            }
                        }

                        // The bean name links this row back to its bean in the map, so the extra
                        // values below can be read.
                        String beanName = (String) item.get(STRINGS[56]);

                        String beanValue = (String) getBeanValue(beanMap, beanName, STRINGS[74]);
                        // A missing value gets a localized placeholder. The access type decides
                        // which field and message are used.
                        if (beanValue == null)
                        {
                            if (accessType.compareTo(STRINGS[77]) == 0)
                            {
                                item.put(STRINGS[57], messages.getString(STRINGS[68]));
                            } else
                            {
                                item.put(STRINGS[33], messages.getString(STRINGS[71]));
                            }
                        }

                        Integer mode = (Integer) getBeanValue(beanMap, beanName, STRINGS[78]);
                        if (mode != null)
                        {

                            // A mode of -1 and any other mode get different localized labels. A
                            // row with no mode gets -1 stored under another key.
                            if (mode.intValue() == -1)
                            {
                                item.put(STRINGS[76], messages.getString(STRINGS[51]));
                            } else
                            {
                                item.put(STRINGS[53], messages.getString(STRINGS[47]));
                            }
                        } else
                        {
                            item.put(STRINGS[88], new Integer(-1));
                        }
                    }
                }

                // Sorts the rows by the chosen property and applies the view's display order. The
                // result is the list the page renders.
                List sortedSessionList = ActionUtils.getFilteredList(request, itemList, sortProperty, displayOrder);

                request.setAttribute(STRINGS[67], sortedSessionList);

            
            } else
            {
                errors.add(STRINGS[40], new ActionError(Amp.COMM_ERROR_KEY));
            }
        } catch (IOException e)
        {
            errors.add(STRINGS[37], new ActionError(Amp.COMM_ERROR_KEY));
        }
    }

    /**
     * Gets the bean value.
     * 
     * @param beanMap the bean map
     * @param id the id
     * @param valueName the value name
     * @return the bean value
     */
    private Object getBeanValue(BeanMap beanMap, String id, String valueName)
    {
        // Both lookups may miss: an unknown bean id or a missing value name yields null, never an
        // exception.
        AmpMap bean = beanMap.getBean(id);
        Object valueObject = null;

        if (bean != null)
        {
            AmpValue ampValue = bean.getAmpValue(valueName);
            
            if (ampValue != null)
            {
                valueObject = ampValue.getValue();
            }
        }

        return valueObject;
    }

    
    
    private List filterDisplayList(List list)
    {
        // The input list is left unchanged. Kept rows are copied by reference into this new list.
        List filteredList = new ArrayList();
        
        ResourceBundle messages = DSViewI18n.getResourceBundle();
        for (Iterator listIter = list.iterator(); listIter.hasNext();)
        {
            HashMap item = (HashMap) listIter.next();

            // Rows without this field cannot match any of the excluded entries, so they are always
            // kept.
            String thisEntry = (String) item.get(STRINGS[18]);
            if (thisEntry == null)
            {
                filteredList.add(item);
                continue;
            }

            try
            {
                // A row is dropped when its entry equals, ignoring case, any of three localized
                // messages.
                if (thisEntry.equalsIgnoreCase(messages.getString(STRINGS[19]))
                        || thisEntry.equalsIgnoreCase(messages.getString(STRINGS[22]))
                        || thisEntry.equalsIgnoreCase(messages.getString(STRINGS[20])))
                {
                    continue;
                }
            } catch (MissingResourceException e)
            {
                // If a message key is missing, the whole comparison is abandoned, and the row
                // falls through and is kept.
                Trace.logInfo(STRINGS[17], STRINGS[21]);
            }
            filteredList.add(item);

        }

        return filteredList;
    }

    /**
     * Returns the unit name that the provided unit is chained to, by looking through
     * the target-side mappings using the provided user port and then the chain port.
     * 
     * @param u The unit, whose 'chained' unit is being sought
     * @param srcPort The chain port of the provided unit
     * @param userPort The user port of the provided unit
     * 
     * @return String The name of the 'chained' unit
     * @throws SQLException 
     */
    private String findConnectedUnitName(Unit u, int srcPort, int userPort) throws SQLException
    {
        // get the target side unit
        Unit tUnit = null;

        // Resolves a name two hops away. Example: user port 3 leads to unit B, and B's mapping
        // with user port 2 (the source port) leads to unit C, so C's name is returned.
        Trace.logInfo(STRINGS[30], STRINGS[25] + userPort + STRINGS[26] + srcPort);

        // loop through all the targets looking for a matching user port
        Iterator targetIt = u.getTargetSideUnitMappings().iterator();
        // The loop does not stop at a match, so if several mappings share the user port, the last
        // match with a non-null target wins.
        while (targetIt.hasNext())
        {
            UnitConnection uTarget = (UnitConnection) targetIt.next();
            // when we find it, grab the ptr to the target-side unit
            if (uTarget.getUserPort() == userPort)
            {
                try
                {
                    tUnit = uTarget.getTargetSideUnit();
					if (tUnit != null)
					{
					    Trace.logInfo(STRINGS[29], tUnit.getName());

					} else
					{
					    Trace.logInfo(STRINGS[24], STRINGS[27]);
					    // A matching mapping without a target-side unit ends the search with null,
					    // even if later mappings would match.
					    return null;
					}
                } 
                catch (SQLException e)
                {
                    // Rethrown unchanged, so the caller handles the failure.
                    throw e;
                }
            }

        }

        // A source port of 0 means there is no second hop: the first-hop unit's own name is the
        // answer.
        if (srcPort == 0)
        {
            Trace.logInfo(STRINGS[28], tUnit.getName());
            return tUnit.getName();
        } else
        {
            // if a tUnit was found looking for the matching unit, loop again on the
            // mappings of that unit
            if (tUnit != null)
            {
                // Second hop: among the first-hop unit's mappings, the first one whose user port
                // equals the source port decides the result.
                targetIt = tUnit.getTargetSideUnitMappings().iterator();
                while (targetIt.hasNext())
                {
                    UnitConnection uTarget = (UnitConnection) targetIt.next();

                    // when we find it, grab the ptr to the target-side unit
                    if (uTarget.getUserPort() == srcPort)
                    {
                        Unit srcUnit = uTarget.getTargetSideUnit();
                        return (srcUnit != null) ? srcUnit.getName() : null;
                    }
                }
            }
            else
            {
            	return null;
            }
        }

        // Reached when the second hop finds no matching mapping.
        return null;
    }

    
    
    /*************************************************************************
     *                          UTILITY METHODS                          *
     *************************************************************************/
    
    /**
     * Prepares an encoded string for decoding.
     */
    private static char []toXorChars(String str)
    {
        // Strings of length 1 have their one char XORed with 10 here, before the per-position key
        // in xorToString is applied.
        char []xor = str.toCharArray();
        if(xor.length < 2)
        {
            xor[0] ^= 10;
        }
        return xor;
    }
    
    /**
     * ungarble a string obfuscated by an XOR
     */
    private static String xorToString( char [] xor )
    {
        // Each char is XORed with a key picked by its index mod 5: 'Z', '#', ' ', 'D', then 10.
        // For example, index 7 gives 7 mod 5 = 2, so that char is XORed with ' '. The array is
        // modified in place.
        for(int i = 0; i < xor.length; ++i)
        {
            switch(i%5) {
            case 0:xor[i] ^= 'Z';break;
            case 1:xor[i] ^= '#';break;
            case 2:xor[i] ^= ' ';break;
            case 3:xor[i] ^= 'D';break;
            default:xor[i] ^= 10;
            }
        }
        // Interning returns the pooled instance, so equal results share one String object.
        return new String(xor).intern();
    }

}
