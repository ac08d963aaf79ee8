/*
 * Wraps the SymmetricDS SqlScript runner. The constructor turns the replacement properties into a
 * string map and builds the runner over a UTF-8 reader of the stream and a JDBC template on the
 * data source. execute runs the built script.
 */
package com.valtarex.dsview.server.db.symmetricds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.jumpmind.db.platform.DatabaseInfo;
import org.jumpmind.db.sql.JdbcSqlTemplate;
import org.jumpmind.db.sql.SqlTemplateSettings;

/**
 * Runs an SQL script read from a stream against a data source: statements end with the delimiter,
 * and each $(name) of the script is replaced by the value of the property of that name.
 */
public class SqlScript {

    private final org.jumpmind.db.sql.SqlScript script;

    public SqlScript(InputStream is, DataSource dataSource, boolean failOnError, char delimiter,
            Properties replacementTokens) {
        Map<String, String> tokens = new HashMap<String, String>();
        // A null Properties gives an empty map, so no replacements are made. stringPropertyNames
        // keeps only string keys and values, defaults included.
        if (replacementTokens != null) {
            for (String name : replacementTokens.stringPropertyNames()) {
                tokens.put(name, replacementTokens.getProperty(name));
            }
        }
        // The stream is read as UTF-8 whatever the platform charset, and the single delimiter char
        // becomes a one-char string.
        script = new org.jumpmind.db.sql.SqlScript(new InputStreamReader(is, StandardCharsets.UTF_8),
                new JdbcSqlTemplate(dataSource, new SqlTemplateSettings(), null, new DatabaseInfo()),
                failOnError, String.valueOf(delimiter), tokens);
    }

    public void execute() {
        script.execute();
    }
}
