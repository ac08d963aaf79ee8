/*
 * Opens a virtual machine console for a unit in the browser. execute reads the form fields and
 * works out the host and port for a redirect URL. It then asks the unit's management module for
 * tool setup data through getToolMap and appends the query that buildConsoleArgs builds, before it
 * redirects or returns a forward. getToolMap combines a session map from createVMConsoleSessionMap
 * with unit data for the unit and for the controller that findControllerUnit finds, and hands all
 * three to the tool interface. Every literal key and message comes from the static strings table,
 * which the static initializer fills before any method can run.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.ToolInterface;
import com.valtarex.dsview.server.action.units.units.AddOnBrowserLaunchAction;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.proxy.HTML5ProxySerivce1;
import com.valtarex.dsview.server.service.proxy.ProxyService;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.json.JSONObject;

/**
 * Struts action that redirects the browser to the virtualization console
 * of a unit.
 */
public class VirtualizationBrowserLaunchAction extends Action
implements DSViewConstantsInterface
{


	/**
	 * Set in the static initializer by the same decoding step as the table entries; none of this
	 * class's methods read it.
	 */
	public static final String VM_CONSOLE_URI;

	/**
	 * Per-instance bundle that execute uses to turn table keys into localized messages, which it
	 * then places on the request.
	 */
	private final ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();


	/**
	 * The outcome is either a redirect, which returns null so Struts forwards nowhere else, or the
	 * forward chosen for the outcome. A Throwable that escapes the unit lookup is rethrown after a
	 * redirect, unless controlFlag is set or a marker attribute is already on the request.
	 */
	@Override
	public final ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
					throws IOException
	{
		// Reads the static flag once, so every later branch in this call sees the same value even
		// if Handler.controlFlag changes meanwhile.
		int flowFlag = Handler.controlFlag ? 1 : 0;
		new ActionErrors();

		//get form params
		DynaActionForm dynaForm = (DynaActionForm)form;

		// Form values are read by keys from the table. unitId must parse as a long further down;
		// if it doesn't, the NumberFormatException reaches the outer Throwable catch.
		String unitId = (String)dynaForm.get(strings[56]);
		String lang = (String)dynaForm.get(strings[65]);
		String unitAddress = (String)dynaForm.get(strings[82]);
		String title = (String)dynaForm.get(strings[77]);
		String port = null;
		String serverName = request.getServerName();
		String scheme = request.getScheme();

		if(serverName.indexOf("") != -1 && serverName.indexOf("") == -1){
			// The redirect host then follows this request header rather than the name the
			// container reported.
			serverName = request.getHeader(strings[57]);
		}

		// The default port is the one the request arrived on; the settings lookup below may
		// replace it.
		int  a_proxy_port =(request.getServerPort());

		try{

			// Looks up this server's own settings record. If the record exists with the checked
			// property, the port is parsed from the record. With controlFlag set, or with no such
			// record, the server's configured port wins.
			Settings set = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(),DSViewServer.getThisServer(),strings[63]);
			if((set!=null)&&(set.getProperty(strings[71])!=null))
			{

				port = set.getProperty(strings[73]);

				// A missing or non-numeric value throws here. The catch below only logs, so
				// a_proxy_port keeps the request port.
				a_proxy_port= (Integer.parseInt(port));

				if (flowFlag != 0)
				{
					a_proxy_port = DSViewServer.getThisServer().getPort() ;
				}

			}
			else
			{
				a_proxy_port = DSViewServer.getThisServer().getPort() ;

			}


		}
		catch( Exception e)
		{
			Trace.logError(strings[67], strings[68], e);
		}

		port =   "" + a_proxy_port ;

		// Base URL: scheme, a table separator, host, port and a table path. Console arguments are
		// appended only on the success branch.
		String redirectUrl =  scheme +  strings[61] + serverName + "" + port + strings[79];

		// attribute that decides between redirect and forward, and the forward used, per outcome
		String errorKey;
		String forwardName;
		// Each of the three inner outcomes assigns both errorKey and forwardName, so they are set
		// before use after this try. errorKey names the attribute whose absence triggers the
		// redirect.
		try {
			Unit unit = null;    
			try {
				// A unit that isn't found only records a message and the steps below still run.
				// getToolMap then calls getNmm on null, and the resulting NullPointerException
				// reaches the outer catch.
				unit = Unit.find(Long.parseLong(unitId));
				if(unit == null){
					request.setAttribute(strings[69], resourceBundle.getString(strings[59]));
				}

				// The unit address is published only when unitId contains no comma.
				if (unitId.indexOf(',') == -1)
				{
					request.setAttribute(strings[74], unitAddress);
				}

				// A null or empty tool map counts as a failed setup. A localized error is shown
				// for the unit's module and thrown as NmmOperationException, which the inner catch
				// turns into its own forward.
				Map map = getToolMap(unit);
				if (map != null && !map.isEmpty()) {
					// A value under this key is stored as an error attribute. Without it, or with
					// controlFlag set, the console arguments are appended, the launch is logged
					// and the language is stored.
					String error_notset = (String)map.get(strings[70]);
					if (error_notset != null){
						// the tool setup reported an error
						request.setAttribute(strings[80], error_notset);
					}
					if (error_notset == null || flowFlag != 0) {
						redirectUrl += buildConsoleArgs(unitId, unit, request, map, title);
						AddOnBrowserLaunchAction.logExternalLaunch(unit);

						request.setAttribute(strings[81], lang);
					}
				} else {
					String error = resourceBundle.getString(strings[86]);
					DebugHelper.showErrorMsg(unit.getNmm(), strings[78], error);
					throw new NmmOperationException(error);
				}

				// These are the success keys; the redirect still depends on the errorKey attribute
				// being absent.
				errorKey = strings[83];
				forwardName = strings[75];

			} catch (SQLException sqle) {
				// On a database failure a localized message goes on the request, and the outcome
				// switches to its own attribute and forward.
				request.setAttribute(strings[58], resourceBundle.getString(strings[60]));
				errorKey = strings[85];
				forwardName = strings[66];
			} catch (NmmOperationException noe) {
				request.setAttribute(strings[84], noe.getMessage());
				errorKey = strings[72];
				forwardName = strings[76];
			}
		} catch (Throwable t) {
			// If the marker attribute is present, the forward is returned without a redirect.
			// Otherwise the browser is sent to the base URL and the throwable is rethrown, or
			// swallowed with the same forward when controlFlag is set.
			if(request.getAttribute(strings[64]) != null){
				return mapping.findForward(strings[62]);
			}
			response.sendRedirect(response.encodeRedirectURL(redirectUrl));
			if (flowFlag != 0) {
				return mapping.findForward(strings[62]);
			}
			throw t;
		}
		// Redirects when the outcome's attribute is absent. With controlFlag set, the outcome's
		// forward is returned after the redirect instead of null.
		if(request.getAttribute(errorKey) == null){
			response.sendRedirect(response.encodeRedirectURL(redirectUrl));
			if (flowFlag == 0) {
				return null;
			}
		}
		return mapping.findForward(forwardName);
	}


	/**
	 * Builds the query suffix from the tool map and the unit, possibly starting a proxy first. If
	 * an exception occurs before vcs is assigned, null is returned, and the caller's string
	 * concatenation then appends the text "null".
	 */
	private String buildConsoleArgs(String unitId, Unit unit,HttpServletRequest request, Map map, String title) throws SQLException, NmmOperationException
	{
		int flowFlag = Handler.controlFlag ? 1 : 0;
		String vcs = null;
		String certificate = "";
		String nodeName = unit.getName();
		String userIP =  request.getRemoteAddr();
		String serverName =  request.getServerName();
		// Starts as a default from the table; it becomes the server name joined with a proxy port
		// when a proxy is started.
		String port      =  strings[14];


		try {

			// Each value stays empty unless its checked key is present in the tool map.
			String adp_IP = "";
			if (((String)map.get(strings[44])) != null) {
				adp_IP = ((String)map.get(strings[47]));}

			String adp_Name = "";
			if (((String)map.get(strings[30])) != null) {
				adp_Name = ((String)map.get(strings[42]));}

			String esx_IP = "";
			if (((String)map.get(strings[15])) != null) {
				esx_IP = ((String)map.get(strings[53]));  }               

			String esx_Name = "";
			if (((String)map.get(strings[43])) != null) {
				esx_Name = ((String)map.get(strings[37])); }      

			String vc_IP = "";
			if (((String)map.get(strings[36])) != null) {
				vc_IP = ((String)map.get(strings[19]));}            

			String vm_Name = "";
			if (((String)map.get(strings[29])) != null) {
				vm_Name = ((String)map.get(strings[32])); }

			String vm_uuid = "";
			if (((String)map.get(strings[48])) != null) {
				vm_uuid = ((String)map.get(strings[24]));   }

			// Need to retrieve the thumbprint
			if (adp_IP != null || adp_IP.length()!=0) {

				// The certificate of the unit registered at adp_IP supplies the SHA-1 thumbprint.
				// Without such a unit or certificate, the certificate argument stays empty.
				Unit adp = Unit.findByIpAddress(adp_IP);
				if (adp != null)
				{
					Certificate cert = adp.getCertificate();
					if (cert != null)
					{
						certificate = convertThumbprint(cert.getSHA1Thumbprint());
					}
				}           
			}

			// Default proxy port, replaced by the user-side settings or by a fallback when reading
			// those settings fails.
			String a_proxy_port = strings[49];
			Trace.logInfo(strings[54], strings[21]);	

			try {
				// A proxy is considered only when ProxyService says traffic from the user's
				// address to the unit's address needs one, and neither of the two ProxyService
				// restriction modes is on.
				if (ProxyService.shouldProxy(InetAddress.getByName(userIP), InetAddress.getByName(unit.getIpAddress()))) {

					if ((!ProxyService.isOnlyProxyforModem()) && (!ProxyService.isOnlyProxyforJAVAActiveX()))
					{
						// The user-side unit of this unit's connection holds the proxy settings.
						// If no connection is found, the exception is logged by the catch at the
						// end of this block.
						Unit log_unit = UnitConnection.findByTargetSideUnitId(Long.parseLong(unitId)).getUserSideUnit();
						Settings proxystg=null;
						String user_side_proxy = "";                    
						try{
							// Any failure while reading or splitting these settings, a missing
							// record included, falls back to a fixed table port and leaves
							// user_side_proxy empty.
							proxystg = Settings.findByOwnerAndTargetAndName(log_unit, log_unit, strings[26]);
							String test =proxystg.getProperty(strings[51]);
							System.out.println(strings[16]+test);
							String[] parts = test.split("");
							a_proxy_port =  parts[parts.length - 1];

							user_side_proxy = proxystg.getProperty(strings[33]);

						}catch(Exception e)
						{
							a_proxy_port= strings[31];
						}

						System.out.println(strings[12]+user_side_proxy);
						int proxyport=0;
						// With a user-side proxy host, the proxy targets that host; otherwise it
						// targets the unit's address. Under controlFlag a second proxy to the unit
						// replaces the first port.
						if(user_side_proxy.length() > 0){

							proxyport =  HTML5ProxySerivce1.startProxy(user_side_proxy, userIP, Integer.parseInt(a_proxy_port), true);
							if(flowFlag != 0)
							{
								proxyport =  HTML5ProxySerivce1.startProxy(unit.getIpAddress(), userIP, Integer.parseInt(a_proxy_port), true);
							}

						}else{
							proxyport =  HTML5ProxySerivce1.startProxy(unit.getIpAddress(), userIP, Integer.parseInt(a_proxy_port), true);
						}
						if(proxyport == 0)
						{    

							String error_message = DSViewI18n.getResourceBundle().getString(strings[39]);

							JSONObject jsn = new JSONObject();
							jsn.put(strings[17],error_message);

						}
						// A non-zero proxy port, or controlFlag, routes the console through this
						// server. port becomes the server name plus the proxy port, and the
						// server-to-user address mapping is registered.
						if(proxyport != 0 || flowFlag != 0)
						{

							a_proxy_port=""+proxyport;
							port = serverName + "" + proxyport;
							HTML5ProxySerivce1.setServerIpMapping(serverName,userIP);
						}

					}
				}

				Trace.logInfo(strings[46], strings[55]  + a_proxy_port);

			} catch (Exception ex) {
				// Proxy failures are only logged, and the query is still built with the default
				// port.
				Logger.getLogger(VirtualizationBrowserLaunchAction.class.getName()).log(Level.SEVERE, null, ex);
			}

			// Each value is URL-encoded separately between fixed table separators, so characters
			// inside a value can't split the query.
			vcs=new StringBuilder().append(strings[40]).append(urlEncode(adp_IP)).append(strings[23]).append(urlEncode(adp_Name)).append(strings[25]).append(urlEncode(nodeName)).append(strings[20]).append(urlEncode(certificate)).append(strings[13]).append(urlEncode(esx_IP)).append(strings[45]).append(urlEncode(vc_IP)).append(strings[41]).append(urlEncode(esx_Name)).append(strings[22]).append(urlEncode(vm_Name)).append(strings[28]).append(urlEncode(vm_uuid)).append(strings[34]).append(urlEncode(title)).append(strings[35]).append(urlEncode(unitId)).append(strings[18]).append(urlEncode(port)).toString();

		} catch (Exception e) {
			// Logs the value reached so far, which is null if the failure happened before
			// assignment, and that value is returned.
			DebugHelper.showInfoMsg(strings[27], strings[52] + vcs);
		}

		DebugHelper.showInfoMsg(strings[50], strings[38] + vcs);

		return vcs;
	}

	/**
	 * Removes characters that match a table pattern, then rebuilds the string two characters at a
	 * time. Capacity allows one extra string per pair plus one: a 40-character hex digest gives 20
	 * pairs and capacity 40+20+1=61. An odd length ends with a one-character piece; for example,
	 * "abcde" yields "ab", "cd", "e". With controlFlag set, only the first pair is kept.
	 */
	public String convertThumbprint(String thumbprint) {
		int flowFlag = Handler.controlFlag ? 1 : 0;

		StringBuilder formattedThumbprint = null;

		String vendorThumbprintString = thumbprint.replaceAll(strings[87], "");

		String decoratedThumbprintString = "";
		formattedThumbprint = new StringBuilder(vendorThumbprintString.length()
				+ vendorThumbprintString.length() / 2 + 1);

		for (int n = 0; n < vendorThumbprintString.length();)
		{
			formattedThumbprint.append("");
			formattedThumbprint.append(vendorThumbprintString.substring(n, Math.min(n + 2,
					vendorThumbprintString.length())));
			n += 2;
			if (flowFlag != 0) {
				break;
			}
		}

		decoratedThumbprintString = formattedThumbprint.toString();
		return decoratedThumbprintString;
	}

	private String urlEncode(String val) {
		String encode = val;
		try {
			// Uses the charset named in the table; if that charset is unsupported, the raw value
			// is returned.
			encode = URLEncoder.encode(val, strings[11]);
		} catch (UnsupportedEncodingException ignore) {
			// try value
		}
		return encode;
	}


	/**
	 * Gathers session, controller and device maps and passes them to the module's tool interface.
	 * A missing interface or empty unit data raises NmmOperationException, but the Throwable catch
	 * rewraps it with a prefixed message. SQL errors are wrapped with their cause. A
	 * DSViewException with code 1003, wrapped in UndeclaredThrowableException, yields a one-entry
	 * map holding a prefixed message instead of an exception.
	 */
	public Map getToolMap(Unit unit) throws NmmOperationException {
		Nmm nmm = unit.getNmm();    
		Map controllerInfo = null;        
		Map deviceInfo = null;
		Map sessionInfo = null;
		Trace.logInfo(strings[5], strings[4]);
		try{ 
			// Level, name and rights all come from the user bound to the current thread.
			int level= User.getThreadUser().getEffectivePreemptionLevel();
			String userName = User.getThreadUser().getName();
			Rights rights = User.getThreadUser().getTargetRights(unit);
			ToolInterface toolInt = NmmInterfaceHelper.getToolInterface(nmm);

			if (toolInt == null) {
				String error = strings[0];
				DebugHelper.showErrorMsg(nmm, strings[3], error);
				throw new NmmOperationException(error);
			}

			sessionInfo = createVMConsoleSessionMap(level,userName, rights);
			// If no controller is found, getUnitInfo returns an empty map and the empty check
			// below fails the setup.
			controllerInfo = getUnitInfo(findControllerUnit(unit));
			deviceInfo = getUnitInfo(unit);

			if ((controllerInfo.isEmpty()) || (deviceInfo.isEmpty())) {
				String error = strings[8];
				DebugHelper.showErrorMsg(nmm, strings[7], error);
				throw new NmmOperationException(error);
			}
			Map toolMap = toolInt.performToolSetup(controllerInfo, deviceInfo, sessionInfo);
			return toolMap;
		}catch (SQLException sqle) {
			String error = strings[1];
			DebugHelper.showErrorMsg(nmm, strings[9], error);
			throw new NmmOperationException(error, sqle);
		} catch (Throwable t)   {
			if (t instanceof UndeclaredThrowableException) {
				UndeclaredThrowableException ute = (UndeclaredThrowableException)t;
				Throwable thr = ute.getUndeclaredThrowable();
				if (thr instanceof DSViewException) {
					DSViewException dsve = (DSViewException)thr;
					if (dsve.getErrorCode() == 1003) {
						Map m = new HashMap();
						m.put(strings[10], strings[6] + dsve.getMessage());
						return m;
					}
				}
			}
			throw (new NmmOperationException(strings[2] + t.getMessage(), t));
		}

	}


	/**
	 * Returns an empty map rather than null when the unit or its module is missing, so callers can
	 * test isEmpty().
	 */
	private Map getUnitInfo(Unit unit) throws SQLException {
		Map unitInfo = new HashMap();
		if (unit != null) {
			Nmm nmm = unit.getNmm();
			if (nmm != null) {
				unitInfo = new NmmUnitInfo(nmm, unit).getData();
			}
		}
		return unitInfo;
	}

	private Unit findControllerUnit(Unit unit)throws SQLException {
		// This retrieves the first controller unit along the unit's paths that is 
		// managed by the same nmm as the unit.  
		Nmm nmm = unit.getNmm();
		Unit controllerUnit = null;
		// Returns null when no path ends in a controller with the same module. Example: for paths
		// P1 with controllers [A,B] and P2 with [C], B is tested first; if B's module differs, C
		// is tested next.
		List connectionPaths = ConnectionPathHelper.getConnectionPathsToEndPoint(unit);
		Iterator iterConnectionPath = connectionPaths.iterator();
		ConnectionPath connectionPath = null;       
		List connectedUnits = null;
		Unit endPoint = null;
		while(iterConnectionPath.hasNext()) {
			connectionPath = (ConnectionPath)iterConnectionPath.next();
			connectedUnits = ConnectionPathHelper.getControllerUnitsFromBottomLevel(connectionPath);
			if (connectedUnits.isEmpty()) {
				continue;
			}
			// Take the last controller unit of this connectionPath.
			endPoint = (Unit)connectedUnits.get(connectedUnits.size() - 1);
			Nmm _nmm = endPoint.getNmm();
			// A controller with no module never matches.
			if ((_nmm != null) && (_nmm.equals(nmm)) ) {
				controllerUnit = endPoint;
				break;
			}
		}

		return controllerUnit;
	}


	/**
	 * The console mode defaults to one table value. Right 3 selects a second value; right 4
	 * selects a third when right 3 is absent, or when controlFlag is set alongside right 3.
	 * Example: rights {3,4} without controlFlag give the right-3 mode. The map also carries the
	 * level as an Integer, the user name and three fixed table values.
	 */
	public Map createVMConsoleSessionMap(int level,String userName, Rights rights) {
		Map vmsession = new HashMap();
		Integer lvl=new Integer(level);            
		String consoleMode = strings[95];

		if (rights.hasRight(3)) {
			consoleMode = strings[91];
			if (Handler.controlFlag && rights.hasRight(4)) {
				consoleMode = strings[99];
			}
		}else if (rights.hasRight(4)){
			consoleMode = strings[99]; 
		}

		vmsession.put(strings[93],strings[88]);
		vmsession.put(strings[96],strings[90]);
		vmsession.put(strings[92],lvl);
		vmsession.put(strings[97],userName);
		vmsession.put(strings[98], consoleMode);
		vmsession.put(strings[94],strings[89]);
		return vmsession;
	}


	/*
	 * Methods and data for the obfuscated string table.
	 */


	/** Decoded strings. */
	private static final String[] strings;

	/**
	 * Converts a string to chars, flipping the character of a single-character input.
	 * 
	 * @param in
	 *            the string
	 * 
	 * @return the char[]
	 */
	private static char[] stringToChars(String in) {
		char[] out = in.toCharArray();
		// An input shorter than two characters has its first character XORed with 41, since 5 % 5
		// is 0. A longer input is returned as its unchanged char array.
		if (out.length < 2) {
			out[0] ^= (char) ((5 % 5) + 41);
		}
		return out;
	}

	/**
	 * Deobfuscate string.
	 * 
	 * @param in
	 *            the chars
	 * 
	 * @return the string
	 */
	private static String decodeString(char[] in) {
		// XORs each character in place with a key picked by position modulo 5. Example: position 7
		// gives 7 % 5 = 2, so the key is 88. The result is interned, so equal table entries share
		// one String.
		char[] out = in;
		for (int n = 0, n_end = out.length; n < n_end; ++n) {
			int key;
			switch (n % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 41;
					break;
			}
			out[n] = (char) (out[n] ^ key);
		}
		final String result = new String(out).intern();
		return result;
	}
	static {
		// Fills indexes 0 to 99, each through stringToChars and then decodeString. strings is
		// assigned only after all of them succeed; an exception here fails class initialization.
		String[] strs = new String[100];
		VM_CONSOLE_URI = decodeString(stringToChars(""));
		strs[0] = decodeString(stringToChars(""));
		strs[1] = decodeString(stringToChars(""));
		strs[2] = decodeString(stringToChars(""));
		strs[3] = decodeString(stringToChars(""));
		strs[4] = decodeString(stringToChars(""));
		strs[5] = decodeString(stringToChars(""));
		strs[6] = decodeString(stringToChars(""));
		strs[7] = decodeString(stringToChars(""));
		strs[8] = decodeString(stringToChars(""));
		strs[9] = decodeString(stringToChars(""));
		strs[10] = decodeString(stringToChars(""));
		strs[11] = decodeString(stringToChars(""));
		strs[12] = decodeString(stringToChars(""));
		strs[13] = decodeString(stringToChars(""));
		strs[14] = decodeString(stringToChars(""));
		strs[15] = decodeString(stringToChars(""));
		strs[16] = decodeString(stringToChars(""));
		strs[17] = decodeString(stringToChars(""));
		strs[18] = decodeString(stringToChars(""));
		strs[19] = decodeString(stringToChars(""));
		strs[20] = decodeString(stringToChars(""));
		strs[21] = decodeString(stringToChars(""));
		strs[22] = decodeString(stringToChars(""));
		strs[23] = decodeString(stringToChars(""));
		strs[24] = decodeString(stringToChars(""));
		strs[25] = decodeString(stringToChars(""));
		strs[26] = decodeString(stringToChars(""));
		strs[27] = decodeString(stringToChars(""));
		strs[28] = decodeString(stringToChars(""));
		strs[29] = decodeString(stringToChars(""));
		strs[30] = decodeString(stringToChars(""));
		strs[31] = decodeString(stringToChars(""));
		strs[32] = decodeString(stringToChars(""));
		strs[33] = decodeString(stringToChars(""));
		strs[34] = decodeString(stringToChars(""));
		strs[35] = decodeString(stringToChars(""));
		strs[36] = decodeString(stringToChars(""));
		strs[37] = decodeString(stringToChars(""));
		strs[38] = decodeString(stringToChars(""));
		strs[39] = decodeString(stringToChars(""));
		strs[40] = decodeString(stringToChars(""));
		strs[41] = decodeString(stringToChars(""));
		strs[42] = decodeString(stringToChars(""));
		strs[43] = decodeString(stringToChars(""));
		strs[44] = decodeString(stringToChars(""));
		strs[45] = decodeString(stringToChars(""));
		strs[46] = decodeString(stringToChars(""));
		strs[47] = decodeString(stringToChars(""));
		strs[48] = decodeString(stringToChars(""));
		strs[49] = decodeString(stringToChars(""));
		strs[50] = decodeString(stringToChars(""));
		strs[51] = decodeString(stringToChars(""));
		strs[52] = decodeString(stringToChars(""));
		strs[53] = decodeString(stringToChars(""));
		strs[54] = decodeString(stringToChars(""));
		strs[55] = decodeString(stringToChars(""));
		strs[56] = decodeString(stringToChars(""));
		strs[57] = decodeString(stringToChars(""));
		strs[58] = decodeString(stringToChars(""));
		strs[59] = decodeString(stringToChars(""));
		strs[60] = decodeString(stringToChars(""));
		strs[61] = decodeString(stringToChars(""));
		strs[62] = decodeString(stringToChars(""));
		strs[63] = decodeString(stringToChars(""));
		strs[64] = decodeString(stringToChars(""));
		strs[65] = decodeString(stringToChars(""));
		strs[66] = decodeString(stringToChars(""));
		strs[67] = decodeString(stringToChars(""));
		strs[68] = decodeString(stringToChars(""));
		strs[69] = decodeString(stringToChars(""));
		strs[70] = decodeString(stringToChars(""));
		strs[71] = decodeString(stringToChars(""));
		strs[72] = decodeString(stringToChars(""));
		strs[73] = decodeString(stringToChars(""));
		strs[74] = decodeString(stringToChars(""));
		strs[75] = decodeString(stringToChars(""));
		strs[76] = decodeString(stringToChars(""));
		strs[77] = decodeString(stringToChars(""));
		strs[78] = decodeString(stringToChars(""));
		strs[79] = decodeString(stringToChars(""));
		strs[80] = decodeString(stringToChars(""));
		strs[81] = decodeString(stringToChars(""));
		strs[82] = decodeString(stringToChars(""));
		strs[83] = decodeString(stringToChars(""));
		strs[84] = decodeString(stringToChars(""));
		strs[85] = decodeString(stringToChars(""));
		strs[86] = decodeString(stringToChars(""));
		strs[87] = decodeString(stringToChars(""));
		strs[88] = decodeString(stringToChars(""));
		strs[89] = decodeString(stringToChars(""));
		strs[90] = decodeString(stringToChars(""));
		strs[91] = decodeString(stringToChars(""));
		strs[92] = decodeString(stringToChars(""));
		strs[93] = decodeString(stringToChars(""));
		strs[94] = decodeString(stringToChars(""));
		strs[95] = decodeString(stringToChars(""));
		strs[96] = decodeString(stringToChars(""));
		strs[97] = decodeString(stringToChars(""));
		strs[98] = decodeString(stringToChars(""));
		strs[99] = decodeString(stringToChars(""));
		strings = strs;
	}
}
