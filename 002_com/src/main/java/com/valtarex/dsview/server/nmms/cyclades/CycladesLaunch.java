/*
 * Handles the Struts request that opens a console page on a Cyclades unit. It loads the unit named
 * by the form's id, then gets or creates the CycladesSession for that unit, which is held in the
 * user's HTTP session. It moves that session towards a logged-in state by logging in, preempting
 * or checking it, and the resulting state picks the forward. Only the logged-in state decodes the
 * requested page and stores its full URL, including the session id, for the input page. Every
 * error path saves ActionErrors before forwarding.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class CycladesLaunch extends Action
{
    /* (non-Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    {
        // Stored first so every forward below, the error ones included, can see which mapping path
        // was requested.
        request.setAttribute(strings[2], mapping.getPath());

        ActionErrors errors = new ActionErrors();
        DynaActionForm dForm = (DynaActionForm) form;
        Long unitId = (Long) dForm.get(strings[13]);
        Unit unit;
        try
        {
            unit = Unit.find(unitId.longValue());
        }
        catch (SQLException e)
        {
            // A database failure and an unknown unit each save their own error and use their own
            // forward, so the view can tell them apart.
            errors.add(strings[18], new ActionError(strings[6]));
            saveErrors(request, errors);
            return mapping.findForward(strings[15]);
        }
        
        if (unit == null)
        {
            errors.add(strings[10], new ActionError(strings[5]));
            saveErrors(request, errors);
            return mapping.findForward(strings[19]);
        } 
        else
        {
            // Only a found unit gets past this check, so every later path has the unit attribute
            // set.
            request.setAttribute(strings[20], unit);
        }

        // The page path arrives Base64 encoded and is decoded only in the logged-in case below;
        // the second field names the query variable that will carry the session id.
        String base64EncodedPage = (String) dForm.get(strings[12]);
        String sessionIdVar = (String) dForm.get(strings[0]);

        // Log in to the Cyclades unit so a console can be launched.
        // The session manager keeps one session per unit, so a login
        // is only repeated when necessary.
        CycladesSessionManager sessionManager = CycladesSessionManager
                .getSessionManager(request.getSession(false));
        // Repeated requests for the same unit in one HTTP session get the same CycladesSession, so
        // preempt and isValid reuse the session id kept from an earlier login.
        CycladesSession cycladesSession = sessionManager.getSession(unit);

        String username = (String) dForm.get(strings[4]);
        String password = (String) dForm.get(strings[17]);
        Boolean force = (Boolean) dForm.get(strings[1]);

        int state;
           
        // With credentials log in; otherwise preempt on request, or
        // check the session already held.
        if (username != null && username.length() > 0)
        {
            state = cycladesSession.login(username, password);
            // A failed login saves its error here, and the switch then takes the logged-out
            // forward, which can show it.
            if (state == CycladesSession.STATE_LOGGED_OUT)
            {
                errors.add(strings[7], new ActionError(strings[16]));
                saveErrors(request, errors);
            }
        }
        else if (force)
        {
            // Preempt sends the session id stored when an earlier login was answered with
            // STATE_NEEDS_PREEMPT.
            state = cycladesSession.preempt();
        }
        else
        {
            // isValid returns STATE_LOGGED_OUT without contacting the unit while no session id is
            // held.
            state = cycladesSession.isValid();
        }

        // Example: a login answered with a page naming another session yields STATE_NEEDS_PREEMPT,
        // so the user goes to that forward and can resubmit with the force field true.
        switch (state)
        {
            case CycladesSession.STATE_NEEDS_PREEMPT:
                return mapping.findForward(strings[3]);

            case CycladesSession.STATE_LOGGED_OUT:
                return mapping.findForward(strings[14]);

            case CycladesSession.STATE_LOGGED_IN:
                try
                {
                    // The decoded bytes become text using the charset named in the table, and
                    // getUrl adds the session id under sessionIdVar to the query for that path.
                    String pathWithoutSession = new String(StringUtilities.decodeBase64(base64EncodedPage), strings[8]);
                    String fullUrl = cycladesSession.getUrl(pathWithoutSession, Collections.EMPTY_MAP, sessionIdVar);
                    request.setAttribute(strings[9], fullUrl);
                }
                catch (UnsupportedEncodingException e)
                {
                    // Either failure is only printed, and the URL attribute is then left unset,
                    // but the input forward is still returned.
                    e.printStackTrace();
                }
                catch (ExceptionInvalidArgument e)
                {
                    e.printStackTrace();
                }
                return mapping.getInputForward();

            // Reached for STATE_COMM_ERROR, which CycladesSession returns when its request to the
            // unit fails.
            default:
                errors.add(strings[11], new ActionError(strings[21]));
                saveErrors(request, errors);
                return mapping.findForward(strings[22]);
        }
    }
    
	/**
	 * Attribute names, form fields, error keys and forward names used above are taken by index
	 * from this table, which is filled once when the class loads.
	 */
	private static final String[] strings = 
	{		
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),
        fromXorBuffer(toXorBuffer("")),        
	};		

    /**
     * XORs each char in place with a key picked by its position modulo five, then returns the
     * interned string, so equal entries share one instance.
     */
    private static String fromXorBuffer(char[] buffer)
    {
        for (int i = 0, n = buffer.length; i < n; ++i)
        {
            int x;
            switch (i % 5)
            {
                case 0: x = 0x08 + 0x04 + 0x03; break; 
                case 1: x = 0x31 + 0x04 + 0x06; break;
                case 2: x = 0x0D + 0x04 + 0x62; break;
                case 3: x = 0x0B + 0x04 + 0x03; break;
                default: x = 0x04; break;
            }
            buffer[i] ^= x;
        }
        return new String(buffer).intern();
    }
    
    private static char[] toXorBuffer(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x02 + 0x02;
        return chars;
    }    
}
