/*
 * Produces per-bean status entries for a unit, loading the unit's AMP data once and caching the
 * result. The id splits into at most three parts: the second is the unit oid and the third is the
 * bean id. On first use for a unit, each bean map under one AMP key becomes a StatusUpdate. Its
 * style and text depend on two value comparisons, and its tooltip joins two values. The map goes
 * into the cache shared across one request, so later ids for the same unit reuse it. A fixed
 * fallback entry covers every miss.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public class StatusRefreshAction$IQStatusFactory implements UpdateProvider {

        private static final int charadd[] = {
            30, 12, 86, 43, 94
        };

        /**
         * Twenty-three decoded strings serve as the right name, AMP value names, style classes,
         * resource keys and the cache key prefix.
         */
        private static final String[] strings = {dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec("")};

        private RightsRule rule = new RightsRule(strings[0]);
        final StatusRefreshAction action;

        public StatusRefreshAction$IQStatusFactory(StatusRefreshAction action) {
            this.action = action;
        }

        @Override
        public StatusRefreshAction$StatusUpdate getUpdate(String id, HashMap cache) {
            // With a limit of 3, the third part keeps any further separators, so a bean id may
            // contain them. Fewer than two parts makes subid[1] throw
            // ArrayIndexOutOfBoundsException, which is not caught here.
            String[] subid = id.split("", 3);
            try {
                Unit unit = Unit.find(Long.parseLong(subid[1]));

                if (unit != null && rule.test(unit)) {

                    // The cache key is a prefix plus the unit oid, so two units never share an
                    // entry.
                    Map units = (Map) cache.get(strings[10]+unit.getOid());
                    if (units == null) {
                        Amp amp = new Amp();
                        // The definition must be set before load so the right data is read.
                        amp.setDefinition(unit, strings[20]);

                        try {
                            // Load errors are ignored, and the map is built from whatever was
                            // loaded, possibly nothing.
                            amp.load(true);
                        } catch (IOException e) {}

                        units = new HashMap();
                        for (Iterator iter = amp.getAmpMap().getBeanMap(strings[8]).values().iterator(); iter.hasNext(); ) {
                            AmpMap iqmap = (AmpMap) iter.next();
                            String beanId = (String) iqmap.getAmpValue(strings[2]).getValue();

                            // Each half is "null" as text when its value is absent, because string
                            // concatenation renders null that way.
                            String tooltip = "" + ((iqmap.getAmpValue(strings[1]) == null) ? null : iqmap.getAmpValue(strings[21]).getValue())+" "+((iqmap.getAmpValue(strings[13]) == null) ? null : iqmap.getAmpValue(strings[5]).getValue());
                            // Only the first matching branch applies: the first comparison, then
                            // the second, otherwise the default style and text.
                            if (iqmap.getAmpValue(strings[6]) != null && iqmap.getAmpValue(strings[18]).getValue().equals(strings[14])) {
                                units.put(beanId, new StatusRefreshAction$StatusUpdate(action, true, strings[19], DSViewI18n.getResourceBundle().getString(strings[22]), tooltip));
                            } else if (iqmap.getAmpValue(strings[3]) != null && iqmap.getAmpValue(strings[11]).getValue().equals(strings[12])) {
                                units.put(beanId, new StatusRefreshAction$StatusUpdate(action, true, strings[15], DSViewI18n.getResourceBundle().getString(strings[17]), tooltip));
                            } else {
                                units.put(beanId, new StatusRefreshAction$StatusUpdate(action, true, strings[9], DSViewI18n.getResourceBundle().getString(strings[4]), tooltip));
                            }
                        }
                        // Stored only after the whole map is built, so a partial map is never
                        // cached.
                        cache.put(strings[10]+unit.getOid(), units);
                    }

                    // A bean id not present in the map falls through to the fallback below.
                    StatusRefreshAction$StatusUpdate update = (StatusRefreshAction$StatusUpdate) units.get(subid[2]);
                    if (update != null) {
                        return update;
                    }
                }
            } catch (SQLException e) {}

            ResourceBundle bundle = DSViewI18n.getResourceBundle();
            // The fallback is visible, with a fixed style, localized text and empty detail.
            return new StatusRefreshAction$StatusUpdate(action, true, strings[7], bundle.getString(strings[16]), "");
        }

        /**
         * A key of one character first has that character XORed with 94.
         */
        private static String dec(String key)
        {
            char[] keychars = key.toCharArray();
            if (keychars.length < 2)
                keychars[0] ^= 94;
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
