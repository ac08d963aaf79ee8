/*
 * Takes an uploaded RSA configuration file and an optional sd options file, base64-encodes both,
 * and applies them to each server whose id is listed in the form. The local server saves the
 * config on its auth server record and restarts its RSA service directly. Other servers are sent a
 * system message and report back a success flag. Successes and failures are written to the audit
 * log, and any failure returns the user to the input page with an error naming those servers. A
 * fully successful update redirects to a forward path with the auth server id appended. Form field
 * names, rights, log texts and error keys are read by index from a string table that is decoded
 * when the class loads.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.SysMsgHndlr;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.rsa.RsaService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

public class AuthRsaUpdateConfigAction extends AbstractDSViewAction
{
	@Override
	public RightsRule getReadRightsRule()
	{
		// Builds a new rule on every call from table entry 0; the write rule below uses entry 1.
		return new RightsRule(AuthRsaUpdateConfigAction.decodedStrings[0]);
	}

	@Override
	public RightsRule getWriteRightsRule()
	{
		return new RightsRule(AuthRsaUpdateConfigAction.decodedStrings[1]);
	}

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean readOnly)
	{
		// Only logs; it sets no state, so startAction relies on nothing prepared here.
		Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[2], AuthRsaUpdateConfigAction.decodedStrings[3]);
	}

	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		// Every path returns the input forward except a fully successful update, which returns a
		// redirect built from the success forward.
		Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[57], AuthRsaUpdateConfigAction.decodedStrings[48]);
		
		DynaActionForm dn = (DynaActionForm) form;
		// These three form values drive the request: the action selects the branch, serverIdsParam
		// lists target servers, and authServerId is appended to the success redirect.
		String actionValue = (String) dn.get(AuthRsaUpdateConfigAction.decodedStrings[71]);
		String serverIdsParam = (String) dn.get(AuthRsaUpdateConfigAction.decodedStrings[85]);
		Long authServerId = (Long) dn.get(AuthRsaUpdateConfigAction.decodedStrings[89]);

		// make sure that an action is specified
		if (actionValue.length() == 0)
		{
			Trace.logError(AuthRsaUpdateConfigAction.decodedStrings[52], AuthRsaUpdateConfigAction.decodedStrings[74]);
			// An empty action goes back to the input page without adding an error.
			return mapping.getInputForward();
		}

		// the update action was requested
		if (actionValue.equals(AuthRsaUpdateConfigAction.decodedStrings[91]))
		{
			try
			{
				// get the retrieved config file from the form
				Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[61], AuthRsaUpdateConfigAction.decodedStrings[37]);
				// The config file is required; when it is missing, an error is added and nothing
				// is applied to any server.
				FormFile formFile = (FormFile) dn.get(AuthRsaUpdateConfigAction.decodedStrings[64]);
				if (formFile == null)
				{
					Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[65], AuthRsaUpdateConfigAction.decodedStrings[49]);
					errors.add(AuthRsaUpdateConfigAction.decodedStrings[45], new ActionError(AuthRsaUpdateConfigAction.decodedStrings[72]));
					return mapping.getInputForward();
				}
				
				Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[87], AuthRsaUpdateConfigAction.decodedStrings[70]);
				// getFileData may throw IOException, which the handler below turns into a generic
				// error.
				byte[] rsaConfigData = formFile.getFileData();
				Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[39], AuthRsaUpdateConfigAction.decodedStrings[56]);
				String rsaConfigFileBase64 = StringUtilities.encodeAsBase64(rsaConfigData);
				
				// get the associated sd file from the form which is optional
				String rsaSdFileBase64 = "";
				// The sd file is optional; when it is absent, rsaSdFileBase64 stays empty, and
				// applyRsaConfigToServer only uses it when its length is above zero.
				formFile = (FormFile) dn.get(AuthRsaUpdateConfigAction.decodedStrings[88]);
				if (formFile != null)
				{
					Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[40], AuthRsaUpdateConfigAction.decodedStrings[77]);
					byte[] rsaSdFileData = formFile.getFileData();
					Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[73], AuthRsaUpdateConfigAction.decodedStrings[83]);
					rsaSdFileBase64 = StringUtilities.encodeAsBase64(rsaSdFileData);
				}
				
				Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[46], AuthRsaUpdateConfigAction.decodedStrings[55]);
				
				// apply the retrieved rsa files to our server and any other servers based on the list of selected serverIds
				Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[68], AuthRsaUpdateConfigAction.decodedStrings[67]);
				
				// Each server that is tried lands in exactly one of these lists, which feed the
				// success and failure audit entries below.
				List<String> appliedServerNames = new ArrayList<String>();
				List<String> notAppliedServerNames = new ArrayList<String>();
				
				DSViewServer server;
				StringTokenizer st = new StringTokenizer(serverIdsParam, "");
				while (st.hasMoreTokens())
				{
					// Each token must parse as a long; a NumberFormatException is not caught by
					// either handler below and leaves startAction.
					long serverId = Long.parseLong(st.nextToken());
					Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[42], AuthRsaUpdateConfigAction.decodedStrings[81] + serverId);
					
					// a server id of -1 is skipped
					if (serverId != -1L)
					{
						Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[54], AuthRsaUpdateConfigAction.decodedStrings[79]);
						
						// An id with no matching server is only logged and goes in neither list,
						// so it does not make the request fail.
						server = DSViewServer.find(serverId);
						if (server != null)
						{
							Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[62], AuthRsaUpdateConfigAction.decodedStrings[78]);
							// Servers are handled one at a time and independently, so one failure
							// does not stop later servers from being updated.
							if (applyRsaConfigToServer(server, rsaConfigFileBase64, rsaSdFileBase64) == true)
							{
								appliedServerNames.add(server.getName());
							}
							else
							{
								notAppliedServerNames.add(server.getName());
							}
						}
						else
						{
							// the server does not exist
							Trace.logError(AuthRsaUpdateConfigAction.decodedStrings[80], AuthRsaUpdateConfigAction.decodedStrings[63]);
						}
					}
				}
				
				// The thread user supplies the domain and username that are recorded in both audit
				// entries.
				Domain activeDomain = User.getThreadUser().getActiveDomain();
				String username = User.getThreadUser().getName();

				// log the names of servers with successful rsa reloads
				int i = 0;
				// Names are joined with a '\0' between them and none after the last, so
				// ["a","b","c"] becomes "a\0b\0c" and is passed as one audit argument.
				Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[51], AuthRsaUpdateConfigAction.decodedStrings[69]);
				String joinedAppliedServerNames = "";
				for (String serverName : appliedServerNames)
				{
					joinedAppliedServerNames += serverName;
					if (i < appliedServerNames.size()-1)
					{
						joinedAppliedServerNames += '\0';
					}
					i++;
				}
				// A success entry is written only when at least one server applied the config.
				if (appliedServerNames.size() > 0)
				{
					AuditLogService.log(activeDomain, AuditEvent.EVENT_RSA_CONFIG_UPDATED, username, new String[]{joinedAppliedServerNames});
				}
				
				// log the names of servers with failed rsa reloads
				Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[90], AuthRsaUpdateConfigAction.decodedStrings[84]);
				String joinedNotAppliedServerNamesLocigLog = "";
				// The audit copy separates names with '\0', while the message copy appends each
				// name with no added separator between them.
				String joinedNotAppliedServerNamesErrorMsg = "";
				i = 0;
				for (String serverName : notAppliedServerNames)
				{
					joinedNotAppliedServerNamesLocigLog += serverName;
					joinedNotAppliedServerNamesErrorMsg += serverName;
					if (i < notAppliedServerNames.size()-1)
					{
						joinedNotAppliedServerNamesLocigLog += '\0';
						joinedNotAppliedServerNamesErrorMsg += "";
					}
					i++;
				}
				// Any failure sends the user back to the input page even if some servers
				// succeeded, and their success entry has already been written above.
				if (notAppliedServerNames.size() > 0)
				{
					Trace.logError(AuthRsaUpdateConfigAction.decodedStrings[58], AuthRsaUpdateConfigAction.decodedStrings[47]);
					AuditLogService.log(activeDomain, AuditEvent.EVENT_RSA_CONFIG_FAILED, username, new String[]{joinedNotAppliedServerNamesLocigLog});
					errors.add(AuthRsaUpdateConfigAction.decodedStrings[76], new ActionError(AuthRsaUpdateConfigAction.decodedStrings[59], joinedNotAppliedServerNamesErrorMsg));
					return(mapping.getInputForward());
				}
				
			}
			catch (IOException e)
			{
				// An upload read failure ends the request with a generic error; servers updated
				// before the exception keep their new config.
				Trace.logError(AuthRsaUpdateConfigAction.decodedStrings[44], AuthRsaUpdateConfigAction.decodedStrings[82], e);
				errors.add(AuthRsaUpdateConfigAction.decodedStrings[43], new ActionError(AuthRsaUpdateConfigAction.decodedStrings[38]));
				return mapping.getInputForward();	
			}
			catch (SQLException e)
			{
				// A database failure likewise ends the request; servers already updated are not
				// rolled back.
				Trace.logError(AuthRsaUpdateConfigAction.decodedStrings[60], AuthRsaUpdateConfigAction.decodedStrings[66], e);
				errors.add(AuthRsaUpdateConfigAction.decodedStrings[75], new ActionError(AuthRsaUpdateConfigAction.decodedStrings[50]));
				return(mapping.getInputForward());
			}
			
			// the update was successful so redirect with the auth server id appended to the forward path
			Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[36], AuthRsaUpdateConfigAction.decodedStrings[41]);
			
			ActionForward forward = mapping.findForward(AuthRsaUpdateConfigAction.decodedStrings[86]);
			// The redirect path is the success forward's path, then table entry 53, then
			// authServerId; string concatenation renders a null id as "null".
			ActionForward forwardRedirect = new ActionForward(forward.getPath() + AuthRsaUpdateConfigAction.decodedStrings[53] + authServerId);
			forwardRedirect.setRedirect(true);
			return forwardRedirect;
		}
		
		// Any action value other than the update action returns to the input page unchanged.
		return (mapping.getInputForward());
	}
	
/*
 * attempt to apply the retrieved rsa files to the specified server
 * return - true if successful otherwise false
 */
	private static boolean applyRsaConfigToServer(DSViewServer server, String rsaConfigFileBase64, String rsaSdFileBase64)
	{
		// Stays false unless a local reinitialization completes or a remote server returns a true
		// flag.
		boolean result = false;

		Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[22], AuthRsaUpdateConfigAction.decodedStrings[8]);

		// The guid is compared case-insensitively with this server's guid to choose between the
		// local path and the message path.
		String serverGuid = server.getGuid();
		Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[5], AuthRsaUpdateConfigAction.decodedStrings[33] + server.getName() + AuthRsaUpdateConfigAction.decodedStrings[24] + serverGuid);

		// if the destination server is mine, make the change locally and reload the rsa configs
		if (serverGuid.equalsIgnoreCase(DSViewServer.getThisServer().getGuid()))
		{
			Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[11], AuthRsaUpdateConfigAction.decodedStrings[30]);
			
			// if we have received a rsa config file
			if (rsaConfigFileBase64 != null && rsaConfigFileBase64.length() > 0)
			{
				try
				{
					// decode the bytes from the base64 string
					Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[19], AuthRsaUpdateConfigAction.decodedStrings[14]);
					// Decoding back to bytes gives RsaService.init the raw uploaded file, while
					// the base64 form is what gets stored as the auth server property.
					byte[] rsaConfigData = StringUtilities.decodeBase64(rsaConfigFileBase64);
					
					// retrieve the auth server that has the rsa config
					Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[28], AuthRsaUpdateConfigAction.decodedStrings[29]);
					// If no auth server matches, the method returns false before the RSA service
					// is touched and skips the closing result trace.
					AuthServer rsaAuthServer = AuthServer.find(AuthRsaUpdateConfigAction.decodedStrings[17], new Integer(6));
					if (rsaAuthServer != null)
					{
						// save the rsa config file to the auth server
						rsaAuthServer.setProperty(AuthRsaUpdateConfigAction.decodedStrings[32], rsaConfigFileBase64);
						// The property is saved before the restart, so the stored config changes
						// even if init below returns false or throws.
						rsaAuthServer.save();
						
						// shut down the current rsa service and remove its config files
						RsaService.m_authapi.shutdown();
						// Order matters: the old api is shut down before its config files are
						// deleted and the shared static reference is cleared, and only after that
						// is init given the new data.
						RsaService.deleteRsaConfigFiles();
						RsaService.m_authapi = null;

						// reinitialize the rsa service using the newly received config
						if (RsaService.init(rsaConfigData) == true)
						{
							// create the sdopts file if we have one
							if (rsaSdFileBase64 != null && rsaSdFileBase64.length() > 0)
							{
								// decode the bytes from the base64 string
								Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[35], AuthRsaUpdateConfigAction.decodedStrings[4]);
								// The sd options are written only after init succeeds; if
								// createSdOpts throws, result is never set to true.
								byte[] sdOptsData = StringUtilities.decodeBase64(rsaSdFileBase64);
								
								Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[26], AuthRsaUpdateConfigAction.decodedStrings[12]);
								RsaService.createSdOpts(sdOptsData);
							}
							
							// indicate that we have successfully saved the rsa configuration
							result = true;
						}
					}
					else
					{
						// no rsa auth server was found
						Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[10], AuthRsaUpdateConfigAction.decodedStrings[13]);
						return false;
					}
				}
				catch (Exception e)
				{
					// Any exception from decoding, saving, shutdown, init or createSdOpts is
					// logged here and leaves result false.
					Trace.logError(AuthRsaUpdateConfigAction.decodedStrings[31], AuthRsaUpdateConfigAction.decodedStrings[23], e);
				}
			 }
			else
			{
				// no rsa config file was received
				Trace.logError(AuthRsaUpdateConfigAction.decodedStrings[9], AuthRsaUpdateConfigAction.decodedStrings[25]);
			}
		}
		else
		{
			try
			{
				Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[18], AuthRsaUpdateConfigAction.decodedStrings[15] + server.getName());
				
				// prepare the update message
				Map<String,Object> data = new HashMap<String, Object>();
				// The payload carries both base64 strings as they came in, so the sd entry may be
				// empty.
				data.put(AuthRsaUpdateConfigAction.decodedStrings[6], rsaConfigFileBase64);
				data.put(AuthRsaUpdateConfigAction.decodedStrings[16], rsaSdFileBase64);
				
				// send the message and wait for the response
				Map<?,?> responseData = SysMsgHndlr.sendMessageAndWait(serverGuid, 8, data);
				// A null response, a missing flag, or an ExceptionRequestFailed all leave result
				// false.
				if(responseData != null)
				{
					// pull out the success flag and set the result to indicate success or failure
					Boolean bResult = (Boolean)responseData.get(AuthRsaUpdateConfigAction.decodedStrings[20]);
					if (bResult != null)
					{
						// The remote server's own flag decides the result.
						result = bResult.booleanValue();
					}
				}
			}
			catch(ExceptionRequestFailed e)
			{
				Trace.logError(AuthRsaUpdateConfigAction.decodedStrings[27], AuthRsaUpdateConfigAction.decodedStrings[7], e);
			}
		}
		
		// Logged on every path except the early return when no auth server is found.
		Trace.logInfo(AuthRsaUpdateConfigAction.decodedStrings[34], AuthRsaUpdateConfigAction.decodedStrings[21] + Boolean.toString(result));
		return result;
	}


	/**
	 * Public constant decoded in the static block the same way as the table entries.
	 */
	public static final String ACTION_UPDATE;
	/**
	 * Holds 92 decoded strings that are addressed only by index, so changing an entry's position
	 * changes every use of that index.
	 */
	private static final String[] decodedStrings;
	
	/**
	 * Runs once when the class loads, so every entry is filled before any rights rule, init or
	 * startAction call reads the table.
	 */
	static 
	{
		ACTION_UPDATE = xorToString(toXorChars(""));
		decodedStrings = new String[92];
		decodedStrings[0] = xorToString(toXorChars(""));
		decodedStrings[1] = xorToString(toXorChars(""));
		decodedStrings[2] = xorToString(toXorChars(""));
		decodedStrings[3] = xorToString(toXorChars(""));
		decodedStrings[4] = xorToString(toXorChars(""));
		decodedStrings[5] = xorToString(toXorChars(""));
		decodedStrings[6] = xorToString(toXorChars(""));
		decodedStrings[7] = xorToString(toXorChars(""));
		decodedStrings[8] = xorToString(toXorChars(""));
		decodedStrings[9] = xorToString(toXorChars(""));
		decodedStrings[10] = xorToString(toXorChars(""));
		decodedStrings[11] = xorToString(toXorChars(""));
		decodedStrings[12] = xorToString(toXorChars(""));
		decodedStrings[13] = xorToString(toXorChars(""));
		decodedStrings[14] = xorToString(toXorChars(""));
		decodedStrings[15] = xorToString(toXorChars(""));
		decodedStrings[16] = xorToString(toXorChars(""));
		decodedStrings[17] = xorToString(toXorChars(""));
		decodedStrings[18] = xorToString(toXorChars(""));
		decodedStrings[19] = xorToString(toXorChars(""));
		decodedStrings[20] = xorToString(toXorChars(""));
		decodedStrings[21] = xorToString(toXorChars(""));
		decodedStrings[22] = xorToString(toXorChars(""));
		decodedStrings[23] = xorToString(toXorChars(""));
		decodedStrings[24] = xorToString(toXorChars(""));
		decodedStrings[25] = xorToString(toXorChars(""));
		decodedStrings[26] = xorToString(toXorChars(""));
		decodedStrings[27] = xorToString(toXorChars(""));
		decodedStrings[28] = xorToString(toXorChars(""));
		decodedStrings[29] = xorToString(toXorChars(""));
		decodedStrings[30] = xorToString(toXorChars(""));
		decodedStrings[31] = xorToString(toXorChars(""));
		decodedStrings[32] = xorToString(toXorChars(""));
		decodedStrings[33] = xorToString(toXorChars(""));
		decodedStrings[34] = xorToString(toXorChars(""));
		decodedStrings[35] = xorToString(toXorChars(""));
		decodedStrings[36] = xorToString(toXorChars(""));
		decodedStrings[37] = xorToString(toXorChars(""));
		decodedStrings[38] = xorToString(toXorChars(""));
		decodedStrings[39] = xorToString(toXorChars(""));
		decodedStrings[40] = xorToString(toXorChars(""));
		decodedStrings[41] = xorToString(toXorChars(""));
		decodedStrings[42] = xorToString(toXorChars(""));
		decodedStrings[43] = xorToString(toXorChars(""));
		decodedStrings[44] = xorToString(toXorChars(""));
		decodedStrings[45] = xorToString(toXorChars(""));
		decodedStrings[46] = xorToString(toXorChars(""));
		decodedStrings[47] = xorToString(toXorChars(""));
		decodedStrings[48] = xorToString(toXorChars(""));
		decodedStrings[49] = xorToString(toXorChars(""));
		decodedStrings[50] = xorToString(toXorChars(""));
		decodedStrings[51] = xorToString(toXorChars(""));
		decodedStrings[52] = xorToString(toXorChars(""));
		decodedStrings[53] = xorToString(toXorChars(""));
		decodedStrings[54] = xorToString(toXorChars(""));
		decodedStrings[55] = xorToString(toXorChars(""));
		decodedStrings[56] = xorToString(toXorChars(""));
		decodedStrings[57] = xorToString(toXorChars(""));
		decodedStrings[58] = xorToString(toXorChars(""));
		decodedStrings[59] = xorToString(toXorChars(""));
		decodedStrings[60] = xorToString(toXorChars(""));
		decodedStrings[61] = xorToString(toXorChars(""));
		decodedStrings[62] = xorToString(toXorChars(""));
		decodedStrings[63] = xorToString(toXorChars(""));
		decodedStrings[64] = xorToString(toXorChars(""));
		decodedStrings[65] = xorToString(toXorChars(""));
		decodedStrings[66] = xorToString(toXorChars(""));
		decodedStrings[67] = xorToString(toXorChars(""));
		decodedStrings[68] = xorToString(toXorChars(""));
		decodedStrings[69] = xorToString(toXorChars(""));
		decodedStrings[70] = xorToString(toXorChars(""));
		decodedStrings[71] = xorToString(toXorChars(""));
		decodedStrings[72] = xorToString(toXorChars(""));
		decodedStrings[73] = xorToString(toXorChars(""));
		decodedStrings[74] = xorToString(toXorChars(""));
		decodedStrings[75] = xorToString(toXorChars(""));
		decodedStrings[76] = xorToString(toXorChars(""));
		decodedStrings[77] = xorToString(toXorChars(""));
		decodedStrings[78] = xorToString(toXorChars(""));
		decodedStrings[79] = xorToString(toXorChars(""));
		decodedStrings[80] = xorToString(toXorChars(""));
		decodedStrings[81] = xorToString(toXorChars(""));
		decodedStrings[82] = xorToString(toXorChars(""));
		decodedStrings[83] = xorToString(toXorChars(""));
		decodedStrings[84] = xorToString(toXorChars(""));
		decodedStrings[85] = xorToString(toXorChars(""));
		decodedStrings[86] = xorToString(toXorChars(""));
		decodedStrings[87] = xorToString(toXorChars(""));
		decodedStrings[88] = xorToString(toXorChars(""));
		decodedStrings[89] = xorToString(toXorChars(""));
		decodedStrings[90] = xorToString(toXorChars(""));
		decodedStrings[91] = xorToString(toXorChars(""));
	}
	
	/**
	 * Returns the string's characters for xorToString; a one-character input first has its only
	 * character xored with 19, and then xorToString xors position 0 with 73, so that character
	 * gets both keys.
	 */
	private static char[] toXorChars(final String s) {
		final char[] charArray = s.toCharArray();
		// a single-character string gets an extra xor on its only character
		if (charArray.length < 2) {
			charArray[0] ^= '\u0013';
		}
		return charArray;
	}
	
	/**
	 * Xors the array in place, with the key picked by position mod 5 from 73, 27, 96, 109 and 19;
	 * for example, position 7 gives 7 % 5 = 2 and uses key 96. Because xor undoes itself, running
	 * the same keys twice restores the input. The result is interned, so equal decoded strings
	 * share one instance.
	 */
	private static String xorToString(final char[] array) {
		// xor each character with a key that cycles every five positions
		for (int n = 0; n < array.length; ++n) {
			int key;
			switch (n % 5) {
				case 0: {
					key = 73;
					break;
				}
				case 1: {
					key = 27;
					break;
				}
				case 2: {
					key = 96;
					break;
				}
				case 3: {
					key = 109;
					break;
				}
				default: {
					key = 19;
					break;
				}
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(array).intern();
	}
}
