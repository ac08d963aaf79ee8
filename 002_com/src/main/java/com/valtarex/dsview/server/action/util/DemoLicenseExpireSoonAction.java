/*
 * Builds the demo-license expiry warning page and, once it is submitted, finishes the login that
 * the warning interrupted. execute resets LicenseManager's demo warning window status and puts the
 * largest remaining demo days into the form. When that number is positive, it also adds a map from
 * license name to a days/hours/minutes message built by getExpiringLicenseMessages. A request
 * whose method matches strings[9] only redisplays the page; any other request is validated and, if
 * clean, completed through LoginHelper for the thread's user.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class DemoLicenseExpireSoonAction extends Action {
    
    /**
     * Thirteen texts filled by the static block; every use is by index, so the index order must be
     * kept when entries change.
     */
    private static final String strings[];

    
    
    
    
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        ActionForward forward = null;
        // Reset comes first, so the flag is cleared even when the method returns early for the
        // input page.
        LicenseManager.setDemoWarnningWindowStatus(false);
        int daysLeft = LicenseManager.getHighestNumberOfDaysLeftOnDemoLicenses();
        DynaActionForm demoLicenseForm = (DynaActionForm) form;
        demoLicenseForm.set(strings[10], Integer.toString(daysLeft));
        if (daysLeft > 0) {
            Map map = getExpiringLicenseMessages(daysLeft);
            demoLicenseForm.set(strings[7], map);
        }

        // The day count and message map are already in the form here, so the page shown for this
        // method displays them; validation and login run only for other methods.
        if (request.getMethod().equals(strings[9])) {
            return mapping.getInputForward();
        }

        ActionErrors errors = new ActionErrors();
        
        // Validate the submitted form
        errors.add(form.validate(mapping, request));

        if (errors.size() == 0) {
            
            try {
                // The login's successful, so set up the application for the
                // user
                LoginHelper.completeLogin(request, response, User.getThreadUser());
                // A null forward tells Struts the response is already handled, so nothing is
                // forwarded after completeLogin.
                forward = null;
            }
            catch (IOException e) {
                Trace.logError(strings[8], strings[12], e);
                // An I/O failure while completing login is logged and turned into a form error,
                // which sends the user back to the input page below.
                errors.add(strings[11], new ActionError(strings[6]));
            }
        }
        
        // Report any errors we have discovered back to the original form
        if (errors.size() != 0) {
            saveErrors(request, errors);
            forward = mapping.getInputForward();
        }
        return forward;
    }

    /**
     * Returns a map from license name to the resource bundle message named by strings[1], filled
     * with the time left, for each key of install type 2 whose end date is in the future and at
     * most daysLeft whole days away.
     */
    private Map getExpiringLicenseMessages(int daysLeft) {
        Map map = new HashMap();
        ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();
        int minutesPerDay = 1440;
        int minutesPerHour = 60;
        String message = resourceBundle.getString(strings[1]);
        List allLicenses = new ArrayList();
        try {
            allLicenses = LicenseKey.findAll();
        } catch (SQLException e) {
            // A database failure is only logged; the list stays empty and an empty map is
            // returned.
            Trace.logError(strings[3], strings[2], e);
        }
        Iterator iter = allLicenses.iterator();
        while(iter.hasNext()){
            LicenseKey key = (LicenseKey)iter.next();
            if (key.getInstallKeyType() == 2) {
                Calendar endTime = Calendar.getInstance();
                endTime.setTimeInMillis(key.getEndDate());
                Calendar currentTime = Calendar.getInstance();
                if(endTime.after(currentTime)){
                    // Check to see if the time difference is within our range so far as in Days
                    int timeLeftInMinutes = CalendarHelper.diffCal(endTime, currentTime, Calendar.MINUTE);
                    // Splits the minute count into days, hours and minutes; for 3000 minutes, 3000
                    // % 1440 = 120, so days = (3000 - 120) / 1440 = 2, leaving 120 minutes, which
                    // gives 2 hours and 0 minutes.
                    int minutesLeft = timeLeftInMinutes % minutesPerDay;
                    int daysBetweenCurrentTimeAndEndDate = (timeLeftInMinutes - minutesLeft) / minutesPerDay;
                    timeLeftInMinutes -= daysBetweenCurrentTimeAndEndDate * minutesPerDay;
                    int hoursBetweenCurrentTimeAndEndDate = (timeLeftInMinutes - (timeLeftInMinutes % minutesPerHour)) / minutesPerHour;
                    timeLeftInMinutes -= hoursBetweenCurrentTimeAndEndDate * minutesPerHour;
                    int minutesBetweenCurrentTimeAndEndDate = timeLeftInMinutes;
                    // Only the day part is compared, so a key 2 days 23 hours away still matches a
                    // daysLeft of 2.
                    boolean withinRange = daysBetweenCurrentTimeAndEndDate <= daysLeft;
                    if(withinRange){
                        String formatedMessage = message.replace(strings[0], Integer.toString(daysBetweenCurrentTimeAndEndDate)).replace(strings[5], Integer.toString(hoursBetweenCurrentTimeAndEndDate)).replace(strings[4], Integer.toString(minutesBetweenCurrentTimeAndEndDate));
                        // Keys whose type maps to the same license name overwrite one another, so
                        // the last one iterated wins.
                        map.put(LicenseKey.getLicenseName(key.getType()), formatedMessage);
                    }
                }
            }
        }
        return map;
    }
    
    public DemoLicenseExpireSoonAction() {
        super();
    }
    static {
        String as[] = new String[13];
        as[0] = decryptString(stringToChars(""));
        as[1] = decryptString(stringToChars(""));
        as[2] = decryptString(stringToChars(""));
        as[3] = decryptString(stringToChars(""));
        as[4] = decryptString(stringToChars(""));
        as[5] = decryptString(stringToChars(""));
        as[6] = decryptString(stringToChars(""));
        as[7] = decryptString(stringToChars(""));
        as[8] = decryptString(stringToChars(""));
        as[9] = decryptString(stringToChars(""));
        as[10] = decryptString(stringToChars(""));
        as[11] = decryptString(stringToChars(""));
        as[12] = decryptString(stringToChars(""));
        strings = as;
    }
    
    /**
     * A one-character input has its character XORed with '\022' here and again with 'j' in
     * decryptString; longer inputs pass through unchanged.
     */
    private static char[] stringToChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= '\022';
        return chars;
    }
    
    /**
     * XORs each character in place with one of five key values chosen by its position modulo 5,
     * then returns the interned result; XOR undoes itself, so applying the same key twice restores
     * the input.
     */
    private static String decryptString(char[] c){
        for(int i = 0; i < c.length ; ++i){
            int lookup = 0;
            switch(i % 5){
                case 0:
                    lookup = 'j';
                        break;
                case 1:
                    lookup = '<';
                        break;
                case 2:
                    lookup = 'E';
                        break;
                case 3:
                    lookup = '5';
                    break;
                default:
                    lookup = '\022';
            }
            c[i] ^= lookup;
        }
        return new String(c).intern();
    }
}
