package com.valtarex.dsview.server.db;

import com.valtarex.dsview.common.BaseConfiguerMapping;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.CacheHandler;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.HttpsPortChangeListener;
import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.ViewTypeMapping;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.model.initialization.InitializeDB;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.license.LicenseService;
import com.valtarex.dsview.server.task.TaskDbSync;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.Semaphore;
import com.valtarex.dsview.server.util.SharingHolder;
import com.valtarex.dsview.server.util.VersionHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ObserverHint;
import com.google.inject.Inject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class DSViewDatabase implements HttpsPortChangeListener, Observer
{
	@Inject
	protected static TransactionManager tranz;

	@Inject
	protected TransactionManager transaction;
	/*
	 * Database types
	 */
	public static final int TYPE_UNAFFILIATED = 0;

	public static final int TYPE_PRIMARY = 1;

	public static final int TYPE_BACKUP = 2;

	/*
	 * Semaphore
	 */
	protected Semaphore m_semaphore = new Semaphore();

	/*
	 * Singleton instance
	 */
	private static DSViewDatabase instance = null;

	private static long lastStateChange = System.currentTimeMillis();

	private static volatile String hubAddress;

	private static volatile X509Certificate hubCertificate;

	private static int httpsPort;
	
	public static boolean hasFirstTimeDBSyncRan = false;

	/*
	 * Encoded string constants, decoded when the class is loaded
	 */
	private static final String[] STRINGS = {
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };

	/**
	 * Constructor
	 */
	protected DSViewDatabase()
	{
		instance = this;
		ServiceEventManager.getInstance().addServiceEventListener(this);
	}

	/**
	 * Retrieves the version of the database
	 * 
	 * @return The version of the database
	 */
	protected abstract String getDBVersion();

	/**
	 * Performs a synchronization
	 * 
	 * @throws ExceptionRequestFailed
	 *             if there was an error during synchronization
	 */
	protected abstract void sync(boolean immediately) throws ExceptionRequestFailed;

	/**
	 * Performs whatever operations are necessary for this instance to become
	 * an unaffiliated DSView server
	 */
	protected abstract void makeUnaffiliated() throws ExceptionRequestFailed;

	/**
	 * Performs whatever operations are necessary for this instance to become a
	 * primary DSView server
	 */
	protected abstract void makePrimary() throws ExceptionRequestFailed;

	/**
	 * Performs whatever operations are necessary for this instance to become a
	 * backup DSView server
	 * 
	 * @param primaryAddress
	 *            the address of the primary DSView server
	 * @throws ExceptionRequestFailed
	 *             if there was an error while contacting the primary
	 */
	protected abstract void makeBackup(String primaryAddress, int primaryHttpsPort) throws ExceptionRequestFailed;

	/**
	 * Retrieves the type of database this is (unaffiliated, primary or backup)
	 * 
	 * @return one of the TYPE_ constants from this class
	 */
	protected abstract int getType();

	@Override
	public void handleDBSyncEvent(DBEventType eventType)
	{

	}

	/**
	 * @param port
	 * @param address
	 */
	@Override
	public void handleHttpsPortChangeEvent(int port, String address)
	{
		DSViewDatabase.httpsPort = port;
	}

	public static Semaphore getSemaphore()
	{
		return instance.m_semaphore;
	}

	public static int getDatabaseType()
	{
		if (instance == null)
		{
			return TYPE_UNAFFILIATED;
		}

		return instance.getType();
	}

	/**
	 * 
	 * @return List of strings with the names of the database tables
	 */
	protected abstract List getDatabaseTables();

	/**
	 * Will be called when the database has no domains yet to initialize
	 * the database to a good initial state
	 * 
	 * @throws SQLException
	 *             if there was an error initializing the database
	 * @throws ExceptionRequestFailed
	 */
	protected void initializeSchema(TransactionManager tranz) throws SQLException,
			ExceptionRequestFailed
	{
		Domain.createDomain(tranz, STRINGS[66], null, null);
	}

	/**
	 * Retrieves the version of the database
	 * 
	 * @return the version of the database
	 * @throws ExceptionRequestFailed
	 *             if there was no instantiated database
	 */
	public static String getVersion() throws ExceptionRequestFailed
	{
		if (instance == null)
		{
			throw new ExceptionRequestFailed();
		}

		return instance.getDBVersion();
	}

	/**
	 * Sees if the database has been initialized yet
	 * 
	 * @return true if the database has been initialized
	 */
	public static boolean isInitialized()
	{
		return (instance != null);
	}

	public static void demoteFromBackup() throws ExceptionRequestFailed
	{
		demoteFromPrimary();
	}

	public static void promoteToBackup(String primaryAddress, int httpsPort)
			throws ExceptionRequestFailed
	{
		if ((instance == null) || (instance.getType() != TYPE_UNAFFILIATED))
		{
			throw new ExceptionRequestFailed();
		}

		try
		{
			try
			{
				setSharingInfo();
				instance.makeBackup(primaryAddress, httpsPort);
				
				//register the audit log event
				DSViewServer server = DSViewServer.getThisServer();
				AuditLogService.log(AuditEvent.EVENT_BACKUP_REGISTERED_SUCCESS, 
						User.getThreadUser() == null ? null : User.getThreadUser().getName(), new String[] {
					server.getName(), server.getBackupAddress() });

				//upon successful promotion to the backup, load the view mappings
				//and view types into the database
				try
				{
					tranz.begin();
					Views.loadDSViewViewTypes(tranz);
					Views.loadDefaultViewTypes(tranz);
					ViewTypeMapping.loadDSViewViewMapping(tranz);
				}
				catch (SQLException e)
				{
					tranz.setRollbackOnly();
					Trace.logError(STRINGS[21], STRINGS[20], e);
				}
				finally
				{
					tranz.end();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

				//some sort of error occurred, so get out of this state
				try
				{
					demoteFromBackup();
				}
				catch (Exception e2)
				{
					Trace.logError(STRINGS[23], STRINGS[22], e2);
				}

				throw new ExceptionRequestFailed(e);
			}
		  
		}
		finally
		{
			lastStateChange = System.currentTimeMillis();
		}
	}

	public static void demoteFromPrimary() throws ExceptionRequestFailed
	{
		if (instance == null)
		{
			throw new ExceptionRequestFailed();
		}

		try
		{
			LicenseService.clearDuplicateKeyViolation();
			instance.makeUnaffiliated();

			// Reset every DSView server in the database to unaffiliated
			try
			{
				tranz.begin();
				List<DSViewServer> servers = DSViewServer.findAll(tranz);
				for (DSViewServer server : servers)
				{
					// Set the backup servers to unaffiliated state
					server.setRole(0);
					server.save(tranz);

					// Rerun to ensure sync tasks are unaffiliated
					TaskDbSync.configureSyncTask(tranz, server);
				}
			}
			catch (SQLException e)
			{
				tranz.setRollbackOnly();
				throw new ExceptionRequestFailed(e);
			}
			finally
			{
				tranz.end();
			}

		}
		finally
		{
			SharingHolder.setCertificate(null);
			lastStateChange = System.currentTimeMillis();
		}
	}

	public static void promoteToPrimary() throws ExceptionRequestFailed
	{
		if (instance == null)
		{
			throw new ExceptionRequestFailed();
		}

		try
		{
			
			// Reset every DSView server in the database to unaffiliated
			try
			{
				tranz.begin();
				List<DSViewServer> servers = DSViewServer.findAll(tranz);
				for (DSViewServer server : servers)
				{
					// Set the backup servers to unaffiliated
					server.setRole(0);
					server.save(tranz);

					// Rerun to ensure sync tasks are unaffiliated
					TaskDbSync.configureSyncTask(tranz, server);
				}

			    // register self as primary
				String serverName = DSViewServerProperties.getGUID();
				try
				{
					serverName = InetAddress.getLocalHost().getHostName();
				}
				catch(UnknownHostException ex)
				{
					//If we cannot resolve the host name we will just leave the 
					//guid as the name.
				}

				//look up the record of this server, creating one if missing
				DSViewServer self  = DSViewServer.getThisServer(tranz);
				if (self == null) {
					self = GlobalInjectService.getService(DSViewServer.class);
				}
				
			    self.setGuid(DSViewServerProperties.getGUID());
			    self.setBackupAddress(STRINGS[55]);
			    self.setPrimaryAddress(STRINGS[61]);
			    self.setRole(1);
			    self.setName(serverName);
				self.setPort(HttpsConfiguration.instance().getDeployedPort());
				self.save(tranz);
				TaskDbSync.configureSyncTask(tranz, self);

				Certificate selfCert = Certificate.findByOwner(tranz, self);
				if (selfCert == null) {
					//assign the unowned certificates to ourself
					List<Certificate> certList = Certificate.findAllByOwnerId(0L);
					for (Certificate cert : certList) {
						cert.setOwnerId(self.getOid());
						cert.save(tranz);
						Trace.logInfo(STRINGS[58], STRINGS[64]);
					}
					
				}
			}
			catch (SQLException e)
			{
				tranz.setRollbackOnly();
				Trace.logError(STRINGS[60], STRINGS[56], e);
				throw new ExceptionRequestFailed(e);
			}
			finally
			{
				tranz.end();
			}
		
			try
			{
				setSharingInfo();
				instance.makePrimary();
			}
			catch(Exception e)
			{
				Trace.logError(STRINGS[62], e.getMessage());
			}
			
			// initialize the root domain if necessary
			try
			{
				tranz.begin();
				List<Domain> roots = Domain.findAllByDomain(tranz, null);
				if (roots.size() == 0)
				{
					instance.initializeSchema(tranz);
				}
			}
			catch (SQLException e)
			{
				tranz.setRollbackOnly();
				Trace.logError(STRINGS[59], STRINGS[63], e);
				throw new ExceptionRequestFailed(e);
			}
			finally
			{
				tranz.end();
			}
		}
		catch (ExceptionRequestFailed e)
		{
			//some sort of error occurred, so get out of this state
			try
			{
				demoteFromPrimary();
			}
			catch (Exception e2)
			{
				Trace.logError(STRINGS[57], STRINGS[65], e2);
			}

			throw e;
		}
		finally
		{
			lastStateChange = System.currentTimeMillis();
		}

	}

	public static void synchronize(boolean sync) throws ExceptionRequestFailed
	{
		if (instance == null)
		{
			throw new ExceptionRequestFailed();
		}
		
		if (DbConsistency.m_dbconsistent == true)
		{
			Trace.logInfo(STRINGS[73], STRINGS[68]);
		}
		while (DbConsistency.m_dbconsistent == true)
		{
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException iex)
			{
				Trace.logInfo(STRINGS[74], STRINGS[71]);
			}
		}

		Trace.logInfo(STRINGS[72], STRINGS[70]);
		System.setProperty(STRINGS[67], STRINGS[69]);
		instance.sync(sync);
		if (hasFirstTimeDBSyncRan == false)
		{
			hasFirstTimeDBSyncRan = true;
		}
	}
	
	public static boolean isPrimary()
	{
		if (instance == null)
		{
			return false;
		}

		return (instance.getType() == TYPE_PRIMARY);
	}

	public static boolean isBackup()
	{
		if (instance == null)
		{
			return false;
		}

		return (instance.getType() == TYPE_BACKUP);
	}

	public static void unregisterBackup(String backupGUID, boolean removeData) throws ExceptionRequestFailed
	{
		if (instance == null)
		{
			throw new ExceptionRequestFailed(STRINGS[13]);
		}

		try
		{
			tranz.begin();
			DSViewServer server = DSViewServer.findByGuid(tranz, backupGUID);
			if (server == null)
			{
				throw new ExceptionRequestFailed(STRINGS[4] + backupGUID);
			}

			// Set the backup server to unaffiliated
			server.setRole(0);
			server.save(tranz);

			// Rerun to ensure sync tasks are unaffiliated
			TaskDbSync.configureSyncTask(tranz, server);

			DSViewServer thisServer = DSViewServer.getThisServer(tranz);
			if (removeData)
			{
				// Delete the data that belongs to this backup
				int count = tranz.getEntityManager().createQuery(
						STRINGS[9] + thisServer.getOid() + STRINGS[7]
								+ server.getOid()).executeUpdate();
				Trace.logInfo(STRINGS[16], STRINGS[12] + count + STRINGS[14]);

				int count2;
				Connection conn = BaseConfiguerMapping.getConnection();
				
				PreparedStatement ps = conn.prepareStatement(STRINGS[18]);
				ps.setString(1, backupGUID);
				count2 = ps.executeUpdate();
				
				Trace.logInfo(STRINGS[19], STRINGS[3] + count2 + STRINGS[1]);
				ps = conn.prepareStatement(STRINGS[2]);
				ps.setString(1, backupGUID);
				count2 = ps.executeUpdate();
				
				Trace.logInfo(STRINGS[10], STRINGS[11] + count2 + STRINGS[5]);
				
				ps = conn.prepareStatement(STRINGS[8]);
				ps.setString(1, backupGUID);
				count2 = ps.executeUpdate();
				
				Trace.logInfo(STRINGS[15], STRINGS[17] + count2 + STRINGS[6]);
				
				conn.close();

			}
		}
		catch (SQLException e)
		{
			tranz.setRollbackOnly();
			throw new ExceptionRequestFailed(e);
		}
		finally
		{
			tranz.end();
		}
	}

	public static long getLastStateChange()
	{
		return lastStateChange;
	}

	public static List getDatabaseTableNames()
	{
		return instance.getDatabaseTables();
	}

	public static void resetHub()
	{
		DSViewDatabase.hubAddress = null;
		DSViewDatabase.hubCertificate = null;
	}

	public static void updateHub()
	{
		hubAddress = DSViewServer.getThisServer().getPrimaryAddress();

		try
		{
			hubCertificate = DSViewServer.find(STRINGS[29], new Integer(1))
					.getCertificate().getX509Certificate();
		}
		catch (SQLException e)
		{
			Trace.logError(STRINGS[33], STRINGS[34], e);
			hubCertificate = null;
		}

		Trace.logInfo(STRINGS[31], STRINGS[32] + hubAddress + STRINGS[30] + hubCertificate);
	}

	public static String getHubAddress()
	{
		if (DSViewDatabase.getDatabaseType() == DSViewDatabase.TYPE_PRIMARY)
		{
			Trace.logInfo(STRINGS[36], STRINGS[37]);
			return null;
		}
		else
		{		
			Trace.logInfo(STRINGS[35], STRINGS[38] + hubAddress);
			return hubAddress;
		}
	}

	public static X509Certificate getHubCertificate()
	{
		if (DSViewDatabase.getDatabaseType() == DSViewDatabase.TYPE_PRIMARY)
		{
			Trace.logInfo(STRINGS[42], STRINGS[39]);
			return null;
		}
		else
		{
			Trace.logInfo(STRINGS[40], STRINGS[41] + hubCertificate);
			return hubCertificate;
		}
	}
	
	public static void registerBackup(String backupAddress)
	{
		instance.addBackupInPrimary(STRINGS[0], backupAddress);
	}

	protected abstract void addBackupInPrimary(String remotePass, String backupAddress);
	public static void initLoadHubToSpoke(String backupAddress) throws ExceptionRequestFailed
	{
		instance.initload(backupAddress);
	}
	protected abstract void initload(String backupAddress) throws ExceptionRequestFailed;
	public static void finishInitLoad()
	{
		instance.changeSpokeStatus();
	}
	protected abstract void changeSpokeStatus();
	public static boolean getInitLoadStatus()
	{
		return (instance.CheckInitLoadStatus());
	}
	protected abstract boolean CheckInitLoadStatus();
	
	/**
	 * Observer callback for cache notifications
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		Trace.logInfo(STRINGS[25], STRINGS[24] + o.getClass().getName() + STRINGS[26]);
		
		if (o instanceof CacheHandler)
		{
			if (arg instanceof LinkedList)
			{
				ObserverHint head = (ObserverHint)((LinkedList)arg).getFirst();
				if (head != null && head.getHint() == 3)
				{
					synchronized (InitializeDB.class)
					{
						Trace.logInfo(STRINGS[28], STRINGS[27]);
					}
				}
			}
		}
	}

	protected static void setSharingInfo() throws SQLException
	{
		Trace.logInfo(STRINGS[49], STRINGS[46]);

		//load the GUID of the local DSView
		String localGUID = DSViewServerProperties.getGUID();
		SharingHolder.setDSViewGUID(localGUID);
		Trace.logInfo(STRINGS[43], STRINGS[44] + localGUID + "");
	
		//load the version hash
		String versionHash = VersionHelper.getVersionHash();
		SharingHolder.setVersionHash(versionHash);
		Trace.logInfo(STRINGS[54], STRINGS[47] + versionHash + "");
		
		Trace.logInfo(STRINGS[53], STRINGS[51]);
		
		List<DSViewServer> servers = DSViewServer.findAll();
		Trace.logInfo(STRINGS[48], STRINGS[52] + servers.size() + "");
		for (DSViewServer server : servers)
		{
			if (1 == server.getRole())
			{
				int keyLength = HttpsConfiguration.instance().getCertificateLength();
				
				X509Certificate x509 = server.getCertificate(keyLength).getX509Certificate();
				
				SharingHolder.setCertificate(x509);
				break;
			}
		}

		Trace.logInfo(STRINGS[45], STRINGS[50]);
	}

	private static char[] toKeyChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x48;
		}
		return chars;
	}

	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 96;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
