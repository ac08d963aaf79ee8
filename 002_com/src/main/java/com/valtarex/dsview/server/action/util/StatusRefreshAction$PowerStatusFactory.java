/*
 * Reports the power state of the outlet behind a unit connection. The connection comes from the
 * numeric last piece of the id. Its target-side unit must pass a rights check, and that unit's
 * management module supplies a power-control interface, which is queried for this one connection.
 * The raw state is either mapped or used directly, depending on the user-side unit's module type.
 * State 0 stands when any step yields nothing, and both the style class and the localized text are
 * built from the state number.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.PowerControlFeatureInterface;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.mapping.MappingConstantsHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

public class StatusRefreshAction$PowerStatusFactory implements UpdateProvider {

        private static final int charadd[] = {
            26, 80, 7, 54, 57
        };

        /**
         * Index 0 names the feature interface, and index 4 names the right. Indices 1 and 3 wrap
         * the style class, and index 2 is the resource key prefix.
         */
        private static final String[] strings = {dec(""), dec(""), dec(""), dec(""), dec("")};

        private RightsRule rule = new RightsRule(strings[4]);
        final StatusRefreshAction action;

        public StatusRefreshAction$PowerStatusFactory(StatusRefreshAction action) {
            this.action = action;
        }

        @Override
        public StatusRefreshAction$StatusUpdate getUpdate(String id, HashMap cache) {
            String[] subid = id.split("");
            // Default state 0 is reported whenever a lookup or rights check fails.
            int newPowStatus=0;
            try {
                UnitConnection conn = UnitConnection.find(Long.parseLong(subid[subid.length-1]));
                if (conn != null) {
                    Unit unit = conn.getTargetSideUnit();

                    if (unit != null && rule.test(unit)) {
                        // The cast assumes the module returns a power-control implementation for
                        // this name. A null means the unit has no such feature.
                        PowerControlFeatureInterface pwr = (PowerControlFeatureInterface) unit.getNmm().getFeatureInterface(strings[0]);
                        if (pwr != null) {
                            // getPowerState takes a list, so a one-element list is built and
                            // element 0 of the result belongs to this connection.
                            List conns = new ArrayList();
                            conns.add(conn);

                            ConnectionStatus status = (ConnectionStatus) pwr.getPowerState(conns).get(0);
                            if (status != null) {
                                // For NmmAddOn modules the raw value goes through
                                // mapDisplayPowerStatus to get the display value. Other modules'
                                // values are shown unchanged.
                                if (status.getConnPath().getUserSideUnit().getNmm() instanceof NmmAddOn)
                                    newPowStatus = MappingConstantsHelper.mapDisplayPowerStatus(status.getPowerStatus());
                                else
                                    newPowStatus = status.getPowerStatus();
                            }
                        }
                    }
                }
            } catch (SQLException e){}  

            ResourceBundle bundle = DSViewI18n.getResourceBundle();
            // For example, state 1 gives style prefix + "1" + suffix and text key prefix + "1". A
            // key missing from the bundle throws MissingResourceException.
            return new StatusRefreshAction$StatusUpdate(action, true, strings[1]+newPowStatus+strings[3], bundle.getString(strings[2]+newPowStatus), "");
        }

        /**
         * A key of one character first has that character XORed with 57.
         */
        private static String dec(String key)
        {
            char[] keychars = key.toCharArray();
            if (keychars.length < 2)
                keychars[0] ^= 57;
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
