/*
 * Handles one model family: the model string must begin with a fixed prefix, and the digits after
 * its first three characters give both the model number to check and the port count.
 * discoverConnections adds one default-named target and connection per port. checkModel rejects
 * strings whose number differs from the configured one, which makes the base discover return null.
 * It keeps its own string table and decoder with different XOR keys.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

public class CycladesAcsDiscoverSupport extends AbstractCycladesDiscoverSupport {
    private static final String[] strings = { unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))
            };
	@Override
	public DiscoveredUnit discoverConnections(DiscoveredUnit unit) throws NmmOperationException {
		// The model property was set by the base class just before this call, so it is present
		// here.
		String model = (String) unit.getProperty(CYCLADES_MODEL_KEY);
		if (model.startsWith(strings[1])) {
			int port = 0;
			try {
				// Parses everything after the first three characters, so the prefix is assumed to
				// be three chars long; a non-numeric tail becomes NmmOperationException.
				port = Integer.parseInt(model.substring(3));
			}
			catch(NumberFormatException e) {
				throw new NmmOperationException(strings[0] + model);
			}
			// A model whose tail is "16" yields 16 targets named unit name plus separator plus
			// 1..16. Each connection uses the zero-based index i and one-based port labels.
			for(int i = 0; i < port; i++) {
				DiscoveredUnit target = new DiscoveredUnit(unit.getName() + strings[2] + (i + 1), 2);
				// Flags the generated target name as a default one.
				target.setIsDefaultName(true);
				DiscoveredConnection connection = new DiscoveredConnection(unit, 
						i, "" + (i + 1), target, 1, "", "" + (i + 1), 2, null);
				unit.addConnection(connection);
			}
		}
		else {
			throw new NmmOperationException(strings[3] + model);
		}
		return unit;
	}

	@Override
	public void checkModel(String modelString, int modelNumber) throws NmmOperationException {
		if (modelString.startsWith(strings[4])) {
				int model = 0;
				try {
					model = Integer.parseInt(modelString.substring(3));
				}
				catch(NumberFormatException e) {
					throw new NmmOperationException(strings[9] + modelString);
				}
				// A number that parses but differs from the configured one is reported with both
				// values in the message.
				if(model != modelNumber) {
					throw new NmmOperationException(strings[5] + modelString + strings[7] + modelNumber + strings[8]);
				}
		}
		else {
			throw new NmmOperationException(strings[6] + modelString);
		}
	}
    /**
     * One-char inputs are first XORed with 0x54.
     */
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x54);
        }
        
        return chars;
    }
    
    /**
     * Keys by index mod 5: 0x3d, 0x56, 0x09, 0x1f, then 0x54 for remainder 4.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char key = 0x54;
            
            switch (i % 5) {
                case 0:
                    key = 0x3d;
                    break;
                case 1:
                    key = 0x56;
                    break;
                case 2:
                    key = 0x09;
                    break;
                case 3:
                    key = 0x1f;
                    break;
            }
                    
            chars[i] = (char) (((int) chars[i]) ^ key);
        }
        
        return new String(chars).intern();
    }
}
