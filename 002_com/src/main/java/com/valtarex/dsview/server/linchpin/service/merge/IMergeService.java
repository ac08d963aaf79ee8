package com.valtarex.dsview.server.linchpin.service.merge;

import java.sql.SQLException;

/**
 * A merge step of the integration: reads the DSVTemp and RPMTemp rows of its table, matches them
 * and writes the mapping rows. Steps that show their result before merging also load their lists
 * (init) and group them for display (mergeResult).
 */
public interface IMergeService {

    boolean merge();

    default boolean isIsInit() {
        return false;
    }

    default void init() throws SQLException {
    }

    default boolean mergeResult() {
        return false;
    }
}
