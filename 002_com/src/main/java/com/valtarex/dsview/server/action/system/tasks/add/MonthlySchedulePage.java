/*
 * Handles the monthly schedule page of the task wizard. init puts localized weekday and month
 * lists and a start-time value on the request, and seeds the form's month selection from the
 * ScheduleInfo held in the form. navigate does the reverse on Next: it writes the selected months
 * back into that ScheduleInfo. On Next or Back it also copies a start-time value onto the request
 * before delegating to WizardPage. Form keys and attribute names are read from encodedStrings by
 * index.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * controls logic contained in the specified jsp page.
 */

public class MonthlySchedulePage
    extends WizardPage
{
    /**
     * Each entry is produced by toXorChars and then decodeString when the class initializes. The
     * indexes used below depend on this order.
     */
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Both lists are built for the locale from DSViewI18n. The second argument 1 is passed
        // unchanged to CalendarHelper.
        request.setAttribute(encodedStrings[10], CalendarHelper.getWeekdays(DSViewI18n
            .getLocale(), 1));
        request.setAttribute(encodedStrings[11], CalendarHelper.getMonthsOfYear(DSViewI18n
            .getLocale(), 1));
        String startTimeStr = (String) form.get(encodedStrings[8]);
        request.setAttribute(encodedStrings[6], startTimeStr);
        // The months are reseeded from ScheduleInfo only when there are no errors. A page
        // redisplayed with errors therefore keeps the months currently in the form instead of
        // resetting them.
        if( errors.size() == 0 )
        {
            ScheduleInfo scheduleInfo = (ScheduleInfo) form.get(encodedStrings[12]);
            // initialize the months select box
            form.set(encodedStrings[9], scheduleInfo.getMonths());
        }

        // Only an Integer value of exactly 9 sets this attribute to true. For any other value no
        // attribute is set, so the page finds it absent rather than false. The entry must be
        // present, because it is unboxed without a null check.
        if( ((Integer) form.get(encodedStrings[13])).intValue() == 9 )
        {
            request.setAttribute(encodedStrings[7], new Boolean(true));
        }
    }

    public String navigate(String navigation, HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        if( navigation.equals(NAV_NEXT) )
        {
            ScheduleInfo scheduleInfo = ((ScheduleInfo) form.get(encodedStrings[1]));
            // This is the inverse of init: the String[] selection from the form replaces the
            // months on the shared ScheduleInfo.
            scheduleInfo.setMonths((String[]) form.get(encodedStrings[4]));
            String startTime;
            
            startTime = (String) form.get(encodedStrings[0]);
            request.setAttribute(encodedStrings[5], startTime);
        }
        // The two checks are independent, but a single navigation value can match at most one of
        // them.
        if( navigation.equals(NAV_BACK) )
        {
            String startTime = (String) form.get(encodedStrings[2]);
            request.setAttribute(encodedStrings[3], startTime);
        }

        return super.navigate(navigation, request, form, errors);
    }

    /**
     * An array shorter than two has its first character XORed with 0x1b. Longer arrays are
     * returned as they are.
     */
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        // a single character gets an extra xor
        if( chars.length < 2 )
        {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    /**
     * Keys cycle 17, 87, 17, 87, 27 by index modulo 5. For example, index 3 uses 87 and index 9 (9
     * % 5 = 4) uses 27. The result is interned.
     */
    private static String decodeString(char[] chars)
    {
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
