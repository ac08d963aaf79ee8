/*
 * Checks that SymmetricPropertiesInit copies the template etc/symmetric.properties under
 * jetty.home to conf/symmetric.properties, keeping group.id and max idle and raising the pool's
 * max active from 40 to 60. The two init steps also read two property files from the working
 * directory, so the test writes them there first and deletes them in finally, even when a step
 * throws.
 */
package org.jumpmind.symmetric.web;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class SymmetricPropertiesInitTest {

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException. A
     * null comment writes no comment line, only the date line that Properties.store always adds.
     */
    private static void store(File file, String... keysAndValues) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
    }

    @Test
    public void theTemplateInEtcBecomesTheConfigurationInConfWithPoolsRaised() throws Exception {
        File home = Files.createTempDirectory("jetty-home").toFile();
        new File(home, "etc").mkdir();
        new File(home, "conf").mkdir();
        // Points the init at the temporary tree holding etc and conf.
        System.setProperty("jetty.home", home.getPath());
        store(new File(home, "etc/symmetric.properties"), "group.id", "HUB",
                "db.pool.max.active", "40", "db.pool.max.idle", "80");
        // the files the listener finds in the server's working directory
        File dataSource = new File("DataSource.properties");
        File serverProperties = new File("dsview-server.properties");
        store(dataSource, "javax.persistence.jdbc.url", "jdbc:postgresql://localhost:5432/test",
                "javax.persistence.jdbc.user", "postgres", "javax.persistence.jdbc.password", "");
        store(serverProperties, "MachineGUID", "guid-1");
        try {
            // The copy runs first and the verification second, and only the file in conf is
            // checked afterwards.
            SymmetricPropertiesInit.copySymmetricProperties();
            SymmetricPropertiesInit.verifySymmetricProperties();
        } finally {
            dataSource.delete();
            serverProperties.delete();
        }

        Properties conf = new Properties();
        try (InputStream in = new FileInputStream(new File(home, "conf/symmetric.properties"))) {
            conf.load(in);
        }
        assertEquals("HUB", conf.getProperty("group.id"));
        assertEquals("60", conf.getProperty("db.pool.max.active"));
        // Max idle keeps its 80 even though that is more than the raised max active.
        assertEquals("80", conf.getProperty("db.pool.max.idle"));
    }
}
