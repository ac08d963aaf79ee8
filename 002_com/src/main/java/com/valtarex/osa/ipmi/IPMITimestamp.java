/*
 * Holds a millisecond value and turns it into display text: -1 becomes a fixed localized message,
 * values up to 0x2000000 go through localized message patterns, and larger values become a locale
 * date-time in a fixed time zone. Instances order by their raw value. The zone ID and message keys
 * are decoded once at class load.
 */
package com.valtarex.osa.ipmi;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class IPMITimestamp implements Comparable {

    /**
     * Milliseconds; -1 is given its own text in toString.
     */
    private long time;

    /**
     * Resolved once in the static block; TimeZone.getTimeZone falls back to GMT for an unknown ID.
     */
    private static final TimeZone timeZone;

    private static final String strings[] = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };

    static {
        timeZone = TimeZone
                .getTimeZone(unscramble(scramble("")));
    }

    /**
     * Stores only the instant, so the Calendar's own time zone does not affect the value.
     */
    public IPMITimestamp(Calendar timeAdjusted) {
        time = timeAdjusted.getTime().getTime();
    }

    public IPMITimestamp(long time) {
        this.time = time;
    }

    public long getValue() {
        return time;
    }

    @Override
    public String toString() {
        long l,
        l1;
        ResourceBundle resourcebundle = DSViewI18n.getResourceBundle();
        if (time == -1)
            return resourcebundle.getString(strings[0]);
        else if (time <= 0x2000000) {
            // Whole thousands of the value; for example 5000 gives 5.
            l = time / 1000;
            l1 = time - l * 10000;
            // Which of the two patterns is used depends on whether l1 is zero.
            if (l1 == 0)
                return MessageFormat.format(resourcebundle
                        .getString(strings[1]), new Long(l), new Long(l1));
            else
                return MessageFormat.format(resourcebundle
                        .getString(strings[2]), new Long(l));
        } else {
            // Style 3 is DateFormat.SHORT for the date and 2 is MEDIUM for the time.
            DateFormat dateformat = DateFormat.getDateTimeInstance(3, 2,
                    DSViewI18n.getLocale());
            // Uses the fixed zone so output does not depend on the JVM's default zone.
            dateformat.setTimeZone(timeZone);
            return dateformat.format(new Date(time));
        }
    }

    @Override
    public int compareTo(Object obj) {
        // null sorts before every instance.
        if (obj == null)
            return 1;
        // Any argument that is not an IPMITimestamp throws ClassCastException.
        IPMITimestamp ipmitimestamp = (IPMITimestamp) obj;
        // Explicit comparisons avoid the overflow that subtracting two longs and narrowing the
        // result to int could cause.
        if (time < ipmitimestamp.getValue())
            return -1;
        if (time > ipmitimestamp.getValue())
            return 1;
        return 0;
    }

    /**
     * Same scheme as the other locator classes, with this class's own keys.
     */
    private static char[] scramble(final String s) {
        char cac[] = s.toCharArray();
        if (cac.length < 2)
            cac[0] ^= 0x4b;
        return cac;
    }

    private static String unscramble(final char[] cac) {
        // convert back and return a new String instance
        for (int j = 0, k = cac.length; j < k; j++) {
            int key;
            switch (j % 5) {
            case 0:
                key = 47;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 25;
                break;
            case 3:
                key = 22;
                break;
            default:
                key = 75;
                break;
            }
            cac[j] ^= key;
        }
        return (new String(cac)).intern();
    }

}
