/*
 * Runs a scheduled export that writes a domain's usage report as CSV to a file and records
 * progress on the matching ScheduledTask. The scheduler configures the task through the setters
 * before calling run. run loads the ScheduledTask and the Domain, then picks the report query and
 * its parameters by whether the domain is top-level. It builds the output path from the location
 * and getLogFilename, then writes either the frequently-accessed export or the usage-log export.
 * Each stage saves a localized status on the ScheduledTask, so the latest saved status shows where
 * the run reached.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.action.reports.usage.ExportFreqAccessedCSVAction;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskException;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.service.usage.UsageLogExport;
import com.valtarex.dsview.server.util.DSViewI18n;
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
import java.util.ResourceBundle;

public class ExportUsageLogTask extends AbsTask {

	public static final String TASK_NAME;

	static final long serialVersionUID = 6949849942424099478L;

	private String m_szLocation = "";

	private boolean m_bLoginRequired = false;

	private String m_szUsername = "";

	private String m_szPassword = "";

	private String m_szReportType = "";

	/**
	 * -1 until setDomainId is called; run looks this id up with Domain.find.
	 */
	private long m_lDomainId = -1;

	private String m_szDays = "";

	private boolean m_bDateTimeUsedForNaming = false;

	/**
	 * Filled once at class load and indexed by position throughout run and getLogFilename, as
	 * resource keys, report names, log text and filename pieces.
	 */
	private static final String[] strings;

	static {
		String[] values = new String[17];
		TASK_NAME = decodeString(toKeyChars(""));
		values[0] = decodeString(toKeyChars(""));
		values[1] = decodeString(toKeyChars(""));
		values[2] = decodeString(toKeyChars(""));
		values[3] = decodeString(toKeyChars(""));
		values[4] = decodeString(toKeyChars(""));
		values[5] = decodeString(toKeyChars(""));
		values[6] = decodeString(toKeyChars(""));
		values[7] = decodeString(toKeyChars(""));
		values[8] = decodeString(toKeyChars(""));
		values[9] = decodeString(toKeyChars(""));
		values[10] = decodeString(toKeyChars(""));
		values[11] = decodeString(toKeyChars(""));
		values[12] = decodeString(toKeyChars(""));
		values[13] = decodeString(toKeyChars(""));
		values[14] = decodeString(toKeyChars(""));
		values[15] = decodeString(toKeyChars(""));
		values[16] = decodeString(toKeyChars(""));
		strings = values;
	}

	// Constructor
	public ExportUsageLogTask() {
	}

	public void run() throws TaskException {
		PrintWriter pw = null;
		ScheduledTask st = null;
		
		// This outer catch handles only SQLException from the lookups and saves; it logs and
		// returns normally, so the scheduler sees no exception from run.
		try {
	        // Find the corresponding scheduled task
	        st = ScheduledTask.find(getOid());
	
	        TaskResults results = new TaskResults();
	        results.setStartTime(new Date().getTime());

			String report = "";
			
			ArrayList parameters = new ArrayList();
			
			long topDomainId = getDomainId();
			
			Domain topDomain = null;
			
			// A lookup SQLException is wrapped in a RuntimeException, so it escapes the
			// SQLException catch below and propagates out of run.
			try {
				topDomain = Domain.find(topDomainId);
			} catch (SQLException e) {
				Trace.logError(this.getClass().getName(), strings[1], e);
				throw new RuntimeException(e);
			}
			
			// A top-level domain uses report strings[9] with two positional parameters (-1, then
			// the domain id); any other domain uses strings[0] with the domain id alone.
			if (topDomain.isTopLevelDomain()) { 
				report = strings[9];
				parameters.add(new Long(-1));
				parameters.add(new Long(topDomainId));
			}	
			else {
				report = strings[0];
				parameters.add(new Long(topDomainId));
			}
			
			// Saved before the file is opened, so the in-progress state is visible while the
			// export runs.
			results.setStatus(strings[11]);
			st.setResults(results);
			st.save();
	
			// 0 means no date in the filename; getLogFilename only adds a formatted date when the
			// stamp is non-zero.
			long timeStamp = 0;
			
			if (isDateTimeUsedForNaming()) {
				
				timeStamp = System.currentTimeMillis();
			}
			
			// For example, location "/exports" gives "/exports" + File.separator + the log
			// filename.
			String full_path = getLocation() + File.separator + getLogFilename(timeStamp); 
             
            ResourceBundle bundle = DSViewI18n.getResourceBundle();
            Locale currentLocale = DSViewI18n.getLocale();
            
            String[] args1 = new String[]{ full_path };
	
			// TaskExceptions thrown by the inner block also reach the Throwable catch below. That
			// catch saves its own status and end time, so the last saved status on failure is the
			// strings[10] message.
			try {
				try {
					
				    MessageFormat formatter = new MessageFormat( bundle.getString( strings[4] ), currentLocale );
				    results.setStatus(formatter.format( args1, new StringBuffer(), null ).toString());
			        st.setResults(results);
			        st.save();
			        
			        // The stored username and password are passed straight to FileHelper; the
			        // resulting stream is written through the PrintWriter.
			        FileObject fo = FileHelper.getOutputStream(full_path, getUsername(), getPassword());

					pw = new PrintWriter(fo.m_os);
					
					boolean result = true;
		
					if (m_szReportType.equals("")) {
						result = ExportFreqAccessedCSVAction.exportFreqAccessed(pw,	bundle);
					}
					else {
						
						// 7 is the default window in days handed to exportCSV when no branch below
						// changes it.
						int days = 7;
						
						if (m_szReportType.equals("")) {
							
							days = 1;
						}
						else if (m_szReportType.equals("")) {
							
							days = 7;
						}
						else if (m_szReportType.equals("")) {
							
							days = 30;
						}
						else if (m_szReportType.equals("")) {
							
							days = 90;
						}
						else if (m_szReportType.equals("")) {
							
							// A non-numeric or null m_szDays makes Integer.valueOf throw, so the
							// window falls back to 7; "14" gives 14 and "abc" gives 7.
							try {
								days = Integer.valueOf(m_szDays);
							}
							catch(Exception e) {
								days = 7;
							}
						}
						
						result = UsageLogExport.exportCSV(pw, report, parameters.toArray(), null, days);
					}
					
					// A false return from either exporter saves a failure status naming the path
					// and ends the run with a TaskException.
					if ( result == false ) {
						
		                formatter = new MessageFormat( bundle.getString( strings[6] ), currentLocale );
		                results.setStatus(formatter.format( args1, new StringBuffer(), null ).toString());
		                st.setResults(results);
		                st.save();
						throw new TaskException( AuditEvent.EVENT_TASK_EXPORT_AUDIT_LOG_ERROR, args1 );
					}
				}
				catch(IOException ioe) {
					
					Trace.logError( strings[12], strings[3] ); 
					
	                MessageFormat formatter = new MessageFormat( bundle.getString( strings[7] ), currentLocale );
	                results.setStatus(formatter.format( args1, new StringBuffer(), null ).toString());
	                st.setResults(results);
	                st.save(); 
	                throw new TaskException( AuditEvent.EVENT_TASK_EXPORT_AUDIT_LOG_ERROR, args1 );
				}
				finally {

					// pw stays null when getOutputStream threw, so the writer is only closed if it
					// was created; this runs on success and on every failure.
					if(pw != null) {
						pw.close();
					}
				}
			}
			catch(Throwable t) {
				// record the failure status before passing the error on
				MessageFormat formatter = new MessageFormat( bundle.getString( strings[10] ), currentLocale );
				results.setStatus(formatter.format( args1, new StringBuffer(), null ).toString());
				st.setResults(results);
				// The end time is set only on the failure path here and on the success path below,
				// just before each final save.
				results.setEndTime(new Date().getTime());
				st.save();
				throw t;
			}

			// Reached only when no exception was thrown; records the success message with the
			// output path.
			MessageFormat formatter = new MessageFormat( bundle.getString( strings[2] ), currentLocale );
                        results.setStatus(formatter.format( args1, new StringBuffer(), null ).toString());
			st.setResults(results);
			results.setEndTime(new Date().getTime());
	
			st.save();
		}
		catch(SQLException sqle) {
			Trace.logError( strings[8], strings[5]);
		}
	}

	/**
	 * Does nothing, so once run has started, the export cannot be interrupted through this task.
	 */
	public void stop() {
	}

	public String getLocation() {
		return m_szLocation;
	}

	public void setLocation(String p_szLocation) {
		this.m_szLocation = p_szLocation;
	}

	public boolean isLoginRequired() {
		return m_bLoginRequired;
	}

	public void setLoginRequired(boolean p_bLoginRequired) {
		this.m_bLoginRequired = p_bLoginRequired;
	}

	public String getUsername() {
		return m_szUsername;
	}

	public void setUsername(String p_szUsername) {
		this.m_szUsername = p_szUsername;
	}

	public String getPassword() {
		return m_szPassword;
	}

	public void setPassword(String p_szPassword) {
		this.m_szPassword = p_szPassword;
	}
		
	public String getType() {
		return m_szReportType;
	}

	public void setType(String p_szType) {
		this.m_szReportType = p_szType;
	}

	public String getDays() {
		return m_szDays;
	}

	public void setDays(String p_szDays) {
		this.m_szDays = p_szDays;
	}
	
	public long getDomainId() {
		return m_lDomainId;
	}
	
	public void setDomainId(long id) {
		this.m_lDomainId = id;
	}

	public boolean isDateTimeUsedForNaming() {
		return m_bDateTimeUsedForNaming;
	}
	
	public void setDateTimeUsedForNaming(boolean p_bDateTimeUsedForNaming) {
		this.m_bDateTimeUsedForNaming = p_bDateTimeUsedForNaming;
	}
	
	/**
	 * Reads the base name from the resource bundle. With timeStamp 0 the result is base +
	 * strings[13]; otherwise it is base + the date formatted with pattern strings[14] +
	 * strings[15].
	 */
	public String getLogFilename(long timeStamp) {

		String logName = DSViewI18n.getResourceBundle().getString( strings[16]);

		String full_logFile = logName + strings[13];

		if( timeStamp != 0 ) {

			SimpleDateFormat dateFormat = new SimpleDateFormat( strings[14] );
			full_logFile = logName + dateFormat.format(new java.util.Date(timeStamp)) + strings[15];
		}

		return full_logFile;
	}

	/**
	 * Copies the characters; for input shorter than two characters it also XORs element 0 with a
	 * fixed character.
	 */
	private static char[] toKeyChars(String k) {
		char[] mangle = k.toCharArray();
		if (mangle.length < 2)
			mangle[0] ^= 's';
		return mangle;
	}

	/**
	 * XORs each character with a five-character key chosen by index modulo 5, so index 7 uses
	 * key[2]. It returns the interned result.
	 */
	private static String decodeString( char[] buf )
	{
		char[] key = { 'T', 't', 'l', 'h', 's' };
		for( int i = 0; i < buf.length; i++ )
		{
			buf[i] ^= key[ i % key.length ];
		}
		return (new String( buf )).intern();
	}
}
