/*
 * Saves a ScheduledTask holding a Task and a ScheduleInterface defined here, reloads it by oid,
 * and checks the task's field, the schedule's class, the results and the next run time. It also
 * checks that the task is stopped only once. The second test shows a task is local only when its
 * server id is this server's row. The properties file is prepared first because
 * DSViewServerProperties supplies this server's GUID.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.service.sched.ScheduleInterface;
import com.valtarex.dsview.server.service.sched.Task;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** A scheduled task's serialized task, schedule and results, saved and read back on the database test. */
public class ScheduledTaskTest {
    @BeforeClass
    public static void open() throws Exception {
        WebServiceTestSupport.open();
        FileRecordTest.thisServerProperties();
    }

    /** A task whose stop the test sees. */
    static class CountingTask implements Task {
        /**
         * Static, so stops on any instance are counted, including one rebuilt from the stored row.
         */
        static int stops;
        /**
         * Compared after the reload to show the task's state is kept.
         */
        String target;

        public void run() {
        }

        public void stop() {
            stops++;
        }
    }

    /** Runs an hour after the time it is asked about. */
    static class HourlySchedule implements ScheduleInterface {
        public Date getNextExecutionTime(Date after) {
            // Always exactly one hour later: asked at 10:00 it answers 11:00.
            return new Date(after.getTime() + 3600000L);
        }

        public boolean getRunOnStartup() {
            return false;
        }

        public boolean isOneTime() {
            return false;
        }

        public String getDescription() {
            return "hourly";
        }

        public ScheduleInfo getScheduleInfo() {
            return null;
        }
    }

    @Test
    public void taskScheduleAndResultsSurviveTheRowAndItsRuns() throws Exception {
        ScheduledTask row = new ScheduledTask();
        row.setName("sched-" + System.nanoTime());
        CountingTask task = new CountingTask();
        task.target = "unit-7";
        row.setTask(task);
        // Taken before setSchedule, so the next run, one hour after a time no earlier than this,
        // is at least before + 3600000 ms.
        long before = System.currentTimeMillis();
        row.setSchedule(new HourlySchedule());
        row.save();
        // A row with no results gives an empty message, not null.
        assertEquals("", row.getResultMessage());

        ScheduledTask found = ScheduledTask.findByOid(row.getOid());
        assertEquals("unit-7", ((CountingTask) found.getTask()).target);
        assertTrue(found.getSchedule() instanceof HourlySchedule);
        assertTrue(found.getNextExecutionTime().getTime() >= before + 3600000L);

        TaskResults results = new TaskResults();
        results.setStatus("done");
        results.addResult(true);
        found.setResults(results);
        found.setLastExecutionTime(new Date());
        found.save();
        // The results saved above must survive runTask and the save after it.
        found.runTask("admin");
        found.save();
        found = ScheduledTask.findByOid(row.getOid());
        assertEquals("done", found.getResultMessage());
        assertEquals(1, found.getResults().getSuccessful());
        assertFalse("run now makes it due", found.getNextExecutionTime().after(new Date()));

        // Baseline for the static counter, which earlier runs in the same JVM may have raised.
        int stops = CountingTask.stops;
        found.getTask();
        // The second stopTask must not stop the handed-out task again.
        found.stopTask();
        found.stopTask();
        assertEquals("the handed out task is stopped once", stops + 1, CountingTask.stops);
    }

    @Test
    public void aTaskIsLocalWhenThisServersRowRunsIt() throws Exception {
        DSViewServer here = DSViewServer.getThisServer();
        // If there is no row for this server yet, one is saved with the GUID from the properties
        // file, so isLocal has a row to match.
        if (here == null) {
            here = new DSViewServer();
            here.setGuid(DSViewServerProperties.getGUID());
            here.setName("here");
            here.save();
        }
        DSViewServer other = new DSViewServer();
        other.setGuid("other-" + System.nanoTime());
        other.setName("other");
        other.save();
        ScheduledTask task = new ScheduledTask();
        // An unsaved task is enough: isLocal and getRunsOnServer depend on the server id set here.
        task.setServerId(here.getOid());
        assertTrue(task.isLocal());
        assertEquals(here.getName(), task.getRunsOnServer());
        task.setServerId(other.getOid());
        assertFalse(task.isLocal());
        assertEquals("other", task.getRunsOnServer());
    }
}
