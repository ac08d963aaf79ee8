/*
 * Authenticates users against RSA SecurID agent sessions as a multi-step exchange carried in a
 * shared credentials map. The constructor initialises the RSA service from a Base64 seed property.
 * On the first call, authenticate creates a session, locks the user and checks the password. On
 * later calls it resumes the stored session and submits either a next code or a new PIN, chosen by
 * a step marker left in the map. Agent statuses map to 0 (accepted), 1 (failed) or 4 (more input
 * needed), and intermediate states are written to the map and the audit log. Plain failures
 * trigger configuration checks whose alerts are deduplicated by message ID; user and group
 * enumeration are unsupported.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.rsa.RsaService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;
import com.rsa.authagent.authapi.AuthAgentException;
import com.rsa.authagent.authapi.AuthSession;
import com.rsa.authagent.authapi.PinData;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AuthenticatorRsaSecurID implements AuthenticatorInterface
{
	public static final String CONT_OP_RSA_NEW_PIN = xor("");
	public static final String CREDMAP_LAST_RSA_ERROR = xor("");
	public static final String CONT_OP_RSA_AUTH_SESS = xor("");
	public static final String CONT_OP_RSA_NEXT_CODE = xor("");
	public static final String CONT_OP_RSA_PIN_DATA = xor("");
	private String serverName;
	private Domain domain;
	/**
	 * Message IDs already alerted, wrapped in a synchronized view so concurrent authentications
	 * can share it.
	 */
	private Set alertMessages = Collections.synchronizedSet(new HashSet());

	public AuthenticatorRsaSecurID(AuthServer authServer, Properties properties) throws ExceptionConstructorFailed
	{
		Trace.logInfo(xor(""), xor(""));
		// A SQLException here is swallowed and leaves serverName null, and alert() then logs
		// nothing.
		try
		{
			this.serverName = authServer.getName();
			this.domain = authServer.getDomain();
		}
		catch (SQLException e)
		{
		}

		try
		{
			Trace.logInfo(xor(""), xor(""));
			// Any ExceptionInvalidArgument raised in this block is rethrown as
			// ExceptionConstructorFailed below.
			byte[] seedData = StringUtilities.decodeBase64(properties.getProperty(xor("")));
			try
			{
				Trace.logInfo(xor(""), xor(""));
				if (!RsaService.init(seedData))
				{
					Trace.logError(xor(""), xor(""));
					throw new ExceptionConstructorFailed();
				}
			}
			catch (SQLException e)
			{
				// Rethrown through sneakyThrow, so callers receive the original SQLException
				// although the constructor does not declare it.
				throw sneakyThrow(e);
			}
		}
		catch (ExceptionInvalidArgument e)
		{
			Trace.logError(xor(""), xor(""), e);
			throw new ExceptionConstructorFailed(e);
		}
	}

	/**
	 * All enumeration methods return 1, the same code authenticate uses for failure.
	 */
	@Override
	public int testEnumerable()
	{
		return 1;
	}

	@Override
	public int enumUsers(List users, TextQuery query)
	{
		return 1;
	}

	@Override
	public int enumGroups(List groups, TextQuery query)
	{
		return 1;
	}

	@Override
	public int enumTrustedAuthServers(List<String> authservers)
	{
		return 1;
	}

	@Override
	public int enumGroups(List groups, User user)
	{
		return 1;
	}

	@Override
	public boolean isEnumerable()
	{
		return false;
	}

	@Override
	public boolean isGroupsSupported()
	{
		return false;
	}

	@Override
	public boolean userExists(String name, String filter)
	{
		return false;
	}

	@Override
	public void destroy()
	{
	}

	@Override
	public int authenticate(Map credentials) throws ExceptionRequestFailed
	{

		Trace.logInfo(xor(""), xor(""));
		int result;

		// The map must hold a User here, otherwise getName() throws NullPointerException.
		User user = (User) credentials.get(xor(""));
		String password = (String) credentials.get(xor(""));
		String userName = user.getName();
		Trace.logInfo(xor(""), xor("") + userName);

		AuthSession authSession;
		int status = 1;
		try
		{
			Trace.logInfo(xor(""), xor(""));
			// A stored session means this call continues an earlier step; none means a fresh
			// login.
			authSession = (AuthSession) credentials.get(xor(""));

			if (authSession == null)
			{
				Trace.logInfo(xor(""), xor(""));
				authSession = RsaService.createUserSession();
				// Stored at once so the next call on the same map resumes this session rather than
				// creating another.
				credentials.put(xor(""), authSession);

				Trace.logInfo(xor(""), xor(""));

				// Lock must return 0 before the password is checked; any other status ends the
				// attempt with 1.
				status = authSession.lock(userName);
				if (status != 0)
				{
					Trace.logError(xor(""), xor("") + status);
					return 1;
				}

				Trace.logInfo(xor(""), xor(""));

				status = authSession.check(userName, password);
			}
			else
			{
				Trace.logInfo(xor(""), xor(""));

				// Marker written by an earlier call. If it is null or has no case below, status
				// keeps its initial 1 and the call fails.
				Integer next = (Integer) credentials.get(xor(""));
				if (next != null)
				{
					Trace.logInfo(xor(""), xor("") + next);

					switch (next)
					{
					case 4:
					case 2:
						// Reads a further value from the map in place of the password argument and
						// hands it to next().
						password = (String) credentials.get(xor(""));
						if (password != null)
						{
							Trace.logInfo(xor(""), xor(""));

							status = authSession.next(password);
							break;
						}
						else
						{
							Trace.logInfo(xor(""), xor(""));
							return 1;
						}

					case 5:
						String newPassword = (String) credentials.get(xor(""));
						if (newPassword != null)
						{
							Trace.logInfo(xor(""), xor(""));
							status = authSession.pin(newPassword);
							break;
						}
						else
						{
							Trace.logInfo(xor(""), xor(""));
							return 1;
						}
					}
				}
			}

			Trace.logInfo(xor(""), xor("") + status);
			// Example: check returns 2, so marker 2 is stored and 4 returned; the caller supplies
			// another code, and the next call takes the next() branch.
			switch (status)
			{
			case 1:
			{
				Trace.logInfo(xor(""), xor(""));
				// Configuration problems are checked only on a plain failure.
				checkPossibleErrors();
				result = 1;
			}
				break;
			case 0:
				Trace.logInfo(xor(""), xor(""));
				result = 0;
				break;
			case 2:
			{
				Trace.logInfo(xor(""), xor(""));
				credentials.put(xor(""), new Integer(2));
				result = 4;
				AuditLogService.log(null, AuditEvent.EVENT_RSA_NEXT_CODE_REQUIRED, userName, null);
			}
				break;
			case 4:
			{
				Trace.logInfo(xor(""), xor(""));
				credentials.put(xor(""), new Integer(4));
				result = 4;
				AuditLogService.log(null, AuditEvent.EVENT_RSA_NEXT_CODE_BAD, userName, null);
			}
				break;
			case 5:
			{
				Trace.logInfo(xor(""), xor(""));
				// PinData is stored alongside marker 5 so the caller can use it when prompting for
				// the new PIN.
				PinData pinData = authSession.getPinData();

				credentials.put(xor(""), new Integer(5));
				credentials.put(xor(""), pinData);
				result = 4;
				AuditLogService.log(null, AuditEvent.EVENT_RSA_NEW_PIN_REQUIRED, userName, null);
			}
				break;
			case 6:
			{
				Trace.logInfo(xor(""), xor(""));
				credentials.put(xor(""), new Integer(6));
				result = 4;
				AuditLogService.log(null, AuditEvent.EVENT_RSA_PIN_ACCEPTED, userName, null);
			}
				break;
			// Returns 4 without writing a marker, so any marker already in the map stays as it
			// was.
			case 7:
				Trace.logInfo(xor(""), xor(""));
				result = 4;
				AuditLogService.log(null, AuditEvent.EVENT_RSA_PIN_REJECTED, userName, null);
				break;
			// Other statuses fail without the configuration check.
			default:
				result = 1;
			}
		}
		catch (AuthAgentException e)
		{
			Trace.logError(xor(""), xor(""), e);
			result = 1;
		}
		return result;
	}

	/**
	 * Check whether server can be contacted.
	 *
	 * @throws ExceptionConstructorFailed
	 */
	public void checkServer() throws ExceptionConstructorFailed
	{
		try
		{
			Trace.logInfo(xor(""), xor(""));
			// A false result is reported as ExceptionConstructorFailed; the catch below passes it
			// on unchanged.
			if (!RsaService.checkCommunication())
			{
				Trace.logInfo(xor(""), xor(""));
				throw new ExceptionConstructorFailed();
			}
		}
		catch (ExceptionConstructorFailed e)
		{
			throw e;
		}
		Trace.logInfo(xor(""), xor(""));
	}

	/**
	 * Check the authenticator settings
	 * <li>are multiple RSA authenticators configured.
	 * <li>whether no RSA secret exists yet.
	 */
	protected void checkPossibleErrors()
	{
		try
		{
			Trace.logInfo(xor(""), xor(""));
			// More than one matching auth server raises an alert naming this server.
			int count = AuthServer.count(xor(""), new Long(6L));
			if (count > 1)
			{
				Trace.logError(xor(""), xor("") + count);
				setAlert(null, xor(""), new Object[] { serverName });
			}

			try
			{
				Trace.logInfo(xor(""), xor(""));
				if (!RsaService.secretExists())
				{
					Trace.logError(xor(""), xor(""));
					setAlert(null, xor(""), new Object[] { serverName });
				}
			}
			catch (SQLException e)
			{
				// Passed to the outer handler, which only logs it, so this method never throws
				// SQLException.
				throw e;
			}
		}
		catch (SQLException e)
		{
			Trace.logError(xor(""), xor(""), e);
		}
	}

	/**
	 * Clear a persistent alert.
	 *
	 * @param id
	 *            Message ID.
	 */
	protected void clearAlert(String id)
	{
		// After removal, the next setAlert with this ID logs again.
		alertMessages.remove(id);
	}

	/**
	 * Set a persistent alert.
	 *
	 * @param source
	 *            User who caused the alert
	 * @param id
	 *            Message ID.
	 */
	protected void setAlert(String source, String id, Object[] args)
	{
		// Only the first setAlert for an ID reaches the audit log until clearAlert removes it.
		if (!alertMessages.contains(id))
		{
			alertMessages.add(id);
			alert(source, id, args);
		}
	}

	/**
	 * Write an alert to the audit log.
	 *
	 * @param source
	 *            Source username
	 * @param id
	 *            Error message ID
	 * @param args
	 *            Parameter list
	 */
	protected void alert(String source, String id, Object[] args)
	{
		// serverName is null only when the constructor's lookup failed.
		if (serverName == null)
		{
			return;
		}

		String message = null;
		// Without arguments the message is the ID in dollar signs, e.g. id "abc" gives "$abc$". It
		// is resolved from the resource bundle instead only when Handler.branchFlag is set. With
		// arguments it is always formatted from the bundle.
		if ((args == null) || (args.length == 0))
		{
			message = "$" + id + "$";
			if (Handler.branchFlag)
			{
				message = MessageFormat.format(DSViewI18n.getResourceBundle().getString(id), args);
			}
		}
		else
		{
			message = MessageFormat.format(DSViewI18n.getResourceBundle().getString(id), args);
		}
		// Logged against this server's domain, with the message as the only detail.
		AuditLogService.log(domain, AuditEvent.EVENT_AUTH_SERVER, source, new String[] { message });
	}

	/*
	* (non-Javadoc)
	* @see com.valtarex.dsview.server.auth.AuthenticatorInterface#enumUsers(java.util.List, com.valtarex.dsview.server.util.bean.TextQuery, long)
	*/
	@Override
	public int enumUsers(List users, TextQuery query, long filter)
	{
		// The filter is ignored, so the result is the two-argument form's 1.
		return enumUsers(users, query);
	}
	
	
	  /**
	   * XORs each character with a key character chosen by index mod 5; a 7-character input uses
	   * key positions 0,1,2,3,4,0,1. One-character input is XORed once more at index 0 first. The
	   * result is interned.
	   */
	  private static String xor(String x){
	    	char[] texto = x.toCharArray();
			if(texto.length < 2){
				texto[0] = (char)(texto[0] ^ 'M');
			}
			
			int i=0;
			while (texto.length > i){

				switch(i%5){
					case 0: texto[i] = (char) (texto[i] ^ 'q'); break;
					case 1: texto[i] = (char) (texto[i] ^ 'J'); break;
					case 2: texto[i] = (char) (texto[i] ^ 'S'); break;
					case 3: texto[i] = (char) (texto[i] ^ '\''); break;
					default: texto[i] = (char) (texto[i] ^ 'M'); break;
				}
		    		i++;
		    	}
		    	return new String(texto).intern();
	    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is unchecked and erased, so the checked exception escapes as is; the
		// RuntimeException return type lets callers write it as a throw statement.
		throw (T) thrown;
	}
	  
}
