/*
 * Supplies ASMP-based MIB access to AbstractMibDataSource by borrowing a session from the shared
 * AsmpConnectionPool. The pool key comes either from the credentials configured in init or from a
 * key built from the unit. The borrowed session and its key are kept in thread-local holders, so
 * releaseMibAccess on the same thread returns exactly that session under the key it was borrowed
 * with. getMibAccess releases any earlier session first, so each thread holds at most one.
 * getVersion reuses a version object stored in the session's map and asks the superclass only when
 * no usable one is there.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.AbstractMibAccess;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * <p>
 * Provides a mechanism to access data using the ASMP MIB, the local pool of session objects,
 * and reusing sessions on the same thread.
 * </p>
 */
public class AsmpMibDataSource extends AbstractMibDataSource
{
    /**
     * Session borrowed by the current thread; it is null before the first borrow and after each
     * release.
     */
    private ThreadLocal sessionHolder = new ThreadLocal();

    /**
     * Pool key the current thread's session was borrowed under, kept so the session goes back to
     * the same pool entry.
     */
    private ThreadLocal keyHolder = new ThreadLocal();

    /**
     * Stays null unless init finds a non-empty attribute; while null, getMibAccess builds the key
     * from the unit instead.
     */
    private String username;

    /**
     * Can remain null even when a username is set, and is then passed to AsmpKey as null.
     */
    private String password;
    private static final String[] strings = { decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")) };

    /**
     * Constructs a new ASMP MIB data source.
     */
    public AsmpMibDataSource()
    {
    }

    /**
     * @see com.valtarex.dsview.server.nmms.data.AbstractMibDataSource#init(org.w3c.dom.Element)
     */
    @Override
    public void init(Element nmmEl_p) throws ExceptionRequestFailed
    {
        super.init(nmmEl_p);

        // DOM getAttribute returns an empty string for a missing attribute, so the length check
        // below keeps the field's earlier value in that case.
        String username = nmmEl_p.getAttribute(strings[2]);

        if (username.length() > 0)
        {
            this.username = username;
        }

        String password = nmmEl_p.getAttribute(strings[3]);

        if (password.length() > 0)
        {
            this.password = password;
        }
    }

    /**
     * @see com.valtarex.dsview.server.nmms.data.AbstractMibDataSource#getMibAccess(com.valtarex.dsview.server.model.Unit)
     */
    @Override
    protected AbstractMibAccess getMibAccess(Unit unit)
            throws NmmOperationException
    {
        // Returns any session this thread still holds, so repeated calls without a release do not
        // leave sessions borrowed from the pool.
        releaseMibAccess();

        AsmpKey key = null;
        ThreadAsmpSession session = null;

        try
        {
            if (username != null)
            {
                key = new AsmpKey(unit.getIpAddress(), username, password);
            }
            else
            {
                key = AsmpConnPoolKeyFactory.createKey(unit);
            }

            // The holders are set only after the borrow succeeds; if it throws, both stay null
            // because of the release above.
            session = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(key);

            keyHolder.set(key);
            sessionHolder.set(session);

            // Tags the session with the name of the user bound to this thread, if there is one.
            User user = User.getThreadUser();
            if (user != null)
            {
                session.setUsername(user.getName());
            }

            return new AsmpMibAccess(session);
        }
        catch (Exception e)
        {
            Throwable t = e;

            // Walks to the root cause; the self-reference test stops the loop on an exception that
            // names itself as its cause.
            while ((t.getCause() != null) && (t.getCause() != t))
            {
                t = t.getCause();
            }

            // A root IOException becomes a communication exception and anything else an operation
            // exception; both wrap the outer exception, not the root.
            if (t instanceof IOException)
            {
                throw new NmmCommunicationException(e);
            }

            throw new NmmOperationException(e);
        }
    }

    /**
     * @see com.valtarex.dsview.server.nmms.data.AbstractMibDataSource#releaseMibAccess()
     */
    @Override
    protected void releaseMibAccess() throws NmmOperationException
    {
        ThreadAsmpSession session = (ThreadAsmpSession) sessionHolder.get();
        Object key = keyHolder.get();

        try
        {
            // Holders are cleared before the pool call, so if returnObject throws, a later release
            // will not try to return the same session again.
            sessionHolder.set(null);
            keyHolder.set(null);

            if (session != null)
            {
                AsmpConnectionPool.getInstance().returnObject(key, session);
            }
        }
        catch (Exception e)
        {
            throw new NmmOperationException(e);
        }
    }

    /**
     * Uses a version kept in the session map when possible, so the same pooled session is not
     * queried for it on every call.
     */
    @Override
    protected AbstractMibDataSource.MIBVersion getVersion(AbstractMibAccess access)
            throws SnmpOperationException
    {
        ThreadAsmpSession session = ((AsmpMibAccess) access).getSession();

        if (session != null)
        {
            HashMap map = (HashMap) session.getSessionMap();
            Object versionObj = map.get(strings[0]);

            // A stored value is reused only if it is a MIBVersion and is not equal to one built
            // with an empty name and false.
            if (versionObj instanceof AbstractMibDataSource.MIBVersion
                    && !versionObj.equals(new AbstractMibDataSource.MIBVersion(this, "", false)))
            {
                return (AbstractMibDataSource.MIBVersion)versionObj;
            }
            else
            {
                AbstractMibDataSource.MIBVersion version = super.getVersion(access);
                // Otherwise the superclass reads the version through the access object, and the
                // result is put into the session map before it is returned.
                map.put(strings[1], version);
                return version;
            }
        }
        else
        {
            // Without a session, this returns a version built with an empty name and false, the
            // same value the check above refuses to reuse.
            return new AbstractMibDataSource.MIBVersion(this, "", false);
        }
    }

    private static char[] toXorChars(String s)
    {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2)
            xorChars[0] ^= 's';
        return xorChars;
    }

    private static String decodeXorChars(char[] xorChars)
    {
        char[] chars = xorChars;
        int size = chars.length;
        for (int i = 0; i < size; i++)
        {
            chars[i] ^= switch (i % 5)
            {
                case 0:
                    yield '\035';
                case 1:
                    yield 'F';
                case 2:
                    yield 'p';
                case 3:
                    yield ':';
                default:
                    yield 's';
            };
        }
        return new String(chars).intern();
    }
}
