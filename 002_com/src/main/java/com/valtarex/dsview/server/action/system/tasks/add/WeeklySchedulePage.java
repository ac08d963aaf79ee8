/*
 * Drives the weekly-schedule step of a wizard. init puts the page's weekday list and a start time
 * into the request, and copies the schedule's selected weekdays into a form field. navigate writes
 * the weekdays picked on the page back into that schedule when Next is pressed. Both methods read
 * their key names from the strings table, which is built once at class load through toXorChars and
 * decodeString. navigate always ends in WizardPage.navigate, so this page's work runs before the
 * wizard moves.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class WeeklySchedulePage extends WizardPage
{

    /**
     * Built once during static initialization, with each entry passed through toXorChars and then
     * decodeString; the methods below look up entries by index.
     */
    private static final String[] strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
 

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // CalendarHelper.getWeekdays is called with the current locale and 1, and the page reads
        // the result from request scope.
        request.setAttribute(strings[1], CalendarHelper.getWeekdays(DSViewI18n.getLocale(), 1));

        String startTime = (String) form.get(strings[6]);
        request.setAttribute(strings[0], startTime);

        // The weekdays are copied only when there are no errors, so after a failed submit the form
        // keeps the user's picks instead of being reset to the stored schedule.
        if (errors.size() == 0)
        {
            ScheduleInfo schedule = (ScheduleInfo) form.get(strings[2]);
            form.set(strings[5], schedule.getWeekdays());
        }

        // When the Integer form value equals 9, a true flag goes into the request; any other value
        // leaves the flag unset.
        if (((Integer) form.get(strings[4])).intValue() == 9)
        {
            request.setAttribute(strings[3], new Boolean(true));
        }
    }

    @Override
    public String navigate(String button, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Next button has been pressed
        if (button.equals(NAV_NEXT))
        {
            // The schedule object held in the form is changed in place with the String[] the page
            // posted.
            ScheduleInfo schedule = (ScheduleInfo) form.get(strings[11]);

            schedule.setWeekdays((String[]) form.get(strings[10]));

            String endTime = (String) form.get(strings[8]);
            request.setAttribute(strings[7], endTime);
        }

        // This is a separate if, not an else; a button matching neither constant goes straight to
        // super.navigate.
        if (button.equals(NAV_BACK))
        {
            String endTime = (String) form.get(strings[9]);
            request.setAttribute(strings[12], endTime);
        }

        return super.navigate(button, request, form, errors);
    }
    /**
     * Returns the chars of original, with the first char XORed with a fixed char only when
     * original is shorter than two chars; longer input comes back unchanged.
     */
    private static char[] toXorChars(String original)
    {
    	char c[] = original.toCharArray();
    	if(c.length < 2)
    	{
    		c[0] = (char)(c[0] ^ '$');
    	}
    	return c;
    }
    
    /**
     * XORs each char in place with one of five key values picked by index mod 5, so indexes 0, 5
     * and 10 share a key, then interns the String so equal results share one instance.
     */
    private static String decodeString(char[] c)
    {
    	String toReturn = null;
    	char xorByte = 0x00;
    	for (int i=0, len=c.length; i< len; i++)
    	{
    		// just some variety 
    		switch (i % 5) 
    		{
    			case 0:
    				xorByte = (char)0x57;
    				break;
    			case 1:
    				xorByte = (char)0x2c;
    				break;
    			case 2:
    				xorByte = (char)0x1e;
    				break;
    			case 3:
    				xorByte = (char)0x5e;
    				break;
    			case 4:
    			default:
    				xorByte = (char)0x24;
    				break;
    		}
    		c[i] = (char)(c[i] ^ xorByte); 
    	}
    	toReturn = new String(c);
    	toReturn = toReturn.intern();
    	return toReturn;
    }


}
