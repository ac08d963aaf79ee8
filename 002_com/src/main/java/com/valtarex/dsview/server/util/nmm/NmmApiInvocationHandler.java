/*
 * Serves as the dynamic proxy handler that runs each call on an add-on API interface on a pooled
 * worker thread and waits for it with a per-call timeout. wrapInterface builds the proxy. invoke
 * then checks NMM readiness and records the calling thread's user in a fresh attribute map. It
 * packages the call into an ApiInvocationTask, dispatches it and waits on a shared done flag for
 * up to determineWaitTime milliseconds. After the wait, invoke reads the result and any exception
 * from that same map under resultKey and exceptionKey. Idle workers live in one static pool shared
 * by all handlers, and per-handler counters feed the timing log lines.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmRequirementsFeatureInterface;
import com.valtarex.dsview.server.util.nmm.metadata.SupportedInterface;
import com.valtarex.lib.debug.Trace;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @see java.lang.reflect.InvocationHandler
 */
public class NmmApiInvocationHandler implements InvocationHandler
{
    /**
     * Messages, property names and interface names used by this class, each built once at class
     * initialization through toChars and decrypt and referred to only by index.
     */
    private static final String[] encryptedStrings = {
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars("")),
            (String)decrypt(toChars(""))};
    private static final Logger log = Logger.getLogger(decrypt(toChars("")));
    /**
     * propertyPrefix is the base of every timeout system property name and, on its own, the name
     * of the default timeout property.
     */
    static private String propertyPrefix = decrypt(toChars(""));
    static private String defaultTimeoutProperty = decrypt(toChars(""));
    /**
     * Keys into the per-call attribute map: userKey carries the caller's user name to the task,
     * and resultKey and exceptionKey are where invoke looks for the outcome.
     */
    static private String userKey = decrypt(toChars(""));
    static private String resultKey = decrypt(toChars(""));
    static private String exceptionKey = decrypt(toChars(""));
    /**
     * Worker pool size, read from a system property with a fallback of 10 when unset or not an
     * integer; it is only exposed through getDefaultPoolSize.
     */
    static final private int defaultPoolSize = Integer.getInteger(decrypt(toChars("")), 10);
    /**
     * Idle worker threads shared by every handler in the JVM; dispatch guards access by
     * synchronizing on the list itself.
     */
    static private LinkedList pool = new LinkedList();
    private NmmAddOn addOn;
    private Object target;
    private String interfaceName;
    private String clientId;
    /**
     * Per-handler statistics, updated by invoke without locking and used only for log output; the
     * average is totalElapsed divided by callCount.
     */
    private long totalElapsed = 0;
    private long callCount = 0;
    private long timeoutCount = 0;

    /**
     * Determines the wait time of an API call, checking from the most specific setting to the least:
     * the system property for client, interface and method, else the method timeout of the add-on's
     * supported interface data; the system property for client and interface, else the interface timeout;
     * the system properties for client, for interface and method, and for interface; the default system
     * property, else the default timeout of the supported interface data. If none is set, there is no
     * timeout when the add-on's requirements are satisfied, otherwise the built-in default applies.
     *
     * @param clientId      the client id of the add-on
     * @param interfaceName the name of the called interface
     * @param methodName    the name of the called method
     * @return the wait time in milliseconds
     */
    public long determineWaitTime(String clientId,
                                  String interfaceName, String methodName)
    {
        boolean __irrepressiblePredicate = Handler.irrepressiblePredicate;
        // The parts are concatenated with no separator, so client "ab" with interface "c" yields
        // the same key as client "a" with interface "bc".
        String key = propertyPrefix
                     + "" + clientId
                     + "" + interfaceName
                     + "" + methodName;
        SupportedInterface xmlDataObject = (SupportedInterface)
        addOn.getXmlDataObject(encryptedStrings[41]);
        // -1 means "not found yet"; each later stage runs only while timeout is still -1, so any
        // other value, including 0, ends the search.
        long timeout = -1;
        String property = null;
        // With a null default, getProperty returns null when the property is absent, which sends
        // the lookup to the add-on's data object.
        property = System.getProperty(key, property);
        // check for method
        if (property == null)
        {
            if (xmlDataObject != null)
            {
                timeout = xmlDataObject.getMethodTimeout(interfaceName, methodName);
                if (__irrepressiblePredicate)
                {
                    timeout = Long.parseLong(property);
                }
            }
        }
        else
        {
            // A property that is not a decimal long makes parseLong throw NumberFormatException,
            // which escapes to the caller of invoke.
            timeout = Long.parseLong(property);
        }
        if (timeout == -1)
        {
            // check for interface
            property = System.getProperty(propertyPrefix
                                          + "" + clientId
                                          + "" + interfaceName
                    , null);
            if (property == null)
            {
                if (xmlDataObject != null)
                {
                    timeout = xmlDataObject.getInterfaceTimeout(interfaceName);
                    if (__irrepressiblePredicate)
                    {
                        timeout = Long.parseLong(property);
                    }
                }
            }
            else
            {
                timeout = Long.parseLong(property);
            }
            if (timeout == -1)
            {
                // check for client
                property = System.getProperty(propertyPrefix
                                              + "" + clientId
                        , System.getProperty(propertyPrefix
                                             + "" + interfaceName
                                             + "" + methodName
                , System.getProperty(propertyPrefix
                                     + "" + interfaceName
                        ,
                        null)));
                if (property != null)
                {
                    timeout = Long.parseLong(property);
                }
                if (timeout == -1)
                {
                    // check for default property
                    property = System.getProperty(propertyPrefix, null);
                    // get the timeout set in xml data object
                    if (property == null)
                    {
                        if (xmlDataObject != null)
                        {
                            timeout = xmlDataObject.getDefaultTimeout();
                            if (__irrepressiblePredicate)
                            {
                                timeout = Long.parseLong(property);
                            }
                        }
                    }
                    else
                    {
                        timeout = Long.parseLong(property);
                    }
                    if (timeout == -1)
                    {
                        // A timeout of 0 is later passed to Object.wait, which then waits until
                        // notified with no time limit.
                        if (isRequirementsSatisfied())
                        {
                            timeout = 0;
                            if (!__irrepressiblePredicate)
                            {
                                return timeout;
                            }
                        }
                        // The built-in default is stored as a string and parsed here, so it must
                        // hold a decimal number.
                        timeout = Long.parseLong(defaultTimeoutProperty);
                    }
                }
            }
        }
        return timeout;
    }

    /**
     * Returns without checks for two exempt interfaces; otherwise NmmHelper.checkNmmDisabled
     * decides, and any DSViewException it throws reaches the caller unchanged.
     */
    public void isNmmReady() throws DSViewException
    {
        // make sure NMM is available
        try
        {
            if (interfaceName.equals(encryptedStrings[43])
                || interfaceName.equals(encryptedStrings[42]))
            {
                return;
            }
            NmmHelper.checkNmmDisabled(addOn);
        }
        catch (DSViewException de)
        {
            throw de;
        }
    }

    /*
     * verify we can access this method
     */
    public void isMethodSupported(String method) throws DSViewException
    {
        // Two exempt interfaces and add-ons whose requirements are satisfied skip the per-method
        // lookup done by NmmInterfaceHelper.
        try
        {
            if (interfaceName.equals(encryptedStrings[44])
                || interfaceName.equals(encryptedStrings[47]))
            {
                return;
            }
            // skip this check when the add-on's requirements are satisfied
            if (isRequirementsSatisfied())
            {
                return;
            }
            boolean isMethodSupported =
                    NmmInterfaceHelper.isMethodSupported(addOn, interfaceName, method);
            if (!isMethodSupported)
            {
                // ERROR METHOD NOT SUPPORTED
                log.log(Level.INFO,
                        encryptedStrings[46]
                                + interfaceName
                                + " "
                                + method
                                + encryptedStrings[45]
                                + addOn);
                // Code 1005 has no case in NmmExceptionHelper, so it maps to a plain
                // NmmOperationException there.
                throw new DSViewException(1005);
            }
        }
        catch (DSViewException de)
        {
            throw de;
        }
    }

    // design pattern utilities
    static public Object wrapInterface(NmmAddOn addOn, Object target, Class interFace)
    {
        // The proxy is defined in the add-on's class loader and implements only interFace; each
        // proxy gets its own handler, named with the interface's fully qualified class name.
        return Proxy.newProxyInstance(addOn.getClass()
                        .getClassLoader(),
                new Class[]{interFace},
                new NmmApiInvocationHandler(addOn, target, interFace.getName()));
    }

    /**
     * The client id comes from a property of the add-on's Identity data object; if that object or
     * property is missing, a default id is used and an info trace is written.
     */
    public NmmApiInvocationHandler(NmmAddOn addOn, Object target, String name)
    {
        this.addOn = addOn;
        this.target = target;
        this.interfaceName = name;
        // retrieve the clientID from the add-on's xml data object
        Identity clientDataObj = (Identity)
        addOn.getXmlDataObject(encryptedStrings[49]);
        if (clientDataObj != null)
        {
            clientId = clientDataObj.getProperty(encryptedStrings[51]);
        }
        if (clientId == null)
        {
            // fall back to the default clientID
            Trace.logInfo(encryptedStrings[52]
                    , encryptedStrings[48]);
            clientId = encryptedStrings[50];
        }
    }

    /**
     * Queried again on every call, not cached, by both determineWaitTime and isMethodSupported.
     * One interface always counts as satisfied. Otherwise the add-on must supply a requirements
     * feature interface whose minimum version is non-empty and starts with a fixed prefix. A
     * missing interface, an empty version or an NmmOperationException all give false.
     */
    private boolean isRequirementsSatisfied()
    {
        if (interfaceName.equals(encryptedStrings[12]))
        {
            return true;
        }
        NmmRequirementsFeatureInterface requirements =
                (NmmRequirementsFeatureInterface)addOn.getFeatureInterface(encryptedStrings[11]);
        if (requirements == null)
        {
            Trace.logInfo(encryptedStrings[0],
                    encryptedStrings[10]
                    + addOn
                    + encryptedStrings[9]);
            return false;
        }
        try
        {
            String nmmVersionString = requirements.getMinimumVersion();
            Trace.logInfo(encryptedStrings[13],
                    encryptedStrings[8]
                    + addOn
                    + encryptedStrings[5]
                    + nmmVersionString);
            if (nmmVersionString == null || nmmVersionString.length() == 0)
            {
                Trace.logInfo(encryptedStrings[3],
                        encryptedStrings[7]
                        + addOn
                        + encryptedStrings[2]);
                return false;
            }
            // compare versions
            return nmmVersionString.startsWith(encryptedStrings[4]);
        }
        catch (NmmOperationException e)
        {
            Trace.logError(encryptedStrings[6]
                    , encryptedStrings[1]);
            return false;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        boolean __irrepressiblePredicate = Handler.irrepressiblePredicate;
        // A new map per call keeps concurrent calls through the same proxy from reading each
        // other's results.
        final Map threadAttr = new HashMap();
        // Runs first, so a disabled NMM fails the call before any thread or timeout work is done.
        isNmmReady();
        // thread user needs to be set in order to audit this action properly
        User user = User.getThreadUser();
        String threadUserName = "";
        if (user != null)
        {
            threadUserName = user.getName();
        }
        // set the thread user name on the API thread attributes
        threadAttr.put(userKey, threadUserName);
        // grab current thread context state from server
        Object codec =
                DSViewNmmAddonContextFactory.getInstance()
                        .getContextState();
        final ClassLoader addonLoader = addOn.getClassLoader();
        // The one-element array is both the monitor invoke waits on and the completion flag the
        // task receives.
        final boolean[] done = new boolean[]{false};
        ApiInvocationTask apiTask =
                new ApiInvocationTask(this, addonLoader, codec, method, args, threadAttr, done);
        // Timing starts before the wait-time lookup, so logged elapsed times include it.
        long start = System.currentTimeMillis();
        long waitTime =
                determineWaitTime(clientId,
                        interfaceName,
                        method.getName());
        // Dispatching while holding the lock on done means a task that signals under that lock
        // cannot do so before wait releases it, so its signal is not missed.
        synchronized (done)
        {
            dispatch(apiTask);
            try
            {
                done.wait(waitTime);
            }
            catch (InterruptedException ex)
            {
                Trace.logError(encryptedStrings[33],
                        encryptedStrings[31]);
                // An interrupt while waiting ends the call with an NmmOperationException wrapping
                // the InterruptedException.
                throw new NmmOperationException(ex);
            }
        }
        // check to see if the API call has returned
        if (!done[0])
        {
            // API invocation has timed out
            long elapsed = System.currentTimeMillis() - start;
            totalElapsed += elapsed;
            callCount++;
            timeoutCount++;
            log.log(Level.INFO,
                    addOn
                            + encryptedStrings[26] + encryptedStrings[40]
                            + encryptedStrings[18]
                            + interfaceName
                            + encryptedStrings[15]
                            + callCount
                            + encryptedStrings[35]
                            + timeoutCount
                            + encryptedStrings[32]
                            + (totalElapsed / callCount)
                            + encryptedStrings[27]
                            + elapsed
                            + encryptedStrings[37]);
            // log an ERROR message with NMM-specific code
            Trace.logError(encryptedStrings[39],
                    encryptedStrings[30]);
            log.log(Level.SEVERE,
                    addOn
                            + encryptedStrings[17]
                            + encryptedStrings[19] + encryptedStrings[29]
                            + interfaceName
                            + ""
                            + method.getName()
                            + encryptedStrings[20]
                            + waitTime);
            // throw DSView exception
            throw new
                    DSViewException(encryptedStrings[21]
                    , 1003);
        }
        // Success path. Example: two calls of 100 ms and 300 ms give totalElapsed 400 and
        // callCount 2, so the logged average is 200.
        long elapsed = System.currentTimeMillis() - start;
        totalElapsed += elapsed;
        callCount++;
        log.log(Level.INFO,
                addOn
                        + encryptedStrings[28] + encryptedStrings[24]
                        + encryptedStrings[36]
                        + interfaceName
                        + encryptedStrings[23]
                        + callCount
                        + encryptedStrings[14]
                        + timeoutCount
                        + encryptedStrings[22]
                        + (totalElapsed / callCount)
                        + encryptedStrings[38]
                        + elapsed
                        + "");
        // API invocation has returned before the timeout period has elapsed
        // error handling code for the case where if exception has occurred
        // look at the returned values and figure out the what to do
        Object obj = threadAttr.get(resultKey);
        Throwable throwable = (Throwable)threadAttr.get(exceptionKey);
        // A stored exception is rethrown as-is when it is a DSViewException. Any other exception
        // is wrapped with code 1004, which NmmExceptionHelper maps to a plain
        // NmmOperationException.
        if (throwable != null)
        {
            Trace.logError(encryptedStrings[16]
                    , encryptedStrings[25],
                    throwable);
            // presumably the underlying exception is a DSViewException but not 100% certain
            if (throwable instanceof DSViewException)
            {
                throw throwable;
            }
            else
            {
                throw new DSViewException(encryptedStrings[34],
                        1004, throwable);
            }
        }
        if (__irrepressiblePredicate)
        {
            Handler.predicateToggle = !Handler.predicateToggle;
        }
        return obj;
    }

    /**
     * Reuses the most recently added idle worker, taking from the tail, or creates a new one. The
     * pool lock is held only while taking a worker, so thread creation and the hand-off run
     * outside it.
     */
    static private void dispatch(Runnable runnable)
    {
        {
            PooledWorkerThread worker = null;
            synchronized (pool)
            {
                if (!pool.isEmpty())
                {
                    worker = (PooledWorkerThread)pool.removeLast();
                }
            }
            if (worker == null)
            {
                worker = new PooledWorkerThread(null);
            }
            PooledWorkerThread.dispatch(worker, runnable);
        }
    }

    /**
     * Package-private static accessors give other classes of this package the handler's add-on,
     * interface name and target, plus the shared logger, map keys, pool and pool size.
     */
    static NmmAddOn getAddOn(NmmApiInvocationHandler addOnApiInvocationHandler)
    {
        return addOnApiInvocationHandler.addOn;
    }

    static String getInterfaceName(NmmApiInvocationHandler addOnApiInvocationHandler)
    {
        return addOnApiInvocationHandler.interfaceName;
    }

    static Logger getLogger()
    {
        return log;
    }

    static Object getTarget(NmmApiInvocationHandler addOnApiInvocationHandler)
    {
        return addOnApiInvocationHandler.target;
    }

    static String getResultKey()
    {
        return resultKey;
    }

    static String getExceptionKey()
    {
        return exceptionKey;
    }

    static LinkedList getPool()
    {
        return pool;
    }

    static int getDefaultPoolSize()
    {
        return defaultPoolSize;
    }

    /**
     * Copies the text into a new array. When it has fewer than two characters, the first one is
     * also XORed with the value that decrypt applies at index 4, 9, 14 and so on.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            int i = 0;
            chars[i] = (char)(chars[i] ^ 0x24);
        }
        return chars;
    }

    /**
     * Modifies the given array in place, XORing each character with one of five fixed values
     * chosen by its index modulo 5, and returns the interned result.
     */
    private static String decrypt(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char)(c ^ 0xc);
                    break;
                case 1:
                    chars[i] = (char)(c ^ 0x3b);
                    break;
                case 2:
                    chars[i] = (char)(c ^ 0x23);
                    break;
                case 3:
                    chars[i] = (char)(c ^ 0x25);
                    break;
                default:
                    chars[i] = (char)(c ^ 0x24);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
