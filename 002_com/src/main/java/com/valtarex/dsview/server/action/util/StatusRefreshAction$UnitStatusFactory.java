/*
 * Reports a unit's status, with a style class built from its status number and its status name as
 * text. A unit that is not found, or a SQL error, yields a visible fallback entry with a fixed
 * style and localized text instead of null.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.ResourceBundle;

public class StatusRefreshAction$UnitStatusFactory implements UpdateProvider {

        private static final int charadd[] = {
            11, 50, 114, 30, 41
        };

        /**
         * Index 0 names the right. Indices 1 and 3 wrap the status number, index 2 is the fallback
         * resource key, and index 4 is the fallback style.
         */
        private static final String[] strings = {dec(""), dec(""), dec(""), dec(""), dec("")};

        private RightsRule rule = new RightsRule(strings[0]);
        final StatusRefreshAction action;

        public StatusRefreshAction$UnitStatusFactory(StatusRefreshAction action) {
            this.action = action;
        }

        @Override
        public StatusRefreshAction$StatusUpdate getUpdate(String id, HashMap cache) {
            String[] subid = id.split("");
            try {
                // A non-numeric last piece throws NumberFormatException, which is not caught here.
                Unit unit = Unit.find(Long.parseLong(subid[subid.length-1]));
                if (unit != null) {
                    // For example, status 2 gives the style strings[1] + "2" + strings[3].
                    return new StatusRefreshAction$StatusUpdate(action, true, strings[1]+unit.getStatus()+strings[3], unit.getStatusName(), "");
                }
            } catch (SQLException e) {}
            // Reached both when the unit is not found and after a swallowed SQLException.
            ResourceBundle bundle = DSViewI18n.getResourceBundle();
            return new StatusRefreshAction$StatusUpdate(action, true, strings[4], bundle.getString(strings[2]), "");
        }

        /**
         * A key of one character first has that character XORed with 41.
         */
        private static String dec(String key)
        {
            char[] keychars = key.toCharArray();
            if (keychars.length < 2)
                keychars[0] ^= 41;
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
