package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adjusts the names of units that need adjusting, if that hasn't already
 * been done
 */
class UnitNameAdjuster extends UnitSyncAdjustBase
{
    private static final String[] lookupKeys = {
        decodeString( toMaskedChars( "" ) ), /*0*/ //$NON-NLS-1$
        decodeString( toMaskedChars( "" ) ), /*1*/ //$NON-NLS-1$
        decodeString( toMaskedChars( "" ) ), /*2*/ //$NON-NLS-1$
        decodeString( toMaskedChars( "" ) ), /*3*/ //$NON-NLS-1$
        decodeString( toMaskedChars( "" ) ), /*4*/ //$NON-NLS-1$
    };

    /**
     * Isolated core function for the unit name adjustment phase of unit
     * sync. Adjusts the names of units whose names need to be adjusted, if
     * they haven't already been adjusted.
     *
     * @return map holding the map of unit status result codes, keyed on
     *         oid in string form
     * @throws SQLException if a database operation fails
     * @throws NmmOperationException if there is an internal error, such as an
     *                    exception
     */
    @Override
    public Map adjustNames()
        throws SQLException, NmmOperationException
    {
        validateInfoMap();

        Map allresults = new HashMap();

        String lookupKey = lookupKeys[0];
        Map resultMap = new HashMap();
        allresults.put( lookupKey, resultMap );

        lookupKey = lookupKeys[1];
        User user = (User)m_infoMap.get( lookupKey );

        lookupKey = lookupKeys[2];
        Map unitInfoMap = (Map)m_infoMap.get( lookupKey );

        Iterator iter = unitInfoMap.entrySet().iterator();
        while ( iter.hasNext() )
        {
            Map.Entry mapEntry = (Map.Entry)iter.next();
            String oidKeyString = (String)mapEntry.getKey();

            String adjustedName = (String)mapEntry.getValue();
            if ( adjustedName == null || adjustedName.length() == 0 )
            {
                continue;
            }

            long oidKey = Long.parseLong( oidKeyString );
            Unit unit = Unit.find( oidKey );
            if ( unit == null )  // unit no longer exists
            {
                resultMap.put( oidKeyString, 3 );
                continue;
            }

            adjustUnitName( unit, adjustedName, user, resultMap );
        }

        return allresults;
    }


    /**
     * Adjusts the names of the target devices directly connected to the
     * specified unit, then assigns the location of the unit itself.
     *
     * @param unit        the unit whose name is being adjusted
     * @param adjustedName the full, formulated new name of the unit
     * @param user        the user to be passed on to any methods
     *                    that require it
     * @param resultMap   map to receive unit status result codes, keyed on oid in string
     *                    form
     *
     * @throws SQLException if list of connection paths for the unit cannot be
     *                      obtained from the database
     * @throws NmmOperationException if name adjustment cannot be performed for
     *                    an internal reason
     */
    private void adjustUnitName( Unit unit, String adjustedName,
                                 User user, Map resultMap  )
        throws SQLException, NmmOperationException
    {
        List pathlist;

        // name conflict boolean indicates whether we failed to rename
        // because of a name conflict
        boolean nameConflict = false;

        // name adjusted boolean indicates whether we adjusted the unit
        // name as the result of rename, or because the name was already
        // an exact match
        boolean nameAdjusted = false;

        pathlist = ConnectionPathHelper.getConnectionPaths( unit );
        Iterator iter = pathlist.iterator();
        while ( iter.hasNext() )
        {
            ConnectionPath path = (ConnectionPath)iter.next();

            if ( path.getLength() > 1 )
            {
                continue;
            }

            Unit targetUnit = path.getTargetSideUnit();
            if ( targetUnit == null || !targetUnit.isTargetDevice() )
            {
                continue;
            }

            // Generate the full name that should be assigned
            // to this unit.
            String relocatedName = createAdjustedName( path.getUserSidePort(),
                                                        adjustedName );
            if ( relocatedName == null )
            {
                continue;
            }

            // If no unit exists with the relocated name, we will
            // rename this target side unit.  But if some OTHER unit
            // already exists with the relocated name, we will not
            // rename this target side unit.

            boolean performRename = false;

            Unit existingUnit = findUnitByName( relocatedName, user );
            if ( existingUnit == null )
            {
                performRename = true;
            }
            else if ( existingUnit.getOid() == targetUnit.getOid() )
            {
                // this unit is already correctly named, so we will mark
                // it as being successfully renamed, even though no actual
                // rename will be performed
                assignLocation( targetUnit, adjustedName, user );
                nameAdjusted = true;
            }
            else
            {
                // the relocated name is already used by another unit,
                // so there is a conflict...we will not attempt to
                // rename this target side unit in this case
                nameConflict = true;
            }

            if ( performRename )
            {
                try
                {
                    String oldname = targetUnit.getName();
                    targetUnit.setName( relocatedName );
                    targetUnit.save();
                    nameAdjusted = true;

                    // log a UNIT_RENAMED event
                    logUnitRenamedEvent( targetUnit, oldname, user );

                    assignLocation( targetUnit, adjustedName, user );
                }
                catch ( SQLException se )
                {
                    Trace.logError( lookupKeys[3], lookupKeys[4], se );
                    nameConflict = false;
                }
            }
        }

        String adjustedNameOidKey = unit.getOid() + ""; //$NON-NLS-1$

        int statuscode = -1;

        if ( nameAdjusted && !nameConflict )
        {
            statuscode = 0;
        }
        else if ( nameAdjusted && nameConflict )
        {
            statuscode = 2;
        }
        else if ( !nameAdjusted && !nameConflict )
        {
            statuscode = 4;
        }
        else
        {
            statuscode = 1;
        }

        resultMap.put( adjustedNameOidKey, statuscode );

        // regardless of above processing, always assign the location
        // of the unit itself
        assignLocation( unit, adjustedName, user );
    }
    private static char[] toMaskedChars(String p_obfuscated){char[]c=p_obfuscated.toCharArray();if(c.length<2){c[0]^=0x4c;}return c;}
    private static String decodeString(char[]c){for(int i=0,length=c.length;i<length;i++){switch(i%5){case 0:c[i]^=100;break;case 1:c[i]^=96;break;case 2:c[i]^=101;break;case 3:c[i]^=22;break;default:c[i]^=76;break;}}return new String(c).intern();}
}
