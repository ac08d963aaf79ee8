/*
 * Reports a two-state IPMI chassis reading for a unit connection as localized text. It resolves
 * the connection from the id, takes the unit on its target side, checks the user's rights on that
 * unit, and asks the unit's management module for the IPMI feature interface to read chassis
 * status. Any missing object, failed rights check or swallowed NMM or SQL error leaves the status
 * at 0. The entry is always visible.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.ResourceBundle;

public class StatusRefreshAction$IPMIStatusFactory implements UpdateProvider {

        private static final int charadd[] = {
            18, 101, 27, 117, 56
        };

        /**
         * Index 0 names the right, index 1 is the resource key prefix, and index 2 names the
         * feature interface.
         */
        private static final String[] strings = {dec(""), dec(""), dec("")};

        private RightsRule rule = new RightsRule(strings[0]);
        final StatusRefreshAction action;

        public StatusRefreshAction$IPMIStatusFactory(StatusRefreshAction action) {
            this.action = action;
        }

        @Override
        public StatusRefreshAction$StatusUpdate getUpdate(String ipmi_id, HashMap cache) {
            String[] subid = ipmi_id.split("");
            // Stays 0 unless every lookup succeeds and the status bit is set.
            int newIPMIStatus = 0;
            try {
                UnitConnection conn = UnitConnection.find(Long.parseLong(subid[subid.length - 1]));
                if (conn != null) {
                    Unit unit = conn.getTargetSideUnit();

                    // Rights are tested against the specific unit, not globally.
                    if (unit != null && rule.test(unit)) {
                        IpmiFeatureInterface ipmi = (IpmiFeatureInterface) unit.getNmm().getFeatureInterface(strings[2]);
                        // Only bit 0x100 matters. For example, a reading of 0x1FF gives 1 and
                        // 0x0FF gives 0. A null interface skips the call.
                        if (ipmi != null && (ipmi.getChassisStatus(conn) & 0x100L) != 0L)
                            newIPMIStatus = 1;
                    }
                }
            } catch (NmmOperationException e) {}   
            catch (SQLException e){}   

            ResourceBundle bundle = DSViewI18n.getResourceBundle();
            // The key is the prefix followed by "0" or "1". A missing key makes
            // ResourceBundle.getString throw MissingResourceException.
            return new StatusRefreshAction$StatusUpdate(action, true, "", bundle.getString(strings[1] + newIPMIStatus), "");
        }

        /**
         * A key of one character first has that character XORed with 56.
         */
        private static String dec(String key)
        {
            char[] keychars = key.toCharArray();
            if (keychars.length < 2)
                keychars[0] ^= 56;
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
