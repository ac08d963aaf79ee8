package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.service.audit.AssetLogExport;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskException;
import com.valtarex.dsview.server.service.sched.TaskResults;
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

/**
 * The ExportAssetLogTask task will export the asset log to a CSV file
 */
public class ExportAssetLogTask extends AbsTask {
    static final long serialVersionUID = 6949849942424099478L;

    public static final String TASK_NAME = charsToString(stringToChars("")); // $NON-NLS-1$

    private String m_szLocation = ""; // $NON-NLS-1$

    private boolean m_bLoginRequired = false;

    private String m_szUsername = ""; // $NON-NLS-1$

    private String m_szPassword = ""; // $NON-NLS-1$

    private long m_lDomainId = -1L;

    private String m_szReportType = ""; // $NON-NLS-1$

    private boolean m_bDateTimeUsedForNaming = false;

    private static final String[] strings = {
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), // $NON-NLS-1$
        charsToString(stringToChars("")), //$NON-NLS-1$
        charsToString(stringToChars("")), //$NON-NLS-1$
    };



    /**
     * Default constructor for export asset log task.
     */
    public ExportAssetLogTask() {
    }


    @Override
    public void run() throws TaskException
    {
        try
        {
            ScheduledTask task = ScheduledTask.find(getOid());

            // Start
            TaskResults status = new TaskResults();
            status.setStartTime(new Date().getTime());

            String searchStatus = "";  // $NON-NLS-1$
            // set report type to local or global depending on whether or not we are in a top level domain
            ArrayList domainIdObjects = new ArrayList();
            long domainId = getDomainId();

            String typeOfReport;
            Domain domain;

            try
            {
                domain = Domain.find(domainId);
            }
            catch (SQLException ex)
            {
                // Exception, unable to get domain object
                Trace.logError(this.getClass().getName(), strings[5], ex);
                // Must fail the task, so throw an exception
                throw new RuntimeException(ex);
            }
            if (domain.isTopLevelDomain()) 
            {
                // top level domains should export all
                typeOfReport = strings[8]; // $NON-NLS-1$
 
                // add the '-1' to the list.  We know the user is in a top level domain so we 
                // want to include elements that were assigned to '-1'.
                domainIdObjects.add(new Long(-1));
            }
            else
            {
                // if we are not in a top level domain, only export the domain we are in.
                typeOfReport = strings[10]; // $NON-NLS-1$
            }
            // add the domain we are in
            domainIdObjects.add(new Long(domainId));
            status.setStatus(strings[7]);
            task.setResults(status);
            // Save the task
            task.save();

            // Build the output file path
            long timestamp = 0;
            if (isDateTimeUsedForNaming())
            {
                timestamp = System.currentTimeMillis();
            }
            String filePath = getLocation() + File.separator + getLogFilename(timestamp);

            ResourceBundle resources = DSViewI18n.getResourceBundle();
            Locale locale = DSViewI18n.getLocale();
            Object[] messageArguments = { filePath };
            PrintWriter logFile = null;
            try
            {
                try
                {
                    String logStartedTemplate = resources.getString(strings[11]);
                    MessageFormat formatter = new MessageFormat(logStartedTemplate, locale);
                    searchStatus = formatter.format(messageArguments, new StringBuffer(), null)
                        .toString();
                    status.setStatus(searchStatus);
                    task.setResults(status);

                    task.save();

                    // Open stream to log
                    FileObject fileobj = FileHelper.getOutputStream(filePath, getUsername(),
                        getPassword());
                    logFile = new PrintWriter(fileobj.m_os);

                    if (!AssetLogExport.exportCSV(logFile, typeOfReport, domainIdObjects.toArray(),
                        null, m_szReportType ))
                    {
                        String logFailedTemplate = resources.getString(strings[2]);
                        MessageFormat failedFormat = new MessageFormat(logFailedTemplate, locale);
                        searchStatus = failedFormat.format(messageArguments, new StringBuffer(), null)
                            .toString();

                        status.setStatus(searchStatus);
                        task.setResults(status);

                        task.save();

                        throw new TaskException(AuditEvent.EVENT_TASK_EXPORT_AUDIT_LOG_ERROR,
                            new String[] { filePath });
                    }
                }
                catch (IOException ex)
                {
                    Trace.logError(strings[9], strings[4]);
                    String logFailedTemplate = resources.getString(strings[12]);
                    MessageFormat failedFormat = new MessageFormat(logFailedTemplate, locale);
                    searchStatus = failedFormat.format(messageArguments, new StringBuffer(), null).toString();

                    status.setStatus(searchStatus);
                    task.setResults(status);

                    task.save();

                    throw new TaskException(AuditEvent.EVENT_TASK_EXPORT_AUDIT_LOG_ERROR, new String[] { filePath });
                }
            }
            catch (Throwable ex)
            {
                if (logFile != null)
                {
                    logFile.close();
                }

                String logFailedTemplate = resources.getString(strings[6]);
                MessageFormat failedMsg = new MessageFormat(logFailedTemplate, locale);
                searchStatus = failedMsg.format(messageArguments, new StringBuffer(), null).toString();

                status.setStatus(searchStatus);
                task.setResults(status);
                status.setEndTime(new Date().getTime());

                task.save();
                throw ex;
            }

            if (logFile != null)
            {
                logFile.close();
            }

            String logSavedTemplate = resources.getString(strings[0]);
            MessageFormat savedMsg = new MessageFormat(logSavedTemplate, locale);
            searchStatus = savedMsg.format(messageArguments, new StringBuffer(), null).toString();

            status.setStatus(searchStatus);
            task.setResults(status);
            status.setEndTime(new Date().getTime());

            task.save();
        }
        catch (SQLException ex)
        {
            Trace.logError(strings[1], strings[3]);
        }
    }

    @Override
    public void stop()
    {
    }

    /**
     * Gets the location of the file to save
     * 
     * @return String folder of file to save
     */
    public String getLocation()
    {
        return m_szLocation;
    }

    /**
     * Sets the location of the file to save
     * 
     * @param location the folder of file to save
     */
    public void setLocation(String location)
    {
        m_szLocation = location; 
    }

    /**
     * Is login/username/password needed for this location
     * 
     * @return boolean
     */
    public boolean isLoginRequired()
    {
        return m_bLoginRequired;
    }

    /**
     * Sets whether login/username/password is needed for this location
     * 
     * @param loginRequired boolean
     */
    public void setLoginRequired(boolean loginRequired)
    {
        m_bLoginRequired = loginRequired;
    }

    /**
     * Returns username for location authentication
     * 
     * @return String
     */
    public String getUsername()
    {
        return m_szUsername;
    }

    /**
     * Sets username for location authentication
     * 
     * @param username String
     */
    public void setUsername(String username)
    {
        m_szUsername = username;
    }

    /**
     * Returns password for location authentication
     * 
     * @return String
     */
    public String getPassword()
    {
        return m_szPassword;
    }

    /**
     * Sets password for location authentication
     * 
     * @param password String
     */
    public void setPassword(String password)
    {
        m_szPassword = password;
    }


    /**
     * Returns the type of report to be exported
     * 
     * @return String
     */
    public String getType()
    {
        return m_szReportType;
    }

    /**
     * Sets the type of report to store
     * 
     * @param type String
     */
    public void setType(String type)
    {
        m_szReportType = type;
    }

    /**
     * Returns the domain to report
     * 
     * @return long
     */
    public long getDomainId()
    {
        return m_lDomainId;
    }

    /**
     * Sets the domain to report
     * 
     * @param domain long
     */
    public void setDomainId(long domain)
    {
        m_lDomainId = domain;
    }

    /**
     * Returns true if date/time is to be used to name the log
     * 
     * @return boolean
     */
    public boolean isDateTimeUsedForNaming()
    {
        return m_bDateTimeUsedForNaming;
    }

    /**
     * Sets to true if date/time is to be used to name the log
     * 
     * @param useDateTime boolean
     */
    public void setDateTimeUsedForNaming(boolean useDateTime)
    {
        m_bDateTimeUsedForNaming = useDateTime;
    }

    /**
     * Creates log filename
     * 
     * @return String
     */
    public String getLogFilename(long timestamp)
    {
        String baseName = DSViewI18n.getResourceBundle().getString(strings[14]);
        String filename = baseName + strings[15]; // $NON-NLS-1$
        if (0 != timestamp)
        {
            SimpleDateFormat format = new SimpleDateFormat(strings[16]);
            filename = baseName +  format.format(new Date(timestamp)) + strings[13]; // $NON-NLS-1$
        }
        return filename;
    }
    private static char[] stringToChars(String s)
    {
        char[] mt = s.toCharArray();
        if (mt.length < 2)
            mt[0] ^= 0x6e;
        return mt;
    }

    private static String charsToString(char[] mt)
    {
        for (int i = 0, x = mt.length; i < x; ++i)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 0x20;
                    break;
                case 1:
                    key = 0x72;
                    break;
                case 2:
                    key = 0x09;
                    break;
                case 3:
                    key = 0x29;
                    break;
                default:
                    key = 0x6e;
                    break;
            }
            mt[i] = (char)(mt[i] ^ key);
        }

        return new String(mt).intern();
    }


}
