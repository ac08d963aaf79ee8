/*
 * Launches a user's session to an embedded unit's web interface from a Struts form. launch
 * resolves the unit connection, fetches the user-side unit's stored credentials through the helper
 * matching its numeric type, writes a session-start audit record and then runs one of three login
 * paths. Type 102 logs in server-side through launchSecureSession and returns to the input page
 * with session data in request attributes; type 103 logs in through launchSessionRedirect and
 * redirects the browser; type 105 redirects straight to the unit with the credentials in the URL.
 * Both server-side paths send their HTTP requests through HttpBrowse, which returns a reader only
 * for status 200 and otherwise throws SessionEmbedLaunchException with a message key that launch
 * turns into an ActionError. The instance fields carry state between those calls, and execute
 * builds a new instance per request so this state never mixes between launches.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.embedded.EMB2CredSupport;
import com.valtarex.dsview.server.nmms.embedded.EMB3CredSupport;
import com.valtarex.dsview.server.nmms.embedded.EMB4CredSupport;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

import sun.misc.BASE64Encoder;

/**
 * Launches the web interface of an embedded appliance, logging in with the
 * credentials stored for the unit.
 * Supports:
 *  EMB 2 - redirect with credentials
 *  EMB 3 - launchSessionRedirect
 *  EMB 4 - launchSecureSession
 *
 */
public class SessionEmbedLaunchAction extends Action {
    
    /**
     * Cookie value captured by the HttpBrowse call made with readCookie set, cut at its first
     * separator when one is present. HttpBrowse sends it as a request header on every call of this
     * instance, so it must be captured before the requests that need the logged-in session. It
     * becomes null when that response carries no such header.
     */
    private String sessionCookie = "";
    /**
     * Background browser created as the last step of a successful login in either launch path and
     * handed this instance. launchSecureSession's failure handlers send their closing request only
     * when this field and sessionClientStarted are both set.
     */
    private HttpBrowseThread sessionClient = null;
    /**
     * Socket factory built by SetTrustManager. HttpBrowse puts it on HTTPS connections only when
     * it is non-null; otherwise they keep the default factory. launchSessionRedirect never calls
     * SetTrustManager, so on its fresh instance this stays null.
     */
    private SSLSocketFactory sessionSocketFactory = null;
  
    /**
     * Returns what launch returns: a forward for the input or error page, or null when the
     * response was already redirected or the unit type is not handled.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        // Struts shares one action between requests: each launch keeps its cookie and client in its own object
        return new SessionEmbedLaunchAction().launch(mapping, form, request, response);
    }

    /**
     * Resolves the connection named in the form, reads the user-side unit's type, name and
     * address, and dispatches on the type. Every caught failure saves one ActionError and forwards
     * to a mapping-named page. A non-numeric connection id or unit type throws
     * NumberFormatException out of the action, because only SQLException and the per-branch
     * exceptions are caught here.
     */
    private ActionForward launch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        
        String unitName = null;
        String username = null;
        String password = null;
        String hidden = null;
        int port = -1;
        ActionErrors errors = new ActionErrors();

        DynaActionForm dynaForm = (DynaActionForm) form;
        String unitConnectionId = (String) dynaForm.get(encodedStrings[199]);
        // These attributes are set before any lookup, so every page forwarded to below, the error
        // pages included, receives the mapping parameter and the form values.
        String forwardKey = mapping.getParameter();
        request.setAttribute(encodedStrings[174], forwardKey);
        request.setAttribute(encodedStrings[164], dynaForm.get(encodedStrings[172]));
        request.setAttribute(encodedStrings[207], unitConnectionId);
        request.setAttribute(encodedStrings[187], Boolean.TRUE);

        Unit targetUnit = null;
        Unit unit = null;
        try {
            // find may return null. The port and target unit are only read from a found
            // connection, so a missing connection and one with no target side both end at the same
            // error forward. The port is used only by the type 105 redirect.
            UnitConnection unitConnection = UnitConnection.find(Long.parseLong(unitConnectionId));
            if (unitConnection != null) {
                port = unitConnection.getUserPort();
                targetUnit = unitConnection.getTargetSideUnit();
            }      
            if( targetUnit == null ) {
                errors.add(encodedStrings[185], new ActionError(encodedStrings[208]));
                saveErrors( request, errors );
                return mapping.findForward( encodedStrings[198] );
            }    
            // Reaching here means targetUnit is set, which only happens when unitConnection was
            // found, so this call never sees a null connection.
            unit = unitConnection.getUserSideUnit();
        if (unit == null) {
            errors.add(encodedStrings[180], new ActionError(encodedStrings[204]));
            saveErrors( request, errors );
            return mapping.findForward( encodedStrings[165] );
        }    
        String unitType = unit.getType();
        unitName = unit.getName();
        String unitIpAddress = unit.getIpAddress();

        EMB2CredSupport emb2Cred = null;
        EMB3CredSupport emb3Cred = null;
        EMB4CredSupport emb4Cred = null;
        String[] credentials = null;
		// The target unit's oid is recorded as recently accessed before the type switch, so even
		// an unsupported type or a failed login counts as an access.
		String sessionClientOid = "" + targetUnit.getOid();
		UnitRecentlyAccessedHelper
		.touchOid( sessionClientOid );
        // The unit's type string selects the login path: 102, 103 and 105 are handled, and
        // anything else returns null.
        int type = Integer.parseInt(unitType);

        switch (type) {
            // EMB4
            case 102:              
                // Credentials come back as an array read by position. Index 0 is the user name and
                // 1 the password; for this type only, 2 is a further value stored in request
                // attributes. A shorter array throws inside this try and takes the same error
                // forward as a failed credential lookup.
                emb4Cred = new EMB4CredSupport();
                try {
                    credentials = emb4Cred.getCredentials(unit);
                    username = credentials[0];
                    password = credentials[1];
                    hidden = credentials[2];
                   }
                catch(Exception e) {                    
                    Trace.logError( encodedStrings[194],
                        encodedStrings[196] + e.getMessage(), e );
                    errors.add(encodedStrings[157], new ActionError(encodedStrings[188]));
                    saveErrors( request, errors );
                    return mapping.findForward( encodedStrings[158] );
                }
                // initialize class variables to support generated session
                sessionCookie = "";
                // The audit record is written before the login is attempted, so a launch that
                // fails afterwards still leaves a session-start entry.
                logSessionStart( encodedStrings[159],
                      targetUnit, unit );
                try {
                    // On success launchSecureSession has stored the unit's session data in request
                    // attributes and started the background client. break then leads to the input
                    // forward at the end of launch.
                    launchSecureSession(unitName, unitIpAddress, username, password, hidden, request, response);
                }
                    catch(SessionEmbedLaunchException see) {
                        Trace.logError( encodedStrings[202],
                                encodedStrings[192] + see.getMessage(), see );
                        // The message key comes from the exception, so the page shows the text for
                        // the step that failed rather than one generic error.
                        errors.add(encodedStrings[171], new ActionError(see.getMessageKey()));
                        saveErrors( request, errors );
                        return mapping.findForward( encodedStrings[193] );
                    }
                break;
            // EMB3
            case 103:              
                // Type 103 uses only the first two credential entries and keeps the same
                // audit-then-launch order as type 102.
                emb3Cred = new EMB3CredSupport();
                try {
                    credentials = emb3Cred.getCredentials(unit);
                    username = credentials[0];
                    password = credentials[1];
                   }
                catch(Exception e) {                    
                    Trace.logError( encodedStrings[191],
                        encodedStrings[181] + e.getMessage(), e );
                    errors.add(encodedStrings[175], new ActionError(encodedStrings[195]));
                    saveErrors( request, errors );
                    return mapping.findForward( encodedStrings[182] );
                }                                
                logSessionStart( encodedStrings[190],
                        targetUnit, unit );
                try {                   
                    launchSessionRedirect(unitName, unitIpAddress, username, password, response);
                    // the response has already been redirected
                    return null;
                }
                catch(SessionEmbedLaunchException see) {
                    Trace.logError( encodedStrings[189],
                            encodedStrings[167] + see.getMessage(), see );
                    errors.add(encodedStrings[160], new ActionError(see.getMessageKey()));
                    saveErrors( request, errors );
                    return mapping.findForward( encodedStrings[173] );
                }
            // EMB2
            case 105:              
                // This type also needs only the first two credential entries; no server-side login
                // request is made for it.
                emb2Cred = new EMB2CredSupport();
                try {
                    credentials = emb2Cred.getCredentials(unit);
                    username = credentials[0];
                    password = credentials[1];
                }
                catch(Exception e) {                    
                    Trace.logError( encodedStrings[168],
                            encodedStrings[169] + e.getMessage(), e );
                    errors.add(encodedStrings[205], new ActionError(encodedStrings[179]));
                    saveErrors( request, errors );
                    return mapping.findForward( encodedStrings[178] );
                }                
                logSessionStart( encodedStrings[203],
                        targetUnit, unit );
                try {
                    // The browser is sent to a URL concatenated from fixed fragments, the unit's
                    // IP address, the connection's user port and both credentials as stored.
                    response.sendRedirect( encodedStrings[197] + unitIpAddress +
                        encodedStrings[170] + port +
                        encodedStrings[176] + username +
                        encodedStrings[200] + password );
                    return null;
                }
                catch(IOException e) {
                    // A failed redirect is logged with the unit's address and mapped to a fixed
                    // message key rather than to a key taken from an exception.
                    Trace.logError( encodedStrings[177],
                            encodedStrings[163] + unitIpAddress, e );
                    errors.add(encodedStrings[183], new ActionError(encodedStrings[206]));
                    saveErrors( request, errors );
                    return mapping.findForward( encodedStrings[162] );
                }                
            // unsupported unit type
            default:
                // No ActionError is saved and no forward is returned, so Struts forwards nowhere
                // for an unknown type.
                return null;
        }
        } catch (SQLException e) {
            errors.add(encodedStrings[166], new ActionError(encodedStrings[161]));
            saveErrors( request, errors );
            Trace.logError( encodedStrings[201],
                    encodedStrings[184] + e.getMessage(), e );
            return mapping.findForward( encodedStrings[186] );
        }

        // success - forward to the input page.
        return mapping.getInputForward();
    }   
   
   /**
    * Logs in to the unit server-side and leaves what the browser needs in request attributes. It
    * probes port 80, prepares the HTTPS socket factory and posts the credentials while capturing
    * the session cookie. It then makes two more requests with that cookie and scans the last
    * response line by line for a session identifier, then a login cookie. Only finding both
    * returns normally; every other outcome throws SessionEmbedLaunchException with a step-specific
    * message key, after an optional closing request in the handlers below.
    */
   private void launchSecureSession(String unitName, String host, String username, String password, String hidden,
                                       HttpServletRequest request, HttpServletResponse response) throws SessionEmbedLaunchException {
       Trace.logInfo(encodedStrings[126], encodedStrings[120] );
       // Set to 1 once the login response has passed its checks. The handlers below use it to
       // decide whether a closing request is owed.
       int sessionClientStarted = 0;
       //set initial values for rq data...
       String postData = "";
       String loginCookie = "";
       String sessionIdentifier = "";
       ResourceBundle bundle = DSViewI18n.getResourceBundle();
       // The post body is two bundle strings joined with the raw user name and password. These
       // getString calls sit outside the try, so a missing bundle key throws
       // MissingResourceException, which launch does not catch.
       String usernamePOST = bundle.getString(encodedStrings[105]) + "" + username;
       String passwordPOST = bundle.getString(encodedStrings[119]) + "" + password;
       postData = usernamePOST + "" + passwordPOST;       
       BufferedReader rd = null;
       try {
           // A plain TCP connect to port 80 with a 30000 ms timeout checks that the unit is
           // reachable before any HTTP request. The socket is closed in the finally block whether
           // or not the connect worked, and a failed connect becomes a
           // SessionEmbedLaunchException.
           InetSocketAddress remoteAddress = new InetSocketAddress(host, 80);
           Socket s = new Socket();
           try {
               s.connect(remoteAddress, 30000); // wait for 30 seconds
           }
           catch (Exception excp) {
               Trace.logError( encodedStrings[115],
                 encodedStrings[103] + excp.getMessage() );
               throw new SessionEmbedLaunchException(encodedStrings[143], encodedStrings[139],
                 excp );
           }
           finally {
                s.close();
           }
           // SetTrustManager returns false only when building its trust manager array throws. A
           // failed SSLContext setup still returns true and leaves HTTPS connections on the
           // default factory.
           boolean laStatus = SetTrustManager(); // prep for https issued sessions
           if (laStatus == false) {
               throw new SessionEmbedLaunchException(encodedStrings[84], encodedStrings[82],
                     new Exception());
           }
           // The login post is the only request here with readCookie set, so the cookie from its
           // response is the one every following request sends. HttpBrowse returns a reader only
           // for status 200, so rd is non-null below.
           rd = HttpBrowse( encodedStrings[113] +
                    host + encodedStrings[97], postData, false, false, true );
           String line = rd.readLine();
           // Reads until a line holds the expected marker. Reaching the end of the body turns line
           // into an empty string and stops the loop, so end-of-body is treated as a line without
           // the marker.
           while (line.indexOf(encodedStrings[145]) < 0) {
               line = rd.readLine();
               if (line == null) {
                  line = "";
                  break;
               }
           }
           // Each of the next two checks closes the reader and throws with its own message key, so
           // each outcome gets a separate message on the page.
           if (line.indexOf("") >= 0) {
               rd.close();
               Trace.logError( encodedStrings[95],
                     encodedStrings[83] );
               throw new SessionEmbedLaunchException(encodedStrings[108], encodedStrings[141],
                 new Exception());
           }
           if (line.indexOf("") >= 0) {
               rd.close();
               Trace.logError( encodedStrings[117],
                     encodedStrings[123] );
               throw new SessionEmbedLaunchException(encodedStrings[86], encodedStrings[128],
                 new Exception());
           }
           rd.close();
           // From here on the unit holds a login, so failures after this point are handled as a
           // started session.
           sessionClientStarted = 1;
           // The second request's body is not needed and is closed at once, but a non-200 status
           // still throws from HttpBrowse and fails the launch.
           rd = HttpBrowse( encodedStrings[87] + host + encodedStrings[90], encodedStrings[144],
                            false, false, false );
           rd.close();
           // The third response is the one scanned for the session identifier and the login
           // cookie.
           rd = HttpBrowse( encodedStrings[110] + host + encodedStrings[92],
                            encodedStrings[93], false, false, false );
           line = rd.readLine();
           while (line.indexOf(encodedStrings[146]) < 0) {
               line = rd.readLine();
               if (line == null) {
                   line = "";
                   break;
               }
           }
           if (line.indexOf(encodedStrings[137]) >= 0) {
               // The identifier is the rest of the matching line after its first 18 characters.
               sessionIdentifier = line.substring(18);
               sessionIdentifier = sessionIdentifier.replaceAll("", "");
               Trace.logInfo( encodedStrings[122],
                     encodedStrings[81] + sessionIdentifier );
               // the search continues from the line that held the session identifier
               while (line.indexOf(encodedStrings[129]) < 0 && line != null) {
                   line = rd.readLine();
                   if (line == null) {
                     line = "";
                     break;
                   }
               }
               if (line.indexOf(encodedStrings[96]) >= 0) {
                   // The login cookie is likewise the matching line from its 19th character on,
                   // with every match of a fixed pattern removed. replaceAll reads that pattern as
                   // a regular expression.
                   String tempLoginCookie = line.substring(18);
                   loginCookie = tempLoginCookie.replaceAll(encodedStrings[124], "");
                   Trace.logInfo( encodedStrings[125],
                     encodedStrings[130] + loginCookie );
                   rd.close();
                   // These six attributes are what the input page receives from this path: the
                   // unit name, a string built around the host, the host itself, the extra
                   // credential value, the session identifier and the login cookie.
                   request.setAttribute(encodedStrings[101], unitName);
                   request.setAttribute(encodedStrings[132], encodedStrings[147] + host + encodedStrings[131]);
                   request.setAttribute(encodedStrings[142], host);
                   request.setAttribute(encodedStrings[102], hidden);
                   request.setAttribute(encodedStrings[116], sessionIdentifier);
                   request.setAttribute(encodedStrings[94], loginCookie);
                   // The background client is created only after every attribute is set and is
                   // given this instance, whose cookie field still holds the value captured at
                   // login.
                   sessionClient = new HttpBrowseThread( this, encodedStrings[107] + host +
                                 encodedStrings[112], encodedStrings[88], false, false,
                                 false );
                   return;
               }
               // Reached when the identifier line was found but the scan hit the end of the body
               // without finding the cookie line.
               rd.close();
               Trace.logError( encodedStrings[100],
                     encodedStrings[138] );
               throw new SessionEmbedLaunchException(encodedStrings[109], encodedStrings[114],
                 new Exception());
           }
           // Reached when no identifier line was found in the third response.
           rd.close();
           Trace.logError( encodedStrings[121],
             encodedStrings[91] );
           throw new SessionEmbedLaunchException(encodedStrings[99], encodedStrings[118],
             new Exception());
       } catch (SessionEmbedLaunchException se) {
           if (sessionClientStarted != 0 && sessionClient != null) {
               try {
                  rd = HttpBrowse( encodedStrings[127] + host + encodedStrings[98], encodedStrings[85],
                                  false, false, false );
                  rd.close();
               }
               catch (Exception e2) {
                  // who care (not much)?
               }
           }
           Trace.logError( encodedStrings[106],
             encodedStrings[140] + se.getMessage() );
           throw se;
       } catch (IOException io) {
           if (sessionClientStarted != 0 && sessionClient != null) {
               try {
                   rd = HttpBrowse( encodedStrings[133] + host + encodedStrings[89], encodedStrings[135],
                                              false, false, false );
                   rd.close();
               }
               catch (Exception se) {
                   // who care (not much)?
               }
           }
           Trace.logError( encodedStrings[111],
             encodedStrings[134] + io.getMessage() );
           throw new SessionEmbedLaunchException(encodedStrings[104], encodedStrings[136],
             io);
       } finally {
           // rd may already be closed by one of the paths above. Closing a BufferedReader again
           // has no effect, so this only matters for exits that skipped their own close.
           if (rd != null) {
               try {
                   rd.close();
               }
               catch (Exception e) {
                   // who care (not much)?
               }
           }
       }
   } // end launchSecureSession()


   /**
    * Logs in with the credentials sent in a request header instead of a post body. After the same
    * port 80 probe, it makes four connect-only requests with sendAuth and isSession set, starts
    * the background client and redirects the browser to a URL built around the host. None of these
    * calls captures a cookie.
    */
   private void launchSessionRedirect(String unitName, String host, String username, String password, HttpServletResponse response) throws SessionEmbedLaunchException {
       Trace.logInfo(encodedStrings[230], encodedStrings[228] );
       // Set to 1 after the first authenticated request succeeds. From then on a closing request
       // is sent on both the failure path and the success path.
       int sessionClientStarted = 0;
       DSViewI18n.getResourceBundle();
       try {
           try {
               InetSocketAddress remoteAddress = new InetSocketAddress(host, 80);
               Socket s = new Socket();
               try {
                  s.connect(remoteAddress, 30000); // wait for 30 seconds
               }
               catch (Exception excp) {
                   Trace.logError( encodedStrings[219],
                     encodedStrings[222] + excp.getMessage() );
                   throw new SessionEmbedLaunchException(encodedStrings[231], encodedStrings[229],
             excp );
               }
               finally {
                   s.close();
               }
               // Every request on this path is closed immediately, because only its status
               // matters; any non-200 status throws from HttpBrowse.
               HttpBrowse( encodedStrings[225] + host +
                    encodedStrings[217], username + "" + password, true, true, false ).close();
               Trace.logInfo( encodedStrings[236],
                 encodedStrings[226] );
               sessionClientStarted = 1;
               HttpBrowse( encodedStrings[214] + host +
                    encodedStrings[232], username + "" + password, true, true, false ).close();
               HttpBrowse( encodedStrings[212] + host +
                    encodedStrings[221], username + "" + password, true, true, false ).close();
               HttpBrowse( encodedStrings[233] + host +
                    encodedStrings[237], username + "" + password, true, true, false ).close();
               // The background client is created before the redirect, so it exists even if
               // sendRedirect then fails.
               sessionClient = new HttpBrowseThread( this, encodedStrings[223] + host + encodedStrings[234],
                                               username + "" + password, true, true, false );
               // The browser is redirected to the unit itself, which is why launch returns null
               // for this type.
               response.sendRedirect( encodedStrings[216] + host + encodedStrings[238] );
           }
           catch (SessionEmbedLaunchException se) {
              Trace.logError( encodedStrings[210],
             encodedStrings[215] + se.getMessage() );
              throw se;
           }
           catch (IOException io) {
              Trace.logError( encodedStrings[235],
             encodedStrings[213] + io.getMessage() );
              throw new SessionEmbedLaunchException(encodedStrings[227], encodedStrings[218],
             io );
           }
       }
       catch (Throwable t) {
           // closing request, sent whether the launch failed or not
           if (sessionClientStarted != 0) {
               try {
                  HttpBrowse( encodedStrings[224] + host +
                       encodedStrings[220], username + "" + password, true, true, false ).close();
               }
               catch (Exception e) {
               }
           }
           throw t;
       }
       // On success the closing request is sent after the browser has already been redirected; its
       // failure is ignored.
       if (sessionClientStarted != 0) {
           try {
              HttpBrowse( encodedStrings[211] + host +
                   encodedStrings[209], username + "" + password, true, true, false ).close();
           }
           catch (Exception e) {
           }
       }
   } // end launchSessionRedirect()

   /**
    * Builds an SSLContext whose only trust manager is a TrustAllTrustManager and keeps its socket
    * factory in sessionSocketFactory for later HttpBrowse calls. Failures from the protocol lookup
    * or init are swallowed, leaving the field as it was, and true is still returned. Only an
    * exception while building the manager array leads to the error log and the false result.
    */
   public boolean SetTrustManager() {
        Trace.logInfo(encodedStrings[151], encodedStrings[152] );
        try {
            TrustManager[] managers = {new TrustAllTrustManager()};
            try {
                 SSLContext sc = SSLContext.getInstance(encodedStrings[148]);
                 sc.init(null, managers, new SecureRandom());
                 sessionSocketFactory = sc.getSocketFactory();
            }
            catch (Exception e) {
                 // go for the next best thing...
            }
            return true;
        }
        catch (Exception e) {
            Trace.logError( encodedStrings[150],
           encodedStrings[149] + e.getMessage() );
        }
        return false;
   }

   // method does an http browse and returns a reader
   public BufferedReader HttpBrowse( String url, String postData, boolean sendAuth,
                                     boolean isSession, boolean readCookie ) throws SessionEmbedLaunchException {
       // Performs one HTTP exchange. It opens the connection and adds an optional credential
       // header, fixed headers and the current cookie; then, depending on isSession, it either
       // writes postData as the body or just connects. It reads the status, optionally captures
       // the cookie, and returns a reader on the body only for status 200. Every other status or
       // I/O failure becomes a SessionEmbedLaunchException with a message key, and the caller owns
       // the returned reader and must close it.
       URL urlFile = null;
       InputStreamReader isr = null;
       HttpURLConnection urlConnection = null;
       BufferedReader rd = null;
       int initialStatus = -1;
       String initialMessage = null;
       ResourceBundle bundle = DSViewI18n.getResourceBundle();
       Trace.logInfo( encodedStrings[31], encodedStrings[76] + url +
                encodedStrings[28] +
           sendAuth + encodedStrings[42] + isSession);
       try {
           // A malformed URL fails here, before any connection is opened.
           urlFile = new URL(url);
       }
       catch(MalformedURLException mf) {
           Trace.logError( encodedStrings[11],
           encodedStrings[27] + mf.getMessage() );
           throw new SessionEmbedLaunchException(encodedStrings[32], encodedStrings[78],
           mf );
       }
       try {
           // The result of openConnection is cast to HttpURLConnection, so the URL must use an
           // HTTP-based scheme. Any other scheme throws ClassCastException, which is not caught
           // here.
           urlConnection = (HttpURLConnection)urlFile.openConnection();
           if (urlConnection instanceof HttpsURLConnection) {
               // the unit's certificate and name are accepted on the launch's own connections only
               if (sessionSocketFactory != null)
                   ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sessionSocketFactory);
               ((HttpsURLConnection) urlConnection).setHostnameVerifier(new AcceptAllHostnameVerifier());
           }
       }
       catch(IOException io) {
           Trace.logError( encodedStrings[38],
             encodedStrings[34] + io.getMessage() );
           throw new SessionEmbedLaunchException(encodedStrings[43], encodedStrings[9],
                                    io);
       }
       Trace.logInfo( encodedStrings[63], encodedStrings[24] );

       // Only launchSessionRedirect sets sendAuth; there postData carries the user's credentials
       // rather than a form body.
       if ( sendAuth == true ) {
           Trace.logInfo( encodedStrings[18], encodedStrings[36] );
           // send the credentials in a request header
           String loginString = encodedStrings[55];
           BASE64Encoder encoder = new BASE64Encoder();
           // postData is turned into bytes with the platform default charset, base64-encoded and
           // appended to a fixed prefix; for example, a postData of abcd is sent as YWJjZA==.
           String encoded = encoder.encode( postData.getBytes() );
           loginString = loginString + encoded;
           urlConnection.setRequestProperty( encodedStrings[45], encodedStrings[65] );
           urlConnection.setRequestProperty( encodedStrings[69], loginString );
       }

       urlConnection.setRequestProperty( encodedStrings[48], encodedStrings[12] );
       urlConnection.setRequestProperty( encodedStrings[26], encodedStrings[25] );
       urlConnection.setRequestProperty( encodedStrings[8], encodedStrings[53] );
       urlConnection.setRequestProperty( encodedStrings[40], encodedStrings[29] );
       urlConnection.setRequestProperty( encodedStrings[49], encodedStrings[72] );
       // The cookie header is set on every call, so requests made before any cookie is captured
       // send whatever the field currently holds.
       urlConnection.setRequestProperty( encodedStrings[64], sessionCookie );

       try {
           // isSession picks both the request method and whether a body is written below: true
           // only connects, false writes postData.
           if (isSession == true) {
               urlConnection.setRequestMethod( encodedStrings[10] );
            }
           else {
               urlConnection.setRequestMethod( encodedStrings[23] );
           }
       }
       catch(ProtocolException pe) {
           Trace.logError( encodedStrings[13],
           encodedStrings[33] + pe.getMessage() );
           throw new SessionEmbedLaunchException(encodedStrings[15], encodedStrings[22],
           pe);
       }
       // Output is enabled even for connect-only requests, though no body is written for those.
       urlConnection.setAllowUserInteraction(true);
       urlConnection.setDoOutput(true);
       urlConnection.setDoInput(true);

       // send the post data on if needed
       if ( isSession == false ) {
           Trace.logInfo( encodedStrings[44], encodedStrings[74] );
           try {
               PrintWriter outStream = new PrintWriter(urlConnection.getOutputStream());
               if (postData.length() < 1) {
                  outStream.print( "" );
               }
               else {
                  outStream.print( postData );
               }
               // flush to actually send the data
               outStream.flush();
               outStream.close();
           }
           catch(IOException io) {
           Trace.logError( encodedStrings[14],
             encodedStrings[52] + io.getMessage() );
               throw new SessionEmbedLaunchException(encodedStrings[50], encodedStrings[68],
               io);
           }
       }
       else {
           Trace.logInfo( encodedStrings[54], encodedStrings[7] );
           try {
               urlConnection.connect();
           }
           catch(IOException io) {
             Trace.logError( encodedStrings[66],
               encodedStrings[5] + io.getMessage() );
               throw new SessionEmbedLaunchException(encodedStrings[57], encodedStrings[47],
               io);
           }
       }

       Trace.logInfo( encodedStrings[79], encodedStrings[21] );
       try {
           // getResponseCode connects implicitly if needed and reads the status line. An I/O
           // failure at this point is reported as its own step with its own message key.
           initialStatus = urlConnection.getResponseCode();
           initialMessage = urlConnection.getResponseMessage();
           Trace.logInfo( encodedStrings[61],
                 encodedStrings[75] + initialStatus +
                  encodedStrings[80] + initialMessage);
       }
       catch(IOException io) {
           Trace.logError( encodedStrings[58], encodedStrings[16] + io.getMessage() );
           throw new SessionEmbedLaunchException(encodedStrings[19], encodedStrings[39],
                                    io);
       }
       // The cookie is read before the status is checked, so even a failing response replaces
       // sessionCookie when readCookie is set.
       if (readCookie) {
           sessionCookie = urlConnection.getHeaderField( encodedStrings[17] );
           if (sessionCookie != null) {
               int semiPosition = sessionCookie.indexOf("");
               if (semiPosition >= 0) {
                   sessionCookie = sessionCookie.substring(0, semiPosition);
               }
               Trace.logInfo( encodedStrings[70],
                encodedStrings[62] + sessionCookie );
           }
       }
       // Only exactly 200 yields a reader; any other status, other 2xx codes included, throws
       // below.
       if ( initialStatus == 200 ) {
           Trace.logInfo( encodedStrings[41], encodedStrings[20] );
           try {
               isr = new InputStreamReader(urlConnection.getInputStream());
               rd = new BufferedReader(isr);
           }
           catch (IOException io) {
               Trace.logError( encodedStrings[59],
                encodedStrings[60]
                + io.getMessage() );
               throw new SessionEmbedLaunchException(encodedStrings[71], encodedStrings[56],
                io);
           }
       }
       else {
           Trace.logError( encodedStrings[67],
         encodedStrings[51] + initialStatus + encodedStrings[30] + initialMessage );
           // use the bundle key for this status code if the bundle has one,
           // otherwise fall back to a general key.
           String descID = encodedStrings[35] + initialStatus;
           // For example, a 404 response gives the key prefix followed by 404. If the bundle has
           // no entry for that key, getString throws and the general key is used instead.
           try {
               bundle.getString( descID );
           }
           catch (Exception e) {
               Trace.logError( encodedStrings[46],
                 encodedStrings[6] + descID );
                descID = encodedStrings[73];
           }
           throw new SessionEmbedLaunchException(encodedStrings[37] + initialMessage, descID,
                new Exception());
       }
       return rd;
  } // end HttpBrowse()

  // method to write out the Http return
  public boolean ShowHTTP(BufferedReader rd) {
      // Logs up to ten further lines of the reader and consumes them, so a caller that still
      // parses the body loses those lines. Lines past the end are logged as null, any read failure
      // is only logged, and the result is true in every case.
      try {
          int i = 0;
          while (i < 10) {
              String line = rd.readLine();
              Trace.logInfo( encodedStrings[154],
                encodedStrings[153] + line );
              i = i + 1;
          }
      }
      catch (Exception e) {
          Trace.logError( encodedStrings[155],
            encodedStrings[156] + e.getMessage() );
      }
      return true;
  } // end ShowHTTP()
  
    /**
     * Writes one session-started audit event for the target unit under the thread's user. Its
     * three parameters are the session type label, an instance string built around the current
     * time in milliseconds, and the user-side and target unit names joined by a bundle separator.
     * A failure to read the target's domain is ignored, and the event is then logged with a null
     * domain.
     */
    private void logSessionStart( String sessionType , Unit tunit, Unit unit )
    {
        Domain domain = null;
        String inst = encodedStrings[0] + System.currentTimeMillis() + encodedStrings[2];
        AuditEvent event = AuditEvent.EVENT_SESSION_STARTED;

        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        String separator = bundle.getString(encodedStrings[1]);

        String auditFormat = unit.getName() +
                       separator +
                       tunit.getName();

        String[] params = new String[] { getSessionTypeLabel( sessionType ), inst, auditFormat };
        
        User user = User.getThreadUser();
        try {
            domain = tunit.getDomain();
        } catch (Exception e) {
        } 
        AuditLogService.log( domain, event , tunit, user.getName(), params);
        
    }

    /**
     * Maps the session type to a bundle key through TypeUtil and checks that the bundle holds it;
     * the label returned is built from the key, not from the bundle's text. A missing key is
     * logged at info level and the label falls back to a fixed value, so the audit entry is still
     * written.
     */
    private String getSessionTypeLabel( String sessionType )
    {
        String sessionLabel = "";
        try {
            sessionLabel = TypeUtil.getSessionTypeKey(sessionType, false);
            ResourceBundle bundle = DSViewI18n.getResourceBundle();
            bundle.getString(sessionLabel);
            sessionLabel = "" + sessionLabel + "";
        } catch ( MissingResourceException e ) {
            Trace.logInfo(  encodedStrings[3],
                encodedStrings[4] + sessionType );
            sessionLabel = "";
        }
        return sessionLabel;
    }

    /**
     * For input shorter than two characters, XORs the first character with 0x44 before
     * decodeString runs; longer input is passed on unchanged as a char array.
     */
    private static char[] prepareChars(String raw) {
        char[] chars = raw.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }
    /**
     * Transforms each character in place by XOR with one of five fixed values chosen by its
     * position modulo 5, then interns the result. Position 0 uses 0x43, so a one-character input,
     * already XORed with 0x44 in prepareChars, ends up XORed with 0x07 in total.
     */
    private static String decodeString(char[] data) {
        for(int i = 0; i < data.length; ++i) {
            switch(i % 5) {
              case 0: data[i] ^= 0x43; break;
              case 1: data[i] ^= 0x08; break;
              case 2: data[i] ^= 0x6f; break;
              case 3: data[i] ^= 0x01; break;
              default: data[i] ^= 0x44;
            }
        }
        return new String(data).intern();
    }

    /**
     * Holds the log texts, message keys, header names and values, and URL fragments used above,
     * built once when the class loads. Call sites refer to entries by position, so inserting or
     * removing an entry shifts the text that every later index returns.
     */
    private static final String encodedStrings[] = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))};
}
