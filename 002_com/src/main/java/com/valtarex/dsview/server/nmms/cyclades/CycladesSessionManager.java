package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.model.Unit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Manage Cyclades sessions by unit; used to avoid having to log in every time
 * a session is needed to create a console. The session manager is stored as
 * an attribute of the HttpSession and logs out all unit sessions when it is
 * unbound from it.
 */
public class CycladesSessionManager implements HttpSessionBindingListener
{
    private static String sessionKey = 
        fromXorBuffer(toXorBuffer(""));
    
    /**
     * Retrieve a session manager instance from the http session.
     * @param session HttpSession
     * @return A session manager
     */
    public static CycladesSessionManager getSessionManager(HttpSession session)
    {
        CycladesSessionManager sManager = (CycladesSessionManager) session.getAttribute(sessionKey);
        if (sManager == null)
        {
            sManager = new CycladesSessionManager();
            session.setAttribute(sessionKey, sManager);
        }
        return sManager;
    }

    /**
     * No-op required by interface.
     */
    public void valueBound(HttpSessionBindingEvent arg0)
    {
    }

    /**
     * When a session unbinds, log out all unit sessions.
     */
    public void valueUnbound(HttpSessionBindingEvent arg0)
    {
        synchronized (sessions)
        {
            for (Iterator it = sessions.values().iterator(); it.hasNext();)
            {
                ((CycladesSession)it.next()).logout();
            }
        }
    }
    
    private Map sessions = new HashMap();
    
    /**
     * Don't allow public instantiation.
     */
    private CycladesSessionManager()
    {
    }
    
    /**
     * Create a new session for the given unit, or return an existing
     * session for the given unit.
     * 
     * @param unit
     * @return A session assoicated with the unit
     */
    public CycladesSession getSession(Unit unit)
    {
        CycladesSession session;
        synchronized(sessions)
        {
            session = (CycladesSession) sessions.get(unit);
            if (session == null)
            {
                session = new CycladesSession(unit);
                sessions.put(unit, session);
            }
        }
        return session;
    }

    private static String fromXorBuffer(char[] buffer)
    {
        for (int i = 0, n = buffer.length; i < n; ++i)
        {
            int x;
            switch (i % 5)
            {
                case 0: x = 0x37 + 0x07 + 0x00; break; 
                case 1: x = 0x1D + 0x07 + 0x19; break;
                case 2: x = 0x1D + 0x07 + 0x43; break;
                case 3: x = 0x3E + 0x07 + 0x00; break;
                default: x = 0x35; break;
            }
            buffer[i] ^= x;
        }
        return new String(buffer).intern();
    }
    
    private static char[] toXorBuffer(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x33 + 0x02;
        return chars;
    }       
}
