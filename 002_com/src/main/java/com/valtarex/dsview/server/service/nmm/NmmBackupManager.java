/*
 * Backs up every loaded NMM add-on that offers a backup operation, by asking each add-on's
 * operation interface to run it. The two-argument backup builds a default directory and calls the
 * three-argument backup, which passes the path and location to backupAllNmms. For each add-on,
 * isBackupSupported runs its checks, a parameter map is built, and the returned status and file
 * map are read. File mappings and processed ids build up in fields across calls. Set credentials
 * with setUserName and setPassword before calling backup so they are sent.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.OperationInterface;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NmmBackupManager {

	/**
	 * When non-null, this and the password are added to every add-on's backup parameters; the
	 * password is never sent without it.
	 */
	private String userName = null;

	private String password = null;

	private String backupPath = null;
	
	/**
	 * Collects the file pairs reported by all add-ons across every backup call on this instance.
	 * Nothing here clears it, and a later report for the same key replaces the earlier one.
	 */
	private Map<File, File> fileMappings = new HashMap<File, File>();

	/**
	 * Ids of add-ons that returned a file map, whatever their status; a repeated id is stored
	 * once.
	 */
	private Set<String> processedIds = new HashSet<String>();

	private static final String[] lookupStrings = { unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")) };
	
	public boolean backup(String name, String location) {
		// The default directory is the value of a system property, a separator, then a fixed
		// subdirectory name.
		String backupDirectory = System.getProperty(lookupStrings[0])
				+ File.separator
				+ lookupStrings[1];
		return backup(name, location, backupDirectory);
	}

	/**
	 * Backs up all NMM add-ons that support the backup operation.
	 * 
	 * @return true if all NMM add-ons were backed up successfully, false
	 *         otherwise
	 */
	public synchronized boolean backup(String backupName, String location,
			String backupPath) {
		boolean success = true;
		// Calls are synchronized, so two backups on one instance run one after the other rather
		// than sharing this field.
		this.backupPath = backupPath; 
		Trace.logInfo(lookupStrings[4],
				lookupStrings[2] + backupName + lookupStrings[3] + location);

		// backup all AdvancePaks
		if (!backupAllNmms(backupPath, location)) {
			success = false;
		}

		return success;
	}

	
	/**
	 * Backup all AdvancePaks and all corresponding backup files
	 * 
	 * @return true if all AdvancePaks are backuped successfully, false
	 *         otherwise
	 */
	private synchronized boolean backupAllNmms(String backupPath,
			String backupName) {
		boolean backupSuccess = true;
		Trace.logInfo(lookupStrings[13],
				lookupStrings[8] + backupName);
		List<String> nmmsNotSucceed = new ArrayList<String>();

		// backup all NMMs
		Nmm[] nmms = NmmService.getInstance().getNmms();
		// Non-add-ons, add-ons failing the support checks and add-ons with no operation interface
		// are skipped without being counted as failures.
		for (Nmm nmm : nmms) {
			if (!(nmm instanceof NmmAddOn)) {
				continue;
			}
			String nmmPluginName = NmmHelper.getPluginName(nmm);
			String nmmId = nmm.getId(lookupStrings[24]);
			if (!isBackupSupported(nmm)) {
				continue;
			}
			OperationInterface opi = NmmInterfaceHelper
					.getOperationInterface(nmm);
			if (opi == null) {
				continue;
			}
			Trace.logInfo(lookupStrings[22],
					lookupStrings[9] + nmmPluginName);

			// The value stored under lookupStrings[17] is the location argument given to the
			// three-argument backup, not the backup name.
			Map pies = new HashMap();
			try {
				pies.put(
						lookupStrings[17],
						backupName);
				pies.put(
						lookupStrings[6],
						backupPath);
				if (userName != null) {
					pies.put(
							lookupStrings[5],
							userName);
					pies.put(
							lookupStrings[11],
							password);
				}

				// perform backup
				Map<String, Object> result = opi.performOperationWithStatus(
						Collections.EMPTY_MAP,
						Collections.EMPTY_MAP, pies, lookupStrings[18]);

				// Calling equals on the constant means a missing status counts as a failure rather
				// than throwing.
				String operationStatus = (String) result
						.get(lookupStrings[26]);

				// all files involved in the backup operation
				Map<File, File> backupFiles = (Map<File, File>) result
						.get(lookupStrings[12]);
				// Files are recorded even when the status later marks this add-on as failed.
				if (backupFiles != null) {
					fileMappings.putAll(backupFiles);
					if (nmmId != null) {
						processedIds.add(nmmId);
					}
				}
				if (!lookupStrings[16]
						.equals(operationStatus)) {
					nmmsNotSucceed.add(nmmPluginName);
					backupSuccess = false;

					Exception e = (Exception) result
							.get(lookupStrings[23]);
					if (e != null) {
						Trace.logError(
								lookupStrings[7],
								lookupStrings[21] + nmmPluginName,
								e);
					}
				}
				Trace.logInfo(lookupStrings[19],
						lookupStrings[25] + nmmPluginName);
			} catch (DSViewException e) {
				Trace.logError(lookupStrings[10],
						lookupStrings[20] + nmmPluginName, e);
				nmmsNotSucceed.add(nmmPluginName);
				backupSuccess = false;
			}
		}

		// A single error entry lists the plugin names of all add-ons that failed.
		if (!backupSuccess) {
			Trace.logError(lookupStrings[14],
					lookupStrings[15] + nmmsNotSucceed.toString());
			
		}

		return backupSuccess;
	}
	
	/**
	 * All five checks must pass, in this order: interface support, an obtainable operation
	 * interface, one method, the operation itself, then a second method. An exception from the
	 * operation query counts as unsupported.
	 */
	private static boolean isBackupSupported(Nmm nmm) {
		if (!NmmInterfaceHelper.isInterfaceSupported(nmm,
				lookupStrings[29])) {
			return false;
		}
		OperationInterface opi = NmmInterfaceHelper
				.getOperationInterface(nmm);
		if (opi == null) {
			return false;
		}
		if (!NmmInterfaceHelper.isMethodSupported(nmm,
				OperationInterface.class, lookupStrings[28])) {
			return false;
		}

		try {
			if (!opi.isOperationSupported(lookupStrings[30]))
			{
				return false;
			}
		} catch (DSViewException e) {
			return false;
		}
		if (!NmmInterfaceHelper.isMethodSupported(nmm,
				OperationInterface.class, lookupStrings[27])) {
			return false;
		}
		return true;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x43;
		}
		return chars;
	}

	/** Reverses the XOR masking of the stored string constants. */
	private static String unscramble(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
