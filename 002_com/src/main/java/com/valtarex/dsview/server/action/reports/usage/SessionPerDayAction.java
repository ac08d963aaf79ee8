/*
 * Produces a per-day session count report for the caller's active domain, covering a number of
 * days taken from the form, else from the session, else 7. Each day's count comes from two
 * audit-log queries with the same event id, category and domain: one at the day's later midnight
 * and one at its earlier midnight. The count is the difference of their result sizes. Rows come
 * out newest day first and are re-sorted by count only when the request asks for it. The chosen
 * day count is written back to the session and the form so the next load reuses it, and the row
 * list goes into a request attribute for the view.
 */
package com.valtarex.dsview.server.action.reports.usage;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Builds the report of user sessions per day for a chosen number of days.
 */


public class SessionPerDayAction extends AbstractDSViewAction
{
    
    /**
     * Filled once at class load by passing each literal through toXorChars and then xorToString.
     * Call sites refer to entries only by position, so reordering or inserting entries changes
     * which key, rule name or query each one uses.
     */
    private static final String[] encodedStrings = new String[]{ xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public RightsRule getReadRightsRule()
    {
        // A new rule is built from one table entry on every call; the write rule below uses a
        // different entry.
        return new RightsRule(encodedStrings[36]);
    }

    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(encodedStrings[31]);
    }

    public void init(ActionMapping mapping,
                     ActionForm form,
                     ActionErrors errors,
                     HttpServletRequest request,
                     boolean fInvokedByStruts)
    {
            Trace.logInfo(encodedStrings[34], encodedStrings[33]);
            // The cast assumes the mapping supplies a DynaActionForm; any other form type throws
            // ClassCastException here.
            DynaActionForm eForm = (DynaActionForm) form;

            //initialize the form fields that represent dates to time in millis
            eForm.set(encodedStrings[35], new Long(System.currentTimeMillis()));
            // Each call reads the clock separately, so the two stored values can differ by a few
            // milliseconds.
            eForm.set(encodedStrings[32], new Long(System.currentTimeMillis()));
    }

    /**
     * Does no work on entry and sends the request straight to the mapping's input page.
     */
    public ActionForward startAction(ActionMapping mapping,
                                     ActionForm form,
                                     ActionErrors errors,
                                     HttpServletRequest request)
    {
        return (mapping.getInputForward());
    }

    /**
     * Builds one SessionPerDay row per requested day, newest first, optionally sorts them and
     * publishes the list as a request attribute. The calendar is shared across loop passes: each
     * pass reads it as the later boundary, steps it back one day and reads it again as the earlier
     * boundary, so consecutive days meet exactly at midnight.
     */
    public void completeAction(ActionMapping mapping,
                               ActionForm form,
                               ActionErrors errors,
                               HttpServletRequest request)
    {

        Trace.logInfo(encodedStrings[4], encodedStrings[13]);
        List visibleSessionsPerDayList = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        // setting the date to the start of the next day
        calendar.set(Calendar.HOUR_OF_DAY,24);
        // Hour 24 is accepted because Calendar is lenient by default and rolls over to midnight at
        // the start of tomorrow. Clearing minutes, seconds and milliseconds makes that boundary
        // exact, e.g. 14:37:12.500 today becomes 00:00:00.000 tomorrow.
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        Trace.logInfo(encodedStrings[7], ""+calendar.toString());   //Print the date to trace

        DynaActionForm sessionPerDayForm = (DynaActionForm) form;

        //Set default value of the number of days in case of first time report load within a session
        int num = 7;
        // Precedence for the day count is a value on the form, then the value kept in the session,
        // then the default of 7. The form value is cast directly to Integer, so that form property
        // must hold an Integer.
        if (sessionPerDayForm.get(encodedStrings[20]) != null){
            //get number of days provided by the user
            num = (Integer) sessionPerDayForm.get(encodedStrings[16]); 

        } else 
        {
            // Use the last number of days saved in the session
            if (request.getSession().getAttribute(encodedStrings[28]) != null) {
                // The session value is converted with toString and parsed, so a non-numeric
                // attribute throws NumberFormatException. The autoboxed Integer stored below
                // always parses back cleanly.
                num = Integer.parseInt(request.getSession().getAttribute(encodedStrings[9]).toString());
            }

        }
        // Save the last used number of days in a session for the next report
        request.getSession().setAttribute(encodedStrings[10],num);

        // set the number of days on the form
        sessionPerDayForm.set(encodedStrings[0],num);

        //Loop to display visible user sessions for the specified interval
        for (int dayItems=0;dayItems<num;dayItems++){

            // If num is zero or negative the loop body never runs and the report list stays empty.
            // Both result lists start as null on every pass, so a failed query counts as zero
            // rather than reusing the previous day's list.
            List sessionStartedList = null;
            try {
                // Uses the current calendar time, which is the later midnight of the day being
                // counted, together with the session-started event id and category and the
                // caller's active domain id.
                sessionStartedList = AuditLogEntry.findAll(encodedStrings[11],
                                              new Object[] {
                                              calendar.getTime(),
                                              new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
                                              new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()),
                                              User.getThreadUser().getActiveDomainId()
                                              });
            } catch (SQLException ex) {
                // A SQL failure is logged at SEVERE and not rethrown; the list stays null and this
                // side of the difference counts as zero.
                Logger.getLogger(SessionPerDayAction.class.getName()).log(Level.SEVERE, null, ex);
            }

            int sessionStartedSessionPerHourCount = 0;

            if (sessionStartedList != null) {
                sessionStartedSessionPerHourCount = sessionStartedList.size();
            }

            String timeinmillis = calendar.getTimeInMillis()+"";
            Trace.logInfo(encodedStrings[3], encodedStrings[15] + timeinmillis);
            //move to the previous day
            calendar.add(Calendar.DATE, -1);
            // After stepping back one day, the calendar sits at the midnight that starts the day
            // being counted. It stays there as the later boundary for the next pass.
            String previousTimeinmillis = calendar.getTimeInMillis()+"";
            Trace.logInfo(encodedStrings[29], encodedStrings[8] + previousTimeinmillis);

            //Create String with day
            int year=calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, hence the +1. The label joins month, day and year
            // with no separators or zero padding, e.g. month 3 and day 15 give 315 followed by the
            // year digits.
            int month=calendar.get(Calendar.MONTH)+1;
            int day=calendar.get(Calendar.DAY_OF_MONTH);
            String monthdayyear = month+""+day+""+year;

            Trace.logInfo(encodedStrings[27], encodedStrings[12]);
            //Looking for sessions for this day
            List sessionEndedList = null;
            try {
                // Same parameters as the first query except the time, which is now one day
                // earlier; both queries pass the session-started event id and category.
                sessionEndedList = AuditLogEntry.findAll(encodedStrings[17],
                                                                          new Object[] {
                                                                          calendar.getTime(),
                                                                          new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
                                                                          new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()),
                                                                          User.getThreadUser().getActiveDomainId()
                                                                          });
            } catch (SQLException ex) {
                Logger.getLogger(SessionPerDayAction.class.getName()).log(Level.SEVERE, null, ex);
            }

            int sessionEndedSessionPerHourCount = 0;

            if (sessionEndedList != null) {
                sessionEndedSessionPerHourCount = sessionEndedList.size();
                Trace.logInfo(encodedStrings[5], encodedStrings[21] + sessionEndedSessionPerHourCount);
            }

            // The day's value is the earlier list size subtracted from the later one, e.g. 120 and
            // 95 give 25.
            int countsessionsperhourunreplicated = sessionStartedSessionPerHourCount - sessionEndedSessionPerHourCount;
            Trace.logInfo(encodedStrings[6], countsessionsperhourunreplicated + encodedStrings[24]);
            SessionPerDay visibleSessionsPerHourBean = new SessionPerDay();
            visibleSessionsPerHourBean.setDay(monthdayyear);
            visibleSessionsPerHourBean.setCount(countsessionsperhourunreplicated);
            //adding to the list.
            visibleSessionsPerDayList.add(visibleSessionsPerHourBean);
        } // end of day items loop

        //Check if there was a resort of the report data requested by the user
        if(request.getParameter(encodedStrings[22])!=null){
            // Sorting happens only when the first parameter is present. A second parameter equal
            // to one table entry, ignoring case, selects descending count order; any other value,
            // including a missing one, selects ascending. Collections.sort is stable, so days with
            // equal counts keep newest-first order.
            if (encodedStrings[30].equalsIgnoreCase(request.getParameter(encodedStrings[19]))) {
                Collections.sort(visibleSessionsPerDayList, Collections.reverseOrder());
                request.setAttribute(encodedStrings[1],encodedStrings[14]);
            } else {
                Collections.sort(visibleSessionsPerDayList);
                request.setAttribute(encodedStrings[23],encodedStrings[26]);
            }
        }

        request.setAttribute(encodedStrings[2], encodedStrings[18]);
        // The list is published after any sorting, so the view sees the final order.
        request.setAttribute(encodedStrings[25],visibleSessionsPerDayList);
    }

    /**
     * An input shorter than two characters has its first character XORed with a fixed constant.
     * Longer inputs are returned unchanged, leaving all transformation to xorToString.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (0x19 ^ chars[0]);
            return chars;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles every five positions, chosen by index
     * modulo 5, so index 7 gets the same key as index 2. The result is interned, so equal results
     * share one instance.
     */
    private static String xorToString(char[] toDecode) {
        int length;
        int fromIndex;
        for (length = toDecode.length, fromIndex = 0; fromIndex < length; fromIndex++) {
            toDecode[fromIndex] = (char) (toDecode[fromIndex] ^ (fromIndex % 5 == 0 ? '6'
                    : fromIndex % 5 == 1 ? 'N'
                    : fromIndex % 5 == 2 ? 'S'
                    : fromIndex % 5 == 3 ? 'Z'
                    : 0x19));
        }
        return new String(toDecode).intern();
    }
}
