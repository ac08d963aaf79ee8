/*
 * Decides whether a SysLogEvent should reach its notification listener. There are two optional
 * criteria, unit types and event ids, and an empty list places no restriction. An event passes
 * only if it meets every non-empty criterion. The unit-type check looks up the event's unit
 * through Unit.find, and a lookup error counts as no match.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.notification.Filter;
import com.valtarex.dsview.server.service.notification.NotificationListener;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SysLogEventFilter extends Filter 
{

    private NotificationListener listener = null;
    /**
     * Raw list of type strings; membership is tested with contains, so matching uses equals
     * against unit.getType().
     */
    private List unitTypes = new ArrayList();
    /**
     * Boxed Integer ids, compared with the event's Integer id by equals.
     */
    private List eventIds = new ArrayList();

    public SysLogEventFilter(NotificationListener l)
    {
        listener = l;
    }

    @Override
    public NotificationListener getListener()
    {
        return listener;
    }

    @Override
    public boolean match(Object obj)
    {
        // Any other object type, null included, never matches.
        if (!(obj instanceof SysLogEvent))
            return false;
        SysLogEvent ev = (SysLogEvent)obj;

        if (unitTypes.size() > 0)
        {
			Unit unit;
            try {
                // A missing unit rejects the event whenever unit types are configured.
                unit = Unit.find(ev.getUnitOid());
                if (unit == null)
                    return false;
                if (!unitTypes.contains(unit.getType()))
                    return false;
            } catch (SQLException e) {
                Trace.logError(encodedStrings[1], encodedStrings[2], e);
                return false;
            }
        }
        // Example: with ids 5 and 7, an event with id 7 returns true and id 6 returns false; with
        // no ids the event passes once the unit check has.
        if (eventIds.size() > 0)
        {
            Iterator it = eventIds.iterator();
            while (it.hasNext())
            {
                if (((Integer)it.next()).equals(ev.getEventId()))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public String getDataId()
    {
        return encodedStrings[0];
    }

    /**
     * Duplicates are allowed and do not change the result.
     */
    public void addUnitType(String type)
    {
        unitTypes.add(type);
    }

    public void addEvent(int id)
    {
        eventIds.add(new Integer(id));
    }

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; length > i; ++i) {
            chars[i] ^= ((i % 5) == 4 ? 0x2d : ((i % 5) == 3 ? 0x01 : ((i % 5) == 2 ? 0x42 : ((i % 5) == 1 ? 0x45 : 0x0f))));
        }
        return new String(chars).intern();
    }


    private static final String encodedStrings[] = { 
	    fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
    };
}
