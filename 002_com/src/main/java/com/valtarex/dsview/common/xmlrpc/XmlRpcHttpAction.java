/*
 * Receives XML-RPC calls over HTTP as a Struts action and answers them. execute picks an
 * XmlRpcServer by the class name in the action mapping's parameter, creating it by reflection and
 * caching it in serverCache. It then works out the caller's address and identity, parses the
 * request body into a DOM document and passes it to the server's rpcRequest. The returned document
 * is written back as the response body, and any failure while reading or handling the call is
 * logged and becomes an HTTP 500.
 */
package com.valtarex.dsview.common.xmlrpc;

import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.server.auth.DSViewServerAuthentication;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This HTTP action listens for incoming XML-RPC requests and dispatches them to the
 * appropriate handlers.
 */
public final class XmlRpcHttpAction extends Action
{
    public ActionForward execute(ActionMapping mappings, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        Document rpcRequest;
        Document rpcResponse;
        // The mapping parameter must be the fully qualified name of an XmlRpcServer class with an
        // accessible no-argument constructor; getServer returns null when the class cannot be
        // loaded or created.
        XmlRpcServer server = getServer( mappings.getParameter() );
        InetAddress remoteAddr = null;
        if ( server == null )
        {
            response.sendError( 500 );
            return( null );
        }
        try
        {
            // Parses the address text the container reports, and a literal IP address needs no
            // name lookup; if parsing fails, remoteAddr stays null and the call goes on with a
            // null address.
            remoteAddr = InetAddress.getByName( request.getRemoteAddr() );
        }
        catch ( UnknownHostException e )
        {
            // the remote address stays null if it cannot be resolved
        }
        // The thread's user comes first, and the request is checked for a calling DSView server
        // only when none is set; an IOException from that check leaves remoteUser null, so
        // rpcRequest may get a null user.
        BaseModelBean remoteUser = User.getThreadUser();
        if ( remoteUser == null )
        {
            try
            {
                DSViewServer req = DSViewServerAuthentication.identifyServer( request );
                if ( req != null )
                {
                    remoteUser = req;
                }
            }
            catch ( IOException e )
            {
            }
        }
        rpcResponse = null;
        try
        {
            // read the request document
            rpcRequest = readRequestDocument( request );
            rpcResponse = server.rpcRequest( remoteAddr, remoteUser, rpcRequest );
        }
        catch ( Throwable t )
        {
            // Catching Throwable covers parse failures, which readRequestDocument turns into
            // IOException, and anything the server throws; rpcResponse then stays null, so nothing
            // is written after the 500.
            Trace.logError( strings[ 13 ], strings[ 14 ], t );
            response.sendError( 500 );
        }
        if ( rpcResponse != null )
        {
            writeResponse( response, rpcResponse );
        }
        // Returning null tells Struts the response is already complete, so no forward is followed.
        return ( null );
    }

    /**
     * Parses the request body into a DOM document; a request without a content type, or a SAX
     * parse error (logged first), is raised as IOException, which ends in a 500 from execute.
     */
    private Document readRequestDocument( HttpServletRequest request ) throws IOException
    {
        String contentType = request.getContentType();
        if ( contentType == null )
        {
            throw new IOException( contentType + strings[ 2 ] );
        }
        // set the character encoding used to read the request
        request.setCharacterEncoding( strings[ 0 ] );
        try
        {
            // The character encoding has to be set before getReader, because the servlet reader
            // takes its encoding when it is first obtained.
            return ( XmlHelper.readDocument( request.getReader() ) );
        }
        catch ( SAXException e )
        {
            Trace.logError( strings[ 3 ], strings[ 4 ], e );
            throw new IOException( strings[ 1 ] + e );
        }
    }

    private void writeResponse( HttpServletResponse resp, Document responseDoc ) throws IOException
    {
        // The whole document is encoded into memory first, so its exact byte length is known for
        // Content-Length before any body bytes are sent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlHelper.writeDocument( responseDoc, new OutputStreamWriter( out, strings[ 5 ] ) );
        byte[] responseData = out.toByteArray();
        resp.setContentType( strings[ 6 ] );
        resp.setContentLength( responseData.length );
        resp.getOutputStream().write( responseData );
    }

    /**
     * Returns the cached server for the class name, or loads the class, creates an instance with
     * its no-argument constructor and caches it. Each failure is logged and leaves the result
     * null; the null is stored too, but get still finds nothing, so a failing name is tried again
     * on each request. A class that loads but is not an XmlRpcServer raises ClassCastException,
     * which neither this method nor execute catches.
     */
    private XmlRpcServer getServer( String className )
    {
        XmlRpcServer server = (XmlRpcServer) serverCache.get( className );
        if ( server == null )
        {
            try
            {
                server = (XmlRpcServer) Class.forName( className ).newInstance();
            }
            catch ( ClassNotFoundException e )
            {
                Trace.logError( strings[ 11 ], strings[ 9 ] + className, e );
            }
            catch ( IllegalAccessException e )
            {
                Trace.logError( strings[ 12 ], strings[ 7 ] + className, e );
            }
            catch ( InstantiationException e )
            {
                Trace.logError( strings[ 8 ], strings[ 10 ] + className, e );
            }
            serverCache.put( className, server );
        }
        return ( server );
    }

    // The key is a string containing the fully qualified class.
    // The object is a fully instantiated XmlRpcServer.
    private static final Map serverCache = Collections.synchronizedMap( new HashMap() );

    private static final String[] strings = { decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ),
                                              decodeString( decodeChars( "" ) ) };

    private static char[] decodeChars( String string )
    {
        char[] chars = string.toCharArray();
        if ( chars.length < 2 )
        {
            chars[ 0 ] ^= 0xf;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString( char[] chars )
    {
        int length = chars.length;
        for ( int c = 0; c < length; c++ )
        {
            chars[ c ] ^= (char) ( c % 5 == 0 ? 13 : c % 5 == 1 ? 60 : c % 5 == 2
                    ? 88 : c % 5 == 3 ? 102 : 15 );
        }
        return ( new String( chars ) ).intern();
    }
}
