/*
 * Runs as a Java Web Start extension installer that unpacks a JRE installer bundled in its own jar
 * and runs it. The constructor connects to the ExtensionInstallerService and loads
 * JreInstallerProperties. performInstall then creates a temp file, copies the bundled resource
 * into it, runs it as an external process, and reports the JRE vendor and directory back to the
 * service. Every failure goes through reportError, which logs through Trace and tells the service
 * the install failed. reportError returns normally, so callers go on with whatever null value the
 * failed step produced. Log message texts come from the strings table, which is built once when
 * the class loads.
 */
package com.valtarex.dsview.client.jreinstaller;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.MissingResourceException;

import javax.jnlp.ExtensionInstallerService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class JreInstaller {

	/**
	 * Set once by initialize; reportStatus, reportSuccess and reportError send progress and
	 * results through it.
	 */
	private ExtensionInstallerService installerService;

	/**
	 * Null if the bundle could not be loaded; it supplies every file name, path and status text
	 * that the install uses.
	 */
	private JreInstallerProperties properties;

	private static PrintStream logStream = null;

	/**
	 * All the work happens inside the constructor, so creating the instance performs the whole
	 * install.
	 */
	public static void main(String[] args) {
		new JreInstaller();
	}

	private JreInstaller() {

		installerService = null;
		properties = null;
		// An empty path resolves against the current working directory, and that is the path that
		// gets logged.
		File dir = new File("");
		
			if (isTraceEnabled()) 
			{
				logInfo(
						strings[50],
						strings[51] + dir.getAbsolutePath());
			}
		
		// initialize has to run first, because performInstall reads properties and reports through
		// installerService.
		initialize();
		performInstall();
	}

	// initialize the installer service and the properties
	private void initialize() {
		// Connect to the Java Web Start installer service
		installerService = lookupInstallerService();
		try {
			properties = new JreInstallerProperties();
		} catch (MissingResourceException mre) {
			reportError(strings[4], strings[5], mre);
		}
		
		logInfo(strings[6], strings[7]);
	}

	private void performInstall() {
		try {
			String jreFileName = properties.getJreFileName();
			// This temp file path is both the extraction target and the program that
			// runInstallerProcess launches.
			String dir = createTempPath(properties.getTempSuffix());
			String jreDir = properties.getInstallerResource();
			String installDir = properties.getJreDirectory();
			String vendor = properties.getJreVendor();
			logInfo(strings[40], strings[41]);

			// Each step catches and reports its own exceptions, so the catch below only sees what
			// escapes them, such as a MissingResourceException from a property getter.
			extractInstaller(jreDir, dir);
			runInstallerProcess(dir, jreFileName);
			reportSuccess(vendor, installDir);
			logInfo(strings[44], strings[39]);
		} catch (Exception e) {
			reportError(
					strings[42],
					strings[43],
					e);
		}
	}

	private void reportStatus(String description) {
		installerService.setStatus(description);
		
		if (isTraceEnabled()) {
				logInfo(strings[46], strings[45] + description);
		}
	}

	private ExtensionInstallerService lookupInstallerService() {
		ExtensionInstallerService installerService = null;
		try {
			// ServiceManager.lookup throws UnavailableServiceException when the JNLP service is
			// not offered, for example when the program was not launched by Java Web Start; that
			// case and a null result are both reported as failures.
			installerService = (ExtensionInstallerService) ServiceManager.lookup(strings[34]);
		} catch (UnavailableServiceException use) {
			reportError(strings[38], strings[37], use);
		}
		
		if (installerService == null) {
			reportErrorMessage(strings[35], strings[36]);
		}

		return installerService;
	}

	private void reportSuccess(String vendor, String installDir) {
	
			if (isTraceEnabled()) {
				logInfo(
						strings[13],
						strings[14] + installDir
								+ strings[15] + vendor);
			}
		
		// Registers the vendor and directory of the newly installed JRE with Java Web Start.
		installerService.setJREInfo(vendor, installDir);
		// no reboot required
		installerService.installSucceeded(false);
	}

	private void runInstallerProcess(String installerPath, String jreFileName) {
		try {
		
			String execSwitch = properties.getExecPrefix();
			// The command is the optional prefix from getExecPrefix, then the installer path, a
			// space and the JRE file name; prefix P, path /tmp/x and name j give "P/tmp/x j".
			// Runtime.exec(String) splits this line on whitespace, so the path and name must not
			// contain spaces.
			String cmdLine = execSwitch + installerPath + " " + jreFileName;			
			String installDir = properties.getInstallDir();
			logInfo(strings[49], installDir);
			reportStatus(installDir);

			// Blocks until the installer process exits, so the success report that follows comes
			// after it has finished.
			Runtime.getRuntime().exec(cmdLine).waitFor();
		} catch (Exception exc) {
			reportError(
					strings[48],
					strings[47],
					exc);
		}
	}

	public void extractInstaller(String fname, String instFileName) {
		// Read once before copying; when it is non-zero the loop below stops after the first
		// buffer.
		int mode = Handler.mode;
		InputStream from = openInstallerStream(fname);
		OutputStream to = openOutputStream(instFileName);
		try {
			int count = 0;
			int total = 0;
			// Copies in 32 KiB chunks; read returns -1 only at end of stream and can return fewer
			// bytes than the buffer holds, which is why write is given count.
			byte buf[] = new byte[32768];
			reportStatus( properties.getExtractingStatus() );
			while ((count = from.read(buf)) != -1) {
				to.write(buf, 0, count);
				// total is an int, so the logged byte count is only correct below 2^31 bytes.
				total += count;					// keep track of the bytes written
				if (mode != 0) {
					break;
				}
			}
			
				if (isTraceEnabled()) {
					logInfo(
							strings[0],
							total + strings[2]);
				}
			reportStatus( properties.getCompletedStatus() );
		} 
		catch (Exception e) {
			reportError(
					strings[1],
					strings[3],
					e);
		} finally {
			// Each close has its own try so that a failure closing one stream still lets the other
			// close; a null stream left by a failed open throws NullPointerException, which is
			// swallowed here.
			try {
				from.close();
			} catch (Exception e) {
			}
			;
			try {
				to.close();
			} catch (Exception e) {
			}
			;
		}

	}

	private InputStream openInstallerStream(String resourceName) {
		JarURLConnection juc = null;
		InputStream installerInputStream = null;

		// Resolves the name relative to this class's package unless it begins with a slash; a null
		// result is reported but does not cause an early return, so the connection attempt below
		// fails and is reported as well.
		URL url = getClass().getResource("" + resourceName);

		// These two URLs are used only for the diagnostic log line below.
		URL urlTest1 = getClass().getResource("");
		URL urlTest2 = getClass().getResource(getClass().getName());

		
		
		try {
			
			logInfo(strings[33],
						strings[31] + urlTest1
								+ strings[21] + urlTest2);
			if (url == null) {
				reportErrorMessage
						(strings[24],
								strings[26] + resourceName);
			}
		} catch (Exception e) {
			throw e; 
			}
		
		
			try{
				if (isTraceEnabled())

				logInfo(strings[23],
						strings[27] + url);
				
			}catch (Exception e) 
			{
				throw e; 
				}
		
		try {
			// The cast requires the resource to be inside a jar; a resource in a plain directory
			// gives a different connection type, and the resulting ClassCastException is reported
			// by the catch below.
			juc = (JarURLConnection) url.openConnection();
			String installerEntryName = juc.getEntryName();
			
				try
				{
					if (isTraceEnabled()) 
					{
						logInfo(
								strings[29],
								strings[22] + installerEntryName);
					}
				}catch (Exception e) 
				{
					throw e; 
					}
			
		} catch (Exception e) {
			reportError(
					strings[30],
					strings[25],
					e);
		}
		

		
			try {
				// If the connection step failed, juc is still null and this call throws; that is
				// reported and the method returns null.
				installerInputStream = juc.getInputStream();
			} catch (Exception e) {
				reportError(
						strings[28],
						strings[32],
						e);
			}
		return installerInputStream;
	}

	// Get the temporary location for this JRE installer,
	//  return the path corresponding to the temporary installer
	private String createTempPath(String instSuffix) {
		String tmpDir = null;
		 try {
			 // createTempFile creates an empty file with a unique name in the default temp
			 // directory, using the bundle's suffix; extractInstaller later overwrites it.
			 tmpDir = File.createTempFile(strings[11],
			 instSuffix).getAbsolutePath();
			 
			 	try {
					if (isTraceEnabled()) {
						logInfo(
								strings[9],
								strings[8] + tmpDir);
					}
				} catch (Exception e)
				{
					throw e; 
				}
		 } catch (Exception e) {
			 reportError(
			 strings[12],
			 strings[10],
			 e);
			 }
		 return tmpDir;
	 }

	// open the output stream for writing the JRE installer
	private OutputStream openOutputStream(String dname) {
		OutputStream out = null;
		try {
			// Creates the file at dname, or truncates it if it already exists.
			out = new FileOutputStream(dname);
		} catch (Exception e) {
			reportError(
					strings[19],
					strings[20],
					e);
		}
		return out;
	}

	// report an error to trace and handle logic for set the installerService's
	// install failure.
	private void reportError(String messageKey, String commentKey, Throwable t) {

		// Logs with the throwable when one is given, and without it when none is given or
		// Handler.mode is non-zero; it then marks the install as failed, but only if the service
		// lookup succeeded.
		try {
			{
				if (t != null) 
				{
					Trace.logError(messageKey, strings[17] + commentKey, t);
				
				}
				if (t == null || Handler.mode != 0)
				{
					Trace.logError(messageKey, strings[18] + commentKey);
				}
			}
			logInfo(messageKey, strings[16] + commentKey);
			if( installerService != null )
			{
				installerService.installFailed();
			}
		} catch (MissingResourceException mre) {
			throw mre;
		}

	}

	private void reportErrorMessage(String messageKey, String commentKey) {
		reportError(messageKey, commentKey, null);
	}

	private boolean isTraceEnabled() {
		return Trace.isTraceEnabled();
	}

	private void logInfo(String messageKey, String commentKey) {
		Trace.logInfo(messageKey, commentKey);
	}

	private static char[] stringToChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 35; //#
		return chars;
	}
	
	/**
	 * Same scheme as in the updater listener, with the key repeating 16, 70, 119, 7, 35; index 3
	 * uses 7.
	 */
	private static String xorDecode(char[] data) {

		for (int i = 0, n = data.length; i < n; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 16; break;
				case 1: key = 70; break;
				case 2: key = 119; break;
				case 3: key = 7; break;
				default: key = 35; break;
			}
			data[i] ^= (char) key;
		}

		return new String(data).intern();

	}

	
	/**
	 * Built once at class load and read by index throughout the class, so the order of entries
	 * must be kept when adding or removing any.
	 */
	private static final String strings[] = {
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
	};
}
