/*
 * Manages viewer packages kept under a base directory and reports which viewer versions each
 * cluster server has. An upload goes through upgradeViewer: the stream is saved to a temp jar,
 * entries that would land outside the base directory are rejected, existing files are backed up
 * and the jar is unpacked. Then the mapping and version properties are saved through
 * PropertiesHelp, and the backups are restored on any failure. For reporting, getViewerProperties
 * builds one Properties per viewer with a status row per server, reading this server's versions
 * directly and other servers' values from StatusSvc. As a ThreadContinuous, performTask watches a
 * file's modification time and periodically publishes this server's viewer versions into
 * StatusSvc, and modelEvent publishes again whenever an event arrives. The static instance is set
 * and cleared only by the Startup and Shutdown runnables.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.system.PropertiesHelp;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Viewer;
import com.valtarex.dsview.server.service.Status;
import com.valtarex.dsview.server.service.StatusSvc;
import com.valtarex.dsview.server.service.SysMsgHndlr;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ThreadPool;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.struts.action.ActionErrors;

public class ViewerService
    extends ThreadContinuous
    implements ModelListener
{
    @Inject
    protected static TransactionManager tranz;
    
    private static final Logger logger = Logger.getLogger(
        decodeString(decodeChars("")));
    /**
     * Singleton slot, written only through setInstance; getInstance and getService both read it.
     */
    private static ViewerService instance = null;

    /**
     * Read once at class load. Every path below joins this value to a name by plain string
     * concatenation, so without a trailing separator the name would be glued onto the last
     * directory name.
     */
    private static final String baseDirectory = System
        .getProperty(decodeString(decodeChars("")));
    /**
     * Modification time of the watched file as last seen by performTask. Starting at 0 makes the
     * first poll of an existing file count as a change.
     */
    private long lastModifiedTime = 0;
    /**
     * Deadline for the next periodic publish in performTask. Starting at 0 makes the first run
     * that reaches the check publish at once.
     */
    private long nextRefreshTime = 0;
    private ThreadPool threadPool = new ThreadPool(
        decodeString(decodeChars("")), 1);
    List pendingViewers = Collections.synchronizedList(new ArrayList());
    /**
     * Milliseconds between periodic publishes, taken from a system property or else 30 * 1000 =
     * 30000. A non-numeric value makes Long.parseLong throw while the class initialises.
     */
    private static final long refreshInterval = Long.parseLong(System
        .getProperty(decodeString(decodeChars("")),
            Long.toString(30 * 1000)));

    /**
     * Boolean.valueOf yields true only for the text "true" in any case, so any other value turns
     * signature checks off in isSignedJarFileRequired.
     */
    public static final boolean VIEWER_VERIFY_SIGNING = Boolean
        .valueOf(System
            .getProperty(decodeString(decodeChars("")),
            decodeString(decodeChars(""))));

    /**
     * Guarded by lock, and set only once, by performTask, when it registers for LicenseKey events.
     */
    private boolean listenerRegistered = false;
    Object lock = new Object();

    /**
     * Defaults to 5000 and is handed to the ThreadContinuous constructor.
     */
    private static final long threadDelay = Long.parseLong(System.getProperty(
        decodeString(decodeChars("")),
        Long.toString(5000)));

    /**
     * The new thread runs at the lowest priority under a decoded name.
     */
    public ViewerService()
    {
        super(threadDelay);
        setPriority(Thread.MIN_PRIORITY);
        setName(decodeString(decodeChars("")));

        new ThreadPoolExecutor(10, 20, 1, TimeUnit.MINUTES,
            new LinkedBlockingQueue<Runnable>(1000));

        // Registers for LicenseKey model events right away only when this server's record is
        // already known; otherwise performTask may register later.
        if(DSViewServer.getThisServer() != null)
            LicenseKey.addModelListener(this);
    }

    public static ViewerService getInstance()
    {
        return instance;
    }

    /**
     * Synchronized, so two uploads cannot interleave their backups and unpacking. modifiedFiles
     * records every entry that was backed up, so both catch blocks know exactly which files to
     * restore.
     */
    public synchronized void upgradeViewer( InputStream inputStream,
        ActionErrors errors ) throws IOException, Exception
    {
        File file = null;

        List modifiedFiles = new ArrayList();
        try
        {
            file = saveStreamToTempFile(
                inputStream,
                decodeString(decodeChars("")),
                decodeString(decodeChars("")));

            // Every entry name is checked before any file is touched. An entry such as "../x"
            // resolves outside the base directory and aborts with an IOException while
            // modifiedFiles is still empty, so nothing is restored.
            JarFile jarFile = new JarFile(file);
            for(Enumeration entries = jarFile.entries(); entries
                .hasMoreElements(); )
            {
                String entryName = String.valueOf(entries.nextElement());
                if(!isInsideBaseDirectory(entryName))
                    throw new IOException("Jar entry outside of base directory: "
                        + entryName);
            }
            List jarFiles = ViewerHelper.getFilesListFromJar(jarFile);
            boolean backupSuccessful = true;

            // Stops at the first backup that returns 2. Results 0 and 1 add the entry to
            // modifiedFiles, and any other result is ignored.
            for(Iterator iterator = jarFiles.iterator(); iterator.hasNext()
                && backupSuccessful; )
            {
                String jarEntryName = String.valueOf(iterator.next());

                try
                {
                    switch(ViewerHelper
                        .backupTemplateFile(baseDirectory + jarEntryName))
                    {
                        case 0:
                        case 1:
                            modifiedFiles.add(jarEntryName);
                            break;
                        case 2:
                            backupSuccessful = false;
                            break;
                    }

                }
                catch(IOException exIO)
                {
                    throw exIO;
                }
            }

            // Unpacking happens only when no backup returned 2.
            if(backupSuccessful)
            {
                // The jar is parsed and, if required, its signature is verified before unJar
                // overwrites anything. A ViewerOperationException thrown here reaches the generic
                // catch, which restores the backups.
                List viewers = getViewerProperties(file, errors);

                ViewerHelper.unJar(file, new File(baseDirectory));
                Properties version = getViewerVersionsProperties(errors);
                Properties viewerMappingProperties = PropertiesHelp
                    .getViewerMappingProperties(errors);
                boolean match = false;
                // The toggle skips every other element: items at index 0, 2, 4 are passed over and
                // items 1, 3, 5 are written, so a three-item list writes only index 1. The loop
                // also stops as soon as errors holds anything.
                for(Iterator iter = viewers.iterator(); iter.hasNext()
                    && errors.size() <= 0; )
                {
                    Viewer viewer = (Viewer)iter.next();
                    if(!match)
                        match = true;
                    else
                    {
                        String name = viewer.getName();
                        // The mapping key is the name with spaces removed plus a fixed decoded
                        // suffix, so "My Viewer" becomes "MyViewer" followed by that suffix. Both
                        // property sets are saved after each written viewer.
                        String mappingName = name.replaceAll(" ", "") + 
                            decodeString(decodeChars(""));
                        viewerMappingProperties.setProperty(mappingName, name);
                        
                        PropertiesHelp.setViewerMappingProperties(
                            viewerMappingProperties, errors);
                        version.setProperty(mappingName, viewer
                            .getDescription());
                        PropertiesHelp.setViewerVersionsProperties(version,
                            errors);
                        match = false;
                    }
                }
            }
            // Removes the backup copies (file name plus a decoded suffix). This step is reached
            // even when a backup returned 2 and nothing was unpacked.
            for(Iterator iterator = modifiedFiles.iterator(); iterator
                .hasNext(); )
            {
                String fileName = (String)iterator.next();
                ViewerHelper.delFile(baseDirectory + fileName
                    + decodeString(decodeChars("")));

            }

        }
        catch(IOException e)
        {
            // Copies each backed-up file back from its backup, deletes the backup, then logs and
            // rethrows. The separate IOException and Exception blocks keep the thrown type
            // unchanged.
            for(Iterator iterator = modifiedFiles.iterator(); iterator
                .hasNext(); )
            {
                String fileName = (String)iterator.next();
                ViewerHelper.restoreTemplateFile(baseDirectory + fileName
                    + decodeString(decodeChars("")));
                ViewerHelper.delFile(baseDirectory + fileName
                    + decodeString(decodeChars("")));
            }
            Logger.getLogger(ViewerService.class.getName()).log(Level.SEVERE,
                null, e);
            throw e;
        }
        catch(Exception e)
        {
            for(Iterator iterator = modifiedFiles.iterator(); iterator
                .hasNext(); )
            {
                String fileName = (String)iterator.next();
                ViewerHelper.restoreTemplateFile(baseDirectory + fileName
                    + decodeString(decodeChars("")));
                ViewerHelper.delFile(baseDirectory + fileName
                    + decodeString(decodeChars("")));
            }
            Logger.getLogger(ViewerService.class.getName()).log(Level.SEVERE,
                null, e);
            throw e;
        }
        finally
        {
            // Removes the uploaded temp jar whether the upgrade succeeded or not.
            if(file != null)
                file.delete();

        }
    }

    public Viewer[] getAllViewers()
    {
        // Errors collected here are never returned to the caller.
        ActionErrors errors = new ActionErrors();
        List viewers = new ArrayList();
        Properties viewerVersions = getViewerVersionsProperties(errors);
        // On an empty version store, nine fixed pairs are seeded and saved, so later calls read
        // them back instead of seeding again.
        if(viewerVersions.isEmpty())
        {
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerVersions.setProperty(decodeString(decodeChars("")),
                decodeString(decodeChars("")));

            PropertiesHelp.setViewerVersionsProperties(viewerVersions, errors);
        }

        Map viewerNameToVersionNameMap = getViewerNameVersionNameMap(errors);
        // Builds one Viewer per viewer name whose description is its version, looked up by mapping
        // key. If that is missing, a shared key is used when the mapping key contains a decoded
        // substring, and a decoded default otherwise.
        for(Iterator iterator = viewerNameToVersionNameMap.keySet().iterator(); iterator
            .hasNext(); )
        {
            String viewerName = (String)iterator.next();
            String viewerVersion = viewerVersions
                .getProperty((String)viewerNameToVersionNameMap.get(viewerName));
            if(null == viewerVersion)
            {
                if(((String)viewerNameToVersionNameMap.get(viewerName))
                    .contains(decodeString(decodeChars(""))))
                {
                    viewerVersion = viewerVersions
                        .getProperty(decodeString(decodeChars("")));
                }
                if(null == viewerVersion)
                    viewerVersion = decodeString(decodeChars(""));

            }
            Viewer viewer = new Viewer(viewerName, viewerVersion,
                "");
            viewers.add(viewer);
        }
        return (Viewer[])viewers.toArray(new Viewer[0]);
    }

    /**
     * Inverts the stored mapping (mapping key to viewer name) into viewer name to mapping key. If
     * two mapping keys share one viewer name, whichever the Hashtable iterates last wins.
     */
    public Map<String, String> getViewerNameVersionNameMap( ActionErrors errors )
    {
        Map viewerNameToVersionNameMap = new HashMap();

        Properties viewerMappingProperties = PropertiesHelp
            .getViewerMappingProperties(errors);

        // If loading the mapping reported errors, an empty map is returned, so callers iterate
        // over nothing.
        if(errors.size() > 0)
            return viewerNameToVersionNameMap;

        // An empty mapping is filled with nine fixed pairs in both the returned map and the stored
        // properties, and the properties are saved.
        if(null == viewerMappingProperties || viewerMappingProperties.isEmpty())
        {
            /*
             * Put the default values into this property file and save it.
             */
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            viewerNameToVersionNameMap.put(decodeString(decodeChars("")),
                decodeString(decodeChars("")));

            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            viewerMappingProperties
                .setProperty(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));

            PropertiesHelp
                .setViewerMappingProperties(viewerMappingProperties, errors);

        }
        else
        {
            for(Iterator iterator = viewerMappingProperties.keySet().iterator(); iterator
                .hasNext(); )
            {
                String mappingName = String.valueOf(iterator.next());
                String viewerName = viewerMappingProperties
                    .getProperty(mappingName);
                viewerNameToVersionNameMap.put(viewerName, mappingName);
            }
        }
        return viewerNameToVersionNameMap;
    }

    /**
     * Returns one Properties per viewer, holding the aggregated status, the viewer name and the
     * version. viewerNameStatus is shared across all viewers in one call, so each remote server
     * without a StatusSvc entry is messaged at most once per call.
     */
    public List getViewerProperties( ActionErrors errors )
    {
        Trace.logInfo(decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        List viewers = new ArrayList();
        Properties properties = null;
        Map viewerNameStatus = new HashMap();
        Map viewerNameToVersionNameMap = getViewerNameVersionNameMap(errors);

        Properties viewerVersions = getViewerVersionsProperties(errors);

        // Errors from either load end the call with an empty list.
        if(errors.size() > 0)
            return viewers;

        for(Iterator iterator = viewerNameToVersionNameMap.keySet().iterator(); iterator
            .hasNext(); )
        {
            String viewerName = (String)iterator.next();

            properties = getViewerProperties(viewerName,
                (String)viewerNameToVersionNameMap.get(viewerName),
                viewerNameStatus, errors);

            properties.setProperty(decodeString(decodeChars("")),
                viewerName);
            // Fallback chain for the version: stored version by mapping key, then the shared key
            // when the mapping key contains a decoded substring, then the defaults by viewer name,
            // then the defaults by mapping key, and last a decoded constant.
            String version = viewerVersions
                .getProperty((String)viewerNameToVersionNameMap
                    .get(viewerName));
            if(version == null)
            {
                if(((String)viewerNameToVersionNameMap.get(viewerName))
                    .contains(decodeString(decodeChars(""))))
                {
                    version = viewerVersions
                        .getProperty(decodeString(decodeChars("")));
                }
                if(version == null)
                {
                    version = getViewerDafultVersionProperties()
                        .getProperty(viewerName);
                    if(version == null)
                        version = getViewerDafultVersionProperties()
                            .getProperty(
                                (String)viewerNameToVersionNameMap.get(viewerName));

                }
            }
            if(version == null)
                version = decodeString(decodeChars(""));

            properties.setProperty(
                decodeString(decodeChars("")), version);
            if(properties != null)
                viewers.add(properties);
            else
                Trace
                    .logError(
                        decodeString(decodeChars("")),
                        decodeString(decodeChars("")) + viewerName);
        }
        return viewers;
    }

    /**
     * Same as the four-argument form, but any errors raised are discarded.
     */
    public Properties getViewerProperties( String viewerName,
        String mappingViewerName, Map viewerNameStatus )
    {
        return getViewerProperties(viewerName, mappingViewerName,
            viewerNameStatus, new ActionErrors());
    }

    /**
     * Chooses one of two localized messages: the first when every server row has the same value
     * for a decoded property name, the second otherwise. Rows with "A" and "A" give the first, "A"
     * and "B" give the second, and an empty server list counts as all matching.
     */
    public Properties getViewerProperties( String viewerName,
        String mappingViewerName, Map viewerNameStatus, ActionErrors errors )
    {
        Properties props = new Properties();
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        List list = getViewerStatusPerDSViewServer(viewerName, mappingViewerName,
            viewerNameStatus, errors);
        String property;
        if(allPropertiesMatch(
            list,
            decodeString(decodeChars(""))))
        {
            property = bundle
                .getString(decodeString(decodeChars("")));
        }
        else
        {
            property = bundle
                .getString(decodeString(decodeChars("")));
        }
        props
            .setProperty(
                decodeString(decodeChars("")),
                property);
        return props;
    }

    /**
     * Collects one status row for each server whose role is not 0, 3 or 4. A null result from
     * findAll gives an empty list, while a SQLException is logged and makes the method return
     * null.
     */
    public List getViewerStatusPerDSViewServer( String viewerName,
        String mappingViewerName, Map viewerNameStatus, ActionErrors errors )
    {
        List viewerStatus = new ArrayList();
        List allServers = null;

        try
        {
            allServers = DSViewServer.findAll();
            if(allServers == null)
            {
                Trace.logError(decodeString(decodeChars("")),
                    decodeString(decodeChars("")) + viewerName);
                return viewerStatus;
            }

            for(Iterator iter = allServers.iterator(); iter.hasNext(); )
            {
                DSViewServer server = (DSViewServer)iter.next();
                if((server.getRole() != 0)
                    && ((server.getRole() != 3))
                    && ((server.getRole() != 4)))
                {

                    viewerStatus.add(buildServerViewerProperties(server,
                        viewerName, mappingViewerName, viewerNameStatus,
                        errors));
                }

            }
        }
        catch(SQLException ex)
        {
            Trace.logError(decodeString(decodeChars("")),
                decodeString(decodeChars("")), ex);
            return null;
        }
        return viewerStatus;
    }

    /**
     * Fills in the server oid, server name, viewer name and a status value. This server is
     * answered from local properties, and every other server from StatusSvc, with a one-off
     * message when no entry exists.
     */
    private Properties buildServerViewerProperties( DSViewServer server,
        String viewerName, String mappingViewerName, Map viewerNameStatus,
        ActionErrors errors )
    {
        Trace.logInfo(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")) + viewerName
                + decodeString(decodeChars("")) + mappingViewerName);
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        Properties props = new Properties();
        String status = null;

        props.setProperty(decodeString(decodeChars("")),
            Long.toString(server.getOid()));
        props.setProperty(decodeString(decodeChars("")),
            server.getName());
        props.setProperty(decodeString(decodeChars("")), viewerName);

        // is the current server?
        if(server.getGuid().equalsIgnoreCase(DSViewServer.getThisServer().getGuid()))
        {
            // For this server the status follows the same fallback chain as the version in
            // getViewerProperties. When the defaults are reached, they are also written back to
            // the version store as a side effect.
            Properties properties = getViewerVersionsProperties(errors);
            status = properties.getProperty(mappingViewerName);
            if(status == null)
            {
                if(mappingViewerName.contains(decodeString(decodeChars(""))))
                    status = properties.getProperty(decodeString(decodeChars("")));
                if(status == null)
                {
                    Properties pro = getViewerDafultVersionProperties();
                    PropertiesHelp.setViewerVersionsProperties(pro, errors);
                    status = pro.getProperty(viewerName);
                    if(status == null)
                    {
                        status = pro.getProperty(mappingViewerName);
                    }

                }
            }
            if(status == null)
                status = decodeString(decodeChars(""));

            props.setProperty(
                decodeString(decodeChars("")),
                status);
            return props;
        }

        // else it is another cluster server
        String statusKey = viewerName + '|' + server.getOid();
        Status viewerStatus = StatusSvc
            .getStatus(
                decodeString(decodeChars("")),
                statusKey);
        if(viewerStatus != null)
        {
            status = viewerStatus
                .get(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
            props.setProperty(
                decodeString(decodeChars("")),
                status);
            return props;
        }
        else
        {
            // With no stored entry, the row always gets this decoded constant, whatever the
            // message below returns.
            status = decodeString(decodeChars(""));
        }
        // The guid is recorded after the first message attempt, so later viewers in the same call
        // skip the wait. A failed request is logged and treated like a null reply.
        if((String)viewerNameStatus.get(server.getGuid()) == null)
        {
            Map result = null;
            try
            {
                result = SysMsgHndlr.sendMessageAndWait(server.getGuid(),
                    10, new HashMap());
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")), e);
            }
            if(result == null)
            {
                String statusValue = decodeString(decodeChars(""));
                viewerNameStatus.put(server.getGuid(), statusValue);
            }
            else
            {
                String statusValue = decodeString(decodeChars(""));
                viewerNameStatus.put(server.getGuid(), statusValue);
            }
        }

        props.setProperty(
            decodeString(decodeChars("")),
            status);
        return props;
    }

    public Properties getViewerVersionsProperties( ActionErrors errors )
    {
        return PropertiesHelp.getViewerVersionsProperties(errors);
    }

    /**
     * Builds a fresh set of nine fixed pairs on every call, so callers can change or save the
     * result without affecting later calls. It serves as the last fallback for versions.
     */
    public Properties getViewerDafultVersionProperties()
    {
        Properties properties = new Properties();

        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        properties.setProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        return properties;
    }

    /*
     * @see ThreadContinuous#performTask()
     */
    protected void performTask()
    {
        DSViewServer thisServer = null;
        // lastModified returns 0 for a missing file, and 0 < 0 is false, so a missing watched file
        // never enters the change branch.
        File jarFile = new File(baseDirectory
            + decodeString(decodeChars("")));

        long currentFileModifiedTime = jarFile.lastModified();

        // On a change, a server with a non-zero role publishes once, registers for LicenseKey
        // events and returns early, skipping the periodic check on that run. Once registered,
        // later changes fall through to the periodic check. Without a server record, or with role
        // 0, the method logs and returns.
        if(lastModifiedTime < currentFileModifiedTime)
        {
            Trace.logInfo(decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            logger.log(Level.INFO, decodeString(decodeChars("")));

            // Stored before the role check, so the same modification is not handled again on later
            // runs.
            lastModifiedTime = currentFileModifiedTime;
            thisServer = DSViewServer.getThisServer();
            if(thisServer != null
                && thisServer.getRole() != 0)
            {
                synchronized(lock)
                {
                    if(listenerRegistered == false)
                    {
                        logger.log(Level.INFO,
                            decodeString(decodeChars("")));
                        publishViewerStatus();
                        listenerRegistered = true;
                        LicenseKey.addModelListener(this);
                        return;
                    }
                }
            }
            else
            {
                Trace.logInfo(decodeString(decodeChars("")),
                    decodeString(decodeChars("")));
                logger.log(Level.INFO,
                    decodeString(decodeChars("")));
                return;
            }

        }
        if(System.currentTimeMillis() >= nextRefreshTime)
        {
            // check to see if we need to be updating the status values.
            publishViewerStatus();
            // The deadline is measured from after the publish ends. With the default interval, a
            // publish ending at t=100000 sets the next one at 130000.
            nextRefreshTime = System.currentTimeMillis() + refreshInterval;
        }
    }

    /**
     * Republishes on every event, whatever class, oid or event type is passed.
     */
    @Override
    public void modelEvent( Class modelClass, long oid, String eventType )
    {

        publishViewerStatus();

    }

    /**
     * Does nothing without a server record or when this server has role 0. Calling getAllViewers
     * can seed and save the default version store on its first use.
     */
    private synchronized void publishViewerStatus()
    {

        DSViewServer thisServer = DSViewServer.getThisServer();
        if(thisServer == null
            || (thisServer.getRole() == 0))
        {
            return;
        }
        Viewer[] viewers = getAllViewers();
        for(int i = 0; i < viewers.length; i++)
        {
            updateViewerStatus(viewers[i], thisServer);
        }
    }

    /**
     * Writes one StatusSvc entry for this server and viewer, and only when the stored name or
     * version differs. Unchanged values cause no write.
     */
    private synchronized void updateViewerStatus( Viewer viewer,
        DSViewServer server )
    {
        if(server == null)
        {
            return;
        }
        if(server.getRole() == 0)
        {
            return;
        }
        String viewerName = viewer.getName();
        String viewerVersion = viewer.getDescription();
        // The key is the name directly followed by the oid, so "Foo" with oid 12 gives "Foo12".
        String statusKey = viewerName + "" + server.getOid();
        Status viewerStatus = StatusSvc
            .getStatus(
                decodeString(decodeChars("")),
                statusKey);
        // A missing field reads as "", which never equals a real name, so the entry is rewritten.
        if((viewerStatus != null)
            && (viewerName.equals(viewerStatus
                .get(
                    decodeString(decodeChars("")),
                    "")))
            && (viewerVersion.equals(viewerStatus
                .get(
                    decodeString(decodeChars("")),
                    ""))))
        {

            return;
        }
        Status status = new Status();
        status.set(decodeString(decodeChars("")), viewerName);
        status.set(
            decodeString(decodeChars("")),
            viewerVersion);

        StatusSvc
            .setStatus(
                decodeString(decodeChars("")),
                statusKey, status);

    }

    /**
     * Saves the stream to a temp jar and parses it. A failed save becomes
     * ViewerOperationException(102). The temp file is deleted and the caller's stream is closed in
     * every case, with close errors ignored.
     */
    public List getViewerProperties( InputStream inputStream,
        ActionErrors errors )
        throws ViewerOperationException
    {
        Trace.logInfo(decodeString(decodeChars("")),
            decodeString(decodeChars("")));
        File file = null;
        try
        {
            file = saveStreamToTempFile(
                inputStream,
                decodeString(decodeChars("")),
                decodeString(decodeChars("")));
            return getViewerProperties(file, errors);
        }
        catch(ExceptionRequestFailed e)
        {
            Trace.logError(decodeString(decodeChars("")),
                decodeString(decodeChars("")), e);
            throw new ViewerOperationException(102);
        }
        finally
        {
            if(file != null)
            {
                file.delete();
                file = null;
            }
            try
            {
                inputStream.close();
            }
            catch(Exception e)
            {
            }
            inputStream = null;
        }
    }

    /**
     * Copies the stream to a new temp file marked deleteOnExit. Any exception is logged and turned
     * into ExceptionRequestFailed, and errors from flush or close are swallowed.
     */
    private File saveStreamToTempFile( InputStream inputStream, String prefix,
        String suffix )
        throws ExceptionRequestFailed
    {
        File file = null;
        FileOutputStream outputStream = null;

        try
        {
            file = File.createTempFile(prefix, suffix);
            file.deleteOnExit();
            outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[0x1000];
            // The write sits in the loop's update clause, so it runs only after a read returns
            // data. The -1 end marker is never written, and each chunk is at most 0x1000 = 4096
            // bytes.
            for(int len; (len = inputStream.read(buffer)) != -1; outputStream
                .write(buffer, 0, len))
            {
            }
        }
        catch(Exception ex)
        {
            Trace.logError(
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), ex);
            throw new ExceptionRequestFailed();
        }
        finally
        {
            if(outputStream != null)
            {
                try
                {
                    outputStream.flush();
                }
                catch(Exception e)
                {
                }

                try
                {
                    outputStream.close();
                }
                catch(Exception e)
                {
                }
                outputStream = null;
            }
        }
        return file;
    }

    /**
     * When signing is required, a failed verification is wrapped in a ViewerOperationException
     * with error code 103 and nothing is parsed. A parse failure is logged and rethrown unchanged.
     */
    public List getViewerProperties( File file, ActionErrors errors )
        throws ViewerOperationException
    {
        Trace.logInfo(decodeString(decodeChars("")),
            decodeString(decodeChars("")) + file.getName());
        if(isSignedJarFileRequired())
        {
            try
            {
                ViewerHelper.verifySignedJarFile(file);
            }
            catch(Exception e)
            {
                Trace.logError(
                    decodeString(decodeChars("")),
                    decodeString(decodeChars("")), e);

                ViewerOperationException ex = new ViewerOperationException(e);
                ex.setErrorCode(103);
                throw ex;
            }
        }
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        List viewers = new ArrayList();
        try
        {
            return ViewerHelper.parseViewer(file, errors);

        }
        catch(ViewerOperationException ex)
        {
            Logger.getLogger(ViewerService.class.getName()).log(Level.SEVERE,
                null, ex);
            throw ex;
        }
    }

    /**
     * The checks run in order: a developer edition returns false, an install key equal to a
     * decoded value returns false, a false VIEWER_VERIFY_SIGNING returns false, and only otherwise
     * is a signature required.
     */
    public static boolean isSignedJarFileRequired()
    {
        if(LicenseManager.isDeveloperEdition())
        {
            return false;
        }
        else if(LicenseManager
            .getInstallKey()
            .equals(decodeString(decodeChars("")
            )))
        {
            return false;
        }
        else if(!VIEWER_VERIFY_SIGNING)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Package-level accessor used by the Startup and Shutdown runnables.
     */
    static ViewerService getService()
    {

        return instance;
    }

    static Logger getLogger()
    {

        return logger;
    }

    /**
     * Returns its argument, so a call can store the instance and pass it on in one expression.
     */
    static ViewerService setInstance( ViewerService viewerservice )
    {
        instance = viewerservice;
        return viewerservice;
    }

    private static char[] decodeChars(String s)
    {
        char[] dChars = s.toCharArray();
        if(dChars.length < 2)
        {
            dChars[0] = (char)(dChars[0] ^ 9);
        }
        return dChars;
    }

    /**
     * XORs each char in place with a key chosen by position mod 5: 0x7b, 0x76, 0x7e and 0x17 for
     * positions 0 to 3, and 9 for position 4. For example, index 4 uses 9 and index 5 starts over
     * with 0x7b.
     */
    private static String decodeString(char[] dChars)
    {
        for(int i = 0, dCharsLength = dChars.length; i < dCharsLength; i++)
        {
            switch(i % 5)
            {
                case 0:
                    dChars[i] = (char)(dChars[i] ^ 0x7b);
                    break;
                case 1:
                    dChars[i] = (char)(dChars[i] ^ 0x76);
                    break;
                case 2:
                    dChars[i] = (char)(dChars[i] ^ 0x7e);
                    break;
                case 3:
                    dChars[i] = (char)(dChars[i] ^ 0x17);
                    break;
                default:
                    dChars[i] = (char)(dChars[i] ^ 9);
                    break;
            }
        }
        return (new String(dChars)).intern();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The added separator
     * stops a sibling such as "/a/base2" from passing for the base "/a/base", while the base
     * itself is still accepted.
     */
    private static boolean isInsideBaseDirectory( String entryName )
        throws IOException
    {
        String base = new File(baseDirectory).getCanonicalPath();
        String target = new File(baseDirectory + entryName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base
            + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * The first row's value becomes the reference, and a missing property reads as "". The method
     * returns false at the first row that differs, and true for an empty list.
     */
    private boolean allPropertiesMatch( List viewerStatusList, String propName )
    {
        String value = null;
        for(Iterator it = viewerStatusList.iterator(); it.hasNext();)
        {
            Properties properties = (Properties)it.next();
            String newValue = (String)properties.getProperty(propName, "");
            if(value == null)
            {
                value = newValue;
            }
            if(!value.equals(newValue))
            {
                return false;
            }
        }
        return true;
    }
}
