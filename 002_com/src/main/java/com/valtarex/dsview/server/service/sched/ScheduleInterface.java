/*
 * Describes when a scheduled task runs, as serializable data: callers ask it for the next
 * execution time after a given moment and whether it repeats.
 */
package com.valtarex.dsview.server.service.sched;

import java.io.Serializable;
import java.util.Date;

/**
 * When a scheduled task runs: its next execution time after a given time,
 * whether it runs once or at startup, and its description.
 */
public interface ScheduleInterface extends Serializable
{
    public Date getNextExecutionTime(Date after);

    public boolean getRunOnStartup();

    public boolean isOneTime();

    public String getDescription();

    public ScheduleInfo getScheduleInfo();
}
