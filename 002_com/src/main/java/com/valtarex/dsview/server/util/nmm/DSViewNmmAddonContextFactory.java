package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.NmmAddonContext;
import com.valtarex.dsview.external.nmmapi.NmmAddonContextFactory;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.SessionContextFactory;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * NmmAddonContext factory that provides default thread-local user and
 * session map objects.
 *
 */
public class DSViewNmmAddonContextFactory extends NmmAddonContextFactory {

    private static final DSViewNmmAddonContextFactory instance =
        new DSViewNmmAddonContextFactory();

    // Thread local holding the client info built from the current HTTP request.
    private static ThreadLocal requestHolder = new ThreadLocal();
    
    // Map from the unique ID of the nmm addon to a map representing the persistent cache.
    private Map addonMaps = new HashMap();
    
    private static final String[] strings = {
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    
    /**
     * Initializes the default thread binding.
     *
     * @param httpRequest the HTTP request.
     */
    public static void init(final HttpServletRequest httpRequest)
    {
        requestHolder.set(new RequestClientInfo(httpRequest, null));        
    }

    /**
     * Releases the thread binding.
     */
    public static void release()
    {
        requestHolder.set(null);
    }

    /**
     * Static accessor to singleton instance.
     * @return the singleton.
     */
    public static DSViewNmmAddonContextFactory getInstance()
    {
        return instance;
    }

    /**
     * Private constructor.
     */
    private DSViewNmmAddonContextFactory()
    {
    }

    /**
     * Gets a snapshot of the current context state.
     * <p>
     * The state is captured by extracting the current User and session Map objects
     * from the thread local storage.
     *
     * @return an Object[] containing a reference to the current User stored
     *         at position 0, the current session Map stored at position 1, and the
     *         current Domain stored at position 2.
     */
    public Object getContextState()
    {
        // Read the user and session map from thread-local storage.
        return new Object[]{
            User.getThreadUser(),
            SessionContextFactory.getThreadSessionContext(),
            Domain.getThreadActiveDomain()};
    }

    /**
     * Sets the context state.
     * <p>
     * Changes the current User, session map and Domain.
     *
     * @param contextState an Object[] containing the new User stored
     *        at position 0, the new session Map stored at position 1, and the
     *        new Domain stored at position 2.
     */
    public void setContextState(Object contextState)
    {
        Object[] state = (Object[]) contextState;
        
        // Update current User in thread-local storage.
        User.setThreadUser((User) state[0]);
        
        // Update current Domain in thread-local storage.
        Domain.setThreadActiveDomain((Domain) state[2]);
        
        // Update current session map in thread-local storage.
        SessionContextFactory.setThreadSessionContext((Map) state[1]);
    }

    /**
     * Builds the addon context for the calling NMM addon and the current thread user.
     *
     * @return the addon context.
     */
    @Override
    public NmmAddonContext getNmmAddonContext()
    {
        // Extract the user identification from thread-local storage.
        final User threadUser = User.getThreadUser();
        final String user = (threadUser == null ? null : threadUser.getName());
        final long userId = (threadUser == null ? -1 : threadUser.getOid());
        final long defaultDomainId = (threadUser == null ? -1 : threadUser.getActiveDomainId());  

        Map persistentPropertyCache = null;
        Map cache = null;
        
        // Determine if an NMM request underway.
        final DSViewInterface dsViewInterface;
        final NmmAddOn nmmAddon = NmmHelper.getCallingNmmAddOn();
        if (nmmAddon != null) {
            // Extract the unique nmm addon ID.
            final Identity identity = (Identity) nmmAddon.getXmlDataObject(strings[0]);
            final String currentAddonId = identity.getProperty(strings[3]);
            
            // Locate/create a new persistent property cache for the addon.
            synchronized (this.addonMaps) {
                persistentPropertyCache = (Map)this.addonMaps.get(currentAddonId);
                if (persistentPropertyCache == null) {
                    persistentPropertyCache = new HashMap();
                    this.addonMaps.put(currentAddonId, persistentPropertyCache);
                }
            }           
            
            // Locate/create a session property cache for the addon.
            final Map threadSessionContext = SessionContextFactory.getThreadSessionContext();
            if (threadSessionContext != null) {
                Map threadAddonMap;
                synchronized (threadSessionContext) {
                    threadAddonMap = (Map) threadSessionContext.get(strings[1]);
                    if (threadAddonMap == null) {
                        threadAddonMap = new HashMap();
                        threadSessionContext.put(strings[2], threadAddonMap);
                    }
                }
                synchronized (threadAddonMap) {
                    cache = (Map)threadAddonMap.get(currentAddonId);
                    if (cache == null) {
                        cache = new HashMap();
                        threadAddonMap.put(currentAddonId, cache);
                    }
                }
            }
            
            // Obtain a reference to the NMM Interface to the Core.
            dsViewInterface = nmmAddon.getDSViewInterface();
        }
        else {
            dsViewInterface = null;
        }
        
        return new NmmAddonContextImpl(
            dsViewInterface,                    // DSViewInterface object which is used to interact with the Core
            user,                               // The value of User.getName() or null if no valid user found in the scope
            userId,                             // The value User.getOid() or -1 if no valid user found
            defaultDomainId,                    // The value User.getActiveDomainId() or -1 if no valid user found
            persistentPropertyCache,            // A Map object held for the life of the server run-time to provide an addon with memory 
            cache,                              // A Map object held within the session context to persist property values during a user login session
            null);
    }

    /**
     * Returns the ThreadLocal that holds the client info of the current HTTP request.
     *
     * @return the ThreadLocal.
     */
    static ThreadLocal getRequestHolder()
    {
        return requestHolder;
    }

    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x3d;
        }
        return c;
    }

    private static String decodeString(char[] strings)
    {
        for (int i = 0, l = strings.length; i < l; i++) {
            strings[i] ^= ((i % 5 == 0) ? 0x7b : (i % 5 == 1) ? 0x33 : (i % 5 == 2) ? 0x69 : (i % 5 == 3) ? 0x32 : 0x3d);
        }
        return new String(strings).intern();
    }
}
