/*
 * Upgrader that runUpgrades creates by reflection for the upgradeTable row naming this class. The
 * TransactionManager variant always throws UnsupportedOperationException carrying
 * unsupportedMessage. The Connection variant has no statements, so the version recording in
 * dispatchSchemaUpgrade is the only effect of selecting this row.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;

class Upgrader3_7_1_1ToCurrent implements SchemaUpgrader {
    
    /**
     * Built once at class load with this class's own xorChars and xorToString keys.
     */
    private static final String unsupportedMessage = xorToString(xorChars(""));
    
    @Override
    public void upgrade(TransactionManager connobj) throws ExceptionRequestFailed {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public void upgrade(Connection connobj, String version) throws ExceptionRequestFailed {
        
    }
    
    /**
     * Returns str's characters, XORing the first one with 17 when there are fewer than two.
     */
    private static char[] xorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }
        return chars;
    }
    
    /**
     * XORs each character in place with a key chosen by its index mod 5 and returns the interned
     * String.
     */
    private static String xorToString(char[] chars)
    {
        int len = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] ^= 81; break;
                case 1:
                    buffer[i] ^= 52; break;
                case 2:
                    buffer[i] ^= 102; break;
                case 3:
                    buffer[i] ^= 30; break;
                default:
                    buffer[i] ^= 17; break;
            }
       }
       return new String(buffer).intern();
    }
    
}
