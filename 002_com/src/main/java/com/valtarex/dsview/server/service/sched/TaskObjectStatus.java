package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Summary of a task object: its name, start and end time and status.
 */
public class TaskObjectStatus implements Serializable
{
   static final long serialVersionUID = 4348512465355617072L;

   /** Indicates that the object has no OID */
   public static final long OID_NULL = -1;

   /** some representative name of the object */
   private String m_szName;

   /** task start time */
   private long m_lStartTime;

   /** task end time */
   private long m_lEndTime;

   /** status message */
   private String m_szStatus;

   /** OID of the object */
   private long m_lOid = OID_NULL;

   /** class name of the object */
   private String m_szClassName;

   /** an object for storing relative information about the task object */
   private Properties m_data = null;

   /**
    * Create an object summary of a task object.
    *
    * @param szName         An identifying string for the task
    * @param lStartTime     The start time of the task, in unix time
    * @param lEndTime       The stop time of the task, in unix time
    * @param szStatus       A short summary of what happened during the task
    */
   public TaskObjectStatus( String szName, long lStartTime, long lEndTime, String szStatus )
   {
      m_szName = szName;
      m_lStartTime = lStartTime;
      m_lEndTime = lEndTime;
      m_szStatus = szStatus;
      m_data = null;
   }

   /**
    * Create an object summary of a task object.
    *
    * @param szName         An identifying string for the task
    * @param lOid           The OID of the object
    * @param c              The class of the object
    * @param lStartTime     The start time of the task, in unix time
    * @param lEndTime       The stop time of the task, in unix time
    * @param szStatus       A short summary of what happened during the task
    */
   public TaskObjectStatus( String szName, long lOid, Class c, long lStartTime, long lEndTime, String szStatus )
   {
      this( szName, lOid, c, lStartTime, lEndTime, szStatus, null );
   }

   /**
    * Create an object summary of a task object.
    *
    * @param szName         An identifying string for the task
    * @param lOid           The OID of the object
    * @param c              The class of the object
    * @param lStartTime     The start time of the task, in unix time
    * @param lEndTime       The stop time of the task, in unix time
    * @param szStatus       A short summary of what happened during the task
    * @param properties     Any other properties of the object
    */
   public TaskObjectStatus( String szName, long lOid, Class c, long lStartTime, long lEndTime, String szStatus, Properties properties )
   {
      m_szName = szName;
      m_lOid = lOid;
      m_szClassName = c.getName();
      m_lStartTime = lStartTime;
      m_lEndTime = lEndTime;
      m_szStatus = szStatus;
      if ( m_data == null && properties != null )
         m_data = new Properties();
      if ( properties != null )
         m_data.putAll( properties );
   }

   /**
    * Get the name of the task
    *
    */
   public String getName()
   {
      if ( m_szName.length() > 3 &&
           m_szName.charAt(0) == '$' &&
           m_szName.charAt( m_szName.length() -1) == '$' )
         return DSViewI18n.getResourceBundle().getString( m_szName.substring( 1, m_szName.length() -1 ) );
      else return m_szName;
   }

   /**
    * Get the status of the task
    *
    */
   public String getStatus()
   {
      if ( m_szStatus.length() > 3 &&
           m_szStatus.charAt(0) == '$' &&
           m_szStatus.charAt( m_szStatus.length() -1) == '$' )
         return DSViewI18n.getResourceBundle().getString( m_szStatus.substring( 1, m_szStatus.length() -1 ) );
      return m_szStatus;
   }

   /**
    * Get the OID of the task
    *
    */
   public long getOid(){ return m_lOid; }

   /**
    * Get the class name of the task
    *
    */
   public String getClassName(){ return m_szClassName; }

   /**
    * Get the start time of the task, as a long in milliseconds
    *
    */
   public long getStartTime(){ return m_lStartTime; }

   /**
    * Get the start time of the task, as a Date
    *
    */
   public Date getStartTimeAsDate(){ return new Date(m_lStartTime); }

   /**
    * Get the start time of the task, as a short string with the time zone
    * modifications
    *
    */
   public String getStartTimeShortMed()
   {
      DateFormat df = DateFormat.getDateTimeInstance( DateFormat.SHORT,
            DateFormat.MEDIUM, DSViewI18n.getLocale() );
      df.setTimeZone(DSViewI18n.getTimeZone());

      return df.format(getStartTimeAsDate());
   }

   /**
    * Get the end time of the task, as a long in milliseconds
    *
    */
   public long getEndTime(){ return m_lEndTime; }

   /**
    * Get the duration of the task, a String
    *
    */
   public String getDuration()
   {
      long lDuration;

      if ( m_lEndTime == 0 )
      {
         lDuration = ( (new Date()).getTime() - m_lStartTime );
         if (Handler.flowControl) lDuration = ( m_lEndTime - m_lStartTime );
      }
      else lDuration = m_lEndTime - m_lStartTime;

      if ( lDuration < 0 )
         lDuration = 0;

      return CalendarHelper.getFormattedDuration( 1, lDuration );
   }

   /**
    * Get the data associating with the task
    *
    */
   public Properties getData(){ return m_data; }
}
