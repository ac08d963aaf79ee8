/*
 * Implements the replication side of the server database on the SymmetricDS engine that the /sync
 * application holds in SharingHolder. The role stored in this server's row chooses the behaviour.
 * A primary acts as hub through SymmHubMngr: it opens registrations and queues initial loads for
 * backups it finds by address. A backup syncs through SymmSpokeMngr after its registration URL is
 * pointed at the primary. Role changes end in reload, which stops the engine and starts it on its
 * reread parameters, and the nested Runnable classes build the single instance and start or stop
 * the engine.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.util.SharingHolder;
import com.valtarex.dsview.server.util.VersionHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.List;
import java.util.logging.Level;

import org.jumpmind.symmetric.ISymmetricEngine;

/**
 * The database of this server as SymmetricDS replicates it: a primary is the hub of the engine
 * that the /sync application runs, a backup is one of its spokes.
 */
public class DBSyncService extends DSViewDatabase
{
    /**
     * Written by the constructor and read by getInstance. It is null until Startup has run, and
     * the last instance constructed replaces any earlier one.
     */
    private static DBSyncService instance;

    /**
     * Package-visible constructor; Startup builds the instance with a null argument, which the
     * body never reads.
     */
    DBSyncService(DBSyncService$1 o)
        throws ExceptionConstructorFailed
    {
        instance = this;
    }

    public static DBSyncService getInstance()
    {
        return instance;
    }

    /**
     * The transaction manager the sync service works with.
     */
    public static TransactionManager getSyncInstance()
    {
        // Returns the static tranz field this class sees; DatabaseTables runs its native query
        // through that field's entity manager.
        return tranz;
    }

    public SymmHubMngr getHubMngr()
    {
        return SymmHubMngr.getInstance();
    }

    /**
     * Restarts the engine on its configuration, read again (after a change of address or
     * certificate). A failure is logged.
     */
    public static void reload()
    {
        try
        {
            // If stopping throws, the start below is skipped and the engine stays stopped. The
            // failure is only logged, so callers such as makePrimary never see it.
            SymmHubMngr.getInstance().stopHub();
            // Parameters are reread before the start so that a registration URL saved by
            // makeBackup takes effect; background jobs are started too.
            SymmHubMngr.getInstance().startHub(true, true);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(DBSyncService.class.getName(), e.getMessage(), e);
        }
    }

    /**
     * Starts the engine if the /sync application has created it and it is not running.
     */
    public static void startInstance(DBSyncService service) throws Exception
    {
        // The engine comes from SharingHolder; when none is there the call does nothing. The
        // isStarted checks here and in shutdownInstance mean a repeated start or stop has no
        // effect.
        ISymmetricEngine engine = (ISymmetricEngine) SharingHolder.getEngine();
        if (engine != null && !engine.isStarted())
        {
            engine.start();
        }
    }

    public static void shutdownInstance(DBSyncService service)
    {
        ISymmetricEngine engine = (ISymmetricEngine) SharingHolder.getEngine();
        if (engine != null && engine.isStarted())
        {
            engine.stop();
        }
    }

    @Override
    protected String getDBVersion()
    {
        // The version reported for this database is the application version from VersionHelper.
        return VersionHelper.getVersion();
    }

    /**
     * The role of this server's row in dsview_servers: 1 primary, 2 backup, any other unaffiliated.
     */
    @Override
    protected int getType()
    {
        SymmetricDSviewServer server = SymmetricDSviewServer.getThisServer();
        // Any other role value, or no row for this server, counts as unaffiliated. For example, a
        // role of 3 gives TYPE_UNAFFILIATED, and so does a null server.
        int role = server == null ? TYPE_UNAFFILIATED : server.getRole();
        return (role == TYPE_PRIMARY || role == TYPE_BACKUP) ? role : TYPE_UNAFFILIATED;
    }

    /**
     * A backup pulls the primary's changes and pushes its own; a primary serves its spokes' requests.
     */
    @Override
    protected void sync(boolean immediately) throws ExceptionRequestFailed
    {
        // On a primary or an unaffiliated server this does nothing.
        if (getType() == TYPE_BACKUP)
        {
            SymmSpokeMngr.getInstance().sync(immediately);
        }
    }

    @Override
    protected void makeUnaffiliated() throws ExceptionRequestFailed
    {
        // Only stops the engine; nothing here starts it again.
        SymmHubMngr.getInstance().stopHub();
    }

    @Override
    protected void makePrimary() throws ExceptionRequestFailed
    {
        // Becoming primary only restarts the engine on its reread parameters.
        reload();
    }

    /**
     * Points the engine's registration at the primary's sync URL and restarts it, so that it
     * registers there as a spoke.
     */
    @Override
    protected void makeBackup(String primaryAddress, int primaryHttpsPort) throws ExceptionRequestFailed
    {
        ISymmetricEngine engine = SymmHubMngr.getEngine();
        // For a primary on port 8443 this stores a URL ending in :8443/sync/sync. getEngine throws
        // first if no engine exists, and reload below rereads the parameter.
        engine.getParameterService().saveParameter("registration.url",
                "https://" + primaryAddress + ":" + primaryHttpsPort + "/sync/sync", "dsview");
        reload();
    }

    @Override
    protected List getDatabaseTables()
    {
        // A new DatabaseTables is made on each call, so the query runs every time.
        return new DatabaseTables().getDatabaseTables();
    }

    /** Set when the initial load of this spoke has finished. */
    private static volatile boolean initLoadFinished = false;

    /**
     * On the primary: opens the registration of the backup at the address given (its node is
     * known by the guid of its dsview_servers row). A failure is logged.
     */
    @Override
    protected void addBackupInPrimary(String remotePass, String backupAddress)
    {
        try
        {
            // A backup unknown at that address is skipped with no log entry. A missing engine or a
            // failing lookup ends in the catch below and is only logged.
            DSViewServer backup = findServer(backupAddress);
            if (backup != null)
            {
                SymmHubMngr.registerSpoke(backup.getGuid(), DSViewServer.getThisServer().getGuid());
            }
        }
        catch (Exception e)
        {
            Trace.logError(DBSyncService.class.getName(), e.getMessage(), e);
        }
    }

    /** On the primary: queues the initial load of the backup at the address given. */
    @Override
    protected void initload(String backupAddress) throws ExceptionRequestFailed
    {
        // Unlike addBackupInPrimary, an unknown address here is reported to the caller as an
        // ExceptionRequestFailed.
        DSViewServer backup = findServer(backupAddress);
        if (backup == null)
        {
            throw new ExceptionRequestFailed("no server at " + backupAddress);
        }
        // The backup's guid is passed as its node id in the engine.
        getHubMngr().enableInitload(backup.getGuid());
    }

    @Override
    protected void changeSpokeStatus()
    {
        // The flag is static and volatile, so it is shared by all instances and seen by every
        // thread; once set it stays true.
        initLoadFinished = true;
    }

    @Override
    protected boolean CheckInitLoadStatus()
    {
        return initLoadFinished;
    }

    private static DSViewServer findServer(String address) throws ExceptionRequestFailed
    {
        try
        {
            // Reads every server row fresh, without the cache, and returns the first whose primary
            // address equals the one given; a null address matches none.
            for (DSViewServer server : DSViewServer.findAllWithoutCache())
            {
                if (address != null && address.equals(server.getPrimaryAddress()))
                {
                    return server;
                }
            }
            return null;
        }
        catch (java.sql.SQLException e)
        {
            // A database failure is wrapped so that callers deal with one exception type.
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     * Constructs the DBSyncService instance.
     */
    public static class Startup implements Runnable
    {
        /**
         * Instantiate the service; a construction failure is logged.
         *
         */
        public void run()
        {
            try
            {
                // The constructor stores itself in the static instance field, so the local
                // variable is not needed afterwards.
                DBSyncService service = new DBSyncService(null);
            }
            catch(ExceptionConstructorFailed e)
            {
            	// Logged through java.util.logging rather than Trace; after a failure getInstance
            	// stays null.
            	java.util.logging.Logger.getLogger(DBSyncService.class.getName()).log(Level.SEVERE, null, e);
            }
        }
    }

    /**
     * Starts the DBSyncService instance.
     */
    public static class startService implements Runnable
    {
        private static final String[]  strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
        };
        /**
         * Start the service.
         *
         */
        public void run()
        {
            // The start is logged before the engine is started.
            Trace.logInfo(strings[2], strings[0]);
            try
            {
                DBSyncService.startInstance(DBSyncService.getInstance());
            }
            catch(Exception e)
            {
                // The failure is logged and then rethrown unchecked, so whatever runs this task
                // sees it.
                Trace.logError(strings[3], strings[1], e);
                throw new RuntimeException(e);
            }
        }
        private static char[] xorChars(String sLiteral)
        {
            char[] literal;
            
            literal = sLiteral.toCharArray();
            if(literal.length < 2) literal[0] ^= 98;
            
            return literal;
        }
        
        /**
         * XORs each char in place with a key picked by its index modulo 5, then returns the
         * interned string.
         */
        private static String decodeString(char[] literal)
        {
            for(int i=0, len=literal.length;i<len;i++)
            {           
                int key;
                switch(i % 5)
                {
                    case 0:  key = 56; break;
                    case 1:  key = 10; break;
                    case 2:  key = 38; break;
                    case 3:  key = 34; break;
                    default: key = 98; break;
                }
                literal[i] ^= key;
            }
            
            return (new String(literal)).intern(); 
        }
    }

    /**
     * Shutdown task for the sync service; it currently does nothing.
     */
    public static class Shutdown implements Runnable
    {
        public void run()
        {
        }
    }

    /**
     * Shuts down the DBSyncService instance.
     */
    public static class shutdownService implements Runnable
    {
        private static final String[]  strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars(""))
        };
        /**
         * Report the shutdown and shut the service down.
         *
         */
        public void run()
        {
            Trace.logInfo(strings[1], strings[0]);
            // getInstance may be null here; shutdownInstance takes the engine from SharingHolder
            // and stops it only if it is running.
            DBSyncService.shutdownInstance(DBSyncService.getInstance());
        }
        
        private static char[] xorChars(String sLiteral)
        {
            char[] literal;
            
            literal = sLiteral.toCharArray();
            if(literal.length < 2) literal[0] ^= 53;
            
            return literal;
        }
        
        private static String decodeString(char[] literal)
        {
            for(int i=0, len=literal.length;i<len;i++)
            {           
                int key;
                switch(i % 5)
                {
                    case 0:  key = 70; break;
                    case 1:  key = 19; break;
                    case 2:  key = 126; break;
                    case 3:  key = 47; break;
                    default: key = 53; break;
                }
                literal[i] ^= key;
            }
            
            return (new String(literal)).intern(); 
        }
    }

    public static class DatabaseTables
    {
    private static final String[] strings = new String[] {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };
    
    
    /**
     * Runs a native query through the sync service's entity manager and
     * returns the resulting list of tables. An error is logged when the
     * list is null or empty.
     *
     */
    public List getDatabaseTables()
    {
        // Stays null when the query throws, because the Throwable below is swallowed; callers must
        // accept a null list.
        List tables = null;
        
        try
        {
            // execute the query
            tables = DBSyncService.getSyncInstance().getEntityManager().createNativeQuery(strings[2]).
                        getResultList();
            // An empty result is logged but still returned.
            if(tables == null || tables.size() == 0)
            {
                Trace.logError(strings[0], strings[1]);
            }
        }
        catch(Throwable t)
        {
            // ignore and return whatever was fetched so far
        }
        
        return tables;
    }
    
    /**************************************************************************
     * String decoding helpers.
     *************************************************************************/
    private static char[] xorChars(String sLiteral)
    {
        char[] literal;
        
        literal = sLiteral.toCharArray();
        if(literal.length < 2) literal[0] ^= 28;
        
        return literal;
    }
    
    private static String decodeString(char[] literal)
    {
        for(int i=0, len=literal.length;i<len;i++)
        {           
            int key;
            switch(i % 5)
            {
                case 0:  key = 43; break;
                case 1:  key = 100; break;
                case 2:  key = 115; break;
                case 3:  key = 21; break;
                default: key = 28; break;
            }
            literal[i] ^= key;
        }
        
        return (new String(literal)).intern(); 
    }
    }
}
