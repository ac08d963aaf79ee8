/*
 * Deletes audit log entries older than a retention period in days, and registers itself once as a
 * hidden daily scheduled task. configureAuditLogCleanupTask looks for an existing task record.
 * Only when none is found does it save a new record whose task object is a fresh instance of this
 * class. The scheduler then calls run, which takes today's date minus m_nRetentionTime as a cutoff
 * and deletes entries before it in repeated calls. Every log and error text comes from the strings
 * table, which the static initializer fills through toChars and decode.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.DailySchedule;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

// CHECKSTYLE:OFF
public class AuditLogCleanupTask extends AbsTask {
    /**
     * Assigned once at class load, before the message table is filled.
     */
    public static final String TASK_NAME;
    /**
     * Message table read by fixed index in run, stop and configureAuditLogCleanupTask, so
     * reordering the assignments below changes which text each call logs.
     */
    private static final String[] strings;
    static {
        String decoded[] = new String[24];
        TASK_NAME = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        decoded[6] = decode(toChars(""));
        decoded[7] = decode(toChars(""));
        decoded[8] = decode(toChars(""));
        decoded[9] = decode(toChars(""));
        decoded[10] = decode(toChars(""));
        decoded[11] = decode(toChars(""));
        decoded[12] = decode(toChars(""));
        decoded[13] = decode(toChars(""));
        decoded[14] = decode(toChars(""));
        decoded[15] = decode(toChars(""));
        decoded[16] = decode(toChars(""));
        decoded[17] = decode(toChars(""));
        decoded[18] = decode(toChars(""));
        decoded[19] = decode(toChars(""));
        decoded[20] = decode(toChars(""));
        decoded[21] = decode(toChars(""));
        decoded[22] = decode(toChars(""));
        decoded[23] = decode(toChars(""));
        // The table is published only after all 24 slots are filled.
        strings = decoded;
    }
    
    static final long serialVersionUID = -2409705725752239322L;

    /**
     * Retention period in days, subtracted from the day field in run. With the default of 7, an
     * entry becomes eligible for deletion a week after its date.
     */
    private int m_nRetentionTime = 7;

    /**
     * Worked example: with the default 7 and a run on day D, the cutoff becomes D minus 7 days,
     * and every deleteAll call below receives that same cutoff instant.
     */
    @Override
    public void run() {
        try {
            // Normalize the cutoff date
            GregorianCalendar cutoffDay = new GregorianCalendar();
            cutoffDay.clear(Calendar.HOUR_OF_DAY);
            cutoffDay.clear(Calendar.MINUTE);
            cutoffDay.clear(Calendar.SECOND);
            cutoffDay.clear(Calendar.MILLISECOND);

            // One buffer is reused for all three log lines, and setLength(0) empties it between
            // them.
            StringBuffer szDate = new StringBuffer();
            szDate.append(strings[3]).append(cutoffDay.getTime());
            Trace.logInfo(strings[0], szDate.toString());

            // Subtract the retention time, to arrive at the real cutoff
            cutoffDay.add(Calendar.DAY_OF_YEAR, -m_nRetentionTime);
            
            szDate.setLength(0);
            szDate.append(strings[1]).append(cutoffDay.getTime());
            Trace.logInfo(strings[4], szDate.toString());
            
            // Delete those before the cutoff
            // Keep doing this until it fails, or returns zero
            int nCleared = 0;
            while (true) {
                // An SQLException from any call leaves the loop and reaches the catch below, which
                // wraps it in a RuntimeException because run declares no checked exception.
                nCleared = AuditLogEntry.deleteAll(strings[8], cutoffDay.getTime());
                if (nCleared <= 0) { break; }
            }

            szDate.setLength(0);
            szDate.append(strings[6]).append(nCleared).append(strings[5]);
            Trace.logInfo(strings[2], szDate.toString());
        }
        catch (SQLException sqle) {
            throw new RuntimeException(strings[7], sqle);
        }
    }

    /**
     * Only logs. run reads no flag, so a deletion loop already under way is not interrupted by
     * this call.
     */
    @Override
    public void stop() {
        Trace.logInfo(strings[22], strings[23]);
    }

    /**
     * Configures the audit log cleanup task.
     */
    public static void configureAuditLogCleanupTask() {
        Trace.logInfo(strings[9], strings[10]);

        try {
            // A found record ends the method early, so repeated calls create at most one task for
            // this lookup.
            ScheduledTask task = ScheduledTask.find(strings[11], strings[15]);
            if (task != null) {
                Trace.logInfo(strings[16], strings[19]);
                return;
            }

            Trace.logInfo(strings[21], strings[14]);

            // The record comes from the injection service rather than a constructor. It is filled
            // in before the single save call, and nothing is stored if an SQLException occurs
            // first.
            task = GlobalInjectService.getService(ScheduledTask.class);
            task.setServerId(258L);
            
            // Midnight of the current day becomes the schedule's start. The task object is a fresh
            // instance, so its retention stays at the default 7 days.
            GregorianCalendar cal = new GregorianCalendar();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            task.setSchedule(new DailySchedule(cal.getTime(), 1));
            task.setTask(new AuditLogCleanupTask());
            task.setVisible(false);
            task.setConfigurable(false);
            task.setControllable(false);
            task.setRemovable(false);
            task.setName(strings[20]);

            User currentUser = User.getThreadUser();
            // With no user bound to the current thread, the creator id falls back to -1.
            task.setCreatorId(currentUser != null ? currentUser.getOid() : -1L);
            task.save();
            
            Trace.logInfo(strings[13], strings[12]);
        }
        catch (SQLException sqle) {
            // Failures are logged, not thrown, so the caller carries on without a saved task.
            Trace.logError(strings[17], strings[18]);
        }
    }

    /**
     * @return the m_nRetentionTime
     */
    public int getRetentionTime() {
        return m_nRetentionTime;
    }

    /**
     * @param nRetentionTime the m_nRetentionTime to set
     */
    public void setRetentionTime(int nRetentionTime) {
        // There is no range check: 0 puts the cutoff at the start of today, and a negative value
        // moves it forward in time.
        m_nRetentionTime = nRetentionTime;
    }
    
    /**
     * Copies the text into a fresh char array. A one-character input also has its only char XORed
     * with 0x13 here, in addition to the XOR that decode applies.
     */
    private static char[] toChars(String x) 
    {
    	char[] chars = x.toCharArray();
    	if (chars.length < 2) 
    	{
    		chars[0] ^= (char)0x13; 
    	}
    	return chars;
    }
    
    /**
     * Rewrites the given array in place, XORing each char with a mask chosen by its index modulo
     * 5. Indexes 0 to 3 use the four cases and index 4 keeps the default 0x13; for example, index
     * 7 gives 7 % 5 = 2 and mask 0x1e. The result is interned, so equal texts share one String.
     */
    private static String decode(char[] decoded) 
    {
    	char[] maskar = decoded;
    	int count = maskar.length;
    	char[] usemask = decoded;
    	for(int i = 0; count > i; ++i)
    	{
    		char[] cars = usemask;
			char maskchar = cars[i];
    		int mask = 0x13;
    		switch(i % 0x5)
    		{
    		case 0:
    			mask = 0x55;
    			break;
    		case 1:
    			mask = 0x33;
    			break;
    		case 2:
    			mask = 0x1e;
    			break;
    		case 3:
    			mask = 0x10;
    			break;
    		}

    		cars[i] = (char) (maskchar ^ mask);
    	}
    	return new String(usemask).intern();
    }

}
// CHECKSTYLE:ON
