/*
 * Converts parsed import elements (units, unit groups, authentication servers, users, user groups,
 * site, location and department data, and access rights) into the server's model and discovery
 * objects. Most converters copy only non-null values, and usually only non-empty ones, into a
 * Properties bag or onto an object obtained from GlobalInjectService, with keys and comparison
 * tokens taken by index from the static strings table built once at class load. A set of public
 * lookup methods maps external text values to the integer codes the model uses, each with its own
 * fallback for unmatched input. asModelAuthServer dispatches on the element's type text to one of
 * the fill*Properties helpers, which cast the element to the matching subclass, and
 * asDiscoveredUnit may query the type-mapping store through lookupInternalType. No mutable state
 * is held beyond the static table.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import com.valtarex.dsview.server.auth.AuthenticatorActiveDirectory;
import com.valtarex.dsview.server.auth.AuthenticatorLdap;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnitGroup;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUserRight;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Static-only conversion helper; every member is static and the only constructor is private.
 */
public class ImportAdapter {
      
    /**
     * Shared table of property keys and comparison tokens that methods below refer to by fixed
     * index, so inserting or removing an entry shifts every later index and silently changes which
     * key each call uses. Each entry is produced during static initialisation by prepareChars
     * followed by decodeString. decodeString keeps its key in a local array and touches no other
     * static field, so the table can be built safely while the class is still initialising.
     */
    private static final String [] strings = {
        decodeString(prepareChars("")),  //0
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //5
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //10
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //15
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //20
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //25
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //30
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //35
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //40
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //45
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //50
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //55
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //60
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //65
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //70
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //75
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //80
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //85
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //90
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //95
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //100
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //105
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //110
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //115
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //120
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //125
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //130
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),  //135
        decodeString(prepareChars("")),
    };

    /**
     * Prevents instantiation; callers use the static methods directly.
     */
    private ImportAdapter() {        
    }

    /**
     * Factory creator method
     */
    public static DiscoveredUnit asDiscoveredUnit(UnitElement unitElement) throws UnitTypeException {
        // Collects the key/value pairs that DiscoveredUnit is built from; a key absent here is
        // simply missing from the unit rather than present with an empty value.
        Properties props = new Properties();
        // The -1 placeholder is overwritten in all three branches below, so unitType always ends
        // as 1, 2 or 3 before it is used.
        final int DEFAULT = -1;
        int unitType = DEFAULT;
        
        // Classifies by substring, not equality: the first table token found anywhere in
        // getUnitType() wins, and the tokens are tried in order, so a value containing both tokens
        // becomes 1. getUnitType() must be non-null or indexOf throws. The chosen code is written
        // under two keys, so a type containing strings[102] stores "1" under both strings[110] and
        // strings[93].
        if (unitElement.getUnitType().indexOf(strings[102]) >= 0) { 
            unitType = 1;
            props.setProperty(strings[110], String.valueOf(unitType));
            props.setProperty(strings[93], String.valueOf(unitType));
        } else if (unitElement.getUnitType().indexOf(strings[96]) >= 0) {            
            // Reached only when the first token is absent from the unit type.
            unitType = 3; 
            props.setProperty(strings[99], String.valueOf(unitType));
            props.setProperty(strings[121], String.valueOf(unitType));
        } else {
            // Fallback for any unit type containing neither token; this code also suppresses the
            // type-mapping lookup further down.
            unitType = 2;                
            props.setProperty(strings[114], String.valueOf(unitType)); 
            props.setProperty(strings[107], String.valueOf(unitType));
        }
        // Optional text fields follow the same rule: a value is copied only when non-null and
        // accepted by StringUtilities.isNotEmpty, so rejected values leave their key unset.
        if (unitElement.getDescription() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getDescription())) {
                props.setProperty(strings[108], unitElement.getDescription());
            }
        }

        //hardware info details
        if (unitElement.getHardwareInfo() != null) {
            // The four hardware fields are copied independently, so a hardware element with only a
            // serial number yields only the serial-number key.
            HardwareInfoElement e = unitElement.getHardwareInfo();

            if (e.getModelNumber() != null) {
                if (StringUtilities.isNotEmpty(e.getModelNumber())) {
                    props.setProperty(strings[113], e.getModelNumber());
                }
            }
            if (e.getPartNumber() != null) {
                if (StringUtilities.isNotEmpty(e.getPartNumber())) {
                    props.setProperty(strings[100], e.getPartNumber());
                }
            }
            if (e.getSerialNumber() != null) {
                if (StringUtilities.isNotEmpty(e.getSerialNumber())) {
                    props.setProperty(strings[109], e.getSerialNumber());
                }
            }
            if (e.getAssetTagNumber() != null) {
                if (StringUtilities.isNotEmpty(e.getAssetTagNumber())) {
                    props.setProperty(strings[111], e.getAssetTagNumber());
                }
            }
        }
        
        if (unitElement.getName() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getName())) {
                props.setProperty(strings[105], unitElement.getName());
            }
        }
        
        // Unlike the other fields, the address is copied whenever it is non-null, without the
        // emptiness check, so an empty address still creates its key.
        if (unitElement.getIpAddress() != null) {
            
            props.setProperty(strings[103], unitElement.getIpAddress());
        }
        
        if (unitElement.getAccountInfo() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getAccountInfo())) {
                props.setProperty(strings[97], unitElement.getAccountInfo());
            }
        }
        
        //contact details
        if (unitElement.getPrimaryContact() != null) {
            // Name and phone are checked separately; a contact with only a phone number stores
            // just the phone key.
            ContactInfoElement primaryContact = unitElement.getPrimaryContact();
            
            if (primaryContact.getContactName() != null) {
                if (StringUtilities.isNotEmpty(primaryContact.getContactName())) {
                    props.setProperty(strings[122], primaryContact.getContactName());
                }
            }
            if (primaryContact.getContactPhone() != null) {
                if (StringUtilities.isNotEmpty(primaryContact.getContactPhone())) {
                    props.setProperty(strings[106], primaryContact.getContactPhone());
                }
            }
        }
        if (unitElement.getSecondaryContact() != null) {
            // Secondary contact details go under their own keys, so they never overwrite the
            // primary contact's values.
            ContactInfoElement secondaryContact = unitElement.getSecondaryContact();
            
            if (secondaryContact.getContactName() != null) {
                if (StringUtilities.isNotEmpty(secondaryContact.getContactName())) {
                    props.setProperty(strings[116], secondaryContact.getContactName());
                }
            }
            if (secondaryContact.getContactPhone() != null) {
                if (StringUtilities.isNotEmpty(secondaryContact.getContactPhone())) {
                    props.setProperty(strings[120], secondaryContact.getContactPhone());
                }
            }
        }
        
        if (unitElement.getBrowserURL() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getBrowserURL())) {
                props.setProperty(strings[118], unitElement.getBrowserURL());
            }
        }

        //custom fields
        if (unitElement.getCustomField0() != null) {
            // The three custom fields map to three distinct keys, strings[98], strings[101] and
            // strings[115], in field order.
            if (StringUtilities.isNotEmpty(unitElement.getCustomField0())) {
                props.setProperty(strings[98], unitElement.getCustomField0());
            }
        }
        if (unitElement.getCustomField1() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getCustomField1())) {
                props.setProperty(strings[101], unitElement.getCustomField1());
            }
        }
        if (unitElement.getCustomField2() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getCustomField2())) {
                props.setProperty(strings[115], unitElement.getCustomField2());
            }
        }
        
        if (unitElement.getNotes() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getNotes())) {
                props.setProperty(strings[119], unitElement.getNotes());
            }
        }


        // The port is stored only when isValidPort accepts it: 23 is stored as "23", while 0 or
        // 70000 is silently dropped with no error.
        if (unitElement.getTelnetPort() != null) {
            if (isValidPort(unitElement.getTelnetPort())) {
                props.setProperty(strings[112], String.valueOf(unitElement.getTelnetPort()));
            }
        }
        // The lookup below may throw UnitTypeException, which propagates out of this method so no
        // DiscoveredUnit is returned for an unmapped type. Units of type 1 or 3 therefore need a
        // matching mapping entry whenever getType() is set.
        if (unitElement.getType() != null) {
            //not set for the default unit type
            if (unitType != 2) {
                // Stores the mapping's internal value as text, not the external type string
                // supplied in the import.
                props.setProperty(strings[117], lookupInternalType(unitElement.getType()));
            }
        }

        //site / loc / dept
        if (unitElement.getDepartment() != null) {
            // Department, location and site are kept here only as text; the separate SiteLocDept
            // objects for them come from asDept, asLoc and asSite.
            if (StringUtilities.isNotEmpty(unitElement.getDepartment())) {
                props.setProperty(strings[94], String.valueOf(unitElement.getDepartment()));
            }
        }
        if (unitElement.getLocation() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getLocation())) {
                props.setProperty(strings[104], String.valueOf(unitElement.getLocation()));
            }
        }
        if (unitElement.getSite() != null) {
            if (StringUtilities.isNotEmpty(unitElement.getSite())) {
                props.setProperty(strings[95], String.valueOf(unitElement.getSite()));
            }
        }

        // The unit receives the whole property bag in one step, so every key must be set before
        // this line.
        return new DiscoveredUnit(props);
    }

    /**
     * Factory creator method
     */
    public static DiscoveredUnitGroup asDiscoveredUnitGroup(UnitGroupElement unitGroupElement) {

        // The group object comes from GlobalInjectService rather than a constructor, and only its
        // name is set from the element.
        UnitGroup unitGroup = GlobalInjectService.getService(UnitGroup.class);
        unitGroup.setName(unitGroupElement.getName());

        DiscoveredUnitGroup discoveredUnitGroup = new DiscoveredUnitGroup(unitGroup);

        // The raw list is cast unchecked, so a non-String element would fail with
        // ClassCastException here; unit names are added in list order.
        for (String i : (List<String>) unitGroupElement.getUnits()) {
            discoveredUnitGroup.addUnit(i);
        }

        return discoveredUnitGroup;
    }

    /**
     * Factory creator method
     */
    public static AuthServer asModelAuthServer(AuthenticationServerElement authenticationServerElement) {
        // Created with new, unlike the injected model objects elsewhere; the numeric type comes
        // from getAuthServerType, which returns 7 for unmatched input.
        AuthServer authServer = new AuthServer();
        authServer.setName(authenticationServerElement.getName());
        authServer.setType(getAuthServerType(authenticationServerElement.getType()));

        Properties props = new Properties();
        // Properties.setProperty rejects null values with NullPointerException, so every server
        // element must supply a hostname and port.
        props.setProperty(strings[27], authenticationServerElement.getHostname());
        props.setProperty(strings[29], authenticationServerElement.getPort());

        // Dispatch uses exact, case-sensitive equality on getType(), which must be non-null, and
        // any unmatched value falls through to the TACACS+ branch. Each branch casts, so the
        // element's runtime class must match its type text or a ClassCastException results.
        if (authenticationServerElement.getType().equals(strings[30])) {
            fillLdapProperties((LdapAuthServer) authenticationServerElement, props);            
        } else if (authenticationServerElement.getType().equals(strings[28])) {
            fillActiveDirectoryProperties((ActiveDirectoryAuthServer) authenticationServerElement, props);
        } else if (authenticationServerElement.getType().equals(strings[31])) {
            fillRadiusProperties((RadiusAuthServer) authenticationServerElement, props);
        } else {
            fillTacacsProperties((TacacsPlusAuthServer) authenticationServerElement, props);
        }
        
        // Attached only after the type-specific helper has added its keys to the same bag.
        authServer.setProperties(props);

        return authServer;
    }

    public static UserGroup asModelUserGroup(UserGroupElement userGroupElement) {
        // Preemption level defaults to 1 when the element supplies none; otherwise it is converted
        // with Integer.valueOf.
        UserGroup ug = GlobalInjectService.getService(UserGroup.class);
        ug.setName(userGroupElement.getUserGroupName());
        if (userGroupElement.getPreemptionLevel() != null) {
            ug.setPreemptionLevel(Integer.valueOf(userGroupElement.getPreemptionLevel()));
        } else {
            ug.setPreemptionLevel(1);
        }

        return ug;
    }

    /**
     * Factory creator method
     */
    public static User asModelUser(UserElement userElement) {
        // Each optional field is copied only when non-null, so a missing value leaves whatever
        // default the injected User already holds. The name is always set, even when null. Note
        // the crossed names: business mobile phone goes to setMobileBusinessPhone and personal
        // mobile phone to setMobilePhone.
        User user = GlobalInjectService.getService(User.class);

        user.setName(userElement.getUserName());

        if (userElement.getBusinessAddress() != null) {
            user.setBusinessAddress(userElement.getBusinessAddress());
        }
        if (userElement.getBusinessMobilePhone() != null) {
            user.setMobileBusinessPhone(userElement.getBusinessMobilePhone());
        }
        if (userElement.getBusinessPager() != null) {
            user.setBusinessPager(userElement.getBusinessPager());
        }
        if (userElement.getBusinessPhone() != null) {
            user.setBusinessPhone(userElement.getBusinessPhone());
        }
        if (userElement.getCustom0() != null) {
            user.setCustom0(userElement.getCustom0());
        }
        if (userElement.getCustom1() != null) {
            user.setCustom1(userElement.getCustom1());
        }
        if (userElement.getCustom2() != null) {
            user.setCustom2(userElement.getCustom2());
        }
        if (userElement.getCustom3() != null) {
            user.setCustom3(userElement.getCustom3());
        }
        if (userElement.getCustom4() != null) {
            user.setCustom4(userElement.getCustom4());
        }
        if (userElement.getCustom5() != null) {
            user.setCustom5(userElement.getCustom5());
        }
        if (userElement.getEmail0() != null) {
            user.setEmail0(userElement.getEmail0());
        }
        if (userElement.getEmail1() != null) {
            user.setEmail1(userElement.getEmail1());
        }
        if (userElement.getEmail2() != null) {
            user.setEmail2(userElement.getEmail2());
        }
        if (userElement.getEmail3() != null) {
            user.setEmail3(userElement.getEmail3());
        }
        if (userElement.getEmail4() != null) {
            user.setEmail4(userElement.getEmail4());
        }
        if (userElement.getEmail5() != null) {
            user.setEmail5(userElement.getEmail5());
        }
        if (userElement.getFullName() != null) {
            user.setFullName(userElement.getFullName());
        }
        if (userElement.getHomeAddress() != null) {
            user.setHomeAddress(userElement.getHomeAddress());
        }
        if (userElement.getHomePhone() != null) {
            user.setHomePhone(userElement.getHomePhone());
        }
        if (userElement.getNotes() != null) {
            user.setNotes(userElement.getNotes());
        }
        if (userElement.getPersonalMobilePhone() != null) {
            user.setMobilePhone(userElement.getPersonalMobilePhone());
        }
        // Same default of 1 as asModelUserGroup when no preemption level is given.
        if (userElement.getPreemptionLevel() != null) {
            user.setPreemptionLevel(Integer.valueOf(userElement.getPreemptionLevel()));
        } else {
            user.setPreemptionLevel(1);
        }

        return user;
    }

    public static SiteLocDept asSite(UnitElement unitElement) {
        // Sets name, type 1 and the unit's name as description unconditionally, even when
        // getSite() is null, unlike asDept and asLoc, which check first.
        SiteLocDept site = GlobalInjectService.getService(SiteLocDept.class);
        site.setName(unitElement.getSite());
        site.setType(1);
        site.setDescription(unitElement.getName());
        return site;
    }

    public static SiteLocDept asDept(UnitElement unitElement) {
        // When the department is null the injected object is returned untouched, so callers always
        // get an object and must not assume its name or type was set; type 2 is used otherwise.
        SiteLocDept department = GlobalInjectService.getService(SiteLocDept.class);
        if (unitElement.getDepartment() != null) {
            department.setName(unitElement.getDepartment());
            department.setType(2);
            department.setDescription(unitElement.getName());
        }
        return department;
    }

    public static SiteLocDept asLoc(UnitElement unitElement) {
        // Same pattern as asDept with type 3; a null location returns the injected object with no
        // fields set here.
        SiteLocDept location = GlobalInjectService.getService(SiteLocDept.class);
        if (unitElement.getLocation() != null) {
            location.setName(unitElement.getLocation());
            location.setType(3);
            location.setDescription(unitElement.getName());
        }
        return location;
    }

    public static DiscoveredUserRight getDiscoveredUserRight(String userName, AccessRightElement accessRight) {

        // Group name comes from the access right and the target is the given user name; all right
        // elements are merged into one Rights object that is added once at the end.
        DiscoveredUserRight discoveredUserRight = new DiscoveredUserRight();
        discoveredUserRight.setGroupName(accessRight.getName());
        discoveredUserRight.setTargetName(userName);

        Rights rights = new Rights();
        // The raw list is cast unchecked; elements are applied in list order, and elements with
        // unknown names or states are skipped inside applyRightElement without stopping the loop.
        for (RightElement right : (List<RightElement>) accessRight.getRightElements()) {
            applyRightElement(rights, right); 
        }
        discoveredUserRight.addRight(rights);

        return discoveredUserRight;
    }

    static void fillTacacsProperties(TacacsPlusAuthServer authenticationServerElement, Properties props) {
        // Secret, auth type and group method are always written, so getSecret(), getAuthType() and
        // getGroupAuthMethod() must be non-null. Unmatched auth types and methods both store "0".
        props.setProperty(strings[3], authenticationServerElement.getSecret());
        int authType = getTacacsAuthType(authenticationServerElement.getAuthType());
        props.setProperty(strings[0], String.valueOf(authType));
        int groupAuthMethod = getGroupAuthMethodType(authenticationServerElement.getGroupAuthMethod());
        props.setProperty(strings[1], String.valueOf(groupAuthMethod));
        // The three group settings are optional and only written when present, leaving their keys
        // absent otherwise.
        if (authenticationServerElement.getGroupService() != null) {
            props.setProperty(strings[2], authenticationServerElement.getGroupService());
        }
        if (authenticationServerElement.getGroupProtocol() != null) {
            props.setProperty(strings[4], authenticationServerElement.getGroupProtocol());
        }
        if (authenticationServerElement.getGroupAttributeName() != null) {
            props.setProperty(strings[5], authenticationServerElement.getGroupAttributeName());
        }
    }

    static void fillRadiusProperties(RadiusAuthServer authenticationServerElement, Properties props) {
        // RADIUS needs only a secret and an auth type; an unmatched auth type is stored as "0" by
        // getRadiusAuthType.
        props.setProperty(strings[91], authenticationServerElement.getSecret());
        int authType = getRadiusAuthType(authenticationServerElement.getAuthType());
        props.setProperty(strings[92], String.valueOf(authType));
    }

    static void fillActiveDirectoryProperties(ActiveDirectoryAuthServer authServerInfo, Properties props) {
        // Hostname and port are written again under directory-specific keys, in addition to the
        // common keys set by asModelAuthServer. The search group DN is stored under two keys,
        // strings[130] and strings[125].
        props.setProperty(strings[132], authServerInfo.getHostname());
        props.setProperty(strings[126], authServerInfo.getPort());
        props.setProperty(strings[127], authServerInfo.getDomain());
        props.setProperty(strings[130], authServerInfo.getSearchGroupDN());
        props.setProperty(strings[125], authServerInfo.getSearchGroupDN());
        props.setProperty(strings[128], authServerInfo.getSearchUserDN());        
        props.setProperty(strings[135],  strings[123]);
        // SSL counts as enabled for every mode except an exact match with strings[131];
        // getSSLMode() must be non-null.
        boolean sslEnabled = !authServerInfo.getSSLMode().equals(strings[131]);
        props.setProperty(strings[124], Boolean.toString(sslEnabled));
        
        // Browse credentials and the anonymous state are mutually exclusive: only one of the two
        // branches adds its keys.
        boolean anonymous = authServerInfo.browseAnonymous();
        if (!anonymous) {
            props.setProperty(strings[129], authServerInfo.getBrowseUserName());
            props.setProperty(strings[134], authServerInfo.getBrowseUserPassword());
        } else {
            props.setProperty(strings[133], AuthenticatorActiveDirectory.BROWSE_STATE_ANONYMOUS
                    .toString());
        }

    }

    static void fillLdapProperties(LdapAuthServer authServerInfo, Properties props) {
        // Computed first because it drives both the flag and whether strings[46] is added; a mode
        // equal to strings[48] stores "false" and leaves strings[46] unset, any other mode stores
        // "true" and adds it.
        boolean sslEnabled = !authServerInfo.getSSLMode().equals(strings[48]);
        props.setProperty(strings[37], authServerInfo.getHostname());
        props.setProperty(strings[41], authServerInfo.getPort());
        props.setProperty(strings[43], Boolean.toString(sslEnabled));
        props.setProperty(strings[39], strings[33]);
        if (sslEnabled) {
            props.setProperty(strings[46], strings[50]);
        }
        // The eight directory-schema attributes are copied unconditionally, so each getter must
        // return non-null or setProperty throws.
        props.setProperty(strings[32], authServerInfo.getSearchBaseUserDN());
        props.setProperty(strings[40], authServerInfo.getUserKeyAttribute());
        props.setProperty(strings[35], authServerInfo.getUserObject());
        props.setProperty(strings[45], authServerInfo.getUserNameAttribute());
        props.setProperty(strings[36], authServerInfo.getSearchBaseGroupDN());
        props.setProperty(strings[47], authServerInfo.getGroupObject());
        props.setProperty(strings[34], authServerInfo.getMemberAttribute());
        props.setProperty(strings[49], authServerInfo.getUserNameMemberAttribute());

        
        // Credentials are written only for non-anonymous browsing; otherwise the anonymous browse
        // state is stored instead.
        boolean anonymous = authServerInfo.browseAnonymous();
        if (!anonymous) {            
            props.setProperty(strings[38],
                    authServerInfo.getBindUserName());
            props.setProperty(strings[42],
                    authServerInfo.getBindPassword());

        } else {
            props.setProperty(strings[44], AuthenticatorLdap.BROWSE_STATE_ANONYMOUS
                    .toString());
        }
    }

    //todo - magic numbers
    public static int getUnitConnectionType(String rawType) {
        // Exact, case-sensitive match against sixteen tokens, strings[6] through strings[21],
        // yielding codes 1 to 16, with 0 for unmatched input. Codes do not follow table order:
        // strings[6] gives 1, but strings[7] gives 12 and strings[8] gives 6.
        int returnVal = 0;
        if (rawType.equals(strings[6])) { 
            returnVal = 1;
        } else if (rawType.equals(strings[11])) {  
            returnVal = 2;
        } else if (rawType.equals(strings[12])) { 
            returnVal = 3;
        } else if (rawType.equals(strings[16])) {
            returnVal = 4;
        } else if (rawType.equals(strings[19])) { 
            returnVal = 5;
        } else if (rawType.equals(strings[8])) { 
            returnVal = 6;
        } else if (rawType.equals(strings[14])) {
            returnVal = 7;
        } else if (rawType.equals(strings[18])) { 
            returnVal = 8;
        } else if (rawType.equals(strings[10])) { 
            returnVal = 9;
        } else if (rawType.equals(strings[13])) { 
            returnVal = 10;
        } else if (rawType.equals(strings[17])) { 
            returnVal = 11;
        } else if (rawType.equals(strings[7])) { 
            returnVal = 12;
        } else if (rawType.equals(strings[20])) { 
            returnVal = 13;
        } else if (rawType.equals(strings[21])) { 
            returnVal = 14;
        } else if (rawType.equals(strings[15])) { 
            returnVal = 15;
        } else if (rawType.equals(strings[9])) { 
            returnVal = 16;
        }

        return returnVal;
    }

    public static int getAuthServerType(String rawType) {
        // Unmatched input falls back to 7, while the three recognised tokens give 2, 3 or 4;
        // rawType must be non-null.
        int returnVal = 7;
        if (rawType.equals(strings[24])) {
            returnVal = 2; 
        } else if (rawType.equals(strings[25])) {
            returnVal = 3;
        } else if (rawType.equals(strings[26])) {
            returnVal = 4;
        }

        return returnVal;
    }

    public static int getRadiusAuthType(String rawType) {
        // Case-insensitive, unlike most lookups here; the three tokens map to 1 to 3 and anything
        // else to 0.
        int returnVal = 0;
        if (rawType.equalsIgnoreCase(strings[56])) {
            returnVal = 1; 
        } else if (rawType.equalsIgnoreCase(strings[55])) {
            returnVal = 2;
        } else if (rawType.equalsIgnoreCase(strings[54])) {
            returnVal = 3;
        }

        return returnVal;
    }

    public static int getTacacsAuthType(String rawType) {
        // Case-insensitive; two tokens map to 1 and 2, and everything else to 0.
        int returnVal = 0;
        if (rawType.equalsIgnoreCase(strings[80])) {
            returnVal = 1; 
        } else if (rawType.equalsIgnoreCase(strings[81])) {
            returnVal = 2;
        }

        return returnVal;
    }

    public static int getLocalityType(String rawType) {
        // Unmatched input defaults to 3, so only the two listed tokens produce 1 or 2; these are
        // the same numbers asSite, asDept and asLoc pass to setType.
        int returnVal = 3;
        if (rawType.equals(strings[61])) {
            returnVal = 1;
        } else if (rawType.equals(strings[62])) {
            returnVal = 2;
        }
        return returnVal;
    }

    public static int getRoleType(String rawType) {
        // Five tokens map to codes 1 to 5, not in table order, and anything else gives 6; for
        // example strings[78] yields 1 and strings[76] yields 5.
        int returnVal = 6;
        if (rawType.equals(strings[76])) {
            returnVal = 5;
        } else if (rawType.equals(strings[75])) {
            returnVal = 4;
        } else if (rawType.equals(strings[79])) {
            returnVal = 2;
        } else if (rawType.equals(strings[77])) {
            returnVal = 3;
        } else if (rawType.equals(strings[78])) {
            returnVal = 1;
        }

        return returnVal;
    }

    //todo - magic strings!!!!!
    public static String getBuiltInRole(String rawType) {
        // Returns another table entry rather than a number; unmatched input returns strings[88].
        String returnVal = strings[88];
        if (rawType.equals(strings[85])) {
            returnVal = strings[86];
        } else if (rawType.equals(strings[87])) {
            returnVal = strings[83];
        } else if (rawType.equals(strings[84])) {
            returnVal = strings[90];
        } else if (rawType.equals(strings[82])) {
            returnVal = strings[89];
        }

        return returnVal;
    }

    private static String lookupInternalType(String stringValue) 
        throws UnitTypeException {
        // Queries the type-mapping store with the external value and returns the internal value as
        // text. A missing mapping is logged at info level and raised as UnitTypeException carrying
        // the value, while a SQLException is logged as an error and wrapped in UnitTypeException.
        TypeMapping tm = null;
        try {
            tm = TypeMapping.findAvctTypeByExternalValue(0, stringValue);
            if (tm == null) {
                 Trace.logInfo(strings[70], strings[71] + stringValue + strings[72]);
                throw new UnitTypeException(stringValue);
            }
        } catch (SQLException e) {
            Trace.logError(strings[73],
                    strings[74] + e);
            throw new UnitTypeException(e);
        }
        // tm is non-null here because the null case throws above.
        return String.valueOf(tm.getInternalValue());
    }

    private static void applyRightElement(Rights rights, RightElement right) {
        try {
            // Both name and state must be non-null; getField would throw on a null name and equals
            // would throw on a null state.
            String rightName = right.getName();
            String rightState = right.getState();
           
            // Resolves the right name to a public field of Rights (getField sees only public
            // fields, inherited ones included), and getInt(null) reads it as a static value. For
            // example, a name matching a field holding 5 and a state equal to strings[64] sets the
            // allow flag for 5. An unknown name is logged and skipped, and a state matching none
            // of the three tokens is ignored without logging.
            Field rField = Rights.class.getField(rightName);
            int rightValue = rField.getInt(null);
            if (rightState.equals(strings[64])) {
                rights.setAllowFlag(rightValue, true);
            }
            else if (rightState.equals(strings[63])) {
                rights.setDenyFlag(rightValue, true);
            }
            else if(rightState.equals(strings[65])){
                rights.setInheritFlag(rightValue,  true);
            }
            
        } catch (NoSuchFieldException e) {
            Trace.logError(strings[68], 
                    strings[69] + e);
        } catch (IllegalAccessException e) {
            Trace.logError(strings[66], 
                    strings[67] + e);
        }
    }
    
    /**
     * Returns -1 for unmatched input, unlike the lookups above that fall back to 0 or a default
     * code, so callers must test for -1; the three tokens map to 0, 1 and 2.
     */
    public static int getModemModeType(String stringValue) {
        if (stringValue.equals(strings[51])) {
            return 0;
        } else if (stringValue.equals(strings[53])) {
            return 1;
        } else if (stringValue.equals(strings[52])) {
            return 2;
        }
        return -1;
    }
    
    public static int getModemDialType(String stringValue) {
        // Two tokens map to 0 and 1, and anything else returns -1.
        if (stringValue.equals(strings[23])) {
            return 0;
        } else if (stringValue.equals(strings[22])) {
            return 1;
        }        
        return -1;
    }
    
    public static int getModemPPPAuthType(String stringValue) {
        // Two tokens map to 0 and 1, and anything else returns -1.
        if (stringValue.equals(strings[57])) {
            return 0;
        } else if (stringValue.equals(strings[58])) {
            return 1;
        }        
        return -1;
    }
    
    public static int getGroupAuthMethodType(String stringValue) {
        // Used by fillTacacsProperties; the two tokens give 2 and 1, and unmatched input gives 0
        // rather than -1.
        if (stringValue.equals(strings[60])) {
            return 2;
        } else if (stringValue.equals(strings[59])) {
            return 1;
        }
        return 0;
    }

    private static boolean isValidPort(Integer port) {
        // Inclusive range 1 to 65535; the Integer is auto-unboxed, so the caller must rule out
        // null first, as asDiscoveredUnit does.
        return (port >= 1) && (port <= 65535); 
    }
    
    private static char[] prepareChars(String input) {
        // Arrays shorter than two chars have their first char XORed with 0x1c before decodeString
        // runs; longer arrays pass through unchanged. toCharArray gives a fresh array, so the
        // in-place changes here and in decodeString never alter the literal.
        char[] chars = input.toCharArray();
        if( chars.length < 2 ){
            chars[0] = (char)( chars[0] ^ 0x1c);
        }
        return chars;
    }

    // XORs each char with a repeating five-char key
    private static String decodeString( final char[] input )
    {
        // Position i uses lookup[i % 5], so the key repeats every five chars; for example index 7
        // uses lookup[2]. result aliases input, so the array passed in is overwritten in place.
        final char[] lookup = new char[] { 
            0x08, 0x62, 0x32, 0x40, 0x1c };
        int limit = input.length;
        char[] result = input;
        for ( int i = 0; i < limit; i++ )
        {
            int code = lookup[i % lookup.length];
            char c = ( char )( result[i] ^ code );
            result[i] = c;
        }
        // Interning makes equal table entries share one String instance.
        return new String( result ).intern();
    }
        
}
