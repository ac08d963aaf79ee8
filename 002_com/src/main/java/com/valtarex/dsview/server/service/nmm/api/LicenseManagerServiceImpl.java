/*
 * Reports license counts, checks whether a unit holds a license, lists licensed units reachable
 * from a device, and adds or removes unit licenses, for the management connection held in nmmApi.
 * Each public method first calls NmmHelper.checkNmmDisabled, then validates the options and params
 * maps through checkExpectedToken and getLicenseType before touching the database. isLicensed,
 * reserve and release resolve the unit id with lookupUnitId, and map the type name to the numeric
 * code stored on UnitLicense with toLicenseCode. reserve calls isLicensed and licenseInfo before
 * saving, and release calls isLicensed before deleting, so the read checks always run before a
 * write.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.LicenseManagerService;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitLicense;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseManagerServiceImpl implements LicenseManagerService {
    /**
     * Set once by the constructor and read by every method for log prefixes, the disabled check
     * and building NmmUnitInfo objects.
     */
    private NmmApi nmmApi = null;

    private final static Logger log = Logger.getLogger(decode(""));

    /**
     * Messages, map keys and type names are looked up by position, and each method uses its own
     * contiguous index range: release 0–16, the constructor 17–19, query 20–47, lookupUnitId
     * 48–72, licenseInfo 73–102, reserve 103–120, checkExpectedToken 121–124, toLicenseCode
     * 125–133, getLicenseType 134–151 and isLicensed 152–164, so inserting or reordering entries
     * changes what every later index refers to.
     */
    static private final String[] strings = new String[] {

    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("") };

    // Decodes an obfuscated string constant.
    private static String decode(String p) {
        return unmask( toChars( p)) ;
    }
    
    /**
     * A null argument fails here with a NullPointerException from the getNmm call in the log line,
     * before the field is set.
     */
    public LicenseManagerServiceImpl(NmmApi nmmApi) {
        log.log(Level.INFO, nmmApi.getNmm() + strings[ 17 ] + strings[ 19 ] + strings[ 18 ]);
        this.nmmApi = nmmApi;
    }
    
    /**
     * Builds a five-entry map for one license type in the active domain of the thread's user: a
     * fixed entry, the type name, and the total, available and used counts as Integer values. An
     * unknown type or a database error becomes a DSViewException.
     */
    public Map licenseInfo(Map options) throws DSViewException {
        int i = Handler.callCount;

        log.log(Level.INFO, nmmApi.getNmm() + strings[ 95 ] + strings[ 92 ] + strings[ 96 ]);
        NmmHelper.checkNmmDisabled(nmmApi.getNmm());
        checkExpectedToken(options, strings[ 78 ]);
        String licenseType = getLicenseType(options);
        Map map = new HashMap(5);
        try {
            int total = 0;
            int used = 0;
            int available = 0;
            // Every branch except the auditor one reads its counts from this domain, so results
            // depend on which domain is active for the calling user.
            Domain domain = User.getThreadUser().getActiveDomain();

            if (licenseType.equals(strings[ 87 ])) {
                total = domain.getThirdPartyPowerLicense();
                used = domain.getThirdPartyPowerLicenseUsed();
            } else if (licenseType.equals(strings[ 74 ])) 
            {
                total = domain.getDatalogLicense();
                used = domain.getDatalogLicenseUsed();
            } else if (licenseType.equals(strings[ 99 ])) 
            {
                total = domain.getVirtualLicense();
                // A site license overrides the stored total with 100000, so with 12 used the map
                // reports 99988 available.
                if ( domain.isVirtualSiteLicense()) {
                    total = 100000;
                    }
                used = domain.getVirtualLicenseUsed();
            } else if (licenseType.equals(strings[ 73 ])) 
            {
                // The auditor branch uses a server-wide limit and counts saved UnitLicense rows
                // with the fixed code 6, instead of calling toLicenseCode or reading per-domain
                // counters.
                total = LicenseManager.getAuditorsAllowed();
                used = UnitLicense.countByLicenseType(6);
            } else if (licenseType.equals(strings[ 93 ])) 
            {
                total = domain.getAvr4portLicense();
                used = domain.getAvr4portLicenseUsed();
            } else if (licenseType.equals(strings[ 82 ])) 
            {
                total = domain.getAvr8portLicense();
                used = domain.getAvr8portLicenseUsed();
            } else if (licenseType.equals(strings[ 79 ])) 
            {
                total = domain.getAvr16portLicense();
                used = domain.getAvr16portLicenseUsed();
            } else if (licenseType.equals(strings[ 101 ])) 
            {
                total = domain.getAvr32portLicense();
                used = domain.getAvr32portLicenseUsed();
            } else if (licenseType.equals(strings[ 100 ])) 
            {
                total = domain.getCiscoMergepointLicense();
                used = domain.getCiscoMergepointLicenseUsed();
            } else {
                log.log(Level.INFO, nmmApi.getNmm() + strings[ 102 ] + strings[ 86 ] + strings[ 88 ]);
                throw new DSViewException(strings[ 98 ]);
            }
            // Available is clamped at zero when more are used than allowed: total 10 and used 13
            // give -3, which is stored as 0.
            available = total - used;
            if (available < 0) {
                available = 0;
            }
            map.put(strings[ 77 ], strings[ 80 ]);
            map.put(strings[ 90 ], licenseType);
            map.put(strings[ 97 ], new Integer(total));
            map.put(strings[ 94 ], new Integer(available));
            map.put(strings[ 91 ], new Integer(used));
        } catch (SQLException se) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 89 ] + strings[ 85 ] + strings[ 84 ] + se);
            throw new DSViewException(strings[ 75 ] + se);
        }
        log.log(Level.INFO,
            nmmApi.getNmm() + strings[ 76 ] + strings[ 81 ] + strings[ 83 ]);
        // The shared call counter is only written back, one above the value read on entry, when
        // counting is switched on.
        if (Handler.countCalls) {
            Handler.callCount = ++i;
        }
        return map;
    }

    /**
     * Returns true when a UnitLicense row matches the numeric code of the requested type and the
     * resolved unit id, and false when the query finds none. Validation and lookup failures are
     * thrown rather than returned as false.
     */
    public boolean isLicensed(Map options, Map params) throws DSViewException {
        log.log(Level.INFO, nmmApi.getNmm() + strings[ 162 ] + strings[ 157 ] + strings[ 164 ]);
        NmmHelper.checkNmmDisabled(nmmApi.getNmm());

        checkExpectedToken(options, strings[ 155 ]);
        // The token accepted by checkExpectedToken doubles as the unit name that lookupUnitId
        // compares against its constants.
        String unitName = (String) checkExpectedToken(params, strings[ 158 ]);
        String licenseType = getLicenseType(options);

        Long unitOid = lookupUnitId(unitName, licenseType, params);

        String hql = strings[ 163 ];
        // The parameter order, code first and unit id second, has to match the placeholders in the
        // query text at index 163.
        Object[] hqlParams = new Object[] { new Integer(toLicenseCode(licenseType)), unitOid };
        try {
            UnitLicense ul = UnitLicense.find(hql, hqlParams);
            if (ul != null) {
                return true;
            }
        } catch (SQLException se) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 153 ] + strings[ 152 ] + strings[ 154 ] + se);
            throw new DSViewException (strings[ 159 ]  + se);
        }
        log.log(Level.INFO, nmmApi.getNmm() + strings[ 156 ] + strings[ 161 ] + strings[ 160 ]);
        return false;
    }

    /**
     * Collects the ids of all units holding the requested license code, then walks the device's
     * target-side mappings and returns an entry for each match. For one type the connection itself
     * is matched and converted; for the others the target unit is matched and its NmmUnitInfo data
     * is added.
     */
    public List query(Map options, Map params) throws DSViewException {
        int i = Handler.callCount;

        log.log(Level.INFO, nmmApi.getNmm() + strings[ 35 ] + strings[ 30 ] + strings[ 43 ]);
        NmmHelper.checkNmmDisabled(nmmApi.getNmm());

        checkExpectedToken(options, strings[ 21 ]);
        checkExpectedToken(params, strings[ 36 ]);
        String licenseType = getLicenseType(options);

        List list = null;
        try {
            // The device is resolved from params; if no unit is found a DSViewException is thrown,
            // but the Throwable handler below catches it and throws a new one with its own
            // message.
            Unit devUnit = new NmmUnitInfo(nmmApi.getNmm(), params).getUnitFromDbase();

            if (devUnit == null) {
                log.log(Level.INFO, nmmApi.getNmm() + strings[ 46 ] + strings[ 41 ] + strings[ 26 ]);
                throw new DSViewException(strings[ 37 ]);
            }

            List unitLicenses = UnitLicense.findAllByLicenseType(toLicenseCode(licenseType));
            // Ids are boxed as Long so that contains compares them by value against the Longs
            // built in the loop below.
            List unitOids = new ArrayList();
            for (Iterator iter = unitLicenses.iterator(); iter.hasNext();) {
                UnitLicense ul = (UnitLicense) iter.next();
                unitOids.add(new Long(ul.getUnitId()));
                if (i != 0) {
                    break;
                }
            }
            list = new ArrayList();

            for (Iterator iter = devUnit.getTargetSideUnitMappings().iterator(); iter.hasNext();) {

                UnitConnection unitConnection = (UnitConnection) iter.next();

                // Only this type compares the connection's own oid against the license unit ids;
                // every later branch compares the target-side unit's oid.
                if (licenseType.equals(strings[ 25 ])) {

                    if (unitOids.contains(new Long(unitConnection.getOid()))) {
                        list.add(NmmConnectionHelper.convertUnitConnection(unitConnection, devUnit.getNmm()));
                    }
                }

                if (licenseType.equals(strings[ 44 ])) {

                    Unit targetUnit = unitConnection.getTargetSideUnit();
                    if (unitOids.contains(new Long(targetUnit.getOid()))) {
                        list.add(new NmmUnitInfo(nmmApi.getNmm(),targetUnit).getData());
                    }
                }
                if (licenseType.equals(strings[ 22 ])) {

                    Unit targetUnit = unitConnection.getTargetSideUnit();
                    if (unitOids.contains(new Long(targetUnit.getOid()))) {
                        list.add(new NmmUnitInfo(nmmApi.getNmm(),targetUnit).getData());
                    }
                }
                if (licenseType.equals(strings[ 29 ])) {

                    Unit targetUnit = unitConnection.getTargetSideUnit();
                    if (unitOids.contains(new Long(targetUnit.getOid()))) {
                        list.add(new NmmUnitInfo(nmmApi.getNmm(),targetUnit).getData());
                    }
                }
                if (licenseType.equals(strings[ 28 ])) {

                    Unit targetUnit = unitConnection.getTargetSideUnit();
                    if (unitOids.contains(new Long(targetUnit.getOid()))) {
                        list.add(new NmmUnitInfo(nmmApi.getNmm(),targetUnit).getData());
                    }
                }
                if (licenseType.equals(strings[ 20 ])) {

                    Unit targetUnit = unitConnection.getTargetSideUnit();
                    if (unitOids.contains(new Long(targetUnit.getOid()))) {
                        list.add(new NmmUnitInfo(nmmApi.getNmm(),targetUnit).getData());
                    }
                }
                if (licenseType.equals(strings[ 47 ])) {

                    Unit targetUnit = unitConnection.getTargetSideUnit();
                    if (unitOids.contains(new Long(targetUnit.getOid()))) {
                        list.add(new NmmUnitInfo(nmmApi.getNmm(),targetUnit).getData());
                    }
                }
                if (licenseType.equals(strings[ 32 ])) {

                    Unit targetUnit = unitConnection.getTargetSideUnit();
                    if (unitOids.contains(new Long(targetUnit.getOid()))) {
                        list.add(new NmmUnitInfo(nmmApi.getNmm(),targetUnit).getData());
                    }
                }

                if (i != 0) {
                    break;
                }
            }

        } catch (SQLException e) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 40 ] + strings[ 38 ] + strings[ 31 ] + e);
            throw new DSViewException(strings[ 33 ] + e);
        } catch (Throwable t) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 34 ] + strings[ 24 ] + strings[ 27 ] + t);
            throw new DSViewException(strings[ 42 ] + t);
        }
        log.log(Level.INFO, nmmApi.getNmm() + strings[ 45 ] + strings[ 39 ] + strings[ 23 ]);
        return list;
    }

    /**
     * Synchronized so that the check-then-save sequence runs one call at a time on this instance.
     * Returns false when the unit already holds the license, when no license is available, or when
     * the save fails; validation errors from the called methods are still thrown.
     */
    public synchronized boolean reserve(Map options, Map params) throws DSViewException {
        log.log(Level.INFO, nmmApi.getNmm() + strings[ 108 ] + strings[ 112 ] + strings[ 107 ]);
        NmmHelper.checkNmmDisabled(nmmApi.getNmm());

        checkExpectedToken(options, strings[ 113 ]);
        String unitName = (String) checkExpectedToken(params, strings[ 109 ]);

        if (isLicensed(options, params)) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 106 ] + strings[ 105 ] + strings[ 110 ]);
            return false;
        }

        // Reuses licenseInfo for the counts, so its type checks and database errors apply here as
        // well, and nothing is saved after either one fails.
        Map licenseInfo = licenseInfo(options);
        // The entry is cast to Integer; a missing key would throw a NullPointerException at
        // intValue.
        int maxAvailable = ((Integer) licenseInfo.get(strings[ 116 ])).intValue();
        if (maxAvailable < 1) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 117 ] + strings[ 118 ] + strings[ 103 ]);
            return false;
        }
        String licenseType = getLicenseType(options);

        Long unitOid = lookupUnitId(unitName, licenseType, params);

        // The new row comes from the injection service and not from a constructor, and is filled
        // in with the unit id and the numeric code before it is saved.
        UnitLicense ul =  GlobalInjectService.getService(UnitLicense.class);
        ul.setUnitId(unitOid);
        ul.setLicenseType(toLicenseCode(licenseType));
        try {
            ul.save();
        } catch (SQLException se) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 120 ] + strings[ 104 ] + strings[ 111 ] + se);
            // A save failure is only logged and reported as false, unlike the other database
            // errors in this class, which are thrown.
            return false;
        }

        log.log(Level.INFO, nmmApi.getNmm() + strings[ 119 ] + strings[ 114 ] + strings[ 115 ]);
        return true;
    }

    /**
     * Synchronized on the same instance as reserve. Throws when the unit holds no license of the
     * type; otherwise finds the matching row again with the query at index 3 and deletes it.
     */
    public synchronized void release(Map options, Map params) throws DSViewException {
        log.log(Level.INFO, nmmApi.getNmm() + strings[ 10 ] + strings[ 2 ] + strings[ 13 ]);
        NmmHelper.checkNmmDisabled(nmmApi.getNmm());

        checkExpectedToken(options, strings[ 5 ]);
        String unitName = (String) checkExpectedToken(params, strings[ 6 ]);
        if (!isLicensed(options, params)) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 8 ] + strings[ 15 ] + strings[ 16 ]);
            throw new DSViewException(strings[ 0 ]);
        }

        String licenseType = getLicenseType(options);

        Long unitOid = lookupUnitId(unitName, licenseType, params);

        String hql = strings[ 3 ];
        Object[] hqlParams = new Object[] { new Integer(toLicenseCode(licenseType)), unitOid };
        try {
            UnitLicense ul = UnitLicense.find(hql, hqlParams);
            // If the row is gone by the time of this second lookup, nothing is deleted and the
            // method still returns normally.
            if (ul != null) {
                ul.delete();
            }
        } catch (SQLException se) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 11 ] + strings[ 9 ] + strings[ 14 ] + se);
            throw new DSViewException(strings[ 7 ]  + se);
        }

        log.log(Level.INFO, nmmApi.getNmm() + strings[ 12 ] + strings[ 1 ] + strings[ 4 ]);
    }

    /**
     * Tries each token of allowedTypes in order and returns the first one MapHelper accepts as the
     * map's classification; if none match it logs and throws. Callers that pass options ignore the
     * returned value.
     */
    private String checkExpectedToken(Map map, String allowedTypes) throws DSViewException {
        int i = Handler.callCount;

        StringTokenizer st = new StringTokenizer(allowedTypes, "");
        while (st.hasMoreTokens()) {
            String deviceType = st.nextToken();
            if (MapHelper.isExpectedClassification(map, deviceType)) {
                return deviceType;
            }
            if (i != 0) {
                break;
            }
        }
        log.log(Level.INFO, nmmApi.getNmm() + strings[ 122 ] + strings[ 124 ] + strings[ 123 ]);
        throw new DSViewException(strings[ 121 ]);
    }

    /**
     * Reads the type name from options, requires it to be non-null and equal to one of nine
     * accepted constants, and returns it unchanged. A value that is not a String fails with a
     * ClassCastException from the cast.
     */
    private String getLicenseType(Map options) throws DSViewException {
        String licenseType = (String) options.get(strings[ 141 ]);
        if (licenseType == null) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 142 ] + strings[ 148 ] + strings[ 140 ]);
            throw new DSViewException(strings[ 146 ]);
        }
        // The branches are intentionally empty: matching any of them just lets the name through,
        // and only the final else rejects it.
        if (licenseType.equals(strings[ 134 ])) {
            } else if (licenseType.equals(strings[ 147 ])) {
            } else if (licenseType.equals(strings[ 143 ])) {
            } else if (licenseType.equals(strings[ 144 ])) {
            } else if (licenseType.equals(strings[ 138 ])) {
            } else if (licenseType.equals(strings[ 136 ])) {
            } else if (licenseType.equals(strings[ 137 ])) {
            } else if (licenseType.equals(strings[ 139 ])) {
            } else if (licenseType.equals(strings[ 150 ])) {
            } else {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 135 ] + strings[ 149 ] + strings[ 145 ]);
            throw new DSViewException(strings[ 151 ]);
            }
        return licenseType;
    }

    /**
     * Maps a type name to the numeric code stored on UnitLicense, giving -1 when nothing matches.
     * Each test is an independent if, so if two constants were equal the later assignment would
     * win.
     */
    private int toLicenseCode(String licenseType) {
        int code = -1;
        if (licenseType.equals(strings[ 132 ])) {
            code = 4;
            }
        if (licenseType.equals(strings[ 133 ])) {
            code = 2;
            }
        if (licenseType.equals(strings[ 126 ])) {
            code = 5;
        }
        if (licenseType.equals(strings[ 130 ])) {
            code = 6;
        }
        if (licenseType.equals(strings[ 128 ])) {
            code = 9;
        }
        if (licenseType.equals(strings[ 127 ])) {
            code = 10;
        }
        if (licenseType.equals(strings[ 131 ])) {
            code = 11;
        }
        if (licenseType.equals(strings[ 129 ])) {
            code = 12;
        }
        if (licenseType.equals(strings[ 125 ])) {
            code = 14;
        }
        return code;
    }

    /**
     * Picks the unit id out of params according to the unit name. For the first unit name only
     * eight license types are allowed, and for the second only one; any other type is rejected. A
     * name matching neither leaves the id null, which is then rejected below.
     */
    private Long lookupUnitId(String unitName, String licenseType, Map map) throws DSViewException {
        Long unitOid = null;

        if (unitName.equals(strings[ 71 ])) {
            if ((licenseType.equals(strings[ 50 ]))
                || (licenseType.equals(strings[ 61 ]))
                || (licenseType.equals(strings[ 58 ]))
                || (licenseType.equals(strings[ 60 ]))
                || (licenseType.equals(strings[ 53 ]))
                || (licenseType.equals(strings[ 49 ]))
                || (licenseType.equals(strings[ 70 ]))
                || (licenseType.equals(strings[ 57 ]))) {
                // The value must be a Long; another type fails with a ClassCastException, and a
                // missing key gives null, which the check below turns into a DSViewException.
                unitOid = (Long) map.get(strings[ 69 ]);
            } else {
                log.log(Level.INFO, nmmApi.getNmm() + strings[ 63 ] + strings[ 55 ] + strings[ 67 ]  + licenseType);
                throw new DSViewException(strings[ 66 ]);
            }
        }
        if (unitName.equals(strings[ 52 ]))
        {
            if (licenseType.equals(strings[ 68 ])) {
                unitOid = (Long) map.get(strings[ 62 ]);
            } else {
                log.log(Level.INFO, nmmApi.getNmm() + strings[ 72 ] + strings[ 56 ] + strings[ 54 ] + licenseType);
                throw new DSViewException(strings[ 48 ]);
            }
        }

        // This single null check covers both an unrecognised unit name and a params map that lacks
        // the id entry.
        if (unitOid == null) {
            log.log(Level.INFO, nmmApi.getNmm() + strings[ 64 ] + strings[ 51 ] + strings[ 59 ]);
            throw new DSViewException(strings[ 65 ]);
        }
        return unitOid;
    }
    /**
     * Returns the characters of the input; a string with exactly one character gets an extra XOR
     * on its only character before unmask applies the key.
     */
    private static char[] toChars(String ss) {
        char[] c = ss.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'j';
            }
        return c;
    }

    // XORs each character with a repeating five-value key.
    static private String unmask(char[] c) {
        // The key position restarts every five characters, so characters 0, 5 and 10 all use the
        // same key value.
        for (int i = 0, is = c.length; i < is; i++) {
            c[i] ^= (i % 5 == 0 ? 'T' : i % 5 == 1 ? 15 : i % 5 == 2 ? 'm' : i % 5 == 3 ? ',' : 'j');
            }
        // The result is interned, so equal decoded constants share one String instance.
        return new String(c).intern();
    }
}
