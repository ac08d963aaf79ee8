/*
 * Builds the keyed map that describes a DSView server for the NMM layer: identity fields, port, an
 * address chosen by role, the role name and the X.509 certificate, then a series of service ports.
 * Each port value comes from the server's own Settings, looked up with the server as both owner
 * and target, when the relevant property is present. Otherwise it falls back to the port reported
 * by SshService, SystemLogService or ProxyService. The local tmp is reused across these steps, so
 * one entry inherits the previous value when no setting overrides it. An SQLException from the
 * lookups is logged and rethrown as NmmOperationException.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.logger.SystemLogService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.proxy.ProxyService;
import com.valtarex.dsview.server.service.ssh.SshService;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class NmmServerHelper
{
    /**
     * Keys are addressed by position, so this order must match the indexes used in
     * convertDSViewServer.
     */
    private final static String[] encodedStrings =
        new String[] {
            unscrambleString(toScrambledChars("")),/*0*/
            unscrambleString(toScrambledChars("")),/*1*/
            unscrambleString(toScrambledChars("")),/*2*/
            unscrambleString(toScrambledChars("")),/*3*/
            unscrambleString(toScrambledChars("")),/*4*/
            unscrambleString(toScrambledChars("")),/*5*/
            unscrambleString(toScrambledChars("")),/*6*/
            unscrambleString(toScrambledChars("")),/*7*/
            unscrambleString(toScrambledChars("")),/*8*/
            unscrambleString(toScrambledChars("")),/*9*/
            unscrambleString(toScrambledChars("")),/*10*/
            unscrambleString(toScrambledChars("")),/*11*/
            unscrambleString(toScrambledChars("")),/*12*/
            unscrambleString(toScrambledChars("")),/*13*/
            unscrambleString(toScrambledChars("")),/*14*/
            unscrambleString(toScrambledChars("")),/*15*/
            unscrambleString(toScrambledChars("")),/*16*/
            unscrambleString(toScrambledChars("")),/*17*/
            unscrambleString(toScrambledChars("")),/*18*/
            unscrambleString(toScrambledChars("")),/*19*/
            unscrambleString(toScrambledChars("")),/*20*/
            unscrambleString(toScrambledChars("")),/*21*/
            unscrambleString(toScrambledChars("")),/*22*/
            unscrambleString(toScrambledChars("")),/*23*/
            unscrambleString(toScrambledChars("")),/*24*/
            unscrambleString(toScrambledChars("")),/*25*/
            unscrambleString(toScrambledChars("")),/*26*/
            unscrambleString(toScrambledChars("")),/*27*/
            unscrambleString(toScrambledChars("")),/*28*/
        };

    /**
     * Converts a DSViewServer object into a HashMap representation.
     */
    public static Map convertDSViewServer(TransactionManager tranz, DSViewServer dsviewServer)
        throws NmmOperationException
    {
        Settings nmmSettings = null;

        try
        {
            Map dsviewServerData = new HashMap();

            dsviewServerData.put(encodedStrings[27], encodedStrings[0]);

            dsviewServerData.put(encodedStrings[25], new Long(dsviewServer.getOid()));

            dsviewServerData.put(encodedStrings[21], dsviewServer.getGuid());

            dsviewServerData.put(encodedStrings[11], new Integer(dsviewServer.getPort()));

            // Role 1 stores the primary address and role 2 the backup address under different
            // keys; any other role stores neither.
            if (dsviewServer.getRole() == 1)
            {
                dsviewServerData.put(encodedStrings[19],
                                     dsviewServer.getPrimaryAddress());
            }
            else if (dsviewServer.getRole() == 2)
            {
                dsviewServerData.put(encodedStrings[15],
                                     dsviewServer.getBackupAddress());
            }

            dsviewServerData.put(encodedStrings[24], dsviewServer.getName());

            // MappingConstantsHelper turns the numeric role into its external form.
            dsviewServerData.put(encodedStrings[28], MappingConstantsHelper.getServerRole(dsviewServer.getRole()));

            // The certificate is dereferenced directly, so a server without one raises a
            // NullPointerException, which is not caught because only SQLException is handled.
            dsviewServerData.put(encodedStrings[8],
                        dsviewServer.getCertificate(tranz).getX509Certificate());

            // One Settings lookup serves every port decision below; a null result sends each
            // decision to its default.
            nmmSettings =
                Settings.findByOwnerAndTargetAndName(tranz,
                                                     dsviewServer,
                                                     dsviewServer,
                                                     encodedStrings[7]);

            String tmp = null;
            if (nmmSettings != null
                    && nmmSettings.getProperty(encodedStrings[9]) != null)
            {
                tmp =
                    nmmSettings.getProperty(encodedStrings[22]);
            }
            else
            {
                // Ports from settings are stored as the property string, and defaults are
                // converted with String.valueOf, so these entries are Strings, unlike the Integer
                // port above.
                tmp =
                    String.valueOf(SshService.getPort());
            }
            dsviewServerData.put(encodedStrings[20], tmp);

            tmp = "" + dsviewServer.getPort();
            if (nmmSettings != null
                    && nmmSettings.getProperty(encodedStrings[6]) != null)
            {
                tmp =
                    nmmSettings.getProperty(encodedStrings[23]);
            }
            else
            {
                // The default is the SSH port plus one; an SSH port of 22 gives "23".
                tmp = String.valueOf(SshService.getPort() + 1);
            }
            dsviewServerData.put(encodedStrings[26], tmp);

            // keeps the previous value unless the settings override it
            if (nmmSettings != null
                        && nmmSettings.getProperty(encodedStrings[13]) != null)
            {
                tmp =
                        nmmSettings.getProperty(encodedStrings[3]);
            }
            // The same value goes under two keys, so with no settings at all both hold the SSH
            // port plus one.
            dsviewServerData.put(encodedStrings[1], tmp);
            dsviewServerData.put(encodedStrings[14], tmp);
 
            if (nmmSettings != null
                        && nmmSettings.getProperty(encodedStrings[16]) != null)
            {
                tmp =
                        nmmSettings.getProperty(encodedStrings[4]);
            }
            else
            {
                // Falls back to the system log service's default port constant.
                tmp = String.valueOf(SystemLogService.DEFAULT_PORT);
            }
            dsviewServerData.put(encodedStrings[17], tmp);

            if (nmmSettings != null
                        && nmmSettings.getProperty(encodedStrings[2]) != null)
            {
                tmp =
                        nmmSettings.getProperty(encodedStrings[18]);
            } else
            {
                // Falls back to the port the proxy service reports.
                tmp = String.valueOf(ProxyService.getPort());
            }
            dsviewServerData.put(encodedStrings[10], tmp);

            return dsviewServerData;
        }

        catch (SQLException e)
        {
            String msg = encodedStrings[5];
            // Unlike the other helpers, this one passes the exception itself to DebugHelper as
            // well as the message.
            DebugHelper.showErrorMsg(encodedStrings[12], msg, e);
            throw new NmmOperationException(msg, e);
        }
    }

    
    /**
     * Get a new array of chars that has been scramble
     */
    private static char[] toScrambledChars(String str) {
        // Returns the string's chars, XORing the only char of a single-character input with a
        // fixed constant.
        char[] chars = str.toCharArray();
        if(chars.length<2) {
            chars[0]^=(char)0x65;
        }
        return chars;
    }
    /**
     * unscramble the array of chars with the cipher
     * to get the proper string
     */
    private static String unscrambleString(char chars[]) {
        // XORs each char in place with one of five constants cycling on i % 5, then interns the
        // result.
        for(int i=0, length_=chars.length; i<length_; i++) {
            chars[i]^=(char)((((i % 5) == 0) ? (char)0x19 : (char)(((i % 5) == 1) ? (char)0x3E : (char)(((i % 5) == 2) ? 0x75 : (char)(((i % 5) == 3) ? 0x3E : 0x65)))));
        }
        return new String(chars).intern();
    }
}
