/*
 * Tracks Jetty WebSocket clients waiting on a key and pushes that key back to them when it is
 * broadcast. Connecting adds a session to peers. Each text message is treated as a key: the
 * session gets a fixed reply and is recorded under that key in mapping. broadcastData sends the
 * key to every open session registered under it, drops the registration so each wait is served
 * once, then prunes closed sessions from peers. Class loading installs a SessionStatusObserver on
 * LogoutAction, so its update calls drive broadcastData.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.util.LogoutAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket( maxTextMessageSize = 64 * 1024 )
public class SessionListUpdateSocket
{
    /**
     * This set is shared by every socket instance and the static broadcast, and it is wrapped as
     * synchronized because connects and closes arrive on different threads.
     */
    public static Set<Session> peers;
    /**
     * Maps a key a client sent to the sessions waiting on it; a key's entry lasts only until it is
     * broadcast.
     */
    public static ConcurrentHashMap<String, ArrayList<Session>> mapping;
    private static final String[] strings;

    static
    {
        strings = (new String[] {
                decode( toChars( "" ) ),
                decode( toChars( "" ) ) } );
        peers = Collections.synchronizedSet( new HashSet<Session>() );
        mapping = new ConcurrentHashMap<String, ArrayList<Session>>();
        // The observer is registered as a side effect of this class loading, so LogoutAction
        // notifications reach broadcastData only after that.
        LogoutAction.sessionObserver = new SessionStatusObserver();
    }

    @OnWebSocketClose
    public void onWebSocketClose( Session session, int statusCode, String reason )
    {
        peers.remove( session );
    }

    @OnWebSocketConnect
    public void onWebSocketConnect( Session session )
    {
        peers.add( session );
    }

    @OnWebSocketError
    public void onWebSocketError( Throwable ex )
    {
        // Only the exception message is logged; the session is not removed here, since closing is
        // handled separately.
        Trace.logError( strings[1], ex.getMessage() );
    }

    @OnWebSocketMessage
    public void onText( Session session, String context )
    {
        if ( session.isOpen() )
        {
            try
            {
                // The acknowledgement goes out before registration, and if it throws IOException
                // the session is not registered under the key.
                session.getRemote().sendString( strings[0] );
                ArrayList<Session> ss = mapping.get( context );
                if ( ss != null )
                {
                    // With an existing list, the session is appended and the method returns. When
                    // Handler.flowFlag is set, it instead falls through and replaces the list with
                    // a new one holding only this session.
                    ss.add( session );
                    if ( !Handler.flowFlag )
                        return;
                }
                ss = new ArrayList<Session>();
                ss.add( session );
                mapping.put( context, ss );
            }
            catch ( IOException io )
            {
                Logger.getLogger( SessionListUpdateSocket.class.getName() ).log( Level.SEVERE, null, io );
            }
        }
    }

    /**
     * For example, if two clients sent "k", then broadcastData("k") sends "k" to both, removes the
     * "k" entry, and a later broadcast of "k" reaches nobody until clients send it again.
     */
    public static void broadcastData( String data )
            throws IOException
    {
        // A null mapping makes the call a no-op.
        if ( mapping == null )
        {
            return;
        }
        ArrayList<Session> ss = mapping.get( data );
        if ( ss != null )
        {
            for ( Session curPeer : ss )
            {
                try
                {
                    if ( curPeer.isOpen() )
                    {
                        // Closed sessions are skipped but kept in the list until the entry is
                        // removed below.
                        curPeer.getRemote().sendString( data );
                    }
                }
                catch ( IOException io )
                {
                    // A send failure propagates before the remove below, so the key's
                    // registrations stay in place.
                    throw io;
                }
                // Handler.flowFlag limits delivery to the first session in the list.
                if ( Handler.flowFlag )
                    break;
            }
        }
        // The entry is removed whether or not any session was registered, so each key is delivered
        // once per registration round.
        mapping.remove( data );

        // Drop peers whose sessions are no longer open
        Iterator<Session> iterator = peers.iterator();
        while ( iterator.hasNext() )
        {
            Session curPeer = iterator.next();
            try
            {
                if ( !curPeer.isOpen() )
                {
                    iterator.remove();
                }
            }
            catch ( Exception io )
            {
                throw io;
            }
            if ( Handler.flowFlag )
                break;
        }
    }
    // First step of the string constant decoding
    private static char[] toChars( String p )
    {
        // A one-character input also gets the key's last entry XORed in before decode runs.
        char[] ret = p.toCharArray();
        if ( ret.length < 2 )
        {
            ret[0] ^= '/';
        }
        return ret;
    }
    // XOR-decodes a string constant with a five-byte key
    private static String decode( char[] q )
    {
        // The index modulo 5 selects the key value, so index 9 uses the default case.
        for ( int i = 0, len = q.length; i < len; i++ )
        {
            int b = 0;
            switch ( i % 5 )
            {
                case 0:
                    b = 1;
                    break;

                case 1:
                    b = 'j';
                    break;

                case 2:
                    b = 0x1e;
                    break;

                case 3:
                    b = 0x24;
                    break;

                default:
                    b = '/';
                    break;

            }
            q[i] ^= b;
        }
        return ( new String( q ) ).intern();
    }

    /**
     * Connects logout notifications to the socket broadcast; LogoutAction holds the instance that
     * the static initializer creates.
     */
    public static class SessionStatusObserver
    {
        public SessionStatusObserver()
        {
        }
        public void update( String suI )
        {
            try
            {
                // Exceptions are logged here and not rethrown, so a failed broadcast never reaches
                // the caller that notified the observer.
                SessionListUpdateSocket.broadcastData( suI );
            }
            catch ( Exception io )
            {
                Logger.getLogger( SessionListUpdateSocket.class.getName() ).log( Level.SEVERE, null, io );
            }
        }
    }
}
