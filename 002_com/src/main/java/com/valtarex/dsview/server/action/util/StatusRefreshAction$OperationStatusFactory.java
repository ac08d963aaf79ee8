/*
 * Reports the state and result message of a scheduled task, limited by ownership and domain. The
 * task comes from the numeric last piece of the id. Null is returned for a missing task, a user
 * who lacks the right and is not the creator, a task in a domain other than the user's active one,
 * or a SQL error.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.HashMap;

public class StatusRefreshAction$OperationStatusFactory implements UpdateProvider {

        private static final int charadd[] = {
            104, 126, 3, 22, 11
        };

        /**
         * Index 0 names the right; indices 1 and 2 wrap the state number into a style class.
         */
        private static final String[] strings = {dec(""), dec(""), dec("")};

        private RightsRule rule = new RightsRule(strings[0]);
        final StatusRefreshAction action;

        public StatusRefreshAction$OperationStatusFactory(StatusRefreshAction action) {
            this.action = action;
        }

        @Override
        public StatusRefreshAction$StatusUpdate getUpdate(String id, HashMap cache) {
            String[] subid = id.split("");
            try {
                // A NumberFormatException from a non-numeric piece is not caught and reaches
                // execute.
                ScheduledTask task = ScheduledTask.find(Long.parseLong(subid[subid.length-1]));
                if (task == null) {
                    return null;
                } if (!rule.test() && task.getCreatorId() != User.getThreadUser().getOid()) {
                    return null;
                } else if (task.getDomainId() != User.getThreadUser().getActiveDomainId() && task.getDomainId() != -1L) {
                    return null;
                } else {
                    // The style is prefix + state + suffix. The detail joins the state and
                    // last-modified value with no separator; for example, state 2 with value 1500
                    // gives "21500".
                    return new StatusRefreshAction$StatusUpdate(action, true, strings[1]+task.getState()+strings[2], task.getResultMessage(), task.getState()+""+task.getLastModified());
                }
            } catch (SQLException e) {
                return null;
            }
        }

        /**
         * A key of one character first has that character XORed with 11.
         */
        private static String dec(String key)
        {
            char[] keychars = key.toCharArray();
            if (keychars.length < 2)
                keychars[0] ^= 11;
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
