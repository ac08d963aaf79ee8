package com.valtarex.dsview.server.action.reports.auditlog.emailnotifications;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.audit.AuditEvent;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Retrieve list of events for which can send alerts.
 */
public class AddEmailNotificationEventsWizardPage extends WizardPage
{
    /** The form property that receives the event map. */
    private static final String FORM_PROPERTY = decode(toChars(""));

    /**
     * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String, javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
     */
    @Override
    public String navigate(String navigation, HttpServletRequest request,
            WizardActionForm dynaForm, ActionErrors errors)
    {
        if (navigation.equals(NAV_NEXT))
        {
            // Map every audit event by its category and id.
            Map eventList = new HashMap();
            AuditEvent[] events = AuditEvent.getAuditEventsArray();
            for(int i = 0; i < events.length; ++i)
            {
                AuditEvent event = events[i]; 
                String catId = event.getCategoryAndId();
                catId = catId.replace(':', '.');
                                
                //filter out duplicate or repeat of Audit Event name:
                if(!eventList.containsValue(event.getName()))
                    eventList.put(catId, event.getName());
            }
            
            dynaForm.set(FORM_PROPERTY, eventList);
        }
        return super.navigate(navigation, request, dynaForm, errors);
    }

    /**
     * Applies the single-character mask used by the encoded string.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    /**
     * Decodes an encoded string.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
