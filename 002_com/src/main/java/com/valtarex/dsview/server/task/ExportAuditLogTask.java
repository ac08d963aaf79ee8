/*
 * Runs a scheduled export of the audit log to a CSV file and keeps the task's stored status
 * current while doing so. run looks up its ScheduledTask and the configured Domain, picks a filter
 * with its arguments, names the output file with getLogFilename and hands a writer to
 * AuditLogExport.exportCSV. Between steps it formats localized messages into a TaskResults and
 * saves it, so the status reflects each stage. The setters must fill in location, credentials,
 * columns, domain and naming choice before run reads them, and a static block builds the constants
 * that run and getLogFilename use.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogExport;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskException;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.servlet.DSViewFilter;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.DSViewResourceBundle;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.dsview.server.util.FileObject;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class ExportAuditLogTask extends AbsTask
{
	static final long serialVersionUID = 6949849942424099478L;
	public static final String TASK_NAME;

	/**
	 * Directory joined with File.separator and the generated file name to form the export path.
	 */
	private String m_szLocation = "";
	private boolean m_bLoginRequired = false;
	private String m_szUsername = "";
	private String m_szPassword = "";
	/**
	 * Stays -1 until setDomainId is called; run passes the value unchanged to Domain.find.
	 */
	private long m_lDomainId = -1;
	/**
	 * Passed unchanged to exportCSV as its column argument; empty by default.
	 */
	private String m_szExportedColumns = "";
	/**
	 * When true, run passes the current time to getLogFilename so the name carries a timestamp;
	 * otherwise it passes 0.
	 */
	private boolean m_bDateTimeUsedForNaming = false;

	/**
	 * Constants indexed by run and getLogFilename: filter text, resource bundle keys, trace text,
	 * and filename parts including a date pattern.
	 */
	private static final String[] STRINGS;

	/**
	 * Fills TASK_NAME and STRINGS once at class load; each literal goes through prepareChars and
	 * then decode, and STRINGS is assigned only after all 17 slots are set.
	 */
	static
	{
		String[] strings = new String[17];
		TASK_NAME = decode(prepareChars(""));
		strings[0] = decode(prepareChars(""));
		strings[1] = decode(prepareChars(""));
		strings[2] = decode(prepareChars(""));
		strings[3] = decode(prepareChars(""));
		strings[4] = decode(prepareChars(""));
		strings[5] = decode(prepareChars(""));
		strings[6] = decode(prepareChars(""));
		strings[7] = decode(prepareChars(""));
		strings[8] = decode(prepareChars(""));
		strings[9] = decode(prepareChars(""));
		strings[10] = decode(prepareChars(""));
		strings[11] = decode(prepareChars(""));
		strings[12] = decode(prepareChars(""));
		strings[13] = decode(prepareChars(""));
		strings[14] = decode(prepareChars(""));
		strings[15] = decode(prepareChars(""));
		strings[16] = decode(prepareChars(""));
		STRINGS = strings;
	}

	/**
	 * Run the export audit log task
	 * @throws TaskException 
	 */
	@Override
	public void run() throws TaskException {
		//init some variables
		ScheduledTask scheduledTask = null;
		TaskResults taskResults = null;
		
		try
		{
			// Loads the persisted task by this task's oid; an SQLException here or from any later
			// save falls to the outer catch, which logs it and returns without throwing.
			scheduledTask = ScheduledTask.find(getOid());
			taskResults = new TaskResults();
			taskResults.setStartTime(new Date().getTime());
			
            PrintWriter pw = null;
            
            //filter by domain
            String filter;
            ArrayList args = new ArrayList();
            long domainId = getDomainId();
            Domain domain = null;
			try
			{
				// A lookup failure is logged and rethrown as a RuntimeException, so unlike other
				// SQLExceptions it leaves run instead of being absorbed by the outer catch.
				domain = Domain.find(domainId);
			}
			catch (SQLException e1)
			{
				Trace.logError(getClass().getName(), STRINGS[10], e1);
			    throw new RuntimeException(e1);
			}
			// A top-level domain uses the STRINGS[8] filter with two arguments, -1 then the domain
			// id; any other domain uses STRINGS[7] with only its id.
			if(domain.isTopLevelDomain())
			{
			    filter = STRINGS[8];
			    args.add(new Long(-1));
			    args.add(new Long(domainId));
			}
			else
			{
			    filter = STRINGS[7];
			    args.add(new Long(domainId));
			}
			
            taskResults.setStatus(STRINGS[13]);

            //save the status
            scheduledTask.setResults(taskResults);
            scheduledTask.save();
            
            long time = 0; //we use 0 to indicate no time stamp in the filename
            if(isDateTimeUsedForNaming())
            {
                time = System.currentTimeMillis();
            }
            
            // Message texts come from a bundle for the server's default locale, while each
            // MessageFormat below uses the client locale from DSViewI18n; both locales pass
            // through getLocaleZhToEn.
            Vector <Locale>serverLoc = new Vector <Locale>();
            serverLoc.add(DSViewFilter.getLocaleZhToEn(Locale.getDefault()));
            DSViewResourceBundle messages = new DSViewResourceBundle(serverLoc.elements());
            Locale clientLoc = DSViewFilter.getLocaleZhToEn(DSViewI18n.getLocale());
            
            // For example, location "/data" on a Unix host with time 0 gives "/data/" followed by
            // the untimestamped name from getLogFilename; this path is argument {0} of every
            // status message.
            String file = getLocation() + File.separator + getLogFilename(time);
            String[] param = new String[1];
            param[0] = file;
            // the final status message depends on whether the export completed
            boolean bCompleted = false;
            try
            {
                FileObject fos;
                // Records the in-progress status before the output is opened, so the stored status
                // already names the target if opening fails.
                String sResultMessage = messages.getString(STRINGS[9]);
                MessageFormat form = new MessageFormat(sResultMessage, clientLoc);
                String result = form.format(param, new StringBuffer(), null).toString();
                taskResults.setStatus(result);
                scheduledTask.setResults(taskResults);
                scheduledTask.save();

                // Opens the destination with the configured username and password; an IOException
                // here or during the export goes to the catch below.
                fos = FileHelper.getOutputStream(file, getUsername(), getPassword());
                pw = new PrintWriter(fos.m_os);
                
                //export an entire log at a time
                boolean bOkay = AuditLogExport.exportCSV(pw, filter, args.toArray(), null, m_szExportedColumns);

                // A false return sets the export-error status and throws TaskException, leaving
                // bCompleted false.
                if(!bOkay)
                {
                    String sErrorMessage = messages.getString(STRINGS[15]);
                    MessageFormat exportingErrorForm = new MessageFormat(sErrorMessage, clientLoc);
                    result = exportingErrorForm.format(param, new StringBuffer(), null).toString();
                    taskResults.setStatus(result);
                    scheduledTask.setResults(taskResults);
                    scheduledTask.save();
                    throw new TaskException(AuditEvent.EVENT_TASK_EXPORT_AUDIT_LOG_ERROR, new String[]{file});
                }
                bCompleted = true;
            }
            catch(IOException e)
            {
				Trace.logError(STRINGS[5], STRINGS[11]);
			    //set error in scheduledTask object
                String sErrorMessage = messages.getString(STRINGS[4]);
                MessageFormat openingOutputErrorForm = new MessageFormat(sErrorMessage, clientLoc);
                String result = openingOutputErrorForm.format(param, new StringBuffer(), null).toString();
                taskResults.setStatus(result);
                scheduledTask.setResults(taskResults);
                scheduledTask.save();
                throw new TaskException(AuditEvent.EVENT_TASK_EXPORT_AUDIT_LOG_ERROR, new String[]{file});
            }
            finally
            {
                // Runs on success and on both failure paths: it closes the writer, then sets the
                // status to the STRINGS[12] message if the export completed or the STRINGS[6]
                // message otherwise, so any error status set above is replaced before this final
                // save, which also carries the end time.
                if(pw != null)
                {
                    pw.close();
                }
                String sResultMessage = messages.getString(bCompleted ? STRINGS[12] : STRINGS[6]);
                MessageFormat recordForm = new MessageFormat(sResultMessage, clientLoc);
                String result = recordForm.format(param, new StringBuffer(), null).toString();
                taskResults.setStatus(result);
                scheduledTask.setResults(taskResults);
                taskResults.setEndTime(new Date().getTime());
                scheduledTask.save();
            }

		} catch(SQLException e)
		{
			// The exception is only logged; run then returns normally, and the caller receives no
			// TaskException.
			Trace.logError(STRINGS[16], STRINGS[14]);
		}
	}

	/**
	 * Stopping is not supported; does nothing.
	 */
	@Override
	public void stop() {
	}

	public String getLocation()
	{
		return m_szLocation;
	}

	public void setLocation(String location)
	{
		m_szLocation = location;
	}

	public boolean isLoginRequired()
	{
		return m_bLoginRequired;
	}

	public void setLoginRequired(boolean loginRequired)
	{
		m_bLoginRequired = loginRequired;
	}

	public String getUsername()
	{
		return m_szUsername;
	}

	public void setUsername(String username)
	{
		m_szUsername = username;
	}

	public String getPassword()
	{
		return m_szPassword;
	}

	public void setPassword(String password)
	{
		m_szPassword = password;
	}

	public String getExportedColumns()
	{
		return m_szExportedColumns;
	}

	public void setExportedColumns(String exportedColumns)
	{
		m_szExportedColumns = exportedColumns;
	}

	public long getDomainId()
	{
		return m_lDomainId;
	}

	public void setDomainId(long domain)
	{
		m_lDomainId = domain;
	}

	public boolean isDateTimeUsedForNaming()
	{
		return m_bDateTimeUsedForNaming;
	}

	public void setDateTimeUsedForNaming(boolean dateTimeUsedForNaming)
	{
		m_bDateTimeUsedForNaming = dateTimeUsedForNaming;
	}
	
    /**
     * Takes the base name from the bundle entry STRINGS[0] in the server's default locale. A time
     * of 0 gives the base plus STRINGS[1]; any other value formats that instant with the
     * STRINGS[2] pattern and places it between the base and STRINGS[3], so two runs whose times
     * format alike get the same name.
     */
    public String getLogFilename(long lTime)
    {
        Vector<Locale>locs = new Vector<Locale>();
        locs.add(DSViewFilter.getLocaleZhToEn(Locale.getDefault()));
        DSViewResourceBundle messages = new DSViewResourceBundle(locs.elements());
	    
        String sBaseName = messages.getString(STRINGS[0]);
        String sFilename = sBaseName + STRINGS[1];
	    if(lTime != 0)
        {
            //add the date and time
            SimpleDateFormat formatter = new SimpleDateFormat(STRINGS[2]);
            Date now = new Date(lTime);
            sFilename = sBaseName + formatter.format(now) + STRINGS[3];
        }
        return sFilename;
    }

    /**
     * Arrays shorter than two characters get their first character XORed with 0x34; longer arrays
     * are returned unchanged, and the array from toCharArray is the one modified and returned.
     */
    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five characters; for example index 7 gives 7 % 5 = 2 and key
            // 71, and index 9 falls to the default, 52.
            switch (i % 5)
            {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }
    
}
