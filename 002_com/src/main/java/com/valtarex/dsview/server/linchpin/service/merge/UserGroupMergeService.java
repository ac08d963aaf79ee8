/*
 * Reconciles the two temp copies of user groups in steps that share state through the public
 * static fields. preMerge fills the lists, their flag arrays and indexMapping. saveMerge reruns
 * preMerge and writes group rows and MappingUserGroup rows in one transaction.
 * mergeUserGroupMapping then pairs memberships through the user and user group maps. All
 * cross-side lookups go through toRPM and toDSV, which treat a map that is not built as having no
 * counterpart. The rename methods use the caller's TransactionManager, and because pairing goes by
 * name, a rename changes which groups the next preMerge pairs.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempUserGroup;
import com.valtarex.dsview.server.linchpin.model.DSVTempUserGroupMapping;
import com.valtarex.dsview.server.linchpin.model.MappingAuthServer;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.MappingUserGroup;
import com.valtarex.dsview.server.linchpin.model.MappingUserGroupMapping;
import com.valtarex.dsview.server.linchpin.model.RPMTempUserGroup;
import com.valtarex.dsview.server.linchpin.model.RPMTempUserGroupMapping;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the user groups of the DSV and RPM copies. preMerge flags each group of both lists: a
 * DSV and an RPM group of the same name in mapped domains are duplicates (indexMapping gives the
 * RPM index of each duplicate DSV index) and may be renamed; the others are unique. saveMerge
 * maps the duplicates to each other and copies the unique groups to the other side;
 * mergeUserGroupMapping then copies the memberships each side lacks.
 */
public class UserGroupMergeService {

    /**
     * Static, so every instance shares one TransactionManager; every method except the two rename
     * methods runs on it.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * RPM flags start at 0 in preMerge, which is neither value, so an RPM group not yet claimed by
     * a DSV group is never taken for a duplicate.
     */
    public static final int UNIQUE_ITEM = 1;
    public static final int DUPLICATE_ITEM = 2;

    public static List dsvUserGroupList = new ArrayList();
    public static List rpmUserGroupList = new ArrayList();
    /**
     * Index-parallel to the two lists above, and empty until preMerge has run once.
     */
    public static int[] dsvUserGroupListFlag = new int[0];
    public static int[] rpmUserGroupListFlag = new int[0];
    /** DSV list index of a duplicate to the RPM list index of its match. */
    public static Map<Integer, Integer> indexMapping = new HashMap<Integer, Integer>();

    public void preMerge() throws SQLException {
        // Both maps are built before any comparison, because isSameGroup and saveMerge read
        // MappingDomain.mappingMap and MappingAuthServer.mappingMap.
        GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
        GlobalInjectService.getService(MappingAuthServer.class).buildDuplexMap();
        List<DSVTempUserGroup> dsvList = DSVTempUserGroup.findAll(transaction);
        List<RPMTempUserGroup> rpmList = RPMTempUserGroup.findAll(transaction);
        int[] dsvFlags = new int[dsvList.size()];
        int[] rpmFlags = new int[rpmList.size()];
        Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();
        for (int i = 0; i < dsvList.size(); i++) {
            dsvFlags[i] = UNIQUE_ITEM;
            for (int j = 0; j < rpmList.size(); j++) {
                // An RPM group already claimed is skipped, so each RPM group pairs with at most
                // one DSV group, and the first unclaimed match in RPM order wins. With DSV groups
                // A, A in domain 5 and one RPM group A in the mapped domain, DSV index 0 pairs
                // with it and index 1 stays UNIQUE_ITEM.
                if (rpmFlags[j] != DUPLICATE_ITEM && isSameGroup(dsvList.get(i), rpmList.get(j))) {
                    dsvFlags[i] = DUPLICATE_ITEM;
                    rpmFlags[j] = DUPLICATE_ITEM;
                    indexes.put(i, j);
                    break;
                }
            }
        }
        // Every RPM group still at 0 had no DSV match and becomes UNIQUE_ITEM.
        for (int j = 0; j < rpmFlags.length; j++) {
            if (rpmFlags[j] != DUPLICATE_ITEM) {
                rpmFlags[j] = UNIQUE_ITEM;
            }
        }
        // The shared fields are replaced only at the end, so an SQLException from findAll leaves
        // the previous results in place.
        dsvUserGroupList = dsvList;
        rpmUserGroupList = rpmList;
        dsvUserGroupListFlag = dsvFlags;
        rpmUserGroupListFlag = rpmFlags;
        indexMapping = indexes;
    }

    /**
     * A null DSV name never matches. The DSV domain must map, through the domain map's key side,
     * to exactly the RPM group's domain; for example, DSV domain 5 mapped to 12 matches an RPM
     * group of the same name in domain 12.
     */
    private static boolean isSameGroup(DSVTempUserGroup dsv, RPMTempUserGroup rpm) {
        Long rpmDomain = toRPM(MappingDomain.mappingMap, dsv.getDomainId());
        return dsv.getName() != null && dsv.getName().equals(rpm.getName()) && rpmDomain != null
                && rpmDomain.longValue() == rpm.getDomainId();
    }

    /**
     * Fails on an unknown oid, a null or blank name, or a name another DSV group already uses in
     * the same domain; the comparison is case-sensitive. The name is stored untrimmed, and the
     * static lists from preMerge are not updated.
     */
    public boolean renameDSVUserGroup(long oid, String name, TransactionManager tm) throws SQLException {
        DSVTempUserGroup group = DSVTempUserGroup.find(tm, oid);
        if (group == null || name == null || name.trim().length() == 0) {
            return false;
        }
        for (DSVTempUserGroup other : DSVTempUserGroup.findAll(tm)) {
            if (other.getOid() != oid && other.getDomainId() == group.getDomainId() && name.equals(other.getName())) {
                return false;
            }
        }
        group.setName(name);
        group.save(tm);
        return true;
    }

    /**
     * Same checks and result as renameDSVUserGroup, applied to the RPM copy.
     */
    public boolean renameRPMUserGroup(long oid, String name, TransactionManager tm) throws SQLException {
        RPMTempUserGroup group = RPMTempUserGroup.find(tm, oid);
        if (group == null || name == null || name.trim().length() == 0) {
            return false;
        }
        for (RPMTempUserGroup other : RPMTempUserGroup.findAll(tm)) {
            if (other.getOid() != oid && other.getDomainId() == group.getDomainId() && name.equals(other.getName())) {
                return false;
            }
        }
        group.setName(name);
        group.save(tm);
        return true;
    }

    /** Maps the duplicates to each other and copies each unique group whose domain is mapped. */
    public void saveMerge() throws SQLException {
        // Re-running preMerge makes the flags reflect the tables as they are now, including any
        // renames.
        preMerge();
        transaction.begin();
        try {
            for (int i = 0; i < dsvUserGroupList.size(); i++) {
                DSVTempUserGroup dsv = (DSVTempUserGroup) dsvUserGroupList.get(i);
                if (dsvUserGroupListFlag[i] == DUPLICATE_ITEM) {
                    // preMerge puts an indexMapping entry for every index it flags DUPLICATE_ITEM,
                    // so this lookup finds one.
                    RPMTempUserGroup rpm = (RPMTempUserGroup) rpmUserGroupList.get(indexMapping.get(i).intValue());
                    saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_BOTH);
                    continue;
                }
                Long domain = toRPM(MappingDomain.mappingMap, dsv.getDomainId());
                // A unique DSV group whose domain has no RPM counterpart is neither copied nor
                // mapped.
                if (domain == null) {
                    continue;
                }
                RPMTempUserGroup rpm = GlobalInjectService.getService(RPMTempUserGroup.class);
                rpm.setName(dsv.getName());
                rpm.setType(dsv.getType());
                rpm.setPreemptionLevel(dsv.getPreemptionLevel());
                rpm.setDomainId(domain);
                Long authServer = toRPM(MappingAuthServer.mappingMap, dsv.getAuthServerId());
                // When the auth server has no mapping, the DSV auth server id is copied unchanged.
                rpm.setAuthServerId(authServer == null ? dsv.getAuthServerId() : authServer);
                rpm.setIudFlag(dsv.getIudFlag());
                rpm.save(transaction);
                // The mapping row is written after save, using the oid the new RPM group has at
                // that point.
                saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_DSV);
            }
            for (int j = 0; j < rpmUserGroupList.size(); j++) {
                RPMTempUserGroup rpm = (RPMTempUserGroup) rpmUserGroupList.get(j);
                // The domain is resolved through the value side of the domain map, the reverse of
                // toRPM.
                Long domain = toDSV(MappingDomain.mappingMap, rpm.getDomainId());
                if (rpmUserGroupListFlag[j] == DUPLICATE_ITEM || domain == null) {
                    continue;
                }
                DSVTempUserGroup dsv = GlobalInjectService.getService(DSVTempUserGroup.class);
                dsv.setName(rpm.getName());
                dsv.setType(rpm.getType());
                dsv.setPreemptionLevel(rpm.getPreemptionLevel());
                dsv.setDomainId(domain);
                Long authServer = toDSV(MappingAuthServer.mappingMap, rpm.getAuthServerId());
                dsv.setAuthServerId(authServer == null ? rpm.getAuthServerId() : authServer);
                dsv.setIudFlag(rpm.getIudFlag());
                dsv.save(transaction);
                saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
            }
        } catch (SQLException e) {
            // Marks the transaction for rollback, so none of the rows written so far are kept; the
            // finally block ends it on every path.
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
        // The group map is rebuilt only when the transaction ended without an SQLException.
        GlobalInjectService.getService(MappingUserGroup.class).buildDuplexMap();
    }

    /**
     * Copies the memberships of each side that the other lacks, through the user and user group
     * mappings, and maps each membership to its counterpart.
     */
    public void mergeUserGroupMapping() throws SQLException {
        // These are the maps that toRPM and toDSV read in both loops below.
        GlobalInjectService.getService(MappingUser.class).setMappingMap();
        GlobalInjectService.getService(MappingUserGroup.class).setMappingMap();
        List<DSVTempUserGroupMapping> dsvList = DSVTempUserGroupMapping.findAll(transaction);
        List<RPMTempUserGroupMapping> rpmList = RPMTempUserGroupMapping.findAll(transaction);
        Map<String, RPMTempUserGroupMapping> rpmByPair = new HashMap<String, RPMTempUserGroupMapping>();
        for (RPMTempUserGroupMapping rpm : rpmList) {
            // Key is user id and group id joined by a colon, for example "7:3". A second RPM
            // membership with the same pair replaces the first in the map, so the earlier one is
            // neither matched nor copied.
            rpmByPair.put(rpm.getUserId() + ":" + rpm.getUserGroupId(), rpm);
        }
        transaction.begin();
        try {
            for (DSVTempUserGroupMapping dsv : dsvList) {
                Long user = toRPM(MappingUser.mappingMap, dsv.getUserId());
                Long group = toRPM(MappingUserGroup.mappingMap, dsv.getUserGroupId());
                // A DSV membership whose user or group has no RPM counterpart is skipped.
                if (user == null || group == null) {
                    continue;
                }
                // Removing the match leaves in rpmByPair only the RPM memberships that no DSV
                // membership claimed, which are what the second loop copies. A repeated DSV pair
                // finds nothing the second time and creates a new RPM membership.
                RPMTempUserGroupMapping rpm = rpmByPair.remove(user + ":" + group);
                String fromType = LinchpinContext.From_BOTH;
                if (rpm == null) {
                    rpm = GlobalInjectService.getService(RPMTempUserGroupMapping.class);
                    rpm.setUserId(user);
                    rpm.setUserGroupId(group);
                    rpm.setIudFlag(dsv.getIudFlag());
                    rpm.save(transaction);
                    fromType = LinchpinContext.From_DSV;
                }
                saveMembershipMapping(dsv.getOid(), rpm.getOid(), fromType);
            }
            // Only the unclaimed RPM memberships remain here.
            for (RPMTempUserGroupMapping rpm : rpmByPair.values()) {
                Long user = toDSV(MappingUser.mappingMap, rpm.getUserId());
                Long group = toDSV(MappingUserGroup.mappingMap, rpm.getUserGroupId());
                if (user == null || group == null) {
                    continue;
                }
                DSVTempUserGroupMapping dsv = GlobalInjectService.getService(DSVTempUserGroupMapping.class);
                dsv.setUserId(user);
                dsv.setUserGroupId(group);
                dsv.setIudFlag(rpm.getIudFlag());
                dsv.save(transaction);
                saveMembershipMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
            }
        } catch (SQLException e) {
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
        // Rebuilt only after the transaction has ended without an SQLException.
        GlobalInjectService.getService(MappingUserGroupMapping.class).buildDuplexMap();
    }

    /**
     * A null map gives null, which every caller treats as having no counterpart.
     */
    private static Long toRPM(DuplexMap<Long, Long> map, long did) {
        return map == null ? null : map.getByKey(did);
    }

    private static Long toDSV(DuplexMap<Long, Long> map, long rid) {
        return map == null ? null : map.getbyValue(rid);
    }

    /**
     * One row per pair. fromType is From_BOTH for matched duplicates, and From_DSV or From_RPM for
     * the side the copy came from.
     */
    private void saveMapping(long did, long rid, String fromType) throws SQLException {
        MappingUserGroup mapping = GlobalInjectService.getService(MappingUserGroup.class);
        mapping.setDid(did);
        mapping.setRid(rid);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }

    private void saveMembershipMapping(long did, long rid, String fromType) throws SQLException {
        MappingUserGroupMapping mapping = GlobalInjectService.getService(MappingUserGroupMapping.class);
        mapping.setDid(did);
        mapping.setRid(rid);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }
}
