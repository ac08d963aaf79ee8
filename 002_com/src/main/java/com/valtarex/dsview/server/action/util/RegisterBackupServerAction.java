/*
 * Handles a request from another server asking to become a backup of this one. It waits out any
 * running consistency check, then checks this server's role, the schema version, the caller's
 * identity and the licensed backup count. It then stores or updates the caller's server row with
 * role 2, configures its sync task and, for a new row only, saves its two certificates. All
 * database work runs inside the shared static transaction, which begins before the checks and is
 * ended once on every path. The reply is written straight to the response as raw bytes: either a
 * success record or a single error code.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.DSViewServerAuthentication;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.db.DbConsistency;
import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.dsview.server.task.TaskDbSync;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;
import com.google.inject.Inject;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Register the backup server in the database.
 */
public class RegisterBackupServerAction extends Action
{

	/**
	 * Being static, this one transaction object is shared by every instance and thread. Each call
	 * to execute begins it before reading the form and ends it before returning.
	 */
	@Inject
	protected static TransactionManager transaction;

	/**
	 * Lookup table for log texts and system property keys and values, filled once by the static
	 * initializer. Its entries are referenced only by index.
	 */
	private static final String[] encodedStrings;

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		// Snapshot taken once, so a later change to Handler.controlFlag does not affect this
		// request's interrupt handling or its reply layout.
		int controlFlag = Handler.controlFlag ? 1 : 0;
		/*
		 * Do not run while DbConsistency is running
		 */
		if (DbConsistency.m_dbconsistent)
		{
			// Logged once before the loop, and only if a consistency run is already under way when
			// the request arrives.
			Trace.logInfo(encodedStrings[67], encodedStrings[4]);
		}
		// Polls the flag every 5 seconds until it clears. On interrupt, a zero controlFlag resumes
		// polling, while a nonzero one breaks out and proceeds even if the check is still running.
		while (true)
		{
			try
			{
				if (DbConsistency.m_dbconsistent)
				{
					Thread.sleep(5000);
					continue;
				}
			}
			catch (InterruptedException e)
			{
				Trace.logInfo(encodedStrings[45], encodedStrings[9]);
				if (controlFlag == 0)
				{
					continue;
				}
			}
			break;
		}

		Trace.logInfo(encodedStrings[50], encodedStrings[14]);
		// JVM-wide property, visible to other threads. It is set again with other entries at each
		// exit path (286, 294, 299).
		System.setProperty(encodedStrings[61], encodedStrings[48]);
		// Looked up before the transaction begins. A null result changes the final byte of the
		// success reply.
		DSViewServer hubServer = SymmDSViewHubMngr.getInstance().getRPMHubServer();

		transaction.begin();
		// Default failure code. Any failure without its own code, such as a Base64 decode error or
		// a database exception, reports 6.
		int error = 6;
		Trace.logInfo(encodedStrings[12], encodedStrings[3]);

		DynaActionForm addServerForm = (DynaActionForm) form;

		// The guid comes from the authenticated request, not from the form, so the checks and the
		// saved row use the caller's identity.
		DSViewServer thisServer = DSViewServerAuthentication.identifyServer(request);
		String guid = thisServer.getGuid();
		String name = (String) addServerForm.get(encodedStrings[51]);
		String version = (String) addServerForm.get(encodedStrings[26]);
		String certBase64 = (String) addServerForm.get(encodedStrings[57]);
		String certPrivateKeyBase64 = (String) addServerForm.get(encodedStrings[16]);
		String privateKeyBase64 = (String) addServerForm.get(encodedStrings[60]);
		String privateKeyPrivateKeyBase64 = (String) addServerForm.get(encodedStrings[68]);
		String primaryAddress = (String) addServerForm.get(encodedStrings[34]);
		int port = ((Integer) addServerForm.get(encodedStrings[5])).intValue();
		((Integer) addServerForm.get(encodedStrings[27])).intValue();
		int certLength = ((Integer) addServerForm.get(encodedStrings[46])).intValue();
		boolean newCert = false;
		DSViewServer server = null;
		Certificate serverCert = null;
		Certificate privateKeyCert = null;

		Trace.logInfo(encodedStrings[53], encodedStrings[25] + guid);
		Trace.logInfo(encodedStrings[62], encodedStrings[42] + name);

		// Recorded as the backup address, while the primary address is whatever the form supplied.
		String backupAddress = request.getRemoteAddr();

		boolean succeeded = false;
		try
		{
			try
			{
				// only a server with role 1 accepts backup servers
				if (DSViewServer.getThisServer().getRole() != 1)
				{
					// Code 9 means this server does not have role 1, so it cannot accept backups.
					error = 9;
					Trace.logError(encodedStrings[39], encodedStrings[47]);
					throw new ExceptionRequestFailed();
				}

				// Stop configuration if the requested version differs from the database version.
				String dsviewVersion = DSViewDatabase.getVersion();
				// Compared without case, so "ABC" and "abc" match. A mismatch replies with code 8.
				if (!version.equalsIgnoreCase(dsviewVersion))
				{
					error = 8;
					Trace.logError(encodedStrings[43], encodedStrings[65]
							+ dsviewVersion + encodedStrings[18] + version);
					throw new ExceptionRequestFailed();
				}
				// Rejects a caller whose guid is this server's own GUID, with code 7.
				if (guid.equalsIgnoreCase(DSViewServerProperties.getGUID()))
				{
					error = 7;
					Trace.logError(encodedStrings[66], encodedStrings[36]);
					throw new ExceptionRequestFailed();
				}

				// check if we've exceeded the number of backup servers allowed by the license
				int backups = DSViewServer.count(encodedStrings[28], new Object[]{new Integer(2), guid});
				Trace.logInfo(encodedStrings[7],
						encodedStrings[23] + LicenseManager.getBackupServersAllowed());
				// Example: with 1 backup allowed and backups at 1, the test 1 >= 1 rejects the
				// request with code 5.
				if (backups >= LicenseManager.getBackupServersAllowed())
				{
					error = 5;
					Trace.logError(encodedStrings[20],
							encodedStrings[2] + backups);
					throw new ExceptionRequestFailed();
				}

				Trace.logInfo(encodedStrings[24],
						encodedStrings[19] + certBase64);

				/* Convert back extra char '*' to '+' for Base64 decode of Certificate */
				certBase64 = certBase64.replace('*', '+');
				// Applied to all four values. For example, "ab*c" becomes "ab+c" before decoding.
				certPrivateKeyBase64 = certPrivateKeyBase64.replace('*', '+');
				privateKeyBase64 = privateKeyBase64.replace('*', '+');
				privateKeyPrivateKeyBase64 = privateKeyPrivateKeyBase64.replace('*', '+');

				byte[] certificate;
				byte[] certPrivateKey;
				byte[] privateKey;
				byte[] privateKeyPrivateKey;

				try
				{
					/* Convert BASE 64 to byte[] */
					certificate = StringUtilities.decodeBase64(certBase64);
					certPrivateKey = StringUtilities.decodeBase64(certPrivateKeyBase64);
					privateKey = StringUtilities.decodeBase64(privateKeyBase64);
					privateKeyPrivateKey = StringUtilities.decodeBase64(privateKeyPrivateKeyBase64);
				}
				catch (ExceptionInvalidArgument e)
				{
					// The error code stays at 6, so the caller cannot tell a bad certificate apart
					// from other internal failures.
					Trace.logError(encodedStrings[15],
							encodedStrings[55], e);
					throw new ExceptionRequestFailed();
				}

				Trace.logInfo(encodedStrings[63], encodedStrings[64]
						+ guid
						+ encodedStrings[10]
						+ name
						+ encodedStrings[54]
						+ primaryAddress);

				try
				{
					// Runs for the same guid just before registerBackup below. Any exception it
					// throws is swallowed.
					DSViewDatabase.unregisterBackup(guid, Boolean.FALSE);
				}
				catch (Throwable e)
				{
					// a failure here is ignored
				}
				// An existing row for this guid is reused and updated in place. newCert becomes
				// true only when no row exists.
				server = DSViewServer.findByGuid(guid);
				if (server == null)
				{
					server = GlobalInjectService.getService(DSViewServer.class);
					newCert = true;
				}

				server.setGuid(guid);
				server.setName(name);
				server.setPrimaryAddress(primaryAddress);
				server.setBackupAddress(backupAddress);
				// Role 2 marks the row as a backup, and the license count above counts rows with
				// this role.
				server.setRole(2);
				server.setPort(port);
				// The row is saved in the transaction before it is passed to configureSyncTask and
				// before registerBackup runs for its guid.
				server.save(transaction);
				TaskDbSync.configureSyncTask(transaction, server);
				DSViewDatabase.registerBackup(guid);

				// When the row already existed, the decoded certificate bytes are not stored, and
				// any certificates kept from the earlier registration stay as they are.
				if (newCert)
				{
					privateKeyCert = GlobalInjectService.getService(Certificate.class);
					privateKeyCert.setCertificate(certPrivateKey);
					privateKeyCert.setPrivateKeyData(privateKeyPrivateKey);
					privateKeyCert.setDSViewServer(server);
					// Only this certificate receives the form's length value. serverCert below
					// leaves it unset.
					privateKeyCert.setCertificateLength(certLength);
					privateKeyCert.save(transaction);

					serverCert = GlobalInjectService.getService(Certificate.class);
					serverCert.setCertificate(certificate);
					serverCert.setPrivateKeyData(privateKey);
					serverCert.setDSViewServer(server);
					serverCert.save(transaction);
				}

				Trace.logInfo(encodedStrings[58],
						encodedStrings[21] + server.getName() + encodedStrings[40] +
								server.getPrimaryAddress() + encodedStrings[11] +
								server.getBackupAddress() + encodedStrings[8] +
								server.getRole() + encodedStrings[0] + server.getPort() +
								encodedStrings[49] + server.getGuid());

				// Non-null only when newCert was true, so a re-registration logs no certificate.
				if (serverCert != null)
				{
					Trace.logInfo(encodedStrings[52],
							encodedStrings[1] + serverCert.getX509Certificate());
				}

				/*
				 * Reply: a status byte, the OID of the server, then whether or not a hub server exists.
				 */
				ServletOutputStream out = response.getOutputStream();
				out.write(1);
				// OutputStream.write keeps only the low 8 bits. For example, an OID of 300 is sent
				// as 44.
				out.write((int) server.getOid());
				if (hubServer != null)
				{
					out.write(1);
					// On success the reply is 3 bytes: 1, the OID byte, and the hub flag. A
					// nonzero controlFlag with a hub present appends a fourth byte, 0.
					if (controlFlag != 0)
					{
						out.write(0);
					}
				}
				else
				{
					out.write(0);
				}

				out.flush();
				Trace.logInfo(encodedStrings[6], encodedStrings[29]);

				// The actor is null when no user is bound to the current thread.
				String actor = (User.getThreadUser() == null) ? null : User.getThreadUser().getName();
				AuditLogService.log(AuditEvent.EVENT_SERVER_ADDED, actor, new String[]{name});
				// Set only after the reply has been flushed and the audit entry written, so it
				// decides which property is set after end.
				succeeded = true;
			}
			catch (Throwable e)
			{
				// Any failure in the block above lands here. The caller receives a single byte
				// holding the current code (5, 6, 7, 8 or 9) instead of the success record.
				Trace.logError(encodedStrings[69], encodedStrings[59], e);
				ServletOutputStream out = response.getOutputStream();
				out.write(error);
				out.flush();
				transaction.setRollbackOnly();

				String actor = (User.getThreadUser() == null) ? null : User.getThreadUser().getName();
				AuditLogService.log(AuditEvent.EVENT_BACKUP_REGISTER_FAILED, actor, new String[]{
						name, backupAddress, "" + error});
			}
		}
		catch (Throwable e)
		{
			// Reached only if the failure handling itself throws, for example while writing the
			// error byte. The transaction is ended before the exception is propagated.
			transaction.end();
			Trace.logInfo(encodedStrings[56], encodedStrings[31]);
			System.setProperty(encodedStrings[17], encodedStrings[41]);
			throw e;
		}

		// Reached after a success or after a handled failure, so on every normal path the
		// transaction is ended exactly once.
		transaction.end();
		if (succeeded)
		{
			Trace.logInfo(encodedStrings[37], encodedStrings[13]);
			System.setProperty(encodedStrings[44], encodedStrings[22]);
		}
		else
		{
			Trace.logInfo(encodedStrings[38], encodedStrings[35]);
			System.setProperty(encodedStrings[30], encodedStrings[33]);
		}
		// Returning null tells Struts that the response has already been written and that no
		// forward should be taken.
		return null;
	}

	/**
	 * Works in place on the given array. Each char is XORed with one of five keys chosen by its
	 * index modulo 5; for example, index 7 gives 7 % 5 = 2 and uses 0x0056. The result is
	 * interned.
	 */
	private static String decryptString(char[] buf)
	{

		for(int i = 0, len = buf.length; i < len; i++) {
			switch (i % 5)
			{
			case 0:
				buf[i] ^= 0x0070;
			break;
			case 1:
				buf[i] ^= 0x000D;
			break;
			case 2:
				buf[i] ^= 0x0056;
			break;
			case 3:
				buf[i] ^= 0x0020;
			break;
			default:
				buf[i] ^= 0x0073;
			break;
			}

		}

		return new String(buf).intern();
	}

	/**
	 * Returns the string's chars. When the array is shorter than 2, its first char is XORed with
	 * 0x0073 before decryptString applies its own per-index key.
	 */
	private static char[] toXorChars(String encodedString)
	{
		char[] buf = encodedString.toCharArray();

		if (buf.length < 2) {
			buf[0] ^= 0x0073;
		}

		return buf;
	}


	static {

		// Builds 70 entries, each passed through toXorChars and then decryptString. These cover
		// every index from 0 to 69 that execute uses.
		encodedStrings = new String[]{
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
				decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))};
	}

}
