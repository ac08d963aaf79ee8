/*
 * Turns a discovered unit's model string into per-port connections and checks a model's port
 * count. Both methods accept a model only if it starts with one table prefix and lacks a second
 * marker. They then read the number after the last space as the port count, dividing it by 100
 * when it exceeds 100. discoverConnections adds one connection per port, each to a new embedded
 * unit, and returns the same unit it was given. checkModel throws NmmOperationException when the
 * model is rejected or unparseable, or when its count differs from the expected one.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

public class CycladesKvmDiscoverSupport extends AbstractCycladesDiscoverSupport {
    private static final String[] strings = { unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")) };

    @Override
    public DiscoveredUnit discoverConnections(final DiscoveredUnit unit) throws NmmOperationException {
        final int controlFlag = Handler.controlFlag ? 1 : 0;
        final String model = unit.getProperty(CYCLADES_MODEL_KEY);
        if (model.startsWith(strings[7]) && model.indexOf(strings[8]) == -1) {
            int portCount;
            try {
                // With no space in the model, lastIndexOf returns -1 and the whole string is
                // parsed. A suffix of "3200" gives 3200 / 100 = 32, while "16" stays 16.
                portCount = Integer.parseInt(model.substring(model.lastIndexOf(' ') + 1));
                if (portCount > 100) {
                    portCount /= 100;
                }
            } catch (final NumberFormatException ex) {
                // The rejected model text is appended to the message so the unparseable suffix is
                // visible.
                throw new NmmOperationException(strings[11] + model);
            }
            // The zero-based index is passed as the connection's position, while the names and
            // labels use i + 1, so the first port is labelled "1".
            int i = 0;
            while (i < portCount) {
                // Each embedded unit is named from the parent's name, a separator from the table
                // and the one-based port number.
                final DiscoveredUnit embeddedUnit = new DiscoveredUnit(
                        unit.getName() + strings[9] + (i + 1),
                        2);
                embeddedUnit.setIsDefaultName(true);
                final DiscoveredConnection connection = new DiscoveredConnection(unit, i,
                        String.valueOf(i + 1), embeddedUnit, 1, "",
                        String.valueOf(i + 1),
                        1, null);
                // Connections are added to the unit passed in, which is mutated and then returned
                // as the result.
                unit.addConnection(connection);
                ++i;
                if (controlFlag != 0) {
                    Handler.controlToggle = !Handler.controlToggle;
                    break;
                }
            }
        } else {
            throw new NmmOperationException(strings[10] + model);
        }
        return unit;
    }

    @Override
    public void checkModel(final String model, final int expectedNumberOfPorts) throws NmmOperationException {
        // Same acceptance test and count parsing as discoverConnections, but reading different
        // table entries.
        if (model.startsWith(strings[2]) && model.indexOf(strings[5]) == -1) {
            int portCount;
            try {
                portCount = Integer.parseInt(model.substring(model.lastIndexOf(' ') + 1));
                if (portCount > 100) {
                    portCount /= 100;
                }
            } catch (final NumberFormatException ex) {
                throw new NmmOperationException(strings[1] + model);
            }
            // For example, a model ending in "3200" yields 32, so an expected count of 16 fails
            // with a message containing both the model and 16.
            if (portCount != expectedNumberOfPorts) {
                throw new NmmOperationException(strings[0] + model + strings[4] + expectedNumberOfPorts + strings[3]);
            }
            return;
        }
        throw new NmmOperationException(strings[6] + model);
    }

    // First step of decoding a scrambled string constant.
    private static char[] toScrambledChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String unscramble(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // This class uses its own five keys, different from those in CycladesHttpsHelper, so
            // constants from the two classes cannot be decoded with each other's keys.
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
