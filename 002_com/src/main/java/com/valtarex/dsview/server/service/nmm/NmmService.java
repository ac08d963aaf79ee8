/*
 * Keeps the list of loaded NMMs, answers lookups by id type and id, and picks a primary NMM by
 * priority level. A daemon thread started by start scans the NMM folder once in name order. Each
 * new .xml or .jar file goes through NmmFactory and is recorded in nmms and nmmFiles. An add-on
 * that e grants is then started through its NmmControl feature. Install, upgrade, activate and
 * disable calls change the files, the list and the in-memory admin status map. Startup and
 * Shutdown create and tear down the service held in currentService and instance.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.util.nmm.Identity;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hosts the NMMs: the built-in appliance modules (XML descriptions) and the
 * plug-ins (add-on jar files) found in the NMM folder. Its thread loads them
 * and starts the add-ons; the admin status of each add-on (2 enabled, 7
 * disabled) is kept per server, its operational status comes from the add-on.
 */
public class NmmService
{
    /** The folder of the NMM files; system property dsview.nmm.dir. */
    public static final String NMM_PATH = System.getProperty("dsview.nmm.dir", "nmms");

    /** The folder where add-on jar files are unpacked for loading. */
    public static final String NMM_ADDON_TMP_FILE_PATH = System.getProperty("dsview.nmm.tmp.dir",
            new File(System.getProperty("java.io.tmpdir"), "dsview-nmm").getPath());

    /** The folder where patches of add-on classes are dropped. */
    public static final String NMM_ADDON_PATCH_DROP = System.getProperty("dsview.nmm.patch.dir",
            NMM_PATH + File.separator + "patch");

    /** Whether patches of add-on classes are taken from {@link #NMM_ADDON_PATCH_DROP}. */
    public static final boolean NMM_ADDON_PATCH_ENABLED = Boolean.getBoolean("dsview.nmm.patch.enabled");

    /** The longest time, in ms, to wait for an add-on to start. */
    public static final long NMM_START_MAX_WAIT = 120000L;

    /** Built-in NMM files end so. */
    private static final String BUILT_IN_SUFFIX = ".xml";

    /** Add-on NMM files end so. */
    private static final String ADDON_SUFFIX = ".jar";

    /**
     * Values kept in adminStatus; a missing entry counts as enabled.
     */
    private static final int ADMIN_ENABLED = 2;
    private static final int ADMIN_DISABLED = 7;

    private static final Logger logger = Logger.getLogger(NmmService.class.getName());

    /**
     * Startup and Shutdown manage currentService, while the rest of the server reaches instance
     * through getInstance. Startup sets both to the same object.
     */
    private static NmmService currentService;
    private static NmmService instance;

    /** Guards the list of NMMs while it is refreshed. */
    final Object lock = new Object();

    /** Guards the license grants of the add-ons. */
    final Object s = new Object();

    /** The add-ons that have no license grant. */
    final Set f = Collections.synchronizedSet(new HashSet());

    /**
     * A copy-on-write list, so lookups and the stop loop can iterate while the loader thread or an
     * install adds NMMs, without taking a lock.
     */
    private final List<Nmm> nmms = new CopyOnWriteArrayList<Nmm>();
    /**
     * Maps each unique id to the file it was loaded from, and refresh skips any file already in
     * it. Guarded by synchronizing on the map itself.
     */
    private final Map<String, File> nmmFiles = new HashMap<String, File>();
    /**
     * Admin status per key made of server GUID and unique id, held only in memory and guarded by
     * synchronizing on the map.
     */
    private final Map<String, Integer> adminStatus = new HashMap<String, Integer>();
    /**
     * Messages are handed to consumers on a cached thread pool, and the consumer factory is given
     * this service.
     */
    private final NmmMessageDispatcher dispatcher = new NmmMessageDispatcher(
            Executors.newCachedThreadPool(), new NmmMessageConsumerFactory(this));
    /**
     * Runs refresh once and then ends. Files added later are loaded only through p or addNmm.
     */
    private final Thread thread = new Thread(new Runnable()
    {
        public void run()
        {
            refresh(NmmService.this);
        }
    }, NmmService.class.getSimpleName());

    public static NmmService getCurrentService()
    {
        return currentService;
    }

    public static void setCurrentService(NmmService service)
    {
        currentService = service;
    }

    /** Makes the service the one {@link #getInstance()} hands out. */
    public static void registerService(NmmService service)
    {
        instance = service;
    }

    /** @return the running service, or null when it is not started */
    public static NmmService getInstance()
    {
        return instance;
    }

    public static Logger getLogger()
    {
        return logger;
    }

    /** @return whether add-on jar files must be signed (system property dsview.nmm.signed) */
    public static boolean isSignedJarFileRequired()
    {
        // The property is read on every call, so a change to it takes effect at once.
        return Boolean.getBoolean("dsview.nmm.signed");
    }

    /** Starts the thread that loads the NMMs. */
    public void start()
    {
        // A daemon thread does not keep the JVM alive. As with any Thread, calling start a second
        // time throws IllegalThreadStateException.
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the add-ons and waits for the loading thread to end. */
    public void stopThreadAndWait()
    {
        // The interrupt makes refresh stop before its next file; a file that is loading at that
        // moment still finishes.
        thread.interrupt();
        try
        {
            // Waits at most NMM_START_MAX_WAIT, 120 s. If this caller is interrupted, its flag is
            // set again and the add-ons are still stopped.
            thread.join(NMM_START_MAX_WAIT);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        // Every NMM is asked to stop. NMMs without an NmmControl feature are skipped inside
        // stopAddOn, and failures are only logged.
        for (Nmm nmm : nmms)
        {
            stopAddOn(nmm);
        }
        // Clears instance only while it still points at this service, so a newer registered
        // service stays in place.
        if (instance == this)
        {
            instance = null;
        }
    }

    /** Loads the NMM files of the NMM folder that are not loaded yet and starts the new add-ons. */
    static void refresh(NmmService service)
    {
        // listFiles gives null when the folder is missing or unreadable, and then nothing loads.
        File[] files = new File(NMM_PATH).listFiles();
        if (files == null)
        {
            return;
        }
        // Sorting by path keeps the load order, and so the winner among NMMs of equal priority in
        // getPrimaryNmm, the same on every run.
        java.util.Arrays.sort(files);
        for (File file : files)
        {
            // Checked between files so that stopThreadAndWait can end the scan.
            if (Thread.currentThread().isInterrupted())
            {
                return;
            }
            synchronized (service.nmmFiles)
            {
                // A file already recorded under some unique id is not loaded again.
                if (service.nmmFiles.containsValue(file))
                {
                    continue;
                }
            }
            String name = file.getName();
            // Files with any other ending are ignored.
            if (name.endsWith(BUILT_IN_SUFFIX) || name.endsWith(ADDON_SUFFIX))
            {
                try
                {
                    service.load(file);
                }
                catch (NmmOperationException e)
                {
                    // A file that fails is logged and skipped, and the scan goes on to the next
                    // file.
                    Trace.logError(NmmService.class.getName(), name, e);
                    logger.log(Level.SEVERE, name, e);
                }
            }
        }
    }

    private Nmm load(File file) throws NmmOperationException
    {
        // If the factory throws, nothing is recorded for this file.
        Nmm nmm = NmmFactory.createNmm(file);
        String id = nmm.getId(Nmm.ID_TYPE_UNIQUE_ID);
        synchronized (nmmFiles)
        {
            // Recorded before the add-on starts, so if starting fails below, the file still counts
            // as loaded and the NMM stays in the list.
            nmmFiles.put(id, file);
        }
        nmms.add(nmm);
        // Only add-ons are started, and only when e grants them; the start does not wait for the
        // active status.
        if (nmm instanceof NmmAddOn && e(nmm) == 1)
        {
            a(nmm, false, NMM_START_MAX_WAIT);
        }
        return nmm;
    }

    public NmmMessageDispatcher getNmmMessageDispatcher()
    {
        return dispatcher;
    }

    public Nmm[] getNmms()
    {
        return nmms.toArray(new Nmm[0]);
    }

    /** @return the NMMs that have the given id of the given id type */
    public Nmm[] getNmms(String idType, String id)
    {
        List<Nmm> found = new ArrayList<Nmm>();
        for (Nmm nmm : nmms)
        {
            // An NMM with no ids of this type gives null and is skipped; the results keep load
            // order.
            Set ids = nmm.getIds(idType);
            if (ids != null && ids.contains(id))
            {
                found.add(nmm);
            }
        }
        return found.toArray(new Nmm[0]);
    }

    /** @return the NMMs that have ids of the given id type */
    public Nmm[] getNmmsByType(String idType)
    {
        List<Nmm> found = new ArrayList<Nmm>();
        for (Nmm nmm : nmms)
        {
            // Any NMM that has a set for this type counts, even if the set is empty.
            if (nmm.getIds(idType) != null)
            {
                found.add(nmm);
            }
        }
        return found.toArray(new Nmm[0]);
    }

    /** @return the first NMM that has the given id of the given id type, or null */
    public Nmm getNmm(String idType, String id)
    {
        Nmm[] found = getNmms(idType, id);
        // Returns the first match in load order, not the primary one.
        return found.length == 0 ? null : found[0];
    }

    /**
     * @return of the NMMs that have the given id, the one that is not disabled
     *         and has the highest priority level; null if there is none
     */
    public Nmm getPrimaryNmm(String idType, String id)
    {
        Nmm primary = null;
        int best = Integer.MIN_VALUE;
        for (Nmm nmm : getNmms(idType, id))
        {
            // A disabled NMM never becomes primary, even when it is the only match; the result is
            // then null.
            if (nmm.isNmmDisabled())
            {
                continue;
            }
            int level = 0;
            // Features are looked up by the name NmmHelper derives, here NmmIdentity.
            NmmIdentityFeatureInterface identity = (NmmIdentityFeatureInterface) nmm
                    .getFeatureInterface("NmmIdentity");
            try
            {
                // An NMM without an identity feature, or whose identity fails, counts as level 0.
                level = identity == null ? 0 : identity.getPriorityLevel();
            }
            catch (NmmOperationException ex)
            {
                Trace.logError(NmmService.class.getName(), String.valueOf(nmm), ex);
            }
            // Only a strictly higher level wins, so on a tie the earlier-loaded NMM stays primary:
            // levels 5, 5, 7 pick the third, and 5, 5 pick the first. The null check makes the
            // first match primary even when its level is negative.
            if (primary == null || level > best)
            {
                primary = nmm;
                best = level;
            }
        }
        return primary;
    }

    /** @return the primary NMM for a unit type of this server's own ids */
    public Nmm getDSVPrimaryNmm(String idType, String id)
    {
        // This and getRPMPrimaryNmm both call getPrimaryNmm unchanged.
        return getPrimaryNmm(idType, id);
    }

    /** @return the primary NMM for a unit type of a remote (spoke) server's ids */
    public Nmm getRPMPrimaryNmm(String idType, String id)
    {
        return getPrimaryNmm(idType, id);
    }

    /** @return whether the NMM is the primary one for the given id of any of its id types */
    public boolean isPrimaryNmm(Nmm nmm, String id)
    {
        // Tries every id type of the NMM with the same id; the NMMs are compared by identity.
        for (Iterator i = nmm.getIdTypes().iterator(); i.hasNext();)
        {
            if (getPrimaryNmm((String) i.next(), id) == nmm)
            {
                return true;
            }
        }
        return false;
    }

    /** @return the NMM of the given unique id, or null */
    Nmm d(String uniqueId)
    {
        // Looks the NMM up by the unique id type. The activate, disable, upgrade and property
        // calls all find their NMM through this.
        return getNmm(Nmm.ID_TYPE_UNIQUE_ID, uniqueId);
    }

    /**
     * Grants an add-on its license: 1 if it may run, 0 if it waits for a
     * license (it is then kept in {@link #f}).
     */
    int e(Nmm nmm) throws NmmOperationException
    {
        NmmIdentityFeatureInterface identity = (NmmIdentityFeatureInterface) nmm
                .getFeatureInterface("NmmIdentity");
        // Gives 0 only when all three hold: the NMM has an identity, its license id is not 0, and
        // it is in f. A license id of 0 is granted even when the NMM is in f. A failing
        // getLicenseId throws to the caller.
        if (identity != null && identity.getLicenseId() != 0 && f.contains(nmm))
        {
            return 0;
        }
        return 1;
    }

    /** Takes the license grant of an add-on away and stops it. */
    public void removeNmmAddOnLicenseGrant(Nmm nmm)
    {
        // The NMM is recorded before it is stopped, so a later load asks e and does not start it
        // again.
        f.add(nmm);
        stopAddOn(nmm);
    }

    /**
     * Starts an add-on.
     *
     * @param wait whether to wait until it reports it is active
     * @param maxWait the longest time to wait, in ms
     */
    void a(Nmm nmm, boolean wait, long maxWait) throws NmmOperationException
    {
        NmmControlFeatureInterface control = (NmmControlFeatureInterface) nmm
                .getFeatureInterface("NmmControl");
        if (control == null)
        {
            // An NMM without an NmmControl feature is not started.
            return;
        }
        control.start();
        // The deadline counts from the moment start returns, so the time start itself takes is not
        // part of maxWait.
        long end = System.currentTimeMillis() + maxWait;
        // Polls every 500 ms until the status is active or the deadline passes; with wait false
        // the loop never runs. Running out of time is not reported, and the method just returns.
        while (wait && getNmmOperStatus(nmm) != NmmOperationalStatus.STATUS_ACTIVE
                && System.currentTimeMillis() < end)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException ex)
            {
                // An interrupt ends the wait early and leaves the thread's interrupt flag set for
                // the caller.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Hands the changed state of the add-ons to the loader: loads what is new. */
    void p()
    {
        // Holding lock keeps this scan from overlapping the loads done by addNmm.
        synchronized (lock)
        {
            refresh(this);
        }
    }

    private void stopAddOn(Nmm nmm)
    {
        NmmControlFeatureInterface control = (NmmControlFeatureInterface) nmm
                .getFeatureInterface("NmmControl");
        if (control != null)
        {
            try
            {
                // Failures are logged, not thrown, so a caller stopping many add-ons carries on.
                control.stop();
            }
            catch (NmmOperationException ex)
            {
                Trace.logError(NmmService.class.getName(), String.valueOf(nmm), ex);
            }
        }
    }

    /** @return the version of an NMM from its identity, or null for one without */
    public static String getNmmVersion(Nmm nmm)
    {
        NmmIdentityFeatureInterface identity = (NmmIdentityFeatureInterface) nmm
                .getFeatureInterface("NmmIdentity");
        try
        {
            // Gives null both when there is no identity feature and when reading the version
            // fails.
            return identity == null ? null : identity.getVersion();
        }
        catch (NmmOperationException ex)
        {
            return null;
        }
    }

    /** @return the operational status an add-on reports, one of NmmOperationalStatus.STATUS_ */
    public static int getNmmOperStatus(Nmm nmm)
    {
        NmmStatusFeatureInterface status = (NmmStatusFeatureInterface) nmm
                .getFeatureInterface("NmmStatus");
        try
        {
            NmmOperationalStatus operational = status == null ? null : status.getOperationalStatus();
            // STATUS_UNKNOWN covers a missing status feature, a null status and a failed read
            // alike.
            return operational == null ? NmmOperationalStatus.STATUS_UNKNOWN : operational.getStatus();
        }
        catch (NmmOperationException ex)
        {
            return NmmOperationalStatus.STATUS_UNKNOWN;
        }
    }

    /** @return the admin status of an add-on on a server: 2 enabled, 7 disabled */
    public static int getNmmAdminStatusInDatabase(DSViewServer server, Nmm nmm)
    {
        // Without a running service, every add-on reads as enabled.
        NmmService service = getInstance();
        if (service == null)
        {
            return ADMIN_ENABLED;
        }
        synchronized (service.adminStatus)
        {
            // Reads the in-memory map under this server's key; nothing stored means enabled.
            Integer status = service.adminStatus.get(adminKey(server, nmm.getId(Nmm.ID_TYPE_UNIQUE_ID)));
            return status == null ? ADMIN_ENABLED : status.intValue();
        }
    }

    private static String adminKey(DSViewServer server, String uniqueId)
    {
        // A null server gives an empty GUID, so unique id x has the key "/x"; otherwise the key is
        // "guid/x".
        return (server == null ? "" : server.getGuid()) + "/" + uniqueId;
    }

    private void setAdminStatus(String uniqueId, List<Long> serverOids, int status)
    {
        synchronized (adminStatus)
        {
            // Stored under this server's key.
            adminStatus.put(adminKey(DSViewServer.getThisServer(), uniqueId), status);
        }
    }

    /** Enables an add-on and starts it. */
    public void activateNmm(String uniqueId, List<Long> serverOids) throws NmmOperationException
    {
        Nmm nmm = requireNmm(uniqueId);
        // The status is set before the start, so it reads enabled even if start throws. An unknown
        // id throws before anything changes.
        setAdminStatus(uniqueId, serverOids, ADMIN_ENABLED);
        a(nmm, false, NMM_START_MAX_WAIT);
    }

    /** Disables an add-on and stops it. */
    public void disableNmm(String uniqueId, List<Long> serverOids) throws NmmOperationException
    {
        Nmm nmm = requireNmm(uniqueId);
        // The status is set before the stop, and stop failures are only logged, so the add-on
        // reads disabled either way.
        setAdminStatus(uniqueId, serverOids, ADMIN_DISABLED);
        stopAddOn(nmm);
    }

    private Nmm requireNmm(String uniqueId) throws NmmNotAvailableException
    {
        Nmm nmm = d(uniqueId);
        if (nmm == null)
        {
            // An unknown unique id is reported as not available instead of returning null.
            throw new NmmNotAvailableException(uniqueId);
        }
        return nmm;
    }

    /** Installs an add-on file into the NMM folder and loads it. */
    public Nmm addNmm(File file) throws NmmOperationException
    {
        // The target is the file's name inside the NMM folder; any file of that name already there
        // is overwritten.
        File target = new File(NMM_PATH, file.getName());
        // A file that is already in the NMM folder is loaded where it is, not copied onto itself.
        if (!file.getAbsoluteFile().equals(target.getAbsoluteFile()))
        {
            try (InputStream in = new java.io.FileInputStream(file))
            {
                copy(in, target);
            }
            catch (IOException ex)
            {
                throw ioFailure(file.getName(), ex);
            }
        }
        // Loading while holding lock keeps it from overlapping a scan run by p.
        synchronized (lock)
        {
            return load(target);
        }
    }

    /** Installs an uploaded add-on into the NMM folder and loads it. */
    public Nmm addNmm(InputStream in) throws NmmOperationException
    {
        // The upload goes to a temp file first, so its identity can be read before the file gets
        // its final name.
        File tmp = toTempFile(in);
        try
        {
            Properties props = getNmmProperties(tmp);
            // The file is named after the unique id plus .jar. Without an id it falls back to the
            // temp name, for example nmm123.jar.jar.
            String name = props.getProperty(Identity.UNIQUE_ID_KEY, tmp.getName()) + ADDON_SUFFIX;
            // Keeps only the last part of the name, so an id such as a/b names the file b.jar
            // directly inside the NMM folder.
            File target = new File(NMM_PATH, new File(name).getName());
            // Renaming can fail, for example across file systems; the content is then copied
            // instead.
            if (!tmp.renameTo(target))
            {
                try (InputStream copyIn = new java.io.FileInputStream(tmp))
                {
                    copy(copyIn, target);
                }
            }
            synchronized (lock)
            {
                return load(target);
            }
        }
        catch (IOException ex)
        {
            throw ioFailure(tmp.getName(), ex);
        }
        finally
        {
            // After a successful rename the temp file is already gone and the delete does nothing;
            // in every other case it removes the temp copy.
            tmp.delete();
        }
    }

    /** Replaces an installed add-on with a new version and starts it. */
    public Nmm upgradeNmm(String uniqueId, InputStream in) throws NmmOperationException
    {
        Nmm old = requireNmm(uniqueId);
        // The old add-on is stopped, removed and its file deleted before the new one is read, so a
        // failing upload leaves neither version installed.
        stopAddOn(old);
        nmms.remove(old);
        File oldFile;
        synchronized (nmmFiles)
        {
            // Dropping the record keeps the deleted file from counting as loaded.
            oldFile = nmmFiles.remove(uniqueId);
        }
        if (oldFile != null)
        {
            oldFile.delete();
        }
        return addNmm(in);
    }

    /** @return the identity properties of an installed NMM (by its unique id); none when it is not installed */
    public Properties getNmmProperties(String uniqueId)
    {
        Nmm nmm = d(uniqueId);
        if (nmm == null)
        {
            // An unknown id gives empty properties rather than an exception.
            return new Properties();
        }
        Properties props = identityProperties(nmm);
        // Besides the identity keys, adds the operational status under the key
        // NmmOperationalStatus and the admin status under AdminStatus, both as numbers.
        props.setProperty(NmmOperationalStatus.class.getSimpleName(), Integer.toString(getNmmOperStatus(nmm)));
        props.setProperty("AdminStatus", Integer.toString(getNmmAdminStatusInDatabase(DSViewServer.getThisServer(), nmm)));
        return props;
    }

    /** @return the identity properties of an add-on file that is not installed */
    public Properties getNmmProperties(InputStream in) throws NmmOperationException
    {
        // Reads the stream through a temp file that is deleted afterwards, also when reading
        // fails.
        File tmp = toTempFile(in);
        try
        {
            return getNmmProperties(tmp);
        }
        finally
        {
            tmp.delete();
        }
    }

    public Properties getNmmProperties(File file) throws NmmOperationException
    {
        // Builds an NMM from the file only to read its identity; it is neither added to the list
        // nor started.
        return identityProperties(NmmFactory.createNmm(file));
    }

    private static Properties identityProperties(Nmm nmm)
    {
        Properties props = new Properties();
        // Only an add-on's Identity supplies these keys; a built-in NMM gives empty properties.
        Object identity = nmm instanceof NmmAddOn
                ? ((NmmAddOn) nmm).getXmlDataObject(NmmAddOn.XML_DATA_TYPE_IDENTITY) : null;
        String[] keys = {Identity.ID_KEY, Identity.NAME_RESOURCE_KEY, Identity.DOMAIN_NAME_KEY,
            Identity.LICENSE_ID_KEY, Identity.VENDOR_NAME_RESOURCE_KEY, Identity.DESCRIPTION_RESOURCE_KEY,
            Identity.VERSION_KEY, Identity.IMPLEMENTATION_KEY, Identity.PRIORITY_LEVEL_KEY,
            Identity.LOCALES_KEY, Identity.UNIQUE_ID_KEY};
        if (identity instanceof Identity)
        {
            for (String key : keys)
            {
                String value = ((Identity) identity).getProperty(key);
                // Missing keys are left out, because Properties takes no null values.
                if (value != null)
                {
                    props.setProperty(key, value);
                }
            }
        }
        return props;
    }

    /** @return the status properties of an add-on on each server: this server's */
    public List<Properties> getNmmStatusPerDSViewServer(String uniqueId)
    {
        List<Properties> list = new ArrayList<Properties>();
        // The list holds a single entry, for this server.
        list.add(getNmmProperties(uniqueId));
        return list;
    }

    private static File toTempFile(InputStream in) throws NmmOperationException
    {
        try
        {
            // The temp folder is made on demand. The result of mkdirs is not checked, so a folder
            // that cannot be made shows up as a failure of createTempFile.
            new File(NMM_ADDON_TMP_FILE_PATH).mkdirs();
            File tmp = File.createTempFile("nmm", ADDON_SUFFIX, new File(NMM_ADDON_TMP_FILE_PATH));
            copy(in, tmp);
            return tmp;
        }
        catch (IOException ex)
        {
            // The error names the temp folder, not the upload.
            throw ioFailure(NMM_ADDON_TMP_FILE_PATH, ex);
        }
    }

    private static void copy(InputStream in, File target) throws IOException
    {
        // Makes the target's folder and overwrites any existing target. The stream is read to its
        // end but is not closed here.
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target))
        {
            in.transferTo(out);
        }
    }

    private static NmmOperationException ioFailure(String name, IOException ex)
    {
        // Uses code 109, the same code NmmHelper.parseNmmAddOn uses for unreadable files.
        NmmOperationException nmmEx = new NmmOperationException(name, ex);
        nmmEx.setErrorCode(109);
        return nmmEx;
    }

    /**
     * Creates, registers and starts a service only when none is current, so running it twice still
     * starts only one service.
     */
    public static class Startup implements Runnable {
    	private static final String strings[];

    	public void run()
        {
            if(NmmService.getCurrentService() == null)
            {
                Trace.logInfo(strings[4], strings[0]);
                NmmService.getLogger().log(Level.INFO, strings[1]);
                // The same object becomes both currentService and instance, and then its loader
                // thread starts.
                NmmService.setCurrentService(new NmmService());
                NmmService.registerService(NmmService.getCurrentService());
                NmmService.getCurrentService().start();
                Trace.logInfo(strings[5], strings[2]);
                NmmService.getLogger().log(Level.INFO, strings[3]);
            }
        }
	
    	// static initialization
        static {
        	String string0_="";
        	String string1_="";
        	String string2_="";
        	String string3_="";
        	String string4_="";
        	String string5_="";
        	String [] strings_ = new String [] { xorDecode(toXorChars(string0_)), xorDecode(toXorChars(string1_)), xorDecode(toXorChars(string2_)), xorDecode(toXorChars(string3_)), xorDecode(toXorChars(string4_)), xorDecode(toXorChars(string5_))};
        	strings = strings_;
        }
    
        private static char [] toXorChars(String str) {
        	char [] chars = str.toCharArray();
    	
        	if ( chars.length < 2 ) {
        		chars[0] ^= 28;                
        	}
    	
        	return chars;
        }
    
        private static String xorDecode(char [] chars) {
        	int salt[] = {47,58,19,16,28};
        	for( int i = 0, charslen = chars.length ; i < charslen; i++ ) {
        		chars[i] ^= salt[i % salt.length];
        	}
    	 
        	return (String.valueOf(chars)).intern();
        }
    }

    /**
     * Stops the current service, if there is one, and forgets it.
     */
    public static class Shutdown implements Runnable {

        private static final String strings[];
    
        // static initialization
        static {
        	String string0_="";
        	String string1_="";
        	String string2_="";
        	String string3_="";
        	String string4_="";
        	String string5_="";
        	String [] strings_ = new String [] { xorDecode(toXorChars(string0_)), xorDecode(toXorChars(string1_)), xorDecode(toXorChars(string2_)), xorDecode(toXorChars(string3_)), xorDecode(toXorChars(string4_)), xorDecode(toXorChars(string5_))};
        	strings = strings_;
        }
    
        private static char [] toXorChars(String str) {
        	char [] chars = str.toCharArray();
    	
        	if ( chars.length < 2 ) {
        		chars[0] ^= 88;                
        	}
    	
        	return chars;
        }
    
        private static String xorDecode(char [] chars) {
        	int salt[] = {1,104,17,25,88};
        	for( int i = 0, charslen = chars.length ; i < charslen; i++ ) {
        		chars[i] ^= salt[i % salt.length];
        	}
    	 
        	return (String.valueOf(chars)).intern();
        }

    	public void run()
        {
            if(NmmService.getCurrentService() != null)
            {
                Trace.logInfo(strings[2], strings[4]);
                NmmService.getLogger().log(Level.INFO, strings[3]);
                NmmService service = NmmService.getCurrentService();
                // currentService is cleared before the stop, so a Startup that runs meanwhile
                // creates a new service; stopThreadAndWait then clears instance.
                NmmService.setCurrentService(null);
                service.stopThreadAndWait();
                Trace.logInfo(strings[5], strings[0]);
                NmmService.getLogger().log(Level.INFO, strings[1]);
            }
        }
    }
}
