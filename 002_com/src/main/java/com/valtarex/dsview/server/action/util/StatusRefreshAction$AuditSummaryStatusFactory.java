/*
 * Builds the status entry for an audit-summary counter. When the current user passes a rights
 * check, the suffix of the id picks one of three audit log counts, and that count becomes the
 * entry's text. The entry is visible only when the count is above zero. Without the right, or when
 * no suffix matches, the count stays 0 and a hidden entry is still returned.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.service.audit.AuditLogService;

import java.util.HashMap;

public class StatusRefreshAction$AuditSummaryStatusFactory implements UpdateProvider {

        /**
         * Five keys that dec cycles through, using the character index modulo 5.
         */
        private static final int charadd[] = {
            110, 44, 84, 110, 29
        };

        /**
         * Decoded once at class load. Index 0 names the right that is tested, and indices 1 to 3
         * are the suffixes compared in getUpdate.
         */
        private static final String[] strings = {dec(""), dec(""), dec(""), dec("")};

        private RightsRule rule = new RightsRule(strings[0]);
        final StatusRefreshAction action;

        public StatusRefreshAction$AuditSummaryStatusFactory(StatusRefreshAction action) {
            this.action = action;
        }

        @Override
        public StatusRefreshAction$StatusUpdate getUpdate(String id, HashMap hashMap )
        {
            long count = 0;
            // The no-argument test is not tied to any unit, so one right covers all three
            // counters.
            if (rule.test())
            {
                // Suffixes are tried in the order 3, 1, 2 and the first match wins, so an id that
                // ends with more than one of them gets the earlier count.
                if (id.endsWith(strings[3]))
                {
                    count = AuditLogService.getCount(32);
                }
                else if (id.endsWith(strings[1]))
                {
                    count = AuditLogService.getCount(16);
                }
                else if (id.endsWith(strings[2]))
                {
                    count = AuditLogService.getCount(8);
                }
            }
            // For example, a count of 5 gives a visible entry with text "5", and a count of 0
            // gives a hidden entry with text "0".
            StatusRefreshAction$StatusUpdate update = new StatusRefreshAction$StatusUpdate(action, count > 0, "", "" + count, "");
            return update;
        }

        /**
         * A key of one character first has that character XORed with 29, then goes through the
         * cyclic XOR.
         */
        private static String dec(String key)
        {
            char[] keychars = key.toCharArray();
            if (keychars.length < 2)
                keychars[0] ^= 29;
            return dec(keychars);
        }

        /**
         * XORs each character in place with charadd[j % 5] and interns the result, so equal
         * decoded strings share one instance.
         */
        private static String dec(char[] encchars)
        {
            char keychars[] = encchars;
            for (int j = 0; j < keychars.length; j++)
                keychars[j] ^= charadd[j % 5];

            return (new String(keychars)).intern();
        }

    }
