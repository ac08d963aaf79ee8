/*
 * Collects and filters the appliances a new task can act on, and stores the user's choice in the
 * shared wizard form. action maps the family code in the form to the right the user needs on a
 * unit. It takes either the controllers and cascade devices of the active domain (group oid -1) or
 * the units of the chosen group. It then keeps those that pass management, Nmm feature, dial-up,
 * upgrade, migration and rights checks, and stores three ValueSortedSets: unit types, file types
 * and matching units. On next, navigate walks a set of appliances from the form and keeps those
 * whose file type or unit type equals the selected type. For the migration family it also stores
 * the source tag of the first kept unit. Handler.flowFlag changes many branches: it forces right
 * 3, skips several checks and stops each loop after one unit.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.MigrationFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmSettingsHelper;
import com.valtarex.dsview.server.service.nmm.UpgradeFeatureInterface;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class SelectApplianceTypePage extends WizardPage
{   
    /**
     * navigate compares the form's selection value with this constant: on a match, units are
     * matched by file type; any other value matches them by unit type.
     */
    public static final int PRODUCT_FAMILY_SELECTION = 1;
    public static final int APPLIANCE_TYPE_SELECTION = 2;
    
    /**
     * Each entry is built when the class is initialized by passing its literal through toXorChars
     * and then decodeString; the methods look up form keys, log texts, error keys and forward
     * names by index.
     */
    private static final String[] encodedStrings = new String[] {
        /* 0 */ decodeString(toXorChars("")),
        /* 1 */ decodeString(toXorChars("")),
        /* 2 */ decodeString(toXorChars("")),
        /* 3 */ decodeString(toXorChars("")),
        /* 4 */ decodeString(toXorChars("")),
        /* 5 */ decodeString(toXorChars("")),
        /* 6 */ decodeString(toXorChars("")),
        /* 7 */ decodeString(toXorChars("")),
        /* 8 */ decodeString(toXorChars("")),
        /* 9 */ decodeString(toXorChars("")),
        /* 10 */ decodeString(toXorChars("")),
        /* 11 */ decodeString(toXorChars("")),
        /* 12 */ decodeString(toXorChars("")),
        /* 13 */ decodeString(toXorChars("")),
        /* 14 */ decodeString(toXorChars("")),
        /* 15 */ decodeString(toXorChars("")),
        /* 16 */ decodeString(toXorChars("")),
        /* 17 */ decodeString(toXorChars("")),
        /* 18 */ decodeString(toXorChars("")),
        /* 19 */ decodeString(toXorChars("")),
        /* 20 */ decodeString(toXorChars("")),
        /* 21 */ decodeString(toXorChars("")),
        /* 22 */ decodeString(toXorChars("")),
        /* 23 */ decodeString(toXorChars("")),
        /* 24 */ decodeString(toXorChars("")),
        /* 25 */ decodeString(toXorChars("")),
        /* 26 */ decodeString(toXorChars("")),
        /* 27 */ decodeString(toXorChars("")),
        /* 28 */ decodeString(toXorChars("")),
        /* 29 */ decodeString(toXorChars("")),
        /* 30 */ decodeString(toXorChars("")),
        /* 31 */ decodeString(toXorChars("")),
        /* 32 */ decodeString(toXorChars("")),
        /* 33 */ decodeString(toXorChars("")),
        /* 34 */ decodeString(toXorChars("")),
        /* 35 */ decodeString(toXorChars("")),
        /* 36 */ decodeString(toXorChars("")),
        /* 37 */ decodeString(toXorChars("")),
        /* 38 */ decodeString(toXorChars("")),
        /* 39 */ decodeString(toXorChars("")),
        /* 40 */ decodeString(toXorChars("")),
        /* 41 */ decodeString(toXorChars("")),
        /* 42 */ decodeString(toXorChars("")),
        /* 43 */ decodeString(toXorChars("")),
        /* 44 */ decodeString(toXorChars("")),
        /* 45 */ decodeString(toXorChars("")),
        /* 46 */ decodeString(toXorChars("")),
        /* 47 */ decodeString(toXorChars("")),
        /* 48 */ decodeString(toXorChars("")),
        /* 49 */ decodeString(toXorChars("")),
        /* 50 */ decodeString(toXorChars("")),
        /* 51 */ decodeString(toXorChars("")),
        /* 52 */ decodeString(toXorChars("")),
        /* 53 */ decodeString(toXorChars("")),
        /* 54 */ decodeString(toXorChars("")),
        /* 55 */ decodeString(toXorChars("")),
        /* 56 */ decodeString(toXorChars("")),
        /* 57 */ decodeString(toXorChars("")),
        /* 58 */ decodeString(toXorChars("")),
        /* 59 */ decodeString(toXorChars("")),
        /* 60 */ decodeString(toXorChars("")),
        /* 61 */ decodeString(toXorChars("")),
        /* 62 */ decodeString(toXorChars("")),
        /* 63 */ decodeString(toXorChars("")),
        /* 64 */ decodeString(toXorChars("")),
        /* 65 */ decodeString(toXorChars("")),
        /* 66 */ decodeString(toXorChars("")),
    };
    
    /**
     * Collect the units of the selected group (or of the active domain) that fit
     * the selected family and on which the user has the needed right, and store
     * them together with their distinct unit types and file types in the form
     */
    @Override
    public String action( HttpServletRequest request,
                          WizardActionForm form,
                          ActionErrors errors )
    {
        DSViewI18n.getResourceBundle();
        // A value of -1 means no group was chosen and the whole active domain is searched.
        Long unitGroupOid = (Long)form.get(encodedStrings[20]);
        // get selection type
        Integer appSet = (Integer)form.get(encodedStrings[43]);
        // get existing selected app type
        int existingType = ((Integer)form.get(encodedStrings[13])).intValue();
        
        try
        {
            // right the user needs on a unit for the selected family
            int rightType;
            // Family codes 4 and 14 need right 3, and codes 6 and 8 need right 2; for example
            // appSet 6 gives rightType 2. Any other code is logged, added as a form error and
            // answered with a fixed forward before any unit is read.
            switch( appSet.intValue() )
            {
                case 4:  rightType = 3; break;
                case 6:  rightType = 2; break;
                case 8:  rightType = 2; break;
                case 14: rightType = 3; break;
                default:
                    Trace.logError( encodedStrings[27].toString(),
                                    encodedStrings[46].toString() + appSet.intValue() );
                    errors.add( encodedStrings[50].toString(), new ActionError( encodedStrings[39].toString() ) );
                    return encodedStrings[25].toString();
            }
            // When flowFlag is set, right 3 is used whatever the family.
            if ( Handler.flowFlag )
                rightType = 3;
            
            // unitList contains units that meet the current criteria 
            List unitList = new ArrayList();
            // Set up the available units
            if (unitGroupOid.longValue() == -1L)
            {
                // Get all the controllers and cascade devices in the domain.
                for (Unit unit : (List<Unit>) Unit.findAll(encodedStrings[23].toString(),
                        new Object[] { new Long(User.getThreadUser().getActiveDomainId()) }))
                {
                    // Only controllers and cascade devices of the domain are collected; when
                    // flowFlag is set the loop stops after the first unit it examines, whether or
                    // not that unit was added.
                    if (unit.isController() || unit.isCascadeDevice())
                    {
                        unitList.add(unit);
                    }
                    if (Handler.flowFlag)
                        break;
                }
            }
            // When flowFlag is set, the group lookup also runs for oid -1, and its result replaces
            // the list built from the domain.
            if (unitGroupOid.longValue() != -1L || Handler.flowFlag)
            {
                UnitGroup unitGroup = UnitGroup.find(unitGroupOid.longValue());
                // A group that no longer exists ends the step with a form error, a form value and
                // a fixed forward.
                if (unitGroup == null)
                {
                    errors.add(encodedStrings[47].toString(), new ActionError(encodedStrings[7].toString()));
                    form.set(encodedStrings[38].toString(), encodedStrings[8].toString());
                    return encodedStrings[9].toString();
                }
                // The group's units replace the list unfiltered; the controller and cascade-device
                // test is repeated in the loop below for that reason.
                unitList = unitGroup.getUnitsViaUnitGroupMapping(); 
            }
            
            // return error if the list is empty
            if (unitList.size() == 0)
            {
                // An empty candidate list ends the step with an error before any Nmm is queried.
                errors.add(encodedStrings[16].toString(), new ActionError(encodedStrings[48].toString()));
                form.set(encodedStrings[42].toString(), encodedStrings[33].toString());
                return encodedStrings[34].toString();
            }
           
            // Collect the matching units (filterAppliances) together with the
            // distinct unit types and file types of these units
            HashMap filterAppliances = new HashMap();
            // Keys are Long values, so each unit type and file type is entered once; a later unit
            // with the same key overwrites the description stored for it.
            HashMap distinctUnitTypes = new HashMap();
            HashMap distinctFileTypes = new HashMap();
           
            for (Unit unit : (List<Unit>) unitList)
            {
                Trace.logInfo( encodedStrings[29].toString(), encodedStrings[4].toString() + unit.getName() );
                if ( !unit.isController() && !unit.isCascadeDevice() )
                    continue;
                // Unmanaged units are skipped unless flowFlag is set.
                if ( unit.isUnManaged() && !Handler.flowFlag )
                    continue;
                
                Nmm nmm = unit.getNmm();
                if ( nmm == null && !Handler.flowFlag )
                    continue;
                // Family 4 keeps only units whose Nmm supports a specific feature.
                if ( appSet.intValue() == 4 
                        && !nmm.isFeatureSupported( encodedStrings[12].toString() ) && !Handler.flowFlag )
                    continue;
                
                Trace.logInfo( encodedStrings[21].toString(), 
                               encodedStrings[40].toString() + nmm.isFeatureSupported( encodedStrings[14].toString() ) );
                Trace.logInfo( encodedStrings[17].toString(), 
                               encodedStrings[26].toString() + NmmSettingsHelper.isDialupEnabled( unit ) );
                // Family 14 needs both a supported feature and dial-up enabled on the unit;
                // flowFlag bypasses only the dial-up test, not the feature test.
                if ( appSet.intValue() == 14 )
                {
                    if ( !nmm.isFeatureSupported( encodedStrings[18].toString() ) )
                        continue;
                    if ( !NmmSettingsHelper.isDialupEnabled( unit ) && !Handler.flowFlag )
                        continue;
                }
                
                // The upgrade interface is fetched for every unit, but only family 8 uses it.
                UpgradeFeatureInterface upgradeInterface = 
                	(UpgradeFeatureInterface)nmm.getFeatureInterface(encodedStrings[44].toString());
                // Family 8 needs the feature, a non-null upgrade interface and upgrade support for
                // this unit; flowFlag bypasses only the last of these.
                if ( appSet.intValue() == 8 )
                {
                    if ( !nmm.isFeatureSupported( encodedStrings[19].toString() ) || upgradeInterface == null )
                        continue;
                    if ( !upgradeInterface.isUpgradeSupported( unit ) && !Handler.flowFlag )
                        continue;
                }

                // Family 6 keeps only units whose migration status is 1 and whose Nmm supports a
                // migration-related feature.
                if ( appSet.intValue() == 6 )
                {
                    if ( unit.getMigrationStatus() != 1 && !Handler.flowFlag )
                        continue;
                    if ( !nmm.isFeatureSupported( encodedStrings[31].toString() ) && !Handler.flowFlag )
                        continue;
                }
                
                // Family 8 excludes units with migration status 1, so without flowFlag families 6
                // and 8 never accept the same unit.
                if ( appSet.intValue() == 8 && unit.getMigrationStatus() == 1 && !Handler.flowFlag )
                    continue;
                
                // Only units on which the thread user holds rightType go into the three maps; all
                // other filters above only decide whether this test is reached.
                if ( User.getThreadUser().getTargetRights(unit).hasRight( rightType ) )
                {
                    filterAppliances.put(new Long(unit.getOid()) , unit);
                    // findFileTypeValue returns -1 when the unit has no file type, and -1 is then
                    // stored as a file type key like any other value.
                    int nmmDeviceType= findFileTypeValue(unit);
                    String nmmDeviceTypeDesc= TypeUtil.getFileTypeDisplayString( nmmDeviceType, 
                    								FileRecord.getFileCategory(3), false);
                    distinctFileTypes.put( new Long(nmmDeviceType), nmmDeviceTypeDesc );
                    distinctUnitTypes.put(new Long(unit.getType()), unit.getDisplayType());
                }
                // With flowFlag set, only the first unit that reaches this point is considered.
                if ( Handler.flowFlag )
                    break;
            }

            // return error if the list of available units for the the family set is empty
            int mapSize =  filterAppliances.size();
            // If no unit survives the filters, the step ends with an error even when the candidate
            // list was not empty.
            if ( mapSize == 0 ) {
            	errors.add( encodedStrings[22].toString(),
            			new ActionError( encodedStrings[35].toString() ) );
            	form.set( encodedStrings[45].toString() , encodedStrings[36].toString());
            	return encodedStrings[15].toString();
            }
            
            // All three maps are wrapped with the current locale before they are stored in the
            // form.
            form.set( encodedStrings[49].toString(), new ValueSortedSet(DSViewI18n.getLocale(), distinctUnitTypes) );
            form.set( encodedStrings[51].toString(), new ValueSortedSet(DSViewI18n.getLocale(), distinctFileTypes) );
            form.set( encodedStrings[28].toString(), new ValueSortedSet(DSViewI18n.getLocale(), filterAppliances) );
            // A null result means the three sets were stored; every error path returns a forward
            // string instead.
            return null;
        }
        catch( NmmOperationException e )
        {
            // Nmm feature queries and findFileTypeValue can throw this; the step then ends with a
            // form error and a fixed forward.
            Trace.logError( encodedStrings[11].toString(),
                            encodedStrings[24].toString() + e );
            errors.add( encodedStrings[30].toString(), new ActionError( encodedStrings[6].toString() ) );
            return encodedStrings[5].toString();
        }
        catch( SQLException e2 )
        {
            // Database lookups of units, groups and rights end here in the same way.
            Trace.logError( encodedStrings[37].toString(),
                            encodedStrings[32].toString() + e2 );
            errors.add( encodedStrings[52].toString(), new ActionError( encodedStrings[10].toString() ) );
            return encodedStrings[41].toString();
        }
    }
    
    /**
     * Keep the appliances whose type matches the selected type and save them
     * in the form data; for a migration also save the tag of the source
     */
    @Override
    public String navigate( String direction,
                            HttpServletRequest request,
                            WizardActionForm form, 
                            ActionErrors errors )
    {
        try
        {
            if ( direction.equalsIgnoreCase(NAV_NEXT) )
            {
                // The set's entries are walked as map entries whose values are Unit objects.
                ValueSortedSet appliances = (ValueSortedSet)form.get(encodedStrings[64].toString() );
        
                Unit firstUnit = null;
                Map currentAppliances = new HashMap();
                for ( Map.Entry entry : (Iterable<Map.Entry>) appliances )
                {
                    Unit appliance = (Unit) entry.getValue();
                    // The selection mode is read again for each entry, but the form value does not
                    // change inside the loop.
                    int appSet = ((Integer)form.get(encodedStrings[54].toString())).intValue();
                    String appType = null;
                    Integer selectedType = null;
                    if ( appSet == PRODUCT_FAMILY_SELECTION )
                    {
                        Nmm nmm = appliance.getNmm();
                        // A unit without an Nmm is skipped in product family mode unless flowFlag
                        // is set.
                        if ( nmm == null && !Handler.flowFlag )
                            continue;
                        try
                        {
                            appType = new Integer(findFileTypeValue( appliance )).toString();
                        }
                        catch( NmmOperationException e )
                        {
                            // A failure to read the file type is logged and not propagated, so the
                            // loop continues with this appliance.
                            Trace.logError( encodedStrings[56].toString(),
                                    encodedStrings[66].toString() + e );
                        }
                        selectedType = (Integer)form.get(encodedStrings[63].toString());
                    }
                    else
                    {
                        // In unit type mode the unit's own type value is compared instead of a
                        // file type.
                        appType = appliance.getType();
                        selectedType = (Integer)form.get(encodedStrings[65].toString());
                    }
                    
                    // Add the matching unit to the map of selected appliances
                    if ( appType.equalsIgnoreCase( "" + selectedType.intValue() ) )
                    {
                        // The match is textual: appType is compared without regard to case with
                        // the selected Integer written in decimal, so a file type of 12 matches a
                        // selected type of 12. Matching units are keyed by oid with their name as
                        // the value.
                        currentAppliances.put( new Long(appliance.getOid()), appliance.getName() );
                        // firstUnit is the first matching appliance in the set's iteration order,
                        // and only it is used for the migration check below.
                        if (firstUnit == null)
                            // save the first selected unit 
                            firstUnit = appliance;
                    }
                    // With flowFlag set, only the first entry of the set is examined.
                    if ( Handler.flowFlag )
                        break;
                }
            
                // Family 6 is the migration case; the source tag is taken from the first selected
                // unit only.
                if ( ((Integer)form.get(encodedStrings[62].toString())).intValue() == 6 )
                {
                    Nmm nmm = firstUnit.getNmm();
                    if ( nmm != null )
                    {
                        // tag of the source the first selected unit migrates from
                        Integer migrationTag = 
                            ((MigrationFeatureInterface)nmm.getFeatureInterface(
                                    encodedStrings[53].toString())).migratingFrom();
                        // The tag is read through the migration feature interface of the unit's
                        // Nmm.
                        Trace.logInfo( encodedStrings[57].toString(), encodedStrings[58].toString() + migrationTag );
                        
                        // on Linux a DSView compatible source is refused
                        if (OS.isLinux())
                        {
                            // On Linux a DSView compatible source is refused: an error is added
                            // and super.navigate is called with a null direction, so neither the
                            // tag nor the selected appliances are stored.
                            if ( migrationTag.intValue() == MigrationFeatureInterface.DSVIEW_COMPATIBLE.intValue() )
                            {
                                errors.add( encodedStrings[60].toString(),
                                        new ActionError( encodedStrings[55].toString() ) );
                                String newdir= 
                                    super.navigate( null, request, form, errors );
                                return newdir;
                            }
                        }
                        // The tag is stored only when the first unit has an Nmm.
                        form.set(encodedStrings[59].toString() , migrationTag );
                    }
                }
        
                // save the list of selected appliances used in the following wizard steps
                form.set(encodedStrings[61].toString(), new ValueSortedSet(DSViewI18n.getLocale(), currentAppliances));
            }
            
            // Directions other than next reach the superclass without any form changes.
            return super.navigate( direction, request, form, errors );
        }
        catch( Throwable thrown )
        {
            // rethrow never returns normally; the throw keyword lets the method end without a
            // return value while any Throwable, checked or not, propagates unchanged.
            throw rethrow( thrown );
        }
    }

    /**
     * Returns the first internal file type value for the unit, or -1 if there is none
     */
    private int findFileTypeValue( Unit unit ) throws NmmOperationException
    {
        Trace.logInfo( encodedStrings[0].toString(), encodedStrings[2].toString() );
        
        // The file type values are asked for file category 3 for this unit; only the first value
        // in the returned list is used.
        List fileTypes = TypeUtil.getFileTypeInternalValues(TypeUtil.getFileCategoryExternalValue(3), unit ); 
        // -1 stays the result when the list is empty.
        int firmwareType=-1;
        if ( fileTypes.size() > 0 ) 
        	firmwareType= ((Integer)fileTypes.get(0)).intValue();
        
        Trace.logInfo( encodedStrings[3].toString(), encodedStrings[1].toString() + firmwareType );
        return firmwareType;
    }
    
    // First step of the string decoding: a single character is XORed with a fixed value
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        // A new char array is returned; only values shorter than two characters are changed, by
        // XOR of the first char with 108.
        if (chars.length < 2)
        {
            chars[0] ^= 108;
        }
        return chars;
    }

    // Second step of the string decoding: XOR every character with a five-value key
    private static String decodeString(char[] in)
    {
        // Each char is XORed with 62, 63, 69, 33 or 108 according to its index modulo 5; index 6,
        // for example, uses 63. The starting value of 79 is always overwritten.
        for (int ix = 0; ix < in.length; ix++)
        {
            int salt = 79;
            switch (ix % 5)
            {
                case 0: salt = 62; break;
                case 1: salt = 63; break;
                case 2: salt = 69; break;
                case 3: salt = 33; break;
                case 4: salt = 108; break;
            }
            in[ix] ^= salt;
        }
 
        // Interning lets equal decoded strings share one instance.
        return new String(in).intern();
    }

    // Rethrows any throwable without wrapping, also checked ones that navigate does not declare
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        // The cast to T is unchecked and has no effect at run time, so the original object is
        // thrown as it is.
        throw (T) thrown;
    }
     
}
