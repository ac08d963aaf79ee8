/*
 * A Task whose run and stop do nothing; it only keeps the ScheduledTask given at construction, and
 * run never throws TaskException.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.service.sched.Task;
import com.valtarex.dsview.server.service.sched.TaskException;

class NoOpTask implements Task 
{
    final ScheduledTask scheduledTask;

    NoOpTask(final ScheduledTask scheduledTask) { 
        this.scheduledTask = scheduledTask;
    }

    public void run() throws TaskException { 
    }

    public void stop() { 
    } 

} // end of NoOpTask.java
