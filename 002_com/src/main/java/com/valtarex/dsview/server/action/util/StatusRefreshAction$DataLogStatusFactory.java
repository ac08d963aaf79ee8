/*
 * Finds a syslog file record from the numeric last piece of the id and reports its display type as
 * a visible status entry. A record that is not found gives null, and the caller writes nothing for
 * it. A database error is logged with the id and also gives null.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;

public class StatusRefreshAction$DataLogStatusFactory implements UpdateProvider {

        private static final int charadd[] = {
            15, 56, 71, 101, 78
        };

        /**
         * Index 3 names the right; indices 0 to 2 form the log category and message.
         */
        private static final String[] strings = {dec(""), dec(""), dec(""), dec("")};

        private RightsRule rule = new RightsRule(strings[3]);
        final StatusRefreshAction action;

        public StatusRefreshAction$DataLogStatusFactory(StatusRefreshAction action) {
            this.action = action;
        }

        @Override
        public StatusRefreshAction$StatusUpdate getUpdate(String id, HashMap cache) {
            // The last piece must parse as a long. A NumberFormatException is not caught here and
            // reaches execute.
            String[] subid = id.split("");
            SyslogFileRecord d;
            StatusRefreshAction$StatusUpdate update;
            try
            {
                d = SyslogFileRecord.find(Long.parseLong(subid[subid.length - 1]));
                if(d == null)
                    return null;
                // Style class and detail are empty, so only the display type text carries
                // information.
                update = new StatusRefreshAction$StatusUpdate(action, true, "", d.getDisplayType(), "");
                return update;
            }
            catch(SQLException e)
            {
                // The message is the id, then a separator, then the SQL error text. Control then
                // falls through to return null.
                Trace.logInfo(strings[0], strings[1] + id + strings[2] + e.getMessage());
            }
            return null;
        }

        private static String dec(String key)
        {
            char[] keychars = key.toCharArray();
            // A key of one character first has that character XORed with 78.
            if (keychars.length < 2)
                keychars[0] ^= 78;
            return dec(keychars);
        }

        /**
         * In-place cyclic XOR with the five keys, interned.
         */
        private static String dec(char[] encchars)
        {
            char keychars[] = encchars;
            for (int j = 0; j < keychars.length; j++)
                keychars[j] ^= charadd[j % 5];

            return (new String(keychars)).intern();
        }
    }
