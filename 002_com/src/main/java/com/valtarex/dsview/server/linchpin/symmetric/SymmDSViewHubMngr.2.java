package com.valtarex.dsview.server.linchpin.symmetric;

import com.valtarex.dsview.common.DSViewDataSourceProperties;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.db.symmetricds.SqlScript;
import com.valtarex.dsview.server.db.symmetricds.SymmHubMngr;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.SharingHolder;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.dsview.server.util.VersionHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.norsator.symmetric.ISymmetricEngine;

/**
 * Manages this server's role as a DSView hub and its registration to an RPM hub.
 */
public class SymmDSViewHubMngr 
{
	private static final SymmDSViewHubMngr instance;
	private static boolean initialized;
	private static int hubPort;
	private static ISymmetricEngine engine;
	private static String currentNodeId;
	private static final String baseDirectory;
	private static final String[] strings;
	
	public boolean isDSViewHub()
	{
		return initialized;
	}
	
	/**
	 * Private constructor
	 */
	private SymmDSViewHubMngr()
	{
		Trace.logInfo(strings[139], strings[140]);
		Trace.logInfo(strings[137], strings[138]);
	}

	public static SymmDSViewHubMngr getInstance()
	{
		long tid = Thread.currentThread().getId();

		Trace.logInfo(strings[90], strings[89]);

		Trace.logInfo(strings[91], strings[88] + tid);
		return instance;
	}
	
	/**
	 * Get the DSViewServer info which is an RPM Hub to which this server currently enrolls.
	 */
	@SuppressWarnings("unchecked")
	public DSViewServer getRPMHubServer()
	{
		long tid = Thread.currentThread().getId();

		Trace.logInfo(strings[450], strings[453] + tid);
		DSViewServer rpmHubServer = null;
		
		try
		{
			// Only servers with role 3 are asked for, and the first result is taken. Any failure
			// is logged and gives null.
			List<DSViewServer> resultList = (List<DSViewServer>)DSViewServer.findAllWithoutCache(strings[455], Integer.valueOf(3), null);
		
			Trace.logInfo(strings[447], strings[451] + resultList.size() + strings[452] + tid);

			if(resultList != null && !(resultList.isEmpty()))
			{
				rpmHubServer = resultList.get(0);
				Trace.logInfo(strings[449], strings[446] + rpmHubServer.getGuid() + strings[454] + tid);
			}
		}
		catch (Exception e)
		{
			Trace.logError(strings[448], e.getMessage());
		}

		return rpmHubServer;
	}
	
	private static ISymmetricEngine waitForEngine() throws ExceptionRequestFailed
	{
		Trace.logInfo(strings[66], strings[64]);
		
		boolean runLoop = true;
		// Waiting needs the monitor of the object waited on, so the current thread's own monitor
		// is taken. The loop polls every 5 seconds, so the call always lasts at least one interval
		// even when the engine is already settled.
		synchronized (Thread.currentThread()) 
		{
			while (runLoop) 
			{
				try 
				{
					Thread.currentThread().wait(5000);
				} 
				catch (InterruptedException e) 
				{
					Trace.logError(strings[68], e.getMessage(), e);
				}
				runLoop = !SharingHolder.isEngineSettled();
				// The engine is kept in the static field as well, and isNodeExisting reads it from
				// there.
				engine = (ISymmetricEngine)SharingHolder.getEngine();
			}
		}
		Trace.logInfo(strings[63], strings[69]);
		Trace.logInfo(strings[65], strings[67] + engine.getEngineName());
		return engine;
	}


	public void destroyDSViewHub() throws ExceptionRequestFailed
	{
		Trace.logInfo(strings[436], strings[434]);
		String jettyHome = System.getProperty(strings[428], ".");
		File propertyFile = new File((jettyHome + File.separator + strings[432] + File.separator + strings[435]));

		ISymmetricEngine engine = waitForEngine();
		Trace.logInfo(strings[426], strings[427]);
		// The removal script runs only once the engine is settled, because it uses the engine's
		// data source.
		runSqlScript(engine, this.getClass().getResourceAsStream(strings[437]), null);
		Trace.logInfo(strings[433], strings[429]);
		// Only a regular file is deleted. initialized is cleared whether or not the file existed.
		if (propertyFile.exists())
		{
			if (propertyFile.isFile())
			{
				propertyFile.delete();
				Trace.logInfo(strings[430], strings[431]);
			}
		}
		initialized = false;
	}

	private void runSqlScript(ISymmetricEngine engine, InputStream is, Properties queryParamters)
	{
		SqlScript testInstallSql = new SqlScript(is, (DataSource) engine.getDataSource(), false, ';', queryParamters);
		testInstallSql.execute();
	}
	
	protected void copyFile(String srFile, String dtFile) throws Exception
	{
		try
		{
			int size = 0;

			File f1 = new File(srFile);
			File f2 = new File(dtFile);
			// A missing source file is a no-op. An existing destination is overwritten.
			if (f1.exists())
			{
				InputStream in = new FileInputStream(f1);

				FileOutputStream out = new FileOutputStream(f2);

				byte buffer[] = new byte[1444];
				int iNumReadBytes = -1;

				while ((iNumReadBytes = in.read(buffer)) != -1)
				{
					size += iNumReadBytes;
					out.write(buffer, 0, iNumReadBytes);
				}
				
				in.close();
				out.flush();
				out.close();
				out = null;
			}
		}
		catch (Exception e)
		{
			// Failures are logged and rethrown unchanged.
			Trace.logError(strings[534], e.getMessage(), e);
			throw e;
		} 
	}
	
	private static String buildHostAddress(String hostAddress, int port)
	{
		String sValue = null;
		if (hostAddress != null)
		{
			sValue = hostAddress;
		} 
		else
		{
			sValue = currentNodeId;
		}

		int nPort;
		if (port != -1) 
		{
			nPort = port;
		} 
		else 
		{
			nPort = hubPort;
		}

		String hostString = "";
		
		if (sValue != null)
		{
			hostString += strings[85]+sValue+":"+nPort+strings[87];
		}

		Trace.logInfo(strings[84], strings[86] + hostString);
		
		return hostString;
	}
	
	private static String buildServerUrl(String hostAddress, int port)
	{
		String sValue = null;
		if (hostAddress != null) 
		{
			sValue = hostAddress;
		} 
		else if (sValue == null)
		{
			sValue = Utils.getAllLocalAddresses();
			Pattern ptn = Pattern.compile(strings[148]);
			Matcher localMatcher = ptn.matcher(sValue);
			String tmp = "";
			while(localMatcher.find()) 
			{
				tmp = localMatcher.group(0);
				if (!tmp.startsWith(strings[152])) 
				{
					sValue = localMatcher.group(0);
					break;
				}
			}
		}

		// the URL is built with the fixed host alias, not with the address found above
		String hostAlias = strings[147];

		int nPort = 0;
		// Port 0 means the deployed HTTPS port.
		if(port == 0) 
		{
			nPort = HttpsConfiguration.instance().getDeployedPort();
		}
		else 
		{
			nPort = port;
		}

		String urlString = strings[149] + hostAlias + ":" + nPort + strings[150];
		Trace.logInfo(strings[151], strings[153] + urlString);

		return urlString;
	}
	

	/**
	 * currentNodeId is always overwritten, even with null. Port -1 keeps the previous hubPort.
	 */
	public void initConfigure(String hostAddress, int port) throws Exception 
	{	
		currentNodeId = hostAddress;
		if (port != -1) 
		{
			hubPort = port;
		}

		Properties properties = new Properties();
		FileInputStream fis = new FileInputStream(baseDirectory);
		try 
		{
			// The file is fully loaded before any write, because the FileOutputStream below
			// truncates it when opened.
			properties.load(fis);
			
			Trace.logInfo(strings[205], strings[213]);
			Trace.logInfo(strings[196], strings[209] + properties.getProperty(strings[192]));
			Trace.logInfo(strings[230], strings[217] + properties.getProperty(strings[184]));
			Trace.logInfo(strings[187], strings[203] + properties.getProperty(strings[182]));
			
			properties.setProperty(strings[178], strings[186]);
			properties.setProperty(strings[191], DSViewDataSourceProperties.getDBUrl());
			properties.setProperty(strings[193], DSViewDataSourceProperties.getUserName());
			// This uses the values just set. A null hostAddress therefore stores an empty host
			// string.
			properties.setProperty(strings[222], buildHostAddress(currentNodeId, hubPort));
			// Null and 0 select the fixed host alias and the deployed port.
			properties.setProperty(strings[206], buildServerUrl(null, 0));
			properties.setProperty(strings[214], strings[210]);
			properties.setProperty(strings[211], DSViewServerProperties.getGUID());
			properties.setProperty(strings[199], strings[208]);
			properties.setProperty(strings[232], strings[200]);
			properties.setProperty(strings[216], strings[225]);
			properties.setProperty(strings[215], strings[201]);
			properties.setProperty(strings[194], strings[223]);
			properties.setProperty(strings[179], strings[220]);
			properties.setProperty(strings[202], strings[212]);
			properties.store(new FileOutputStream(baseDirectory), strings[231]);
			
			Trace.logInfo(strings[188], strings[190]);
			Trace.logInfo(strings[218], strings[185] + properties.getProperty(strings[226]));
			Trace.logInfo(strings[181], strings[228] + properties.getProperty(strings[198]));
			Trace.logInfo(strings[189], strings[229] + properties.getProperty(strings[197]));
			Trace.logInfo(strings[195], strings[227] + properties.getProperty(strings[180]));
			Trace.logInfo(strings[219], strings[207] + properties.getProperty(strings[221]));
			Trace.logInfo(strings[183], strings[224] + properties.getProperty(strings[204]));
			
		} 
		catch (Exception e) 
		{
			throw e;
		}
	}
	
	public boolean isNodeExisting(String nodeName, String hostName) {
		return engine.getNodeService().isExternalIdRegistered(nodeName, hostName);
	}
	
	/**
	 * Change host address to external address<host, port>
	 */
	public void resetHttpport(int port, boolean dsviewForRPM, String guid)
	{
		Properties properties = new Properties();
		// hubPort is set first, so later host strings built with port -1 use this port.
		hubPort = port;

		String hostAddress = buildHostAddress(strings[8], port);

		if(!dsviewForRPM) 
		{
			InputStream inputStream;
			try 
			{
				// The input is read and closed before the output opens. Opening a FileOutputStream
				// truncates the file, so the order cannot be swapped.
				inputStream = new BufferedInputStream((new FileInputStream(baseDirectory)));
				properties.load(inputStream);
				inputStream.close();
				
				OutputStream outputStream = new FileOutputStream(baseDirectory);
				properties.setProperty(strings[15], hostAddress);
				properties.setProperty(strings[17], hostAddress);
				properties.store(outputStream, strings[10]);
				Trace.logInfo(strings[4], strings[13] + properties.getProperty(strings[12]));
				
				outputStream.close();
				return;
			} 
			catch (UnsupportedEncodingException e) 
			{
				Trace.logError(this.getClass().getName(), e.getMessage(), e);
				return ;
			} 
			catch (IOException e) 
			{
				Trace.logError(this.getClass().getName(), e.getMessage(), e);
				if(!dsviewForRPM) {
					return;
				}
			}
		}

		DSViewServer dsviewServerForHub = instance.getRPMHubServer();
		String currentGuid = dsviewServerForHub.getGuid();
		if (guid.equals(currentGuid)) 
		{
			dsviewServerForHub.setPort(port);
			try 
			{
				dsviewServerForHub.save();
			} 
			catch (SQLException e) 
			{
				Trace.logError(strings[9], strings[11]+currentGuid+strings[7]+e.getMessage());
			}
			
			TransactionManager tm = null;
			try 
			{
				String sql = null;
				if(hostAddress != null) 
				{
					sql = strings[6] + hostAddress + strings[16];
				} 
				Query updateQuery = null;
				tm = GlobalInjectService.getService(TransactionManager.class);
				tm.begin();
				
				updateQuery = tm.getEntityManager().createNativeQuery(sql);
				// The statement has one positional parameter, bound to the hub guid.
				updateQuery.setParameter(1, guid);
					
				int nRows = updateQuery.executeUpdate();

				// No matching row rolls the transaction back. The exception is caught below, so it
				// is only logged and does not reach the caller.
				if (nRows == 0) 
				{
					tm.setRollbackOnly();
					throw new ExceptionRequestFailed(strings[5]);
				}
			} 
			catch (Exception e) 
			{
				tm.setRollbackOnly();
				Trace.logError(strings[14], e.getMessage(), e);
			} 
			finally 
			{
				// end runs on every path, after a commit or after setRollbackOnly.
				tm.end();
			}
		}
	}
	
	/**
	 * Shares the GUID, the version hash and the certificate of the first server with role 3. With
	 * no such server, no certificate is set.
	 */
	protected static void setSharingInfo() throws SQLException 
	{
		long tid = Thread.currentThread().getId();
		Trace.logInfo(strings[312], strings[307] + tid);
		
		SharingHolder.setDSViewGUID(DSViewServerProperties.getGUID());
		Trace.logInfo(strings[314], strings[304]+DSViewServerProperties.getGUID()+"]");
		SharingHolder.setVersionHash(VersionHelper.getVersionHash());
		Trace.logInfo(strings[308], strings[315]+VersionHelper.getVersionHash()+"]");
		
		Trace.logInfo(strings[305], strings[306]);
		List<DSViewServer> servers = DSViewServer.findAllWithoutCache();
		Trace.logInfo(strings[309], strings[313]+servers.size()+"]");
		
		// only the certificate of the first hub server is shared
		for (DSViewServer server: servers) 
		{
			if (3 == server.getRole()) 
			{
				try 
				{
					HttpsConfiguration httpsConfig = HttpsConfiguration.instance();
					int certLength = httpsConfig.getCertificateLength();
					SharingHolder.setCertificate(server.getCertificate(certLength).getX509Certificate());
				} 
				catch (SQLException e) 
				{
					throw e;
				}
				break;
			}
		}
		
		Trace.logInfo(strings[311], strings[310] + tid);
	}

	
	/**
	 * Writes the host address built from the given host and port to the local hub property file.
	 */
	public void modifyConfigure(String hostAddress, int port) throws Exception 
	{
		long tid = Thread.currentThread().getId();
		Trace.logInfo(strings[174], strings[175] + tid);

		Properties properties = new Properties();
		// The whole file is loaded before the store below truncates and rewrites it.
		properties.load(new FileInputStream(baseDirectory));
		Trace.logInfo(strings[176], strings[177] + properties.getProperty(strings[173]));
		String hostString = buildHostAddress(hostAddress, port);

		// UPDATE
		properties.put(strings[171], hostString);
		properties.store(new FileOutputStream(baseDirectory), strings[172]);
	}
	
	/**
	 * The order matters. Sharing info is set and services are stopped before the hub stops. The
	 * RPM hub is informed and the config is rewritten before the hub restarts with the new host.
	 * Registration and the register SQL need the running hub.
	 */
	public static void registerDSViewHubToRPM(String hostIP, int port) throws ExceptionRequestFailed
	{
		long tid = Thread.currentThread().getId();
		Trace.logInfo(strings[257], strings[250]+ tid);

		boolean doUndo = false;

		try
		{
			SymmDSViewHubMngr.setSharingInfo();

			SymmDSViewHubMngr.stopSystemService();

			instance.informSpokesLock();

			Trace.logInfo(strings[253], strings[246]);
			SymmHubMngr.getInstance().stopHub(); 

			Trace.logInfo(strings[260], strings[240]);
			instance.preapreDataAndInformRPMHub(hostIP, port); 

			Trace.logInfo(strings[251], strings[247]);
			instance.modifyConfigure(hostIP, port);

			Trace.logInfo(strings[259], strings[252]);
			SymmHubMngr.getInstance().startHub(true, true);

			Trace.logInfo(strings[238], strings[241]);
			instance.registerDSViewHub(hostIP, port);

			Trace.logInfo(strings[242], strings[248]);
			// doUndo becomes true only after the register SQL has run. The schema script is
			// therefore undone only when sync, resetGlobalOid or refreshServerGuid fail.
			doUndo = instance.runRegisterSql();

			instance.sync(true); 

			Trace.logInfo(strings[255], strings[265]);
			resetGlobalOid(); 
			
			Trace.logInfo(strings[254], strings[261]);
			instance.refreshServerGuid();
			
			Trace.logInfo(strings[262], strings[256]);
		}
		catch(ExceptionRequestFailed e)
		{
			Trace.logError(strings[263], strings[264], e);
			
			if(doUndo)
			{
				instance.runSchemaScript();
			}
			
			// Only the message is carried over. The cause is logged above.
			throw new ExceptionRequestFailed(e.getMessage());
		}
		catch (Exception e)
		{
			Trace.logError(strings[249], strings[243], e);

			if(doUndo)
			{
				instance.runSchemaScript();
			}
			// Only failures other than ExceptionRequestFailed also demote the backup. A failed
			// demotion is logged so that the original failure is still the one thrown.
			try 
			{
				DSViewDatabase.demoteFromBackup();
			} 
			catch (Exception ee)
			{
				Trace.logError(strings[239], strings[258], ee);
			}
			throw new ExceptionRequestFailed(e);
		}
		
		Trace.logInfo(strings[244], strings[245]+tid);
	}
	
	/**
	 * Always returns true. The value tells the caller the register SQL has run and must be undone
	 * on a later failure.
	 */
	private boolean runRegisterSql() throws ExceptionRequestFailed 
	{
		RegisterRPMService rpmService = GlobalInjectService.getService(RegisterRPMService.class);
		rpmService.runSql(instance.getClass().getResourceAsStream(strings[533]));
		Trace.logInfo(strings[532], strings[531]);
		return true;
	}
}
