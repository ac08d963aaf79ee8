/*
 * Runs a background loop that collects audit log entries from the last trap interval, keeps those
 * matching the configured severities or categories, and posts them as XML over HTTP to a remote
 * event server described by a settings request. The run loop obtains a session id through the
 * inherited getSessionId, refreshes the request from the stored Settings whose hostname matches,
 * calls pushEventLog, and records success or failure through updateStatus in an Ehcache cache
 * keyed by hostname. pushAcknowledgeEventLog posts entry oids under a fresh session and then
 * closes it with sessionidTerminate. URL pieces, XML fragments, headers and response markers all
 * come from a static table of constants built when the class loads.
 */
package com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications;

import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.PushEventLogServiceHelper;
import com.valtarex.dsview.server.util.CryptUtility;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsRequestType;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Implements Runnable; the loop in run has no exit condition, so the thread ends only when an
 * exception, including an interrupted sleep, escapes into its catch block.
 */
public class PushReportsThread extends AbstractDCPWerviceServiceUser implements Runnable
{

    /**
     * Destination settings; run replaces this with a request built from the matching stored
     * Settings, so later calls to the other methods see the refreshed values.
     */
    private SetDCPEventSettingsRequestType settingsRequest;
    /**
     * Entries selected by the most recent pass of run; null until run has queried once.
     */
    private List<AuditLogEntry> auditLogEntries;

    /**
     * Leaves settingsRequest null, so a request has to be supplied before run or the push methods
     * are used.
     */
    public PushReportsThread()
    {
    }
    public PushReportsThread(SetDCPEventSettingsRequestType settingsRequest)
    {
        this.settingsRequest = settingsRequest;
    }

    public SetDCPEventSettingsRequestType getSetDCPStReqType(){
        return settingsRequest;
    }

    public List<AuditLogEntry> getAudits(){
        return auditLogEntries;
    }

    /**
     * Returns the session held by the run loop, or the one last set by pushAcknowledgeEventLog.
     */
    public String getSessionid(){
        return sessionId;
    }


    /**
     * Number of push attempts since the last success; reset to 0 on success or on reaching 3.
     */
    private int failureCount = 0;
    /**
     * Session token embedded in every pushed XML body; obtained at the start of run, obtained
     * again when a response carries a particular marker, and overwritten by
     * pushAcknowledgeEventLog.
     */
    private String sessionId;
    /**
     * Kept across updateStatus calls, so a last-success time written on a success survives later
     * failed updates, and the same Properties object is placed in the cache each time.
     */
    private Properties statusProperties=new Properties();

    @Override
    public void run()
    {
        try
        {
            sessionId = getSessionId(settingsRequest);
            while(true)
            {
                // An empty session id, or one equal to a table constant, records a failed status,
                // but the pass still goes on to push with that id.
                if(encodedStrings[78].equals(sessionId) || "".equals(sessionId))
                {
                    updateStatus(false);
                }

                // Stored event-server settings are reloaded on every pass, so edits to the
                // matching entry take effect on the next push without restarting the thread.
                List<Settings> settingsList = (List<Settings>) Settings.findAllByName(WebServiceNotificationListAction.EVENT_SERVER+"");
                for(Settings settings : settingsList)
                {
                    Properties settingsProperties = settings.getProperties();

                    if (settingsProperties.getProperty(encodedStrings[81]).equals(settingsRequest.getHostname()))
                    {
                        settingsRequest.setPassword(CryptUtility.decrypt(settingsRequest.getPassword()));
                        settingsRequest = PushEventLogServiceHelper.getDCPStReqType(settingsProperties);
                    }
                }

                Date date = new Date();
                // Start of the look-back window: the trap interval in minutes converted to
                // milliseconds and subtracted from now; an interval of 5 gives now minus 300000
                // ms.
                Date timestamp = new Date(date.getTime() - (new Long(settingsRequest.getTrapInterval()).longValue()*60*1000));

                // For one destination server type the lookup gets an extra Long of -1; every other
                // type uses the two-argument query.
                if(encodedStrings[79].equalsIgnoreCase(settingsRequest.getDestinationServerType())){
                    auditLogEntries = AuditLogEntry.findAllByPushEventDate(timestamp,DSViewServer.getThisServer(), new Long(-1L));
                } else
                {
                    auditLogEntries = AuditLogEntry.findAllByPushEventDate(timestamp, DSViewServer.getThisServer());
                }

                String responseText = pushEventLog(settingsRequest,auditLogEntries,sessionId);
                // Counted before the response is checked, so a success resets it to 0 and each
                // failing pass adds one.
                failureCount++;
                // A response containing the success marker records success and sleeps a full trap
                // interval before the next pass.
                if(responseText.contains(encodedStrings[82])){
                    updateStatus(true);
                    failureCount = 0;
                    Thread.sleep (new Long(settingsRequest.getTrapInterval()).longValue()*60*1000);
                    continue;
                }
                else if(responseText.contains(encodedStrings[80]) && !"".equals(sessionId))
                {
                    // When the response holds this other marker and a session id exists, a new
                    // session is requested for the next attempt.
                    sessionId = getSessionId(settingsRequest);
                }
                // After three failing passes in a row (counter 1, 2, 3) the status turns failed
                // and the thread waits one trap interval, then also takes the 3-second pause
                // below.
                if(failureCount>= 3)
                {
                    failureCount = 0;
                    updateStatus(false);
                    Thread.sleep (new Long(settingsRequest.getTrapInterval()).longValue()*60*1000);
                }
                // Short retry delay after any pass that did not succeed.
                Thread.sleep (3 * 1000);
            }
        }
        catch (Exception e)
        {
            // Only logged; the loop and thread end here.
            Trace.logError(encodedStrings[77],"",e);
        }
    }

    /**
     * Closes the given session on the remote server by posting an XML body that embeds the id
     * twice to the auth port, and returns the raw response text, or whatever was read before an
     * IOException, which is logged.
     */
    public String sessionidTerminate(String sessionId)
    {
        StringBuffer xmlResponse = new StringBuffer();
        try
        {
            HttpPost httppost;
            CloseableHttpClient httpclient = getHttpClient();
            // URL joins a table prefix, the hostname, the auth port and a path that
            // WebServiceTools.getUrl builds for this request.
            httppost = new HttpPost(encodedStrings[63]+ settingsRequest.getHostname()+""+ settingsRequest.getAuthPort()+WebServiceTools.getUrl(settingsRequest, encodedStrings[59]));

            StringEntity xmlBind = new StringEntity(encodedStrings[61] +
                    sessionId +
                    encodedStrings[58] +
                    sessionId +
                    encodedStrings[65], encodedStrings[56]);

            httppost.setEntity(xmlBind);
            httppost.setHeader(encodedStrings[64], encodedStrings[60]);
            httppost.setHeader(encodedStrings[62], encodedStrings[57]);

            HttpResponse bindResponse = httpclient.execute(httppost);
            InputStream content = bindResponse.getEntity().getContent();

            int nb;
            // Reads the body one byte at a time and casts each to a char, so each byte becomes one
            // char with no charset decoding.
            while ((nb = content.read()) > -1)
            {
                xmlResponse.append((char)nb);
            }
        }
        catch (IOException ex)
        {
            Logger.getLogger(PushReportsThread.class.getName()).log(Level.SEVERE, null, ex);
        }
        return xmlResponse.toString();
    }

    /**
     * Posts the oids of entries passing the severity or category filter as an acknowledgement,
     * using a newly obtained session that replaces the shared sessionId, then closes that session;
     * returns the raw response, or the text read before an exception.
     */
    public String pushAcknowledgeEventLog(List<AuditLogEntry> auditLogEntries)
    {
        sessionId = getSessionId(settingsRequest);
        StringBuffer xmlResponse = new StringBuffer();
        try
        {

            String eventAckSubstitution;
            StringBuffer stringBuffer = new StringBuffer();
            for (AuditLogEntry entry : auditLogEntries)
            {

                String severityFilter = settingsRequest.getSeverities();
                String categoryFilter = settingsRequest.getCategories();

                // An entry is kept when its severity name occurs in the severity filter string or
                // its category name in the category filter; indexOf does substring matching, so a
                // name that is part of a longer listed name also matches.
                if(!((severityFilter.indexOf(entry.getSeverityName())) > -1 || (categoryFilter.indexOf(entry.getCategoryName()))> -1))
                {
                    continue;
                }
                stringBuffer.append(encodedStrings[48]+entry.getOid()+encodedStrings[50]);
            }

            HttpPost httppost;
            CloseableHttpClient httpclient = getHttpClient();

            eventAckSubstitution = encodedStrings[51];
            // apiPort replaces the default port constant whenever apiPort is non-empty or the
            // destination type differs from one constant; only an empty apiPort together with that
            // type keeps the default.
            if(!"".equalsIgnoreCase(settingsRequest.getApiPort()) || !encodedStrings[43].equalsIgnoreCase(settingsRequest.getDestinationServerType()))
            {
               eventAckSubstitution = settingsRequest.getApiPort();
            }

            httppost = new HttpPost(encodedStrings[54]+ settingsRequest.getHostname()+""+ eventAckSubstitution+WebServiceTools.getUrl(settingsRequest, encodedStrings[53]));

            StringEntity xmlBind = new StringEntity(encodedStrings[44] +
                    sessionId +
                    encodedStrings[49] +
                    stringBuffer.toString() +
                    encodedStrings[46], encodedStrings[37]);
            httppost.setEntity(xmlBind);
            httppost.setHeader(encodedStrings[47], encodedStrings[55]);
            httppost.setHeader(encodedStrings[38], encodedStrings[52]);

            HttpResponse bindResponse = httpclient.execute(httppost);
            InputStream content = bindResponse.getEntity().getContent();

            int nb;
            while ((nb = content.read()) > -1)
            {
                xmlResponse.append((char)nb);
            }
            // A response without the expected marker is logged with the hostname but still
            // returned.
            if(!xmlResponse.toString().contains(encodedStrings[39]))
            {
                Trace.logInfo(encodedStrings[40], encodedStrings[41]+ settingsRequest.getHostname()+" "+ xmlResponse.toString());
            }

            // The session is closed even when the response lacked the marker, but an exception
            // thrown earlier skips this step.
            String sessionTerminate = sessionidTerminate(sessionId);
            Trace.logInfo(encodedStrings[45], sessionTerminate);

        }
        catch (Exception ex)
        {
            Trace.logError(encodedStrings[42],"",ex);
        }
        return xmlResponse.toString();
    }

    /**
     * Builds one XML record per filtered entry and posts them all in a single request under the
     * given session; it reads the parameters, not the fields, so run passes its current values.
     * Returns the raw response text, or after a logged exception whatever was read, which run then
     * checks for its markers.
     */
    public String pushEventLog(SetDCPEventSettingsRequestType settingsRequest,
                                                                        List<AuditLogEntry> auditLogEntries,String sessionId)
    {
        StringBuffer xmlResponse = new StringBuffer();
        try
        {
            String UnitName = encodedStrings[6];
            String Enterprise = encodedStrings[7];
            String Unknown = encodedStrings[13];
            String eventPushSubstitution;

            StringBuffer stringBuffer = new StringBuffer();
            for(int index=0;index<auditLogEntries.size();index++){
                AuditLogEntry entry = (AuditLogEntry) auditLogEntries.get(index);

                String evenstamp = getUTCDate(entry.getEventDate());
                String severityFilter = settingsRequest.getSeverities();
                String categoryFilter = settingsRequest.getCategories();
                String User = encodedStrings[31];
                // Defaults are reset for each entry so values taken from one entry do not carry
                // into the next.
                Enterprise = encodedStrings[7];
                Unknown = encodedStrings[13];

                // A non-null unit name that differs from a table placeholder replaces the default
                // unit text; otherwise, for one destination type, the entry is left out.
                if(!(entry.getUnitName() == null) && !UnitName.equalsIgnoreCase(entry.getUnitName()))
                {
                    Unknown = entry.getUnitName();
                }
                else if(encodedStrings[5].equalsIgnoreCase(settingsRequest.getDestinationServerType()))
                {
                    // entries without a unit name are not sent to this destination type
                    continue;
                }
                // User and enterprise keep their table defaults when the entry value is null or
                // equals a placeholder constant.
                if(!(entry.getUserName() == null) && !encodedStrings[22].equalsIgnoreCase(entry.getUserName()))
                {
                    User = entry.getUserName();
                }
                if(!(entry.getEnterprise() == null) && !encodedStrings[25].equalsIgnoreCase(entry.getEnterprise()))
                {
                    Enterprise = entry.getEnterprise();
                }

                // Same severity-or-category substring filter as the acknowledgement.
                if((severityFilter.indexOf(entry.getSeverityName())) > -1 || (categoryFilter.indexOf(entry.getCategoryName())) > -1)
                {
                    // Free-text fields (server name, user, unit, enterprise, description) are
                    // XML-escaped; oid, timestamp, event id, category, trap type, state and
                    // severity are inserted as they are.
                    stringBuffer.append(encodedStrings[14]+entry.getOid()+
                    encodedStrings[9]+evenstamp+
                    encodedStrings[15]+entry.getEventIdName()+
                    encodedStrings[28]+entry.getCategoryName()+
                    encodedStrings[27]+entry.getTrapType()+
                    encodedStrings[21]+entry.getEventStateName()+
                    encodedStrings[33]+StringEscapeUtils.escapeXml(DSViewServer.getThisServer().getName())+
                    encodedStrings[12]+entry.getSeverityName()+
                    encodedStrings[34]+StringEscapeUtils.escapeXml(User)+
                    encodedStrings[16]+StringEscapeUtils.escapeXml(Unknown)+
                    encodedStrings[8]+StringEscapeUtils.escapeXml(Enterprise)+
                    encodedStrings[29]+StringEscapeUtils.escapeXml(entry.getLongDescription())+
                    encodedStrings[10]);
                }
            }

            HttpPost httppost;
            CloseableHttpClient httpclient = getHttpClient();

            eventPushSubstitution = encodedStrings[32];

            // Same port rule as the acknowledgement: only an empty apiPort with one destination
            // type keeps the default.
            if(!"".equalsIgnoreCase(settingsRequest.getApiPort()) || !encodedStrings[30].equalsIgnoreCase(settingsRequest.getDestinationServerType()))
            {
               eventPushSubstitution = settingsRequest.getApiPort();
            }

            httppost = new HttpPost(encodedStrings[35]+ settingsRequest.getHostname()+""+ eventPushSubstitution+WebServiceTools.getUrl(settingsRequest, encodedStrings[26]));

            StringEntity xmlBind = new StringEntity(encodedStrings[1] +
                    sessionId +
                    encodedStrings[2] +
                    stringBuffer.toString() +
                    encodedStrings[17], encodedStrings[4]);

            httppost.setEntity(xmlBind);
            httppost.setHeader(encodedStrings[23], encodedStrings[3]);
            httppost.setHeader(encodedStrings[36], encodedStrings[18]);

            HttpResponse bindResponse = httpclient.execute(httppost);
            InputStream content = bindResponse.getEntity().getContent();

            int nb;
            while ((nb = content.read()) > -1)
            {
                xmlResponse.append((char)nb);
            }
            // A response without the expected marker is logged with the hostname; the caller still
            // gets the full text.
            if(!xmlResponse.toString().contains(encodedStrings[20]))
            {
                Trace.logInfo(encodedStrings[19], encodedStrings[24]+ settingsRequest.getHostname()+" "+ xmlResponse.toString());
            }
        }
        catch (Exception ex)
        {
            Trace.logError(encodedStrings[11],"",ex);
        }
        return xmlResponse.toString();
    }

    /**
     * Shifts the date by the negated zone and DST offsets in force at that date in the JVM default
     * zone, then formats it in that same zone, so the printed fields show UTC wall time; 14:00 in
     * a UTC+2 zone without DST prints 12:00.
     */
    public String getUTCDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        double milliDiff = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        milliDiff *= -1;
        cal.add(Calendar.MILLISECOND, (int) milliDiff);
        SimpleDateFormat sdf = new SimpleDateFormat(encodedStrings[0]);
        return sdf.format(cal.getTime());
    }

    /**
     * Records push status for the current hostname in an Ehcache cache named after the hostname
     * plus WebServiceTools.pushEvent, creating the cache on first use; any exception is logged and
     * the status is not stored.
     */
    public void updateStatus(boolean eventStatus){
        try
        {
            String UTCOffset = new String();
            SimpleDateFormat sdf = new SimpleDateFormat(encodedStrings[73]);
            Date date = new Date();
            String currentTime = sdf.format(date);
            // Raw offset of the DSViewI18n time zone in hours, ignoring DST; an offset of +5:30
            // gives 5.5, so hour is 5 and the minutes part (5.5 - 5) * 60 is 30.
            Double time =new Double(DSViewI18n.getTimeZone().getRawOffset())/(60*60*1000);
            int hour= time.intValue();
            DecimalFormat decimalFormat = new DecimalFormat(encodedStrings[74]);

            // A zero offset keeps this default suffix.
            UTCOffset = encodedStrings[66];

            if(time>0)
            {
                UTCOffset = encodedStrings[70]+decimalFormat.format(hour)+""+decimalFormat.format((time-hour)*60)+"";
            }
            else if(time<0)
            {
                UTCOffset = encodedStrings[75]+decimalFormat.format(hour)+""+decimalFormat.format((hour-time)*60)+"";
            }

            currentTime = currentTime+ UTCOffset;

            String eventStatusText = encodedStrings[72];

            if(eventStatus){
                eventStatusText = encodedStrings[71];
            }
            else{
                eventStatusText = encodedStrings[72];
            }

            String cacheName = settingsRequest.getHostname()+WebServiceTools.pushEvent;
            // CacheManager.create returns the process-wide singleton, so all threads pushing to
            // the same hostname share this cache.
            CacheManager cacheManager = CacheManager.create();
            if(cacheManager.getCache(cacheName) == null){
                cacheManager.addCache(cacheName);
            }

            Cache cache = cacheManager.getCache(cacheName);
            // Written on every call, while the last-success entry below is written only on
            // success.
            statusProperties.setProperty(encodedStrings[69], currentTime);

            if(eventStatus){
                statusProperties.setProperty(encodedStrings[76], currentTime);
            }
            statusProperties.setProperty(encodedStrings[67], eventStatusText);

            // Keyed by hostname, so each put replaces the previous status for that host.
            Element element = new Element(settingsRequest.getHostname(), statusProperties);
            cache.put(element);
            element.setTimeToLive(0);
        }
        catch(Exception e){
            Trace.logError(encodedStrings[68],"",e);
        }
    }


    /**
     * Each constant is produced once at class load by passing its source text through toXorChars
     * and then decodeStrings; the rest of the class refers to the entries by index.
     */
    private static final String[] encodedStrings = {
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [0], [1], [2]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                               // [3], [4], [5]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                           // [6], [7], [8]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                   // [9], [10], [11]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                 // [12], [13], [14]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                           // [15], [16], [17]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [18], [19], [20]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                        // [21], [22], [23]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                 // [24], [25], [26]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [27], [28], [29]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [30], [31], [32]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                     // [33], [34], [35]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [36], [37], [38]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                 // [39], [40], [41]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [42], [43], [44]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [45], [46], [47]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                         // [48], [49], [50]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                   // [51], [52], [53]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [54], [55], [56]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [57], [58], [59]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [60], [61], [62]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                     // [63], [64], [65]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                       // [66], [67], [68]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                   // [69], [70], [71]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                          // [72], [73], [74]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                    // [75], [76], [77]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),                    // [78], [79], [80]
    decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))                                                      // [81], [82]
    };
    /**
     * For a one-character input the first char gets an extra 0x68 mask before decodeStrings
     * applies its own; longer inputs are returned unchanged.
     */
    private static char[] toXorChars(String in)
    {
        final char[] chars = in.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0x68);
        }
        return chars;
    }

    /**
     * XORs each char in place with the mask for its position and interns the result, so equal
     * constants share one String instance.
     */
    private static String decodeStrings(char[] encodedChars)
    {
        int i = 0;
        for (int n = encodedChars.length; i < n; i++)
        {
            encodedChars[i] = (char)(encodedChars[i] ^ xorMask(i));
        }
        return new String(encodedChars).intern();
    }
    /**
     * Five-position cycle of masks; index 7 gives 7 % 5 = 2 and mask 0x01, and index 9 falls to
     * the default, 0x68.
     */
    private static int xorMask(int i)
       {
           int xor;
           switch (i % 5)
           {
               case 0: xor = 0x0a; break;
               case 1: xor = 0x73; break;
               case 2: xor = 0x01; break;
               case 3: xor = 0x72; break;
               default: xor = 0x68; break;
           }
           return xor;
       }
}
