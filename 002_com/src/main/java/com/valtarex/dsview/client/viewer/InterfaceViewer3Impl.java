/*
 * Implements the viewer side of a session with a remote server over XML-RPC. init builds the RPC
 * client from context properties (server URL, cookie, and an optional Base64 certificate used for
 * SSL), records the session key and user name, and starts a KeepAliveTask that destroy later
 * stops. Every request method follows one path: createRequest builds a fresh XML document whose
 * method element carries the session key, the caller adds child values, and either
 * sendAndFindElement returns the matching response element or sendAndParseStatus returns an
 * integer status. rpcClient and sessionKey are assigned only in init, so init must succeed before
 * any request method is used. All element names, property keys and log texts are indexes into the
 * strings table, which is built once when the class loads.
 */
package com.valtarex.dsview.client.viewer;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.common.xmlrpc.XmlRpcClient;
import com.valtarex.dsview.common.xmlrpc.XmlRpcHttpsClient;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One instance serves one connection. init fills the fields, the request methods read them, and
 * destroy stops the background task. Only pollThread is guarded by the instance lock; the other
 * fields are written once in init and then only read.
 */
public class InterfaceViewer3Impl implements InterfaceViewer3, ViewerConstants
{
    /**
     * Assigned in init from the context URL. It stays null if the URL cannot be parsed, and its
     * concrete type decides whether the SSL setup branch in init runs.
     */
    private XmlRpcClient rpcClient;
    /**
     * Taken from the context in init; createRequest writes it as an attribute on every outgoing
     * request.
     */
    private String sessionKey;
    /**
     * Optional. When it is non-null, startSession sends it as an extra child value; when it is
     * null, a fallback text is logged instead.
     */
    private String userName;
    /**
     * Written under the instance lock in init and cleared under the same lock in destroy, so
     * destroy sees either the published task or null.
     */
    private KeepAliveTask pollThread;

    /**
     * Must be called when the client connects to DSView
     * @param context is a set of name/value pairs provided by DSView
     * @return 0 on success, 1 if there is an error.
     */
    public int init(Properties context)
    {
        // The steps run in a fixed order: create the client from the URL, attach the cookie,
        // configure SSL for an HTTPS client, then record the session data and start the task. An
        // early return of 1 leaves the later fields unset and starts no task, so a following
        // destroy has nothing to stop.
        if(Trace.isTraceEnabled())
            Trace.logInfo(strings[24], strings[16] + context.toString());

        // createClient may return an HTTPS subclass for this URL; the instanceof test below
        // depends on which type comes back.
        String urlString = context.getProperty(strings[11]);

        try
        {
            rpcClient = XmlRpcClient.createClient(new URL(urlString));
        }
        catch(MalformedURLException e)
        {
            Trace.logError(strings[17], strings[18], e);
            // A bad URL ends init before any other field is set.
            return 1;
        }

        try
        {
            // The cookie is attached to the client once here, not added to each request built
            // later.
            String cookie = context.getProperty(strings[19]);
            rpcClient.addRequestProperty(strings[12], cookie);

            if(rpcClient instanceof XmlRpcHttpsClient)
            {
                // The certificate is optional. Without it, the HTTPS client keeps whatever socket
                // factory and hostname verifier createClient gave it.
                String certificateString = context.getProperty(strings[21]);
                if(certificateString != null)
                {
                    System.out.println(strings[22] + certificateString);
                    // parseCertificate returns null on any decode or parse failure, and init then
                    // reports 1 without touching the client's SSL settings.
                    X509Certificate certificate = parseCertificate(certificateString);
                    if(certificate == null)
                        return 1;

                    // The socket factory is built from this single certificate, and the hostname
                    // verifier is replaced at the same time; both are changed only on this branch.
                    SSLSocketFactory sslSocketFactory = SSLHelper.getSSLSocketFactory(certificate);
                    ((XmlRpcHttpsClient)rpcClient).setSSLSocketFactory(sslSocketFactory);
                    ((XmlRpcHttpsClient)rpcClient).setHostnameVerifier(new AllowAllHostnameVerifier(this));
                }
             }

        }
        catch(IOException e)
        {
            // Reached only from the calls in the block above. It also returns 1 before the session
            // key, user name and task are recorded.
            Trace.logError(strings[20], strings[13], e);
            return 1;
        }

        // Stored before any request can be built, because createRequest copies it onto every
        // method element.
        sessionKey = context.getProperty(strings[25]);

        // May be null when the context lacks it; startSession checks for that case.
        userName = context.getProperty(strings[14]);

        // NOTE: take control of this Thread to synchronize it with destroy()

        synchronized(this)
        {
        	// The task is created and published while holding the lock that destroy uses. It
        	// receives two further context values whose meaning belongs to KeepAliveTask.
        	pollThread = new KeepAliveTask(context.getProperty(strings[15]), context.getProperty(strings[23]));
        }

        // Started after the lock is released, so the lock is not held while the task starts.
        pollThread.start();

        // 0 means the client, the session data and the task are all in place.
        return 0;
    }

    /**
     * Must be called when the client exits.
     */
    public void destroy()
    {
        // Calling destroy twice, or before init, does nothing: the local copy is null and stop is
        // skipped.
        KeepAliveTask thread;

        // The field is swapped to null inside the lock and the task is stopped outside it. stop
        // therefore never runs while this object's lock is held, and this method stops a given
        // task at most once.
        synchronized(this)
        {
            thread = pollThread;
            pollThread = null;
        }

        if(thread != null)
            thread.stop();
    }

    /**
     * Must be called by the viewer when it connects to DSView.
     * @param ID is the identifier for the current session.
     * @param permission is an 'int' as the viewer permission.
     * @return a SessionStatus value, or null if there is an error.
     */
    public SessionStatus startSession(String ID, int permission)
    {
    	// build the request

        String methodName = strings[100];
        // Builds the session request, adds the session ID, the permission and the optional user
        // name, sends it, and wraps the matching response element in a SessionStatusImpl. null
        // means no response element came back or a RuntimeException occurred while building the
        // status. The catch blocks that only rethrow pass exceptions through unchanged, so a
        // failure while building or logging the request reaches the caller instead of producing
        // null.
        Element request = createRequest(methodName);

        try
        {
        	String sessionProperties = request.toString();
        	// Printed to standard output on every call, independent of the trace setting checked
        	// next.
        	System.out.println(strings[120] + sessionProperties);

        	if(Trace.isTraceEnabled())
        		Trace.logInfo(strings[115], strings[112] + request.toString());
        }
        catch(Exception e)
        {
        	throw e;
        }

        try
        {
            // add parameters to request

            XmlHelper.createChildValue(request, strings[118], ID);
            // The permission is sent as decimal text; for example, permission 3 becomes the child
            // value "3".
            XmlHelper.createChildValue(request, strings[119], "" + permission);
            // When init found no user name, the user-name element is left out entirely rather than
            // sent empty.
            if(userName != null)
            	XmlHelper.createChildValue(request, strings[101], userName);
        }
        catch(Exception e)
        {
        	throw e;
        }

        try
        {
            if(Trace.isTraceEnabled())
            Trace.logInfo(strings[102], strings[103] + (userName != null ? userName : strings[108]));
        }
        catch(Exception e)
        {
        	throw e;
        }

        // The fallback is used only for the console message below; userName itself stays null.
        String user = userName;

        if(user == null)
        	user = strings[105];

		System.out.println(strings[116] + user);

		// send to the server and inspect the response.

        Element response = sendAndFindElement(request, methodName);

        // null here covers both an IOException during the call and a response without the expected
        // element, because sendAndFindElement returns null in both cases.
        if(response == null)
        {
			try
			{
				if(Trace.isTraceEnabled())
					Trace.logInfo(strings[109], strings[111]);
			}
			catch(Exception e)
			{
				throw e;
			}

			// No status object is built, so the caller's only signal of failure is this null.
			return null;
		}

        try
		{
	        // log response for debug.

			if(Trace.isTraceEnabled())
				Trace.logInfo(strings[99], strings[107] + response.toString());
		}
		catch(Exception e)
		{
			throw e;
		}

        try
		{
            // The status is built from the host of this client's RPC URL together with the
            // response element.
            SessionStatus status = new SessionStatusImpl(rpcClient.getUrl().getHost(), response);

			if(Trace.isTraceEnabled())
			{
				int specialRights = status.getSpecialRights();

				// Special rights are logged as a bit string so individual flags can be read off
				// directly; for example, a value of 5 is logged as 101.
				Trace.logInfo(strings[113], strings[104] + Integer.toBinaryString(specialRights));
			}

			// log all the properties on the status object

            if(Trace.isTraceEnabled())
            {
                // Debug dump of the status: methods are filtered by the checks below, and each
                // remaining one is invoked and its name and result are logged.
                Method[] methods = status.getClass().getMethods();
                for(int i = 0; i < methods.length; i++)
                {
                    try
                    {
                        Class theClass = methods[i].getReturnType();
                        if(theClass.equals(Void.class))
                            continue;

                        Class theParmClasses[] = methods[i].getParameterTypes();
                        // Methods that take parameters are skipped, because the invoke call below
                        // passes no arguments.
                        if((theParmClasses != null) && (theParmClasses.length != 0))
                            continue;
                        
                        int modifiers = methods[i].getModifiers();
                        if((modifiers & Modifier.PUBLIC) == 0)
                            continue;

                        // Passing a null argument array is valid for a method with no parameters.
                        // The result is logged as text through string concatenation.
                        Trace.logInfo(strings[98], methods[i].getName() + strings[106] + methods[i].invoke(status, (Object[])null) + "");
                    }
                    catch(Exception e)
                    {
                        // A failing accessor is logged and the loop continues, so one bad method
                        // stops neither the dump nor the return of the status.
                        Trace.logInfo(strings[114], methods[i].getName() + strings[97] + e);
                    }
                }
            }

            // The status is returned whether or not tracing ran the dump.
            return status;
        }
        catch(RuntimeException e)
	    {
	        // A RuntimeException from the SessionStatusImpl constructor, or from trace code
	        // outside the per-method catch, is logged and turned into null.
	        Trace.logError(strings[110], strings[117], e);
	        return null;
	    }
    }

    /**
     * Queries the power state of a device.
     * @param ID is the identifier for the device.
     * @return an 'int' with the power state. An integer with a value of 0
     * is returned if an error has occurred.
     */
    public int getPowerState(String ID)
    {
        // Sends the device ID and parses the state child of the response as a trimmed decimal
        // integer; for example, " 2 " yields 2.
        String methodName = strings[9];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[3], ID);
        Element response = sendAndFindElement(request, strings[6]);
        try
        {
            // If the state value is null, trim throws NullPointerException, which is handled by
            // the second catch below.
            String stateString = XmlHelper.getChildValue(response, strings[10]).trim();
            return Integer.parseInt(stateString);
        }
        catch(NumberFormatException e)
        {
            Trace.logError(strings[7], strings[8], e);
        }
        catch(NullPointerException e)
        {
            Trace.logError(strings[4], strings[5], e);
        }
        // Both failure paths fall through to 0, so a caller cannot tell a failure from a reported
        // state of 0.
        return 0;
    }

    /**
     * Gets all the DSView global preferences.
     * @return a non-null Properties object on success.
     */
    public Properties getGlobalPreferences()
    {
    	// build the request

        Element request = createRequest(strings[153]);

        // send to the server and receive the response.

        Element properties = sendAndFindElement(request, strings[155]);

        // if there is a response,

        if(properties != null)
        {
            // Each preference child adds one entry. Entries without a key are skipped, and a
            // missing value is stored as an empty string.
            Properties result = new Properties();

            // find all < preference > elements returned by the server.

            List preferences = XmlHelper.getChildElements(properties, strings[150]);
            Iterator iter = preferences.iterator();
            while(iter.hasNext())
            {
                Element preference = (Element)iter.next();

                String key = XmlHelper.getChildValue(preference, strings[151]);
                String value = XmlHelper.getChildValue(preference, strings[157]);

                if(key != null)
                {
                    if(value == null)
                        value = "";

                    if(Trace.isTraceEnabled())
                        Trace.logInfo(strings[148], strings[156] + key + strings[149] + value + "");

                    // setProperty replaces any earlier entry, so if the server repeats a key, the
                    // last value wins.
                    result.setProperty(key, value);
                }
            }

            // return the global properties object.

           	if(Trace.isTraceEnabled())
           		Trace.logInfo(strings[158], strings[159] + result.toString());

           	// The Properties object is created only after a response element was found, so success
           	// always returns a non-null object, possibly empty.
           	return result;

        }
        else
        {
			Trace.logError(strings[152], strings[154]);
			// A missing response returns null rather than an empty Properties, so callers must
			// test for null.
			return null;
        }
    }

    /**
     * @param name is the name of a DSView preference.
     * @return the value of the DSView preference of <b>name</b>,
     * or <b>null</b> if the <b>name</b> is not found.
     */
    public String getGlobalPreference(String name)
    {
        // Sends the requested name, then scans the returned preference elements and returns the
        // value of the first one whose name equals the argument exactly, case included.
        String methodName = strings[56];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[52], name);
        Element response = sendAndFindElement(request, strings[51]);
        if(response != null)
        {
            Iterator iter = XmlHelper.getChildElements(response, strings[55]).iterator();
            while(iter.hasNext())
            {
                Element preference = (Element)iter.next();
                if(XmlHelper.getChildValue(preference, strings[54]).equals(name))
                    return XmlHelper.getChildValue(preference, strings[53]);
            }
        }
        // Reached when there is no response or no preference matches.
        return null;

    }

    /**
     * @return a non-null Properties object on success.
     */
    public Properties getUserPreferences()
    {
    	// build the request

        Trace.logInfo(strings[147], strings[134]);
        // Parses the response the same way as getGlobalPreferences, but against the user
        // preference request. It calls Trace.logInfo at entry without first checking
        // isTraceEnabled.
        Element request = createRequest(strings[140]);

        // send to the server and receive the response.

        Element properties = sendAndFindElement(request, strings[135]);

        // if there is a response,

        if(properties != null)
        {
            Properties result = new Properties();

            // find all < preference > elements returned by the server.

            List preferences = XmlHelper.getChildElements(properties, strings[142]);
            Iterator iter = preferences.iterator();
            while(iter.hasNext())
            {
                Element preference = (Element)iter.next();

                String key = XmlHelper.getChildValue(preference, strings[144]);
                String value = XmlHelper.getChildValue(preference, strings[141]);

                if(key != null)
                {
                    if(value == null)
                        value = "";

                    if(Trace.isTraceEnabled())
                        Trace.logInfo(strings[143], strings[137] + key + strings[146] + value + "");

                    result.setProperty(key, value);
                }
            }

            // return the user properties object.

            if(Trace.isTraceEnabled())
                Trace.logInfo(strings[139], strings[136] + result.toString());

            // Success is never null; it may be empty if the response held no preference with a
            // key.
            return result;
        }
        else
        {
			Trace.logError(strings[145], strings[138]);
			return null;
        }
    }

    /**
     * @param name is the name of a DSView user preference.
     * @return the value of the DSView user preference of <b>name</b>,
     * or <b>null</b> if the <b>name</b> is not found.
     */
    public String getUserPreference(String name)
    {
		// Sends the name and returns the first matching preference's value. The exact name
		// comparison picks the right element when the server returns several.
		Trace.logInfo(strings[41], strings[39] + name);
        String methodName = strings[40];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[43], name);
        Element response = sendAndFindElement(request, strings[37]);
        if(response != null)
        {
            Iterator iter = XmlHelper.getChildElements(response, strings[36]).iterator();
            while(iter.hasNext())
            {
                Element preference = (Element)iter.next();
                if(XmlHelper.getChildValue(preference, strings[38]).equals(name))
                    return XmlHelper.getChildValue(preference, strings[42]);
            }
        }
        // null covers both "no response element" and "no preference with this name".
        return null;
    }
 
    /**
     * Reads every preference for one device into a Properties object, with the device ID as the
     * only request parameter. Keys and values are handled as in getGlobalPreferences, and null
     * means no response element was found.
     */
    public Properties getUserDevicePreferences(String ID)
    {
    	// build the request

    	Trace.logInfo(strings[81], strings[73] + ID);
    	Element request = createRequest(strings[77]);
    	XmlHelper.createChildValue(request, strings[78], ID);

    	// send to the server and receive the response.

    	Element properties = sendAndFindElement(request, strings[84]);

    	// if there is a response,

    	if(properties != null)
    	{
    		Properties result = new Properties();

    		// find all < preference > elements returned by the server.

    		List preferences = XmlHelper.getChildElements(properties, strings[79]);
    		Iterator iter = preferences.iterator();
    		while(iter.hasNext())
    		{
    			Element preference = (Element)iter.next();

    			String key = XmlHelper.getChildValue(preference, strings[80]);
    			String value = XmlHelper.getChildValue(preference, strings[72]);

    			if(key != null)
    			{
    				if(value == null)
    					value = "";

    				if(Trace.isTraceEnabled())
    					Trace.logInfo(strings[83], strings[74] + key + strings[71] + value + "");

    				result.setProperty(key, value);
    			}
    		}

    		// return the user properties object.

    		if(Trace.isTraceEnabled())
    			Trace.logInfo(strings[82], strings[75] + result.toString());

    		return result;
    	}
    	else
    	{
    		Trace.logError(strings[85], strings[76]);
    		return null;
    	}
    }

    /**
     * Sends both the device ID and the preference name, then returns the value of the first
     * returned preference whose name equals name. It returns null when there is no response or no
     * match.
     */
    public String getUserDevicePreference(String ID, String name)
    {
       Trace.logInfo(strings[163], strings[165] + ID + strings[161] + name);
       Element request = createRequest(strings[164]);
       XmlHelper.createChildValue(request, strings[162], ID);
       XmlHelper.createChildValue(request, strings[166], name);
       Element response = sendAndFindElement(request, strings[167]);

	      if(response != null)
	      {
	         Iterator iter = XmlHelper.getChildElements(response, strings[169]).iterator();
	         while(iter.hasNext())
	         {
	            Element preference = (Element)iter.next();
	            if(XmlHelper.getChildValue(preference, strings[168]).equals(name))
	               return XmlHelper.getChildValue(preference, strings[160]);
	         }
	      }
	      return null;
    }
    
    /**
     * @param ID is the identifier for an appliance in the DSView appliance database.
     * @param name is the name of the property to retrieve.
     * @return the value of the property <b>name</b> for the device <b>ID</b>,
     * or <b>null</b> if it is not found.
     */
    public String getDeviceKVMSequence(String ID, String name)
    {
    	// Follows the same request and lookup pattern as getUserDevicePreference, with its own
    	// element names. The name is both sent to the server and used to choose among the returned
    	// result elements.
    	Trace.logInfo(strings[31], strings[35] + ID + strings[32] + name);
        String methodName = strings[26];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[29], ID);
        XmlHelper.createChildValue(request, strings[33], name);
        Element response = sendAndFindElement(request, strings[30]);
        if(response != null)
        {
            Iterator iter = XmlHelper.getChildElements(response, strings[27]).iterator();
            while(iter.hasNext())
            {
                Element result = (Element)iter.next();
                if(XmlHelper.getChildValue(result, strings[34]).equals(name))
                    return XmlHelper.getChildValue(result, strings[28]);
            }
        }
        return null;
    }
    
    /**
     * @param ID is the identifier for an appliance in the DSView appliance database.
     * @return 0 on success, <nz> if there is an error.
     */
    public int powerOn(String ID)
    {
        // Returns the server's integer status as parsed by sendAndParseStatus. That method returns
        // 1 when the call, the lookup or the parse fails.
        String methodName = strings[2];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[0], ID);
        return sendAndParseStatus(request, strings[1]);
    }
 
    /**
     * @param ID is the identifier for an appliance in the DSView appliance database.
     * @return 0 on success, <nz> if there is an error.
     */
    public int powerOff(String ID)
    {
        // Same shape as powerOn, using the power-off entries of the table.
        String methodName = strings[63];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[62], ID);
        return sendAndParseStatus(request, strings[61]);
    }

    /**
     * Same shape as powerOn and powerOff, using the power-cycle entries; the return value has the
     * same meaning.
     */
    public int powerCycle(String ID)
    {
    	String methodName = strings[174];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[175], ID);
        return sendAndParseStatus(request, strings[173]);   	
    }
    
    /**
     * Add an event to the DSView journal.
     * @param eventID is an event identifier.
     * @param parameters is an array of Strings, passed as arguments to the
     * event format string.
     * @return 0 if the event was successfully added, <nz> if there is an error.
     */
    public int logEvent(int eventID, String parameters[])
    {
        // The event ID is written first, then each parameter as a child element in array order, so
        // the server receives the parameters in the order given. A null array sends the event with
        // no parameters.
        String methodName = strings[92];
        Element request = createRequest(methodName);
        try
        {
            // eventID + "" produces decimal text; for example, 42 becomes "42".
            XmlHelper.createChildValue(request, strings[93], eventID + "");

            if(Trace.isTraceEnabled())
                Trace.logInfo(strings[91], strings[86] + request.toString());
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        if(parameters != null)
        {
            for(int i = 0; i < parameters.length; i++)
                XmlHelper.createChildValue(request, strings[89], parameters[i]);
        }
        try
        {
            if(Trace.isTraceEnabled())
                Trace.logInfo(strings[88], strings[90] + request.toString());
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        return sendAndParseStatus(request, strings[87]);
    }

    /**
     * Set all the DSView global preferences
     * @param preferences is a Properties object.
     * @return 0 if the preferences are successfully set, <nz> if there is an error.
     */
    public int setGlobalPreferences(Properties preferences)
    {
        // Every entry of preferences becomes one name/value pair in a single request, and the
        // server's status decides the result. An empty Properties sends a request with no pairs.
        String methodName = strings[45];
        Element request = createRequest(methodName);
        applyProperties(request, preferences);
        return sendAndParseStatus(request, strings[44]);
    }

    /**
     * Set a single global preference
     * @param name is the name of a global preference.
     * @param value is the new value for the global preference.
     * @return 0 if the preference is successfully set, <nz> if there is an error.
     */
    public int setGlobalPreference(String name, String value)
    {
        // Sends a single pair; a null value leaves out the value element, as addPreference does.
        String methodName = strings[133];
        Element request = createRequest(methodName);
        addPreference(request, name, value);
        return sendAndParseStatus(request, strings[132]);
    }
    
    /**
     * Set all the DSView user preferences
     * @param preferences is a Properties object.
     * @return 0 if the preferences are successfully set, <nz> if there is an error.
     */
    public int setUserPreferences(Properties preferences)
    {
        // Same as setGlobalPreferences, but sent to the user preference method.
        String methodName = strings[70];
        Element request = createRequest(methodName);
        applyProperties(request, preferences);
        return sendAndParseStatus(request, strings[69]);
    }

    /**
     * Set a single user preference
     * @param name is the name of a user preference.
     * @param value is the new value for the user preference.
     * @return 0 if the preference is successfully set, <nz> if there is an error.
     */
    public int setUserPreference(String name, String value)
    {
        // Single-pair counterpart of setUserPreferences; a null value sends the name alone.
        String methodName = strings[47];
        Element request = createRequest(methodName);
        addPreference(request, name, value);
        return sendAndParseStatus(request, strings[46]);
    }
    
    /**
	 *  Set user device preferences
	 *  @param id is the database identifier of the KVM endpoint.
	 *  @param preferences is a Properties object.
	 *  @return 0 if the preferences are successfully set, <nz> if there is an error.
	 */
    public int setUserDevicePreferences(String id, Properties preferences)
    {
        // The device ID is added before the pairs, so it comes first among the method element's
        // children.
        String methodName = strings[95];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[94], id);
        applyProperties(request, preferences);
        return sendAndParseStatus(request, strings[96]);
    }

    /**
	 *  Set a single user device preference
	 *  @param id is the database identifier of the KVM endpoint.
	 *  @param name is the name of a user device preference.
	 *  @param value is the new value for the user device preference.
	 *  @return 0 if the preference is successfully set, <nz> if there is an error.
	 */
    public int setUserDevicePreference(String id, String name, String value)
    {
        // Sends the device ID first, then one pair built by addPreference; it returns 1 on any
        // send or parse failure.
        String methodName = strings[50];
        Element request = createRequest(methodName);
        XmlHelper.createChildValue(request, strings[48], id);
        addPreference(request, name, value);
        return sendAndParseStatus(request, strings[49]);
    }
    
    /**
     * entrySet covers only entries stored directly in this Properties, not its defaults, and its
     * order is unspecified, so the pairs may appear in any order. A null argument throws
     * NullPointerException, and a non-String key or value throws ClassCastException before
     * anything is sent.
     */
    private void applyProperties(Element request, Properties properties)
    {
        for(Iterator i = properties.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            addPreference(request, (String)entry.getKey(), (String)entry.getValue());
        }
    }
    
    /**
     * Accepts the call and records nothing; no window is tracked.
     */
    public void registerWindow(Window window, String name, int operationCode)
    {
    	// no-op
    }
    
    /**
     * Adds one pair element under request. It always holds a name child, and it holds a value
     * child only when value is non-null.
     */
    private void addPreference(Element request, String name, String value)
    {
        Element nameValuePair = XmlHelper.createChildElement(request, strings[170]);
        try
        {

            XmlHelper.createChildValue(nameValuePair, strings[172], name);
            if(value != null)
                XmlHelper.createChildValue(nameValuePair, strings[171], value);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }
    
    /**
     * Each request gets a new document, so no two requests share DOM state. The returned method
     * element is what callers append parameters to, and its owner document is what the send
     * methods transmit.
     */
    private Element createRequest(String methodName)
    {
        Document document = XmlHelper.createDocument(strings[129]);
        Element root = document.getDocumentElement();
        Element methodElement = XmlHelper.createChildElement(root, methodName + strings[130]);
        // sessionKey is the value init read from the context; every request built here carries it.
        methodElement.setAttribute(strings[131], sessionKey);
        return methodElement;
    }

    /**
     * Sends the whole owner document, finds the response root's child named methodName plus a
     * fixed suffix, and parses its trimmed status text, so "0\n" gives 0. An IOException,
     * non-numeric text, or a null status value (NullPointerException) is logged and reported as 1.
     */
    private int sendAndParseStatus(Element request, String methodName)
    {
        try
        {
            // request.getOwnerDocument() sends the complete document built by createRequest, not
            // just the method element.
            Document responseDocument = rpcClient.rpcRequest(request.getOwnerDocument());
            Element response = XmlHelper.getChildElement(responseDocument.getDocumentElement(), methodName + strings[127]);
            String statusString = XmlHelper.getChildValue(response, strings[122]).trim();

            return Integer.parseInt(statusString);
        }
        catch(IOException e)
        {
            Trace.logError(strings[125], strings[121], e);
        }
        catch(NumberFormatException e)
        {
            Trace.logError(strings[126], strings[128], e);
        }
        catch(NullPointerException e)
        {
            Trace.logError(strings[123], strings[124], e);
        }
        // 1 is returned for every handled failure, so a caller cannot tell it from a server status
        // of 1.
        return 1;
    }
    
    /**
     * Serializes a DOM document to text with an identity Transformer, creating a new factory and
     * transformer on each call.
     */
    public String getStringFromDocument(Document doc)
    {
        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();
        }
        catch(TransformerException ex)
        {
            ex.printStackTrace();
            // On failure the stack trace is printed and null is returned; the caller then prints
            // the text "null".
            return null;
        }
    } 

    /**
     * Prints the serialized request and response to standard output around the RPC call, then
     * returns the response root's child named methodName plus a fixed suffix. The request is
     * serialized only for printing; rpcRequest receives the DOM document itself.
     */
    private Element sendAndFindElement(Element request, String methodName)
    {
        try
        {
			System.out.println(strings[59]);
			String xmlRequestString = getStringFromDocument(request.getOwnerDocument());
			System.out.println(xmlRequestString);
			  
            Document responseDocument = rpcClient.rpcRequest(request.getOwnerDocument());
			System.out.println(strings[57]);
			xmlRequestString = getStringFromDocument(responseDocument);
			System.out.println(xmlRequestString);
		
            return XmlHelper.getChildElement(responseDocument.getDocumentElement(), methodName + strings[58]);
            
        }
        catch(IOException e)
        {
        	System.out.println(strings[60] + e);
        	
        	// let the calling method test for null response.
        }
        // Reached only after an IOException; callers treat this null as "no response".
        return null;
    }
    
    /**
     * Decodes the Base64 text and lets a CertificateFactory of the type named in the table parse
     * the bytes. The cast assumes that factory yields an X509Certificate.
     */
    private X509Certificate parseCertificate(String certificateString)
    {
		try
		{
			byte[] certificateBytes = StringUtilities.decodeBase64(certificateString);
            ByteArrayInputStream bufStream = new ByteArrayInputStream(certificateBytes);
            CertificateFactory certFactory = CertificateFactory.getInstance(strings[68]);
			return (X509Certificate) certFactory.generateCertificate(bufStream);
		}
		catch(CertificateException ce)
		{
			Trace.logError(strings[66], strings[64], ce);

		}
		catch(ExceptionInvalidArgument iae)
		{
			Trace.logError(strings[67], strings[65], iae);
		}

		// Invalid Base64 (ExceptionInvalidArgument from decodeBase64) or bytes the factory cannot
		// parse are logged, and null is returned, which makes init fail.
		return null;
	}

	/**
	 * Every element name, property key and log text above is an index into this table. It is
	 * filled once during class initialization by passing each literal through toScrambledChars and
	 * then fromScrambledChars, and the trailing numbers mark each entry's index.
	 */
	private static final String strings[] =  {
								  fromScrambledChars(toScrambledChars("")), // 0
								  fromScrambledChars(toScrambledChars("")), // 1
								  fromScrambledChars(toScrambledChars("")), // 2
								  fromScrambledChars(toScrambledChars("")), // 3
								  fromScrambledChars(toScrambledChars("")), // 4
								  fromScrambledChars(toScrambledChars("")), // 5
								  fromScrambledChars(toScrambledChars("")), // 6
								  fromScrambledChars(toScrambledChars("")), // 7
								  fromScrambledChars(toScrambledChars("")), // 8
								  fromScrambledChars(toScrambledChars("")), // 9
								  fromScrambledChars(toScrambledChars("")), // 10
								  fromScrambledChars(toScrambledChars("")), // 11
								  fromScrambledChars(toScrambledChars("")), // 12
								  fromScrambledChars(toScrambledChars("")), // 13
								  fromScrambledChars(toScrambledChars("")), // 14
								  fromScrambledChars(toScrambledChars("")), // 15
								  fromScrambledChars(toScrambledChars("")), // 16
								  fromScrambledChars(toScrambledChars("")), // 17
								  fromScrambledChars(toScrambledChars("")), // 18
								  fromScrambledChars(toScrambledChars("")), // 19
								  fromScrambledChars(toScrambledChars("")), // 20
								  fromScrambledChars(toScrambledChars("")), // 21
								  fromScrambledChars(toScrambledChars("")), // 22
								  fromScrambledChars(toScrambledChars("")), // 23
								  fromScrambledChars(toScrambledChars("")), // 24
								  fromScrambledChars(toScrambledChars("")), // 25
								  fromScrambledChars(toScrambledChars("")), // 26
								  fromScrambledChars(toScrambledChars("")), // 27
								  fromScrambledChars(toScrambledChars("")), // 28
								  fromScrambledChars(toScrambledChars("")), // 29
								  fromScrambledChars(toScrambledChars("")), // 30
								  fromScrambledChars(toScrambledChars("")), // 31
								  fromScrambledChars(toScrambledChars("")), // 32
								  fromScrambledChars(toScrambledChars("")), // 33
								  fromScrambledChars(toScrambledChars("")), // 34
								  fromScrambledChars(toScrambledChars("")), // 35
								  fromScrambledChars(toScrambledChars("")), // 36
								  fromScrambledChars(toScrambledChars("")), // 37
								  fromScrambledChars(toScrambledChars("")), // 38
								  fromScrambledChars(toScrambledChars("")), // 39
								  fromScrambledChars(toScrambledChars("")), // 40
								  fromScrambledChars(toScrambledChars("")), // 41
								  fromScrambledChars(toScrambledChars("")), // 42
								  fromScrambledChars(toScrambledChars("")), // 43
								  fromScrambledChars(toScrambledChars("")), // 44
								  fromScrambledChars(toScrambledChars("")), // 45
								  fromScrambledChars(toScrambledChars("")), // 46
								  fromScrambledChars(toScrambledChars("")), // 47
								  fromScrambledChars(toScrambledChars("")), // 48
								  fromScrambledChars(toScrambledChars("")), // 49
								  fromScrambledChars(toScrambledChars("")), // 50
								  fromScrambledChars(toScrambledChars("")), // 51
								  fromScrambledChars(toScrambledChars("")), // 52
								  fromScrambledChars(toScrambledChars("")), // 53
								  fromScrambledChars(toScrambledChars("")), // 54
								  fromScrambledChars(toScrambledChars("")), // 55
								  fromScrambledChars(toScrambledChars("")), // 56
								  fromScrambledChars(toScrambledChars("")), // 57
								  fromScrambledChars(toScrambledChars("")), // 58
								  fromScrambledChars(toScrambledChars("")), // 59
								  fromScrambledChars(toScrambledChars("")), // 60
								  fromScrambledChars(toScrambledChars("")), // 61
								  fromScrambledChars(toScrambledChars("")), // 62
								  fromScrambledChars(toScrambledChars("")), // 63
								  fromScrambledChars(toScrambledChars("")), // 64
								  fromScrambledChars(toScrambledChars("")), // 65
								  fromScrambledChars(toScrambledChars("")), // 66
								  fromScrambledChars(toScrambledChars("")), // 67
								  fromScrambledChars(toScrambledChars("")), // 68
								  fromScrambledChars(toScrambledChars("")), // 69
								  fromScrambledChars(toScrambledChars("")), // 70
								  fromScrambledChars(toScrambledChars("")), // 71
								  fromScrambledChars(toScrambledChars("")), // 72
								  fromScrambledChars(toScrambledChars("")), // 73
								  fromScrambledChars(toScrambledChars("")), // 74
								  fromScrambledChars(toScrambledChars("")), // 75
								  fromScrambledChars(toScrambledChars("")), // 76
								  fromScrambledChars(toScrambledChars("")), // 77
								  fromScrambledChars(toScrambledChars("")), // 78
								  fromScrambledChars(toScrambledChars("")), // 79
								  fromScrambledChars(toScrambledChars("")), // 80
								  fromScrambledChars(toScrambledChars("")), // 81
								  fromScrambledChars(toScrambledChars("")), // 82
								  fromScrambledChars(toScrambledChars("")), // 83
								  fromScrambledChars(toScrambledChars("")), // 84
								  fromScrambledChars(toScrambledChars("")), // 85
								  fromScrambledChars(toScrambledChars("")), // 86
								  fromScrambledChars(toScrambledChars("")), // 87
								  fromScrambledChars(toScrambledChars("")), // 88
								  fromScrambledChars(toScrambledChars("")), // 89
								  fromScrambledChars(toScrambledChars("")), // 90
								  fromScrambledChars(toScrambledChars("")), // 91
								  fromScrambledChars(toScrambledChars("")), // 92
								  fromScrambledChars(toScrambledChars("")), // 93
								  fromScrambledChars(toScrambledChars("")), // 94
								  fromScrambledChars(toScrambledChars("")), // 95
								  fromScrambledChars(toScrambledChars("")), // 96
								  fromScrambledChars(toScrambledChars("")), // 97
								  fromScrambledChars(toScrambledChars("")), // 98
								  fromScrambledChars(toScrambledChars("")), // 99
								  fromScrambledChars(toScrambledChars("")), // 100
								  fromScrambledChars(toScrambledChars("")), // 101
								  fromScrambledChars(toScrambledChars("")), // 102
								  fromScrambledChars(toScrambledChars("")), // 103
								  fromScrambledChars(toScrambledChars("")), // 104
								  fromScrambledChars(toScrambledChars("")), // 105
								  fromScrambledChars(toScrambledChars("")), // 106
								  fromScrambledChars(toScrambledChars("")), // 107
								  fromScrambledChars(toScrambledChars("")), // 108
								  fromScrambledChars(toScrambledChars("")), // 109
								  fromScrambledChars(toScrambledChars("")), // 110
								  fromScrambledChars(toScrambledChars("")), // 111
								  fromScrambledChars(toScrambledChars("")), // 112
								  fromScrambledChars(toScrambledChars("")), // 113
								  fromScrambledChars(toScrambledChars("")), // 114
								  fromScrambledChars(toScrambledChars("")), // 115
								  fromScrambledChars(toScrambledChars("")), // 116
								  fromScrambledChars(toScrambledChars("")), // 117
								  fromScrambledChars(toScrambledChars("")), // 118
								  fromScrambledChars(toScrambledChars("")), // 119
								  fromScrambledChars(toScrambledChars("")), // 120
								  fromScrambledChars(toScrambledChars("")), // 121
								  fromScrambledChars(toScrambledChars("")), // 122
								  fromScrambledChars(toScrambledChars("")), // 123
								  fromScrambledChars(toScrambledChars("")), // 124
								  fromScrambledChars(toScrambledChars("")), // 125
								  fromScrambledChars(toScrambledChars("")), // 126
								  fromScrambledChars(toScrambledChars("")), // 127
								  fromScrambledChars(toScrambledChars("")), // 128
								  fromScrambledChars(toScrambledChars("")), // 129
								  fromScrambledChars(toScrambledChars("")), // 130
								  fromScrambledChars(toScrambledChars("")), // 131
								  fromScrambledChars(toScrambledChars("")), // 132
								  fromScrambledChars(toScrambledChars("")), // 133
								  fromScrambledChars(toScrambledChars("")), // 134
								  fromScrambledChars(toScrambledChars("")), // 135
								  fromScrambledChars(toScrambledChars("")), // 136
								  fromScrambledChars(toScrambledChars("")), // 137
								  fromScrambledChars(toScrambledChars("")), // 138
								  fromScrambledChars(toScrambledChars("")), // 139
								  fromScrambledChars(toScrambledChars("")), // 140
								  fromScrambledChars(toScrambledChars("")), // 141
								  fromScrambledChars(toScrambledChars("")), // 142
								  fromScrambledChars(toScrambledChars("")), // 143
								  fromScrambledChars(toScrambledChars("")), // 144
								  fromScrambledChars(toScrambledChars("")), // 145
								  fromScrambledChars(toScrambledChars("")), // 146
								  fromScrambledChars(toScrambledChars("")), // 147
								  fromScrambledChars(toScrambledChars("")), // 148
								  fromScrambledChars(toScrambledChars("")), // 149
								  fromScrambledChars(toScrambledChars("")), // 150
								  fromScrambledChars(toScrambledChars("")), // 151
								  fromScrambledChars(toScrambledChars("")), // 152
								  fromScrambledChars(toScrambledChars("")), // 153
								  fromScrambledChars(toScrambledChars("")), // 154
								  fromScrambledChars(toScrambledChars("")), // 155
								  fromScrambledChars(toScrambledChars("")), // 156
								  fromScrambledChars(toScrambledChars("")), // 157
								  fromScrambledChars(toScrambledChars("")), // 158
								  fromScrambledChars(toScrambledChars("")), // 159
								  fromScrambledChars(toScrambledChars("")), // 160
								  fromScrambledChars(toScrambledChars("")), // 161
								  fromScrambledChars(toScrambledChars("")), // 162
								  fromScrambledChars(toScrambledChars("")), // 163
								  fromScrambledChars(toScrambledChars("")), // 164
								  fromScrambledChars(toScrambledChars("")), // 165
								  fromScrambledChars(toScrambledChars("")), // 166
								  fromScrambledChars(toScrambledChars("")), // 167
								  fromScrambledChars(toScrambledChars("")), // 168
								  fromScrambledChars(toScrambledChars("")), // 169
								  fromScrambledChars(toScrambledChars("")), // 170
								  fromScrambledChars(toScrambledChars("")), // 171
								  fromScrambledChars(toScrambledChars("")), // 172
								  fromScrambledChars(toScrambledChars("")), // 173
								  fromScrambledChars(toScrambledChars("")), // 174
								  fromScrambledChars(toScrambledChars(""))  // 175
										};

	/**
	 * Returns the literal's characters as an array. A one-character string has its character XORed
	 * with 0x5e first; strings of two or more characters are returned unchanged.
	 */
	private static char[] toScrambledChars(String s)
	{
		char buf[] = s.toCharArray();
		if(buf.length < 2)
			buf[0] ^= 0x5e;
		return buf;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo 5, cycling through the
	 * five keys in the switch. Because XOR undoes itself, running the same cycle twice over an
	 * array restores its original characters.
	 */
	private static String fromScrambledChars(char buf[])
	{   
		int i = 0;
		int j = 0;
		for(int k = buf.length; i < k;)
        {
			char c1 = buf[i];
			int key;
            // For example, position 7 gives 7 % 5 = 2 and key 77, and position 10 wraps back to
            // case 0 and key 100.
            switch(i % 5)
            {
	            case 0:
	                key = 100;
	                break;

	            case 1:
	                key = 47;
	                break;

	            case 2:
	                key = 77;
	                break;

	            case 3:
	                key = 66;
	                break;

	            default:
	                key = 94;
	                break;
            }
            
			// i and j advance together, so each character is written back to the slot it was read
			// from and the length never changes.
			buf[j++] = (char)(c1 ^ key);
			i++;
        }

		// intern makes equal decoded entries share one canonical String instance.
		return (new String(buf)).intern();
	}
}
