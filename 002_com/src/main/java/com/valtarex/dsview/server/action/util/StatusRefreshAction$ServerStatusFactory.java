/*
 * Reports a DSView server's status, with a style class built from its status number and its status
 * name as text. The rights check comes first, so a user without the right triggers no database
 * lookup. Null is returned for a missing right, a missing server or a SQL error.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.DSViewServer;

import java.sql.SQLException;
import java.util.HashMap;

public class StatusRefreshAction$ServerStatusFactory implements UpdateProvider {

        private static final int charadd[] = {
            49, 77, 110, 34, 27
        };

        /**
         * Index 2 names the right; indices 1 and 0 are the style prefix and suffix, in that order.
         */
        private static final String[] strings = {dec(""), dec(""), dec("")};

        private RightsRule rule = new RightsRule(strings[2]);
        final StatusRefreshAction action;

        public StatusRefreshAction$ServerStatusFactory(StatusRefreshAction action) {
            this.action = action;
        }

        @Override
        public StatusRefreshAction$StatusUpdate getUpdate(String id, HashMap cache) {
            if (rule.test()) {
                // Only the last piece is used, so any leading pieces of the id are ignored.
                String[] subid = id.split("");
                try {
                    // A non-numeric last piece throws NumberFormatException, which is not caught
                    // here.
                    DSViewServer server = DSViewServer.find(Long.parseLong(subid[subid.length-1]));
                    if (server == null) {
                        return null;
                    } else {
                        // For example, status 3 gives the style strings[1] + "3" + strings[0], and
                        // the text is the server's own status name.
                        return new StatusRefreshAction$StatusUpdate(action, true, strings[1]+server.getStatus()+strings[0], server.getStatusName(), "");
                    }
                } catch (SQLException e) {
                    return null;
                }
            }
            return null;
        }

        /**
         * A key of one character first has that character XORed with 27.
         */
        private static String dec(String key)
        {
            char[] keychars = key.toCharArray();
            if (keychars.length < 2)
                keychars[0] ^= 27;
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
