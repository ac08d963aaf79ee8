/*
 * One consistency step; implementations return true from execute after modifying rows.
 */
package com.valtarex.dsview.server.db;

import java.sql.SQLException;

interface ConsistencyTask {
    boolean execute() throws SQLException;
}
