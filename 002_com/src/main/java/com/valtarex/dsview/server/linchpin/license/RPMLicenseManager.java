/*
 * Reports whether any license-upgrade setting has a true flag under a fixed property key. It scans
 * the list from RPMTempSettings and stops at the first match. A null or empty list gives false.
 */
package com.valtarex.dsview.server.linchpin.license;

import com.valtarex.dsview.server.linchpin.model.RPMTempSettings;

import java.util.Iterator;
import java.util.List;

public class RPMLicenseManager{
    private static final String propertyKey = decodeString( stringToChars("")
            );

    public static boolean isLicenseKeyUpdated(){
        boolean ret = false;
        final List settings = RPMTempSettings.getLicenseUpgradeSettings();
        if(null == settings || settings.isEmpty()){
            return ret;
        }
        for(Iterator itr = settings.iterator(); itr.hasNext();){
            RPMTempSettings setting = (RPMTempSettings)itr.next();
            // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing or
            // different value counts as false.
            if(Boolean.valueOf(setting.getProperty(propertyKey))){
               ret = true;
               break;
            }
        }
        return ret;
    }

     private static char[] stringToChars(String target){
            char[] out = target.toCharArray();
            if(out.length <2)
                    out[0] ^= 104;
            return out;
    }

    /**
     * Runs once when the class loads to build propertyKey. It XORs in place with a key that
     * repeats every five positions.
     */
    private static String decodeString( char[] val){
            char[] tmp = val;
            for(int i = 0, j = val.length; i < j; ++i){
               switch(i%5){
               case 0:tmp[i] ^= 112;break;
               case 1:tmp[i] ^= 105;break;
               case 2:tmp[i] ^= 100;break;
               case 3:tmp[i] ^= 89;break;
               default:tmp[i] ^= 104;
               }
            }
            return new String(tmp).intern();
    }
}
