/*
 * Rewrites the JVM-wide security property jdk.tls.disabledAlgorithms so that the single entry DHE
 * is present or absent, keeps every other entry, and logs the resulting value.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.lib.debug.Trace;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

/**
 * Adjusts the TLS cipher suites that the JVM offers to the custom cipher levels of
 * system.properties: the suites with DHE key exchange are turned off or on through the
 * security property jdk.tls.disabledAlgorithms, before the first TLS context is made.
 */
public class ConfigureCiphersAction
{
    private static final String DISABLED_ALGORITHMS = "jdk.tls.disabledAlgorithms";
    private static final String DHE = "DHE";

    /**
     * @param mode "disable" to turn the DHE suites off, "enable" to turn them back on
     */
    public static void adjustTLSciphersJavaSecurity(String mode)
    {
        String current = Security.getProperty(DISABLED_ALGORITHMS);
        List<String> algorithms = new ArrayList<String>();
        if (current != null)
        {
            for (String algorithm : current.split(","))
            {
                // Blank pieces and any existing DHE entry are dropped, so repeated calls never
                // list DHE twice. Entries that only contain the letters DHE are not equal to it
                // and are kept.
                if (algorithm.trim().length() > 0 && !algorithm.trim().equals(DHE))
                {
                    algorithms.add(algorithm.trim());
                }
            }
        }
        // Any mode other than "disable", null included, leaves DHE out. For example, "SSLv3, RC4,
        // DHE" becomes "SSLv3, RC4" for "enable" and stays "SSLv3, RC4, DHE" for "disable".
        if ("disable".equals(mode))
        {
            algorithms.add(DHE);
        }
        Security.setProperty(DISABLED_ALGORITHMS, String.join(", ", algorithms));
        Trace.logInfo("ConfigureCiphersAction", DISABLED_ALGORITHMS + " = " + Security.getProperty(DISABLED_ALGORITHMS));
    }
}
