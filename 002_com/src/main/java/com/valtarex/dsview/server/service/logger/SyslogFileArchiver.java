/*
 * Runs as its own thread, started by the constructor, to move a batch of syslog file records to a
 * new type. A first pass retypes each eligible record and saves it; for targets other than 1 it
 * also pushes the new state through SyslogFileSync.updateSyslogFile, while for target 1 it only
 * marks the record type 3 as pending. Only when a type 1 run marked at least one record does a
 * second pass follow. That pass hands each type 3 record to SyslogFileHelper.ArchiveSyslogFile,
 * raises an archived or archive-failed audit event through the manager, and saves the record
 * either as type 1 under a new name or back as type 0.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.file.SyslogFileHelper;
import com.valtarex.lib.debug.Trace;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

class SyslogFileArchiver extends Thread
{
    /**
     * Target type for the batch; the code gives 1 and 2 special handling and applies any other
     * value directly in the first pass.
     */
    private int archiveType;
    /**
     * Elements become record ids through toString and Long.valueOf, so any object whose text is a
     * decimal long works, for example a Long 42 or a String "42".
     */
    private List recordIds;
    private String archiveDir;
    private String archiveName;
    private String archiveKey;
    /**
     * Both values are fixed when the archiver is built, so every record saved by this run gets the
     * same modified time, however long the run lasts.
     */
    GregorianCalendar calendar = new GregorianCalendar();
    Date now = calendar.getTime();
    final SyslogFileManager manager;

    public SyslogFileArchiver(SyslogFileManager manager, List recordIds, int archiveType, String archiveDir, String archiveName, String archiveKey)
    {
        this.manager = manager;
    	Trace.logInfo(strings[26], strings[27]);
        this.recordIds = recordIds;
        this.archiveType = archiveType;
        this.archiveDir = archiveDir;
        this.archiveName = archiveName;
        this.archiveKey = archiveKey;
        // start comes last so every field is assigned before run can read it; calling start again
        // on this object makes Thread throw IllegalThreadStateException.
        start();
    }
    
    public void run()
    {
        boolean syncSyslogFile = false;
        boolean toBeArchived = false;

    	Trace.logInfo(strings[1], strings[11] + archiveType);

		// First pass: each id is looked up on its own, and an exception on one record is logged by
		// the catch below without stopping the rest.
		for(Object o:recordIds)
		{
			long recordId = Long.valueOf(o.toString());
	        try
	        {
	            SyslogFileRecord record = SyslogFileRecord.find(recordId);
                // A record whose oid is -1 is passed over untouched.
                if (record.getOid() == -1)
                {
                    continue;
                }
            	// Records already of type 3 or 2, or already of the target type, are left alone;
            	// with a target of 2 the last two tests match the same records.
            	if(( record.getType() == 3 ) ||
            	   ( record.getType() == archiveType ) ||
            	   ( record.getType() == 2 ))
            	{
            		continue;
            	}
                // Target 1 only marks the record as type 3 and defers the file work to the second
                // pass, so no sync is sent for it here.
                if(archiveType == 1)
                {
	    	    	Trace.logInfo(strings[2], strings[9] + record.getFileName());
	    	    	toBeArchived = true;
                    SyslogFileManager.a(manager, recordId);
	    	        record.setType(3);
                }
                else
                {
	                // For target 2, a type 0 record gets the same manager call as the type 1 path
	                // before it is retyped, while a type 4 record is deleted outright and skips
	                // the save and sync below.
	                if(( archiveType == 2) && 
	                   ( record.getType() == 0) )
	                {
	                    Trace.logInfo(strings[14], strings[8] + record.getFileName());
                        SyslogFileManager.a(manager, recordId);
	                }
	                else if(( archiveType == 2) && 
	                        ( record.getType() == 4) )
	                {
		    	    	Trace.logInfo(strings[5], strings[19] + record.getFileName());
		    	        record.delete();
		    	        continue;
	                }
	                // Reached for target 2 with any other allowed type and for every other target;
	                // for example, target 5 on a type 0 record stores 5 and sets the sync flag.
	                record.setType(archiveType);
	                syncSyslogFile = true;
                }
                record.setModifiedDateTime(now);
                record.save();
                // The flag is declared outside the loop, so it is reset here to keep it from
                // carrying over to the next record.
                if(syncSyslogFile)
                {
                    syncSyslogFile = false;
                    SyslogFileSync.updateSyslogFile(
                            record.getFileName(), 
                            record.getUnitName(), 
                            record.getHashCode(), 
                            record.getDSViewServerId(), 
                            record.getDomainId(), 
                            record.getConnectionId(), 
                            record.getUserSideUnitId(),
                            record.getTargetSideUnitId(),
                            record.getSize(), 
                            archiveType,
                            record.getCreateDateTime(), 
                            now,
                            record.getOid());
                }
	        }
	        catch (Exception ex) 
	        {
	            Trace.logError(strings[17], strings[13] + ex.getMessage());
	        }
		}
		
		
		// toBeArchived is only set by the type 1 branch, so every other target ends here after the
		// first pass, and so does a type 1 run that skipped every record.
		if(toBeArchived == false)
		{
	    	Trace.logInfo(strings[12], strings[7]);
	    	return;
		}
    	Trace.logInfo(strings[15], strings[3]);
    	// The second pass reloads each record so it sees the type 3 marks saved above; records
    	// that were already type 3 before this run are picked up too.
    	for(Object o:recordIds)
        {
            long recordId = Long.valueOf(o.toString());
	        try 
	        {
	            SyslogFileRecord record = SyslogFileRecord.find(recordId);
                if(( record.getOid() == -1 ) ||
                   ( record.getType() != 3 ) )
                {
    	        	continue;
    	        }
	    		
	        	Trace.logInfo(strings[16], strings[21] + record.getFileName() + strings[24]);
	    		
                SyslogFileManager.a(manager, record.getOid());
	    		
				// A new calendar is made for each record, so each archived record takes the time
				// of its own step as its version.
				GregorianCalendar versionCalendar = new GregorianCalendar();
	
	            String oldFileName = record.getFileName();
	            // The last four characters are replaced by the suffix in strings[22], so a
	            // 12-character name keeps its first 8. A name shorter than four characters makes
	            // substring throw, and the outer catch logs it.
	            int lioFilePoint = oldFileName.length() - 4;
	            String newFileName = oldFileName.substring(0, lioFilePoint) + strings[22];
                // Archiving is given the old name; the new name is written to the record only
                // after success.
                if ( SyslogFileHelper.ArchiveSyslogFile(record.getFileName(),
                        archiveDir, archiveName, archiveKey) )
                {
                    Trace.logInfo(strings[10], strings[0] + record.getFileName()
                            + strings[23]);
                    try
                    {
                        //extract local and target side unit id to produce a proper event
                        if(record.getTargetSideUnitId() < 0)
                        {
                            // The audit event names the target side unit when its id is 0 or more,
                            // and the user side unit when the id is negative.
                            SyslogFileManager.a(manager, AuditEvent.EVENT_DLS_FILE_ARCHIVED, 
                                    record.getUserSideUnit(), 
                                    new String[]{record.getFileName()});
                        }
                        else
                        {
                            SyslogFileManager.a(manager, AuditEvent.EVENT_DLS_FILE_ARCHIVED, 
                                    record.getTargetSideUnit(), 
                                    new String[]{record.getFileName()});
                        }                        
                        record.setVersion(versionCalendar.getTime());
                        record.setFileName(newFileName);
                        // archiveType is always 1 here, because only that path reaches this pass,
                        // so archived records end up as type 1.
                        record.setType(archiveType);
                        record.setModifiedDateTime(now);
                        record.save();
                        SyslogFileSync.updateSyslogFile(
                                newFileName, 
                                record.getUnitName(), 
                                record.getHashCode(), 
                                record.getDSViewServerId(), 
                                record.getDomainId(), 
                                record.getConnectionId(), 
                                record.getUserSideUnitId(),
                                record.getTargetSideUnitId(), 
                                record.getSize(), 
                                archiveType, 
                                record.getCreateDateTime(), 
                                now,
                                record.getOid());
                    }
                    catch ( Exception ex )
                    {
                        Trace.logError(strings[25], strings[18] + ex.getMessage());
                    }
                }
                else
                {
                    Trace.logInfo(strings[4], strings[6] + record.getFileName()
                            + strings[20]);
                    try
                    {
                        //extract local and target side unit id to produce a proper event
                        if(record.getTargetSideUnitId() < 0)
                        {
                            SyslogFileManager.a(manager, AuditEvent.EVENT_DLS_FILE_ARCHIVED_FAILED, 
                                    record.getUserSideUnit(), 
                                    new String[]{record.getFileName()});
                        }
                        else
                        {
                            SyslogFileManager.a(manager, AuditEvent.EVENT_DLS_FILE_ARCHIVED_FAILED, 
                                    record.getTargetSideUnit(), 
                                    new String[]{record.getFileName()});
                        }
                        // A failed archive resets the record to type 0 rather than to its type
                        // before the run, and no sync is sent.
                        record.setType(0);
                        record.setModifiedDateTime(now);
                        record.save();
                    }
                    catch (Exception ex)
                    {
                        Trace.logError(strings[25], strings[18] + ex.getMessage());
                    }
                }
	        }
	        catch (Exception ex) 
	        {
	            // Catches lookup and naming errors for the record; the inner catches above handle
	            // failures while raising events and saving.
	            Trace.logError(strings[25], strings[18] + ex.getMessage());
	        }
		}
    }

    /**
     * XORs each char with one of five fixed keys chosen by its index modulo 5, so index 7 uses the
     * key for remainder 2, then interns the result.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, size = chars.length; i < size; i++)
        {
            chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 45 : (i % 5 == 1) ? 28
                : (i % 5 == 2) ? 77 : (i % 5 == 3) ? 97 : 120));
        }
        return new String(chars).intern();
    }

    /**
     * Only a single-char input has its char XORed with 120 before decodeString; longer inputs pass
     * through unchanged.
     */
    private static char[] prepareChars(String initData)
    {
        char[] chars = initData.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 120);
        }
        return chars;
    }

    /**
     * Tag and message texts indexed by the Trace calls above, built once when the class loads.
     */
    private static final String[] strings = new String[]{
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
     }; 
}
