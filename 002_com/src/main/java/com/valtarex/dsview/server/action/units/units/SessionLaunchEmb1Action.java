/*
 * Prepares the request attributes a page needs to launch a session to a unit reached through a
 * unit connection. execute reads the connection ID from the form and resolves the connection's
 * target-side and user-side units. It then checks the thread user's rights on the target and asks
 * Emb1ProtocolSupport for the user-side unit's protocol settings, which it folds into one launch
 * parameter string. The server's first HTTPS certificate is attached, Base64-encoded. Each failure
 * records an ActionError and returns a forward named in the mapping, while success returns the
 * input forward.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.embedded.Emb1ProtocolSupport;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.security.cert.CertificateException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class SessionLaunchEmb1Action extends Action
{
    /**
     * Each call site reads a fixed index for an attribute name, error key, forward name or
     * parameter fragment, so reordering entries changes what every call site receives.
     */
    private static final String strings[] = new String[] {
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ), };

    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response )
    {
        ActionErrors errors = new ActionErrors();
        // This form value is the unit connection ID, and Long.parseLong below expects it to be a
        // decimal long.
        String targetID = (String) ( (DynaActionForm) form ).get( strings[24] );
        // These three attributes are set before the try block, so the page has them even on the
        // error forwards.
        String strAccessType = mapping.getParameter();
        request.setAttribute( strings[2], strAccessType );
        request.setAttribute( strings[8], ( (DynaActionForm) form ).get( strings[31] ) );
        request.setAttribute( strings[20], targetID );

        UnitConnection conn = null;
        try
        {
            // find may return null; a missing connection and a connection without a target-side
            // unit both end in the same error forward.
            conn = UnitConnection.find( Long.parseLong( targetID ) );
            String connID = conn != null ? conn.getConnectionId() : null;
            Unit unit = null;
            if ( conn != null )
            {
                unit = conn.getTargetSideUnit();
            }

            if ( unit == null )
            {
                errors.add( strings[12], new ActionError( strings[32] ) );
                saveErrors( request, errors );
                return ( mapping.findForward( strings[18] ) );
            }
            String serverName = "";

            // The user-side unit supplies the server address used in the launch parameter and is
            // the device queried for protocol settings.
            Unit dsAction = conn.getUserSideUnit();
            if ( dsAction == null )
            {
                errors.add( strings[0], new ActionError( strings[16] ) );
                saveErrors( request, errors );
                return ( mapping.findForward( strings[22] ) );
            }
            serverName = dsAction.getIpAddress();

            // Check the thread user's rights on the target unit
            User user = User.getThreadUser();

            // Rights are checked on the target-side unit; without the right, the method returns
            // before the unit is marked as recently accessed or anything is logged.
            if ( !user.getTargetRights( unit ).hasRight( 5 ) )
            {
                errors.add( strings[35], new ActionError( strings[4] ) );
                saveErrors( request, errors );
                return ( mapping.findForward( strings[37] ) );
            }

            // The OID is passed as a string and is recorded only after the rights check has
            // passed.
            UnitRecentlyAccessedHelper.touchOid( unit.getOid() + "" );

            String tree_label = ( unit.getName().replaceAll( strings[34], strings[33] ).replaceAll( "", strings[5] ) );

            request.setAttribute( strings[28], tree_label );
            request.setAttribute( strings[36], unit.getName() );

            // The fields default to empty strings, so a failed protocol query still produces a
            // launch parameter.
            Emb1ProtocolSupport emb1s1 = new Emb1ProtocolSupport();
            String ip = "";
            String tcp_port = "";
            String ssl_port = "";
            String video_compr = "";
            String encrypt = "";
            String is_blade = "";

            try
            {
                // The result is read positionally into ip, tcp_port, ssl_port, video_compr,
                // encrypt and is_blade. If the call throws, or the array is shorter than six, the
                // error is logged; fields already assigned keep their values and the rest stay
                // empty.
                String[] result = emb1s1.getProtocols( dsAction );
                ip = result[0];
                tcp_port = result[1];
                ssl_port = result[2];
                video_compr = result[3];
                encrypt = result[4];
                is_blade = result[5];
            }
            catch ( Exception e )
            {
                Trace.logError( strings[26], strings[29] + e.getMessage(), e );
            }

            String parm1 = "";
            // Ports that are equal ignoring case give the single-port form; otherwise both ports
            // are appended back to back. If the protocol query failed, both ports are empty, so
            // the single-port form is used with an empty port. Handler.flowFlag forces the
            // two-port form even when the ports match.
            if ( tcp_port.compareToIgnoreCase( ssl_port ) == 0 )
            {
                parm1 = strings[38] + tcp_port;
                if ( Handler.flowFlag )
                    parm1 = strings[17] + tcp_port + ssl_port;
            }
            else
            {
                parm1 = strings[17] + tcp_port + ssl_port;
            }

            // Each optional setting is appended with its own prefix only when it is non-empty; for
            // example, an empty encrypt leaves its prefix out entirely.
            if ( video_compr.length() != 0 )
            {
                parm1 += strings[1] + video_compr;
            }
            if ( encrypt.length() != 0 )
            {
                parm1 += strings[23] + encrypt;
            }
            if ( is_blade.length() != 0 )
            {
                parm1 += strings[25] + is_blade;
            }
            request.setAttribute( strings[9], ip );

            // The server address, the target unit name, the protocol address and the assembled
            // parm1 go into the one value the page reads.
            String targetParam = strings[13] + serverName + strings[30] + unit.getName() + strings[15] + ip + parm1;

            request.setAttribute( strings[21], targetParam );

            // Only the first certificate of the HTTPS chain is sent. getEncoded can throw
            // CertificateEncodingException, a CertificateException subclass caught below.
            request
                    .setAttribute(
                            strings[6],
                            StringUtilities.encodeAsBase64( HttpsConfiguration.instance().getCertificateChain()[0].getEncoded() )
                            );
            // This runs last, so every error forward above skips the launch log.
            SessionLaunchAction.logExternalLaunch( strings[19], unit );
        }
        catch ( SQLException sqle )
        {
            // An SQLException from any call in the try block ends here with one shared error and
            // forward.
            errors.add( strings[27], new ActionError( strings[7] ) );
            saveErrors( request, errors );
            return ( mapping.findForward( strings[10] ) );
        }
        catch ( CertificateException e )
        {
            errors.add( strings[14], new ActionError( strings[3] ) );
            saveErrors( request, errors );
            return ( mapping.findForward( strings[11] ) );
        }
        // On success control returns to the input page, which reads the attributes set above.
        return ( mapping.getInputForward() );
    }
    // First step of the string constant decoding
    private static char[] toChars( String p )
    {
        char[] ret = p.toCharArray();
        // A one-character input gets an extra XOR with the key's last entry before decode applies
        // the index-0 entry.
        if ( ret.length < 2 )
        {
            ret[0] ^= 'f';
        }
        return ret;
    }
    // XOR-decodes a string constant with a five-byte key
    private static String decode( char[] q )
    {
        // The key character is picked by index modulo 5: positions 0, 5 and 10 share one
        // character, and position 7 uses case 2. XOR undoes itself, so running the same pass on
        // the output gives back the input.
        for ( int i = 0, len = q.length; i < len; i++ )
        {
            int b = 0;
            switch ( i % 5 )
            {
                case 0:
                    b = 's';
                    break;

                case 1:
                    b = 'j';
                    break;

                case 2:
                    b = '2';
                    break;

                case 3:
                    b = 0x1D;
                    break;

                default:
                    b = 'f';
                    break;

            }
            q[i] ^= b;
        }
        // Interning makes equal decoded values share one String instance.
        return ( new String( q ) ).intern();
    }
}
