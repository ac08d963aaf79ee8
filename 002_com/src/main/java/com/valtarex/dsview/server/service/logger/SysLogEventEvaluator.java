/*
 * Notification evaluator for syslog events. It reports a data id computed once at class load and
 * accepts only SysLogEventFilter instances as filters.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.service.notification.Evaluator;
import com.valtarex.dsview.server.service.notification.Filter;

public class SysLogEventEvaluator implements Evaluator 
{
    /**
     * Decoded once during class initialisation and shared by every instance.
     */
    private static final String dataId = fromXorChars(toXorChars(""));

    @Override
    public String getDataId()
    {
        return dataId;
    }

    @Override
    public boolean isValidFilter(Filter filter)
    {
        // instanceof is false for null, so a null filter is rejected.
        return (filter instanceof SysLogEventFilter);
    }

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    /**
     * XORs each char in place with a five-position repeating key and interns the result.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; length > i; ++i) {
            chars[i] ^= ((i % 5) == 4 ? 0x32 : ((i % 5) == 3 ? 0x1a : ((i % 5) == 2 ? 0x0c : ((i % 5) == 1 ? 0x66 : 0x54))));
        }
        return new String(chars).intern();
    }
}
