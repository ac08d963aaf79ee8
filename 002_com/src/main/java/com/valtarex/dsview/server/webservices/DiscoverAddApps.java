/*
 * Adds a list of discovered units to the database, one unit per transaction, and reports progress
 * and results through UnitServiceHelper.addAppStatusMap under keys formed from a caller's guid
 * plus a suffix. It first reads the global add-unit wizard defaults and an optional privilege from
 * the attributes. For each unit it skips ones already stored at the same address and renames ones
 * whose name is taken. It then adds the unit with its connected devices under a parent
 * element-view node and records a UnitDetail for it, or records the unit's name on failure. After
 * the loop it stores a summary message and returns a result string that depends on whether any
 * unit failed.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.system.server.wizards.WizardDefaultGlobalSettingsHelper;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.add.AddOnSupport;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.webservices.units.schema.UnitDetail;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiscoverAddApps
{
    /**
     * Static and shared by every call, so it must be injected before action runs; the loop below
     * calls begin and end on it once per unit and marks rollback on SQL failure.
     */
    @Inject protected static TransactionManager transaction;
    /**
     * Built once at class load by passing each literal through toXorChars and then xorDecode; all
     * keys, log texts, resource names and return values below are picked by index into this table,
     * so entry order must not change.
     */
    private static final String[] strings = { xorDecode( toXorChars( "") ), 
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ),
                                                xorDecode( toXorChars( "") ) };

    /**
     * Reads the guid (a Long) and the discovered unit list from the attributes, processes every
     * unit, and returns one of the table's result strings; the caller reads progress and outcome
     * from addAppStatusMap under the same guid.
     */
    public String action( HashMap attributes )
    {
        Trace.logInfo( strings[25], strings[30] );

        // Cast and unboxing happen together, so a missing guid throws NullPointerException and a
        // value of another type throws ClassCastException, both before any status is written.
        long guid = (Long) attributes.get( strings[27] );
        
        // read the default settings
        boolean merge = false;
        // Both settings are Boolean objects that may be null; the null cases are turned into false
        // further down.
        Boolean defaultMergeSetting = WizardDefaultGlobalSettingsHelper.isAddUnitWizardMergeEnabled();
        Boolean enforceSecureAccess = WizardDefaultGlobalSettingsHelper.isAddUnitWizardSecureModeEnabled();
        
        // Logged before the null default is applied, so this can print "null".
        Trace.logInfo( strings[18], enforceSecureAccess + "" );
        
        // default privilege, replaced by the one given in the attributes
        int defaultPrivilege = 2048;

        if ( attributes.get( strings[33] ) != null )
        {
            // The value is parsed from its string form, so "4096" gives 4096; a non-numeric value
            // throws NumberFormatException, which is not caught because the loop's try blocks
            // start later.
            defaultPrivilege = Integer.parseInt( attributes.get( strings[8] ).toString() );

            Trace.logInfo( strings[13], defaultPrivilege + "" );
        }

        // Both stay fixed for every unit: the empty group path goes to applyGroupInheritance and
        // checkIp to addConnectedDevicesBySize.
        String groupPath = "";
        boolean checkIp = true;

        if ( defaultMergeSetting != null )
        {
            merge = defaultMergeSetting;
        }
        
        if ( enforceSecureAccess != null )
        {
            enforceSecureAccess = enforceSecureAccess.booleanValue();
        }
        else
        {
            enforceSecureAccess = false;
        }
        
        // Unchecked cast; a value that is not an ArrayList throws ClassCastException here.
        ArrayList<DiscoveredUnit> discoveredUnits = (ArrayList<DiscoveredUnit>) attributes
                .get( strings[28] );

        UnitDetail unitDetailSnipplet = null;

        // Keyed by unit name, so two failing units with the same name are reported once.
        HashMap<String, String> failedUnitNames = new HashMap<String, String>();

        List<String> addedUnitNames = new ArrayList<String>();
        List<UnitDetail> addedUnits = new ArrayList<UnitDetail>();

        if ( discoveredUnits == null )
        {
            // Returns without writing anything to addAppStatusMap for this guid.
            return strings[34];
        }

        String status = DSViewI18n.getResourceBundle().getString( strings[35] );
        // Initial status entry so a caller polling the map sees something before the first unit
        // finishes.
        UnitServiceHelper.addAppStatusMap.put( guid + strings[14], status );

        // Fetched once and passed unchanged to every add call in the loop.
        List<String> disabledTypes = WizardDefaultGlobalSettingsHelper.getAddUnitWizardConnDisabledTypeSettings();

        // status bar generator
        ResourceBundle rb = DSViewI18n.getResourceBundle();
        String statusFormat = rb.getString( strings[5] );
        // Formatted with one argument, the completed percentage, after each unit in the finally
        // block.
        MessageFormat statusFormatter = new MessageFormat( statusFormat );

        for ( int i = 0; i < discoveredUnits.size(); i++ )
        {
            // the status key depends on how the processing of the unit ended
            String statusKey = strings[38];

            try
            {
                // Each unit gets its own transaction, closed in finally whatever the outcome.
                transaction.begin();

                DiscoveredUnit unit = discoveredUnits.get( i );

                // check if the queried unit is already in the database.
                // if it is, skip it.
                boolean unitIsAlreadyInDatabase = 
                    UnitHelper.checkDbForUnitByAddress( unit.getAddress(), transaction );
                
                // Units already stored at the same address are skipped but still count toward
                // progress and get the success key.
                if ( unit != null && !unitIsAlreadyInDatabase )
                {
                    // A non-null match means the name is already in use, so the unit is given a
                    // generated name before it is added.
                    Object unitByName = Unit.find( transaction, strings[15],
                                    new Object[] { unit.getName() } );

                    if ( unitByName != null )
                    {
                        String newName = UnitHelper.generateNewName(
                                        unit.getName(), transaction );

                        unit.setProperty( strings[17], newName );

                    }

                    // Connections of type 11 are removed before the unit is added, so they are
                    // never created.
                    unit.removeConnectionsByType( 11 );

                    // Filled by addConnectedDevicesBySize with every unit it creates; used
                    // afterwards for group inheritance and the added-unit event.
                    List<Unit> addedNew = new ArrayList<Unit>();

                    try
                    {
                        List<String> messages = new ArrayList<String>();
                        String parentPath = strings[21];

                        parentPath.split( strings[36] );

                        // The parent node is found by a path taken from the table; the cast
                        // assumes that path names a unit element-view node.
                        UnitElementViewNode parentNode = (UnitElementViewNode) ElementViewHelper
                                .getElementViewNode( parentPath );

                        // Fresh set and map are passed for each unit so no lookup state carries
                        // over between units; the returned top-level unit is what the summary
                        // describes, and enrollment options come from the request attributes and
                        // this unit's type.
                        Unit maxParent = UnitHelper.addConnectedDevicesBySize(
                                        unit, null, transaction, addedNew,
                                        new HashSet<Unit>(),
                                        disabledTypes,
                                        new HashMap<String, List<String>>(),
                                        checkIp, merge, true, false, true,
                                        enforceSecureAccess, defaultPrivilege,
                                        parentNode, messages,
                                        AddOnSupport.getEnrollmentOptionsWS(attributes, unit.getType()));

                        // Runs over the newly created units only, with the empty group path set
                        // above.
                        UnitHelper.applyGroupInheritance( addedNew, messages, groupPath, transaction );

                        unitDetailSnipplet = new UnitDetail();

                        unitDetailSnipplet.setName( maxParent.getName() );

                        unitDetailSnipplet.setAddress( maxParent
                                        .getIpAddress() );

                        unitDetailSnipplet.setType( maxParent
                                        .getDisplayType() );

                        // The object id is turned into text by string concatenation.
                        unitDetailSnipplet.setUnitId( maxParent.getOid() + "" );

                        addedUnitNames.add( maxParent.getName() );
                        addedUnits.add( unitDetailSnipplet );

                        // log the added units
                        if ( !addedNew.isEmpty() )
                        {
                            UnitHelper.logUnitAddedEvent( addedNew );
                        }

                    }
                    // record the failed unit and skip it
                    catch ( NmmOperationException ex )
                    {
                        // Recorded without logging; the loop moves on to the next unit.
                        failedUnitNames.put( unit.getName(), unit.getName() );
                    }
                    // license failure: record the unit and skip it
                    catch ( LicenseException e )
                    {
                        // Unlike the case above, the license failure is also written to the
                        // standard logger at SEVERE.
                        Logger.getLogger( DiscoverAddApps.class.getName() ).log(
                                        Level.SEVERE, null, e );

                        failedUnitNames.put( unit.getName(), unit.getName() );
                    }
                }

                // Success key, also reached for units skipped because they were already stored.
                statusKey = strings[20];
            }
            catch ( SQLException e )
            {
                // roll back when the sql query fails.
                transaction.setRollbackOnly();

                Trace.logError( strings[11], strings[2]
                                + e );

                // Status keys for SQL, request and other failures differ, so the progress value
                // lands under a different suffix per outcome.
                statusKey = strings[23];
            }
            catch ( ExceptionRequestFailed e )
            {
                Trace.logError( strings[19], strings[12]
                                + e.getMessage(), e );

                statusKey = strings[37];
            }
            catch ( Exception e )
            {
                Trace.logError( strings[6], strings[29]
                                + e.getMessage(), e );

                statusKey = strings[26];
            }
            finally
            {
                // Runs after every unit, including failed ones, before the progress update.
                transaction.end();

                // Integer percentage of units done; with 3 units the values are 33, 66 and 100
                // after the first, second and third.
                status = statusFormatter.format(
                                new String[] { ( i + 1 ) * 100 / discoveredUnits.size() + "" },
                                new StringBuffer(), null ).toString();

                // Each outcome key is overwritten on later iterations, so it holds the latest
                // percentage reached with that outcome.
                UnitServiceHelper.addAppStatusMap.put( guid
                                + statusKey, status );
            }
        }

        // Three endings: every unit failed, some failed, or none failed (which also covers all
        // units being skipped).
        if ( !failedUnitNames.isEmpty() )
        {
            // Names come from HashMap values, so their order in the message is not the input
            // order.
            String fail = joinNames( new ArrayList<String>( failedUnitNames
                            .values() ) );

            String[] failedNames = new String[] { fail };

            // No unit was added, so only the failure message is stored and no unit list.
            if ( addedUnits.isEmpty() )
            {
                ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();

                String template = resourceBundle
                                .getString( strings[24] );
                MessageFormat formatter = new MessageFormat( template );
                
                UnitServiceHelper
                                .addAppStatusMap
                                .put( guid
                                      + strings[31], formatter
                                                .format( failedNames,
                                                                new StringBuffer(),
                                                                null )
                                                .toString() );

                // Both failure branches return the same result string; the caller tells them apart
                // by the stored entries.
                return strings[3];

            }
            else
            {
                // Partial success: the failure message and the list of added units are both
                // stored.
                ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();

                String template = resourceBundle
                                .getString( strings[22] );
                MessageFormat formatter = new MessageFormat( template );

                UnitServiceHelper
                                .addAppStatusMap
                                .put( guid
                                      + strings[4], formatter
                                                .format( failedNames,
                                                                new StringBuffer(),
                                                                null )
                                                .toString() );

                UnitServiceHelper.addAppStatusMap.put( guid
                                + strings[16], addedUnits );

                return strings[3];
            }

        }
        else
        {
            ResourceBundle resourceBundle = DSViewI18n
                            .getResourceBundle();

            String template = resourceBundle
                            .getString( strings[32] );

            // The success template is stored as read, without formatting.
            UnitServiceHelper
                            .addAppStatusMap
                            .put( guid
                                  + strings[7], template );

            // add the list of added units
            UnitServiceHelper.addAppStatusMap.put( guid
                            + strings[9], addedUnits );

            return strings[10];
        }
    }
    
    /**
     * Joins names with the localized separator and a localized final word: ["a","b","c"] gives "a"
     * + comma + "b" + and + "c", one name gives just that name, and an empty list gives "".
     */
    private String joinNames( List<String> names )
    {
        ResourceBundle resourceBundle = DSViewI18n
                        .getResourceBundle();
        DSViewI18n.getLocale();
        String comma = resourceBundle.getString( strings[1] );
        String and = resourceBundle.getString( strings[0] );

        String join = "";

        for ( int i = 0; i < names.size(); i++ )
        {
            String string = names.get( i );

            // The final element, when there is more than one, is preceded by the "and" text rather
            // than the comma text.
            if ( i > 0 && i == names.size() - 1 )
            {
                join = join + and;
            }
            else if ( i > 0 )
            {
                join = join + comma;
            }
            join = join + string;
        }

        return join;
    }
    
    /**
     * For input shorter than two characters, XORs the first character with 63; longer input comes
     * back as its plain character array.
     */
    private static char[] toXorChars(String text) {
        char[] src = text.toCharArray();
        if ( src.length < 2 ) {
            src[0] ^= 63;
        }
        return src;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5 (position 7 uses 7 % 5 =
     * 2, so XOR 50), which changes the array passed in, and returns the interned result so equal
     * entries share one instance.
     */
    private static String xorDecode(char[] dst) {
        char[] val = dst; 
        int len = val.length; 
        for (int i = 0;i < len; i++) {
            switch (i % 5) {
            case 0: val[i] ^= 72;break;
            case 1: val[i] ^= 93;break;
            case 2: val[i] ^= 50;break;
            case 3: val[i] ^= 9;break;
            default: val[i] ^= 63;break;
            }
        }
                        return new String(val).intern();
}
}
