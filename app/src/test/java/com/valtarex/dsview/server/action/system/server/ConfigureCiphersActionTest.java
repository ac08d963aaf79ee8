/*
 * Checks ConfigureCiphersAction.adjustTLSciphersJavaSecurity on the JVM-wide
 * jdk.tls.disabledAlgorithms security property. Disabling twice adds DHE only once, and enabling
 * removes it while keeping the other entries; the property is restored in finally.
 */
package com.valtarex.dsview.server.action.system.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Security;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConfigureCiphersActionTest
{
    /**
     * Splits the comma-separated property, trimming spaces around the commas, so entries compare
     * as whole names.
     */
    private static List<String> disabled()
    {
        return Arrays.asList(Security.getProperty("jdk.tls.disabledAlgorithms").split("\\s*,\\s*"));
    }

    /** Custom cipher levels without DHE suites turn DHE off; the other levels turn it on again, once. */
    @Test
    public void dheIsTurnedOffAndOnKeepingTheOtherEntries()
    {
        String original = Security.getProperty("jdk.tls.disabledAlgorithms");
        try
        {
            ConfigureCiphersAction.adjustTLSciphersJavaSecurity("disable");
            // The second disable must not add a duplicate entry, which the count below checks.
            ConfigureCiphersAction.adjustTLSciphersJavaSecurity("disable");
            assertTrue(disabled().contains("DHE"));
            assertEquals(1, disabled().stream().filter("DHE"::equals).count());
            ConfigureCiphersAction.adjustTLSciphersJavaSecurity("enable");
            assertFalse(disabled().contains("DHE"));
            // Relies on SSLv3 being in the property's starting value; it stands for the entries
            // the change must keep.
            assertTrue(disabled().contains("SSLv3"));
        }
        finally
        {
            // Security properties are process-wide, so the starting value is put back for the
            // tests that run after this one.
            Security.setProperty("jdk.tls.disabledAlgorithms", original);
        }
    }
}
