package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.model.ConnectionPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnitSyncResults
{
    public static final String TRACE_CONTEXT = decodeString( toMaskedChars( "" ) ); //$NON-NLS-1$

    private List results = new ArrayList();

    /**
     * Adds the specified result to the results.
     *
     * @param result the result represented by a UnitSyncActionResult object
     */
    public void addResult( UnitSyncActionResult result )
    {
        results.add( result );
    }


    /**
     * Adds the specified unit result to the results.
     *
     * @param unitOid the oid of the unit
     * @param statuscode the result represented by an integer status code
     */
    public void addResult( long unitOid, int statuscode )
    {
        addResult( unitOid, null, -1, "", statuscode ); //$NON-NLS-1$
    }


    /**
     * Adds the specified unit result to the results.
     *
     * @param unitOid    oid of the unit
     * @param actionId   contstant representing the unit sync phase whose
     *                   results are being added
     * @param actionName name of the unit sync phase
     * @param statuscode the result represented by an integer status code
     *
     *
     */
    public void addResult( long unitOid, int actionId, String actionName, int statuscode )
    {
        addResult( unitOid, null, actionId, actionName, statuscode );
    }


    /**
     * Adds the specified unit result to the results.
     *
     * @param unitOid    oid of the unit
     * @param path       the connection path associated with the result,
     *            or null if no path is associated with the result
     * @param actionId   contstant representing the unit sync phase whose
     *                   results are being added
     * @param actionName name of the unit sync phase
     * @param statuscode the result represented by an integer status code
     *
     *
     */
    public void addResult( long unitOid, ConnectionPath path, int actionId, String actionName, int statuscode )
    {
        UnitSyncActionResult result;
        result = new UnitSyncActionResult( unitOid, path, actionId, actionName, statuscode );

        results.add( result );
    }


    /**
     * Gets all results that have been added via addResult().
     *
     * @return results encapsulated by a list of UnitSyncActionResult objects
     */
    public List getResults()
    {
        return results;
    }


    /**
     * Gets all results that have been added via addResult() for a particular
     * unit.
     *
     * @param unitOid    oid of the unit for which results are wanted
     *
     * @return results encapsulated by a list of UnitSyncActionResult objects:
     *         this list will be empty if results are not found for the
     *         specified unitOid
     */
    public List getResults( long unitOid )
    {
        List unitresults = new ArrayList();

        Iterator iter = results.iterator();

        while ( iter.hasNext() )
        {
            UnitSyncActionResult result = (UnitSyncActionResult)iter.next();

            if ( result.getUnitOid() == unitOid )
            {
                unitresults.add( result );
            }
        }

        return unitresults;
    }


    /**
     * Gets all results that have been added via addResult() matching the
     * specified action id value.
     *
     * @param actionId   contstant representing the unit sync phase whose
     *                   results are being retrieved
     *
     * @return results encapsulated by a list of UnitSyncActionResult objects
     */
    public List getResults( int actionId )
    {
        List actionresults = new ArrayList();

        Iterator iter = results.iterator();

        while ( iter.hasNext() )
        {
            UnitSyncActionResult result = (UnitSyncActionResult)iter.next();

            if ( result.getActionId() == actionId )
            {
                actionresults.add( result );
            }
        }

        return actionresults;
    }


    /**
     * Gets an indication of whether any of the results in the results list
     * represent a failed unit sync action.
     *
     * @return true if any of the results are for a failed unit sync action
     */
    public boolean hasError()
    {
        boolean hasError = false;

        Iterator iter = results.iterator();

        while ( iter.hasNext() )
        {
            UnitSyncActionResult result = (UnitSyncActionResult)iter.next();

            if ( result.isFailed() )
            {
                hasError = true;
                break;
            }
        }
        return hasError;
    }


    /**
     * Gets a count of the number of successfully completed unit sync actions
     * included in this results object.
     *
     * @return count of successful actions (zero means none)
     */
    public int getTotalSuccessful()
    {
        int successTotal = 0;

        Iterator iter = results.iterator();

        while ( iter.hasNext() )
        {
            UnitSyncActionResult result = (UnitSyncActionResult)iter.next();

            if ( result.isSuccessful() )
            {
                successTotal++;
            }
        }
        return successTotal;
    }


    /**
     * Gets a count of the number of failed unit sync actions included in
     * this results object.
     *
     * @return count of failed actions (zero means none)
     */
    public int getTotalFailed()
    {
        int failedTotal = 0;

        Iterator iter = results.iterator();

        while ( iter.hasNext() )
        {
            UnitSyncActionResult result = (UnitSyncActionResult)iter.next();

            if ( result.isFailed() )
            {
                failedTotal++;
            }
        }
        return failedTotal;
    }
    private static char[] toMaskedChars(String p_obfuscated){char[]c=p_obfuscated.toCharArray();if(c.length<2){c[0]^=0x53;}return c;}
    private static String decodeString(char[]c){for(int i=0,length=c.length;i<length;i++){switch(i%5){case 0:c[i]^=12;break;case 1:c[i]^=63;break;case 2:c[i]^=97;break;case 3:c[i]^=121;break;default:c[i]^=83;break;}}return new String(c).intern();}
}
