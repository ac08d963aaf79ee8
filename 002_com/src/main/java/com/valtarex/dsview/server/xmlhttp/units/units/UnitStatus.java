/*
 * Lists, as a DOM response, the units returned by Unit.findAll for the thread user's active domain
 * id whose status matches a numeric filter. request reads an optional filter child from the
 * request element and falls back to 1 when that child is absent, empty or not an integer. Units
 * with status 9998 are skipped. Each remaining unit is tested against the filter and, when
 * selected, gets a child element holding its name, status and a prefixed oid. Element names, query
 * text and log texts come from the strings array built at class load by toXorChars and
 * fromXorChars.
 */
package com.valtarex.dsview.server.xmlhttp.units.units;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

import javax.security.auth.login.CredentialException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnitStatus
{
    /**
     * Filter codes accepted in the request; request's switch maps each one to raw status values,
     * for example UNIT_STATUS_FILTER_IN_USE (3) matches status 2 or 102.
     */
    public static final int UNIT_STATUS_FILTER_ANY = 0;

    public static final int UNIT_STATUS_FILTER_ACTIVE = 1;

    public static final int UNIT_STATUS_FILTER_IDLE = 2;

    public static final int UNIT_STATUS_FILTER_IN_USE = 3;

    public static final int UNIT_STATUS_FILTER_NOT_RESPONDING = 4;

    public static final int UNIT_STATUS_FILTER_NO_POWER = 5;

    public static final int UNIT_STATUS_FILTER_BLOCKED = 6;

    public static final int UNIT_STATUS_UNKNOWN = 7;

    public static final int UNIT_STATUS_PARTIAL_POWER = 8;

    /**
     * Built in declaration order when the class loads; request refers to entries by the positions
     * shown in the index comments, so entries must keep those positions.
     */
    private static final String[] strings = 
    {
        /* 0 */ fromXorChars( toXorChars( "" ) ),
        /* 1 */ fromXorChars( toXorChars( "" ) ),
        /* 2 */ fromXorChars( toXorChars( "" ) ),
        /* 3 */ fromXorChars( toXorChars( "" ) ),
        /* 4 */ fromXorChars( toXorChars( "" ) ),
        /* 5 */ fromXorChars( toXorChars( "" ) ),
        /* 6 */ fromXorChars( toXorChars( "" ) ),
        /* 7 */ fromXorChars( toXorChars( "" ) ),
        /* 8 */ fromXorChars( toXorChars( "" ) ),
        /* 9 */ fromXorChars( toXorChars( "" ) ),
        /* 10 */ fromXorChars( toXorChars( "" ) ),
        /* 11 */ fromXorChars( toXorChars( "" ) ),
        /* 12 */ fromXorChars( toXorChars( "" ) ),
        /* 13 */ fromXorChars( toXorChars( "" ) ),
        /* 14 */ fromXorChars( toXorChars( "" ) ),
        /* 15 */ fromXorChars( toXorChars( "" ) ),
        /* 16 */ fromXorChars( toXorChars( "" ) ),
        /* 17 */ fromXorChars( toXorChars( "" ) ),
        /* 18 */ fromXorChars( toXorChars( "" ) ),
        /* 19 */ fromXorChars( toXorChars( "" ) ),
        /* 20 */ fromXorChars( toXorChars( "" ) ),
        /* 21 */ fromXorChars( toXorChars( "" ) ),
        /* 22 */ fromXorChars( toXorChars( "" ) ),
        /* 23 */ fromXorChars( toXorChars( "" ) ),
        /* 24 */ fromXorChars( toXorChars( "" ) ),
        /* 25 */ fromXorChars( toXorChars( "" ) ),
        /* 26 */ fromXorChars( toXorChars( "" ) ),
        /* 27 */ fromXorChars( toXorChars( "" ) ),
        /* 28 */ fromXorChars( toXorChars( "" ) ),
        /* 29 */ fromXorChars( toXorChars( "" ) ),
        /* 30 */ fromXorChars( toXorChars( "" ) ),
        /* 31 */ fromXorChars( toXorChars( "" ) ),
        /* 32 */ fromXorChars( toXorChars( "" ) ),
        /* 33 */ fromXorChars( toXorChars( "" ) ),
        /* 34 */ fromXorChars( toXorChars( "" ) ),
        /* 35 */ fromXorChars( toXorChars( "" ) ),
        /* 36 */ fromXorChars( toXorChars( "" ) ),
        /* 37 */ fromXorChars( toXorChars( "" ) ),
        /* 38 */ fromXorChars( toXorChars( "" ) ),
        /* 39 */ fromXorChars( toXorChars( "" ) ),
        /* 40 */ fromXorChars( toXorChars( "" ) )
    };

    /**
     * Returns the response root, whose one container child lists the selected units; a
     * SQLException from the query is rethrown as an IOException carrying only its message, so the
     * caller gets no partial list.
     */
    public static Element request( Element root ) throws CredentialException, IOException
    {
        Element element = null;
        Trace.logInfo( strings[ 4 ], strings[ 6 ] );
        
        try
        {
            int filter = 1; // default to "active" status

            Trace.logInfo( strings[ 13 ], strings[2] );

            // look for a filter specified by the user
            if ( root != null )
            {
                Trace.logInfo( strings[0], strings[14] );
                String filterString = XmlHelper.getChildValue( root, strings[31] );
                if ( filterString != null && filterString.length() > 0 )
                {
                    // attempt to parse the requested filter
                    try
                    {
                        Trace.logInfo( strings[15], strings[33]+ filterString );
                        // Any integer parses, including ones no case handles; such a value, e.g. 9
                        // or -1, leaves unitSelected false for every unit, so the container comes
                        // back empty.
                        filter = Integer.parseInt( filterString );
                    }
                    catch ( NumberFormatException e )
                    {
                        // leave default in place
                        Trace.logInfo( strings[19], strings[8] + e.getMessage() );
                    }
                }
            }

            Trace.logInfo( strings[11], strings[25] + filter );

            // create a dom document and attach the root response node
            Trace.logInfo( strings[26], strings[30] );
            Document doc = XmlHelper.createDocument( strings[36] );
            Element response = doc.getDocumentElement();
            // All unit elements go under this one container, not directly under the root.
            Element units = XmlHelper.createChildElement( response, strings[12] );

            // process all units
            Trace.logInfo( strings[1], strings[5] );
            // The query text and the active domain id, boxed as a Long, go to findAll together
            // with a new AccessibleUnitFilter, which returns 0 for units the thread user has any
            // right on and 2 otherwise.
            for ( Iterator j = Unit.findAll( strings[18], new Object[] { new Long( User.getThreadUser().getActiveDomainId() ) }, new AccessibleUnitFilter()  ).iterator();  j.hasNext();   )
            {
                Unit unit = (Unit) j.next();
                Trace.logInfo( strings[10], strings[7] + unit.getName() );
                boolean unitSelected = false;
                // This status value drives both the skip test and the filter; the status written
                // into the response is read from the unit again.
                int status = unit.getStatus();
                // don't return virtual hosts to the XMLRPC client
                Trace.logInfo( strings[35], strings[20] + status );
                if ( status == 9998 )
                {
                    Trace.logInfo( strings[22], strings[23] );
                    continue;
                }
                Trace.logInfo( strings[37], strings[16] );
                // Filter 1 is a negative test: every status except 1 and 101 passes, so a unit
                // with status 3 or 9999 counts here, while filter 2 takes exactly the 1 and 101
                // ones; together filters 1 and 2 cover every unit not skipped above.
                switch ( filter )
                {
                    // Filter 0 ignores the status, but units with status 9998 have already been
                    // skipped.
                    case UNIT_STATUS_FILTER_ANY:
                        unitSelected = true;
                        break;
                    case UNIT_STATUS_FILTER_ACTIVE:
                        unitSelected = ( status != 1 ) && ( status != 101 );
                        break;
                    case UNIT_STATUS_FILTER_IDLE:
                        unitSelected = ( status == 1 ) || ( status == 101 ); 
                        break;
                    case UNIT_STATUS_FILTER_IN_USE:
                        unitSelected = ( status == 2 ) || ( status == 102 );
                        break;
                    case UNIT_STATUS_FILTER_NOT_RESPONDING:
                        unitSelected = ( status == 3 );
                        break;
                    case UNIT_STATUS_FILTER_NO_POWER:
                        unitSelected = ( status == 103 );
                        break;
                    case UNIT_STATUS_FILTER_BLOCKED:
                        unitSelected = ( status == 104 );
                        break;
                    case UNIT_STATUS_UNKNOWN:
                        unitSelected = ( status == 9999 );
                        break;
                    case UNIT_STATUS_PARTIAL_POWER:
                        unitSelected = ( status == 105 );
                        break;
                        
                }

                if ( unitSelected )
                {
                    Trace.logInfo( strings[34],strings[38] + unit.getName() );
                    // Each selected unit gets three text children: its name, its status as a
                    // decimal string, and its oid after the fixed prefix in strings[21].
                    Element unitElement = XmlHelper.createChildElement( units, strings[39] );
                    XmlHelper.createChildValue( unitElement, strings[24], unit.getName() );
                    XmlHelper.createChildValue( unitElement, strings[27], unit.getStatus() + "" );
                    XmlHelper.createChildValue( unitElement, strings[40], strings[21] + unit.getOid() );
                }
                else
                {
                    Trace.logInfo( strings[17], strings[9]+ unit.getName() );
                }
            }
            Trace.logInfo( strings[32], strings[28] );
            element = doc.getDocumentElement();
        }
        catch ( SQLException e )
        {
            // The error is logged before conversion because only its message is carried into the
            // IOException.
            Trace.logError( strings[29], strings[3] + e.getMessage() );
            throw new IOException( e.getMessage() );
        }

        return element;
    }
    
    
    /**
     * A text shorter than two characters has its first character XORed with 20 before fromXorChars
     * runs; longer texts are only turned into a char array, which fromXorChars then changes in
     * place.
     */
    private static char[] toXorChars( String text )
    {
        char[] xorChars = text.toCharArray();
        if ( xorChars.length < 2 )
        {
            xorChars[0] ^= 20;
        }
        
        return xorChars;
    } // end toXorChars()
    
    private static String fromXorChars( char[] xorChars )
    {
        // Keys cycle every five characters by index modulo 5: index 0 uses 28, index 6 gives 6 % 5
        // = 1 and uses 17, and index 9 uses the default 20; interning makes equal entries share
        // one instance.
        for ( int i = 0, end = xorChars.length; i < end; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 20;
                    break;
            }
            xorChars[i] ^= key;
        }
         
        return new String( xorChars ).intern();
    } // end fromXorChars()
    
}
