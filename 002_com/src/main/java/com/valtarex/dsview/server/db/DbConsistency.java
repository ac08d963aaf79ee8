/*
 * Runs the database consistency tasks on one daemon thread at a time and lets callers wait for the
 * run to end. startDaemon sets the shared volatile flag m_dbconsistent under the class lock before
 * it starts the thread. run clears the flag when all tasks are done, so forceRun and performCheck
 * can poll it. The static helpers serve the tasks: copyTailFrom picks the values that make rows
 * duplicates, and truncateNameFor and mangleName build a new name for a renamed duplicate.
 */
package com.valtarex.dsview.server.db;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The database consistency check: a daemon that runs the consistency steps (SqlUpdateStep,
 * ReferenceCleaner, DuplicateRenamer, DuplicateConnectionCleaner) once, while others wait on
 * m_dbconsistent. The configuration that names the steps of each table is not in the sources
 * (its element and attribute names are hidden), so no step is loaded and a run ends at once.
 */
public class DbConsistency implements Runnable {
    @Inject
    protected static TransactionManager tranz;

    /** True while a check runs. */
    public static volatile boolean m_dbconsistent;

    /** The longest name that a renamed row gets. */
    static final int NAME_LENGTH = 64;

    private final List<ConsistencyTask> tasks = new ArrayList<ConsistencyTask>();

    /** Starts a check unless one runs; m_dbconsistent is true when this returns. */
    public static synchronized void startDaemon() {
        // Under the class lock two callers cannot both see false here, so at most one check thread
        // is started at a time.
        if (m_dbconsistent) {
            return;
        }
        // The flag is set before the thread starts, so a forceRun caller that polls right after
        // this never sees false before the run has begun.
        m_dbconsistent = true;
        Thread daemon = new Thread(new DbConsistency(), DbConsistency.class.getSimpleName());
        // A daemon thread does not keep the JVM alive, so a check still running at exit is cut
        // off.
        daemon.setDaemon(true);
        daemon.start();
    }

    /** Starts a check and, if wait, returns when it ends. */
    public static void forceRun(boolean wait) {
        startDaemon();
        // Polls every 100 ms. With wait false the loop body never runs, and this returns right
        // after the start.
        while (wait && m_dbconsistent) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, while the check goes on in its own thread.
                return;
            }
        }
    }

    /** Runs a check now and returns when it ends. */
    public static void performCheck() {
        forceRun(true);
    }

    public void run() {
        try {
            for (ConsistencyTask task : tasks) {
                try {
                    // A task that throws SQLException is logged and the next task still runs. An
                    // unchecked exception ends the loop, but the finally below still clears the
                    // flag.
                    task.execute();
                } catch (SQLException e) {
                    Trace.logError(DbConsistency.class.getName(), e.getMessage(), e);
                }
            }
        } finally {
            // Cleared in finally so that waiters in forceRun are released even when a task throws.
            m_dbconsistent = false;
        }
    }

    /** The values of the row from index start on: rows with the same tail are duplicates. */
    static List copyTailFrom(int start, Object[] row) {
        // Math.min turns a start past the end into an empty list instead of an exception; a
        // negative start still throws. Copying into a new ArrayList detaches the result from the
        // row array. Example: start 1 on {7, "a", "b"} gives ["a", "b"].
        return new ArrayList(Arrays.asList(row).subList(Math.min(start, row.length), row.length));
    }

    /** A new name for a duplicate, no longer than NAME_LENGTH (see mangleName). */
    static String truncateNameFor(String name) {
        return mangleName(name, NAME_LENGTH);
    }

    /**
     * A new name for a duplicate: the name with its number suffix ("_1", "_2" ...) counted up,
     * the name cut so that the result is no longer than maxLength.
     */
    public static String mangleName(String name, int maxLength) {
        String base = name;
        int number = 1;
        int mark = name.lastIndexOf('_');
        // The suffix counts only when it is 1 to 9 digits after the last underscore, so parseInt
        // cannot overflow. "port_7" gives base "port" and number 8. "port_x" keeps the whole name
        // with number 1, giving "port_x_1", and "port_" gives "port__1".
        if (mark >= 0 && mark < name.length() - 1 && name.substring(mark + 1).matches("[0-9]{1,9}")) {
            base = name.substring(0, mark);
            number = Integer.parseInt(name.substring(mark + 1)) + 1;
        }
        String suffix = "_" + number;
        // Example with maxLength 6: "abcdef" gets "_1", and 6 + 2 > 6, so the base is cut to
        // "abcd" and the result is "abcd_1". When the suffix alone is longer than maxLength, the
        // base becomes empty and the suffix is returned whole.
        if (base.length() + suffix.length() > maxLength) {
            base = base.substring(0, Math.max(0, maxLength - suffix.length()));
        }
        return base + suffix;
    }
}
