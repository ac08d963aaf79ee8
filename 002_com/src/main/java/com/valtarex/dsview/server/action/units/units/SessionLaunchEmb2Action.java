/*
 * Prepares the request attributes a page needs to launch a session to a unit through a unit
 * connection, without querying the device for protocol settings. execute looks up the connection
 * by the form's ID, resolves its target-side and user-side units, and checks the thread user's
 * rights on the target. It then builds a launch parameter from the user-side server address, the
 * connection ID and the target unit name. The server's first HTTPS certificate is attached,
 * Base64-encoded. Failures add an ActionError and return a mapping forward, and success returns
 * the input forward.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.HttpsConfiguration;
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

public class SessionLaunchEmb2Action extends Action
{
    /**
     * Every call site uses a fixed index, so the order of entries decides which attribute name,
     * error key or fragment each call site gets.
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
            decode( toChars( "" ) ) };

    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response )
    {
        ActionErrors errors = new ActionErrors();
        // This form value is the connection ID, and it has to parse as a long for the lookup.
        String targetID = (String) ( (DynaActionForm) form ).get( strings[12] );
        String strAccessType = mapping.getParameter();
        request.setAttribute( strings[16], strAccessType );
        request.setAttribute( strings[10], ( (DynaActionForm) form ).get( strings[21] ) );
        request.setAttribute( strings[1], targetID );
        // Unlike the other attributes, this one pairs two table entries as both key and value. It
        // is set before any check, so error forwards also see it.
        request.setAttribute( strings[22], strings[29] );

        UnitConnection conn = null;
        try
        {
            // A null result and a connection lacking a target-side unit share the same error
            // forward.
            conn = UnitConnection.find( Long.parseLong( targetID ) );
            // The connection ID is only non-null here, because a null connection has already
            // returned through the unit check; it goes into the launch parameter.
            String connID = conn != null ? conn.getConnectionId() : null;
            Unit unit = null;
            if ( conn != null )
            {
                unit = conn.getTargetSideUnit();
            }

            if ( unit == null )
            {
                errors.add( strings[28], new ActionError( strings[2] ) );
                saveErrors( request, errors );
                return ( mapping.findForward( strings[6] ) );
            }
            String serverName = "";

            // The user-side unit only provides the server address placed at the start of the
            // launch parameter.
            Unit dsAction = conn.getUserSideUnit();
            if ( dsAction == null )
            {
                errors.add( strings[7], new ActionError( strings[14] ) );
                saveErrors( request, errors );
                return ( mapping.findForward( strings[8] ) );
            }
            serverName = dsAction.getIpAddress();

            // Check the thread user's rights on the target unit
            User user = User.getThreadUser();

            // The right is checked against the target-side unit, and a refusal returns before the
            // recently-accessed record is updated.
            if ( !user.getTargetRights( unit ).hasRight( 5 ) )
            {
                errors.add( strings[31], new ActionError( strings[15] ) );
                saveErrors( request, errors );
                return ( mapping.findForward( strings[0] ) );
            }

            // Marks the unit as recently accessed, keyed by its OID converted to a string, only
            // after the rights check.
            UnitRecentlyAccessedHelper.touchOid( unit.getOid() + "" );

            String tree_label = ( unit.getName().replaceAll( strings[17], strings[27] ).replaceAll( "", strings[9] ) );

            request.setAttribute( strings[4], tree_label );
            request.setAttribute( strings[23], unit.getName() );

            // Order inside the value is server address, connection ID, then unit name, each
            // preceded by a fixed fragment.
            String targetParam = strings[25] + serverName + strings[5] + connID + strings[18] + unit.getName();

            request.setAttribute( strings[30], targetParam );

            // Only the first certificate of the HTTPS chain is encoded. A
            // CertificateEncodingException from getEncoded is a CertificateException and takes the
            // catch below.
            request
                    .setAttribute(
                            strings[3],
                            StringUtilities.encodeAsBase64( HttpsConfiguration.instance().getCertificateChain()[0].getEncoded() )
                            );
        }
        catch ( SQLException sqle )
        {
            // An SQLException raised anywhere in the try block gives one shared error key and
            // forward.
            errors.add( strings[26], new ActionError( strings[24] ) );
            saveErrors( request, errors );
            return ( mapping.findForward( strings[13] ) );
        }
        catch ( CertificateException e )
        {
            errors.add( strings[19], new ActionError( strings[11] ) );
            saveErrors( request, errors );
            return ( mapping.findForward( strings[20] ) );
        }
        // Success returns to the input page, which reads the attributes set above.
        return ( mapping.getInputForward() );
    }
    // First step of the string constant decoding
    private static char[] toChars( String p )
    {
        char[] ret = p.toCharArray();
        // A one-character input is XORed once more with the key's last entry before decode applies
        // its first.
        if ( ret.length < 2 )
        {
            ret[0] ^= '3';
        }
        return ret;
    }
    // XOR-decodes a string constant with a five-byte key
    private static String decode( char[] q )
    {
        // The index modulo 5 picks the key character, so index 6 uses case 1. Running the pass
        // twice restores the input, because XOR undoes itself.
        for ( int i = 0, len = q.length; i < len; i++ )
        {
            int b = 0;
            switch ( i % 5 )
            {
                case 0:
                    b = 'L';
                    break;

                case 1:
                    b = '1';
                    break;

                case 2:
                    b = 'x';
                    break;

                case 3:
                    b = '.';
                    break;

                default:
                    b = '3';
                    break;

            }
            q[i] ^= b;
        }
        return ( new String( q ) ).intern();
    }
}
