/*
 * Renames the offline file behind a stored file record and saves the record, as a Struts action
 * driven by a form that carries the record id and the new name. Inside one transaction it loads
 * the record, rejects records whose type is not 4, builds the old and new paths under the offline
 * file directory, and answers 404 when the old file is missing. It then checks that the new path
 * stays inside that directory, renames the file, writes the update template file and saves the
 * record, answering 200. Each failure is logged and answered with a 404 error, and the transaction
 * is ended on every path.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class RenameFileRecordAction extends Action {
	/**
	 * Static, so every instance and request shares it; each execute call begins and ends a
	 * transaction on it, so it must be set before the first request arrives.
	 */
	@Inject
	protected static TransactionManager transaction;

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		DynaActionForm dynaForm = (DynaActionForm) form;
		Long longOid = (Long) dynaForm
				.get(strings[12]);
		String file = (String) dynaForm.get(strings[13]);
		// The submitted name is used unchanged, both inside the new path and as the name passed to
		// writeUpdateTemplateFile.
		String NewFile = file;
		Trace.logInfo(strings[10],
				strings[7] + longOid);

		try {
			transaction.begin();
			FileRecord record = FileRecord.find(transaction, longOid);
			File updateFile = null;
			String fileName = null;
			// The IOException thrown here is caught by the IOException handler below, so a record
			// of any other type ends in a 404 error.
			if (record.getType() != 4) {
				throw new IOException(strings[5]);
			}
			fileName = FileRecord.OFFLINE_FILE_DIRECTORY + record.getName()
					+ strings[17];
			String newFileName = FileRecord.OFFLINE_FILE_DIRECTORY
					+ NewFile + strings[0];

			File oldtempFile = new File(fileName);
			// A missing source file is answered with setStatus(404) rather than sendError, and
			// nothing is saved; the finally block still ends the transaction.
			if (!oldtempFile.exists()) {
				Trace.logInfo(strings[11],
						strings[3]);
				response.setStatus(404);
				return null;
			}

			Trace.logInfo(strings[6],
					strings[16]);
			File newtempFile = new File(newFileName);
			// Canonical paths resolve any ".." parts in the submitted name, so a name that climbs
			// out of the directory fails this check and ends in a 404 error through the
			// IOException handler.
			if (!isInsideDirectory(
					new File(FileRecord.OFFLINE_FILE_DIRECTORY), newtempFile)) {
				throw new IOException("Invalid file name");
			}
			try {
				// The file is renamed before the record changes are written and saved in the
				// transaction.
				oldtempFile.renameTo(newtempFile);
				record.writeUpdateTemplateFile(transaction, newtempFile,
						NewFile);
				record.save(transaction);
				response.setStatus(200);
			} catch (NmmOperationException e) {
				throw e;
			}
		} catch (NmmOperationException e2) {
			Trace.logError(strings[8],
					strings[4], e2);
			response.sendError(404);
			return null;
		} catch (SQLException e2) {
			Trace.logError(strings[9],
					strings[1], e2);
			response.sendError(404);
			// Only the SQL failure marks the transaction rollback-only; the other handlers reach
			// end() without doing so.
			transaction.setRollbackOnly();
			return null;
		} catch (IOException e2) {
			Trace.logError(strings[18],
					strings[15], e2);
			response.sendError(404);
			return null;
		} catch (Exception e) {
			Trace.logError(strings[2],
					strings[14], e);
			response.sendError(404);
			return null;
		} finally {
			// Runs after every return above as well, so each begin() is paired with exactly one
			// end().
			transaction.end();
		}
		return null;
	}

	/**
	 * Compares whole path elements of both canonical paths; for a base of /srv/off, /srv/off/a.t
	 * gives true, while /srv/offx/a.t and /srv/off/../a.t (canonical /srv/a.t) give false.
	 */
	private static boolean isInsideDirectory(File base, File file)
			throws IOException {
		return file.getCanonicalFile().toPath()
				.startsWith(base.getCanonicalFile().toPath());
	}

	private static final String[] strings = { 
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars(""))};
private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if(c.length < 2) {
			c[0] ^= (char) 98;
		}
		return c;
	}
	/**
	 * XORs each character in place with one of five values, chosen by index modulo 5, and returns
	 * the interned String.
	 */
	private static String decodeString(char[]str){
	for(int i = 0,len = str.length;i<len;i++){
		str[i] = (char) (str[i]^(char) (i%5 == 0 ? 124:i%5 == 1 ? 71:i%5 == 2 ? 103:i%5 == 3 ? 89:98));}
	return new String(str).intern();
}

}
