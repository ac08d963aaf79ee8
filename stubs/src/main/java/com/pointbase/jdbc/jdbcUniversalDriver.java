/*
 * Stand-in for the JDBC driver of the old embedded database (PointBase), which can't be had.
 * It accepts jdbc:pointbase:embedded:NAME;key=value;... URLs and hands them on to an H2 database in
 * the file database.home/NAME (created only when the URL holds "new"). The crypto.* settings and the
 * pbembedded.lic licence property are the old engine's own and are ignored.
 */
package com.pointbase.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class jdbcUniversalDriver implements Driver {

    private static final String PREFIX = "jdbc:pointbase:embedded:";

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parts = url.substring(PREFIX.length()).split(";");
        String home = ".";
        boolean create = false;
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].equals("new")) {
                create = true;
            } else if (parts[i].startsWith("database.home=")) {
                home = parts[i].substring("database.home=".length());
            }
        }
        String h2 = "jdbc:h2:file:" + new java.io.File(home, parts[0]).getAbsolutePath()
                + (create ? "" : ";IFEXISTS=TRUE");
        return DriverManager.getConnection(h2, info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
