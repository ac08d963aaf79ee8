/*
 * Pairs a ScheduledTask with one date, keeping the date's millisecond time for ordering and its
 * text, formatted once at construction, for toString.
 */
package com.valtarex.dsview.server.model;

import java.text.DateFormat;
import java.util.Date;

class ScheduledTaskEntry implements Comparable { 

    final ScheduledTask owner;
    private String formattedDate;
    private long timeMillis;

    public ScheduledTaskEntry(
            ScheduledTask owner, 
            Date d,
            DateFormat format)
    { 
        this.owner = owner;
        this.formattedDate = format.format(d);
        this.timeMillis = d.getTime();
    }

    public int compareTo(Object o) { 
        ScheduledTaskEntry entry = (ScheduledTaskEntry) o;
        // Sorts in ascending order of time: an entry at 1000 ms compared with one at 2000 ms gives
        // -1, and comparing with any other type throws ClassCastException.
        if (entry.timeMillis > timeMillis) { 
            return -1;
        } else if (entry.timeMillis < timeMillis) { 
            return 1;
        }
        return 0;
    }

    public boolean equals(Object o) { 
        // Equality means equal timeMillis only, so entries for different owners at the same
        // instant are equal.
        return (compareTo(o) == 0 ? true : false);
    }

    public String toString() { 
        return formattedDate;
    }
} // end ScheduledTaskEntry
