/*
 * Keeps the sorted page lists as instance state. init loads the maps and both unit tables and
 * fills those lists, and mergeUnitsAndTargets saves from them, so it must follow init on the same
 * instance, or it calls init itself when both unit lists are empty. Units are saved first and the
 * MappingUnit map is reloaded, because connections, categories and hidden-unit rows are matched
 * through the unit ids mapped by then. Each write method runs in its own transaction, rolled back
 * whole on a SQLException. The infrastructure trees are built by buildChild and read back through
 * displayTree.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.linchpin.model.DSVTempHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnit;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitConnection;
import com.valtarex.dsview.server.linchpin.model.MappingDSViewServer;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.MappingKVMProfile;
import com.valtarex.dsview.server.linchpin.model.MappingSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.MappingUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.MappingUnitConnection;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitConnection;
import com.valtarex.dsview.server.linchpin.util.BeanUtil;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the units of the DSV and RPM copies, with their connections, categories and hidden-unit
 * settings. init sorts the units for the pages: a DSV and an RPM unit of the same name and type in
 * mapped domains are matched; a unit of a type the other side does not take stays out; units of
 * the same name that do not match are duplicates; the others are added to the other side. The
 * infrastructure trees of the pages hang each unit below the user side of its connections.
 */
public class UnitMergeService {

    /**
     * Static and shared by all instances; each write method opens and ends its own transaction on
     * it.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * The oid and the foreign keys are not copied; saveUnits sets each key to the id mapped to the
     * other side instead.
     */
    private static final String[] COPY_EXCLUDES = { "oid", "domainId", "dsviewServerId", "siteId", "deptId", "locId", "kvmProfileId" };
    /**
     * The two unit ends are set to mapped unit ids after the copy.
     */
    private static final String[] CONNECTION_EXCLUDES = { "oid", "userSideUnitId", "targetSideUnitId" };

    /**
     * Filled by init; when both are empty, mergeUnitsAndTargets runs init first.
     */
    private List<DSVTempUnit> dUnitList = new ArrayList<DSVTempUnit>();
    private List<RPMTempUnit> rUnitList = new ArrayList<RPMTempUnit>();
    /**
     * Each DSV unit with its matched RPM unit, in DSV order.
     */
    private Map<DSVTempUnit, RPMTempUnit> matchedUnitMap = new LinkedHashMap<DSVTempUnit, RPMTempUnit>();
    /**
     * Units to copy into the RPM side; the list below holds those to copy into the DSV side.
     */
    private List<DSVTempUnit> add2RPMUnits = new ArrayList<DSVTempUnit>();
    private List<RPMTempUnit> add2DSVUnits = new ArrayList<RPMTempUnit>();
    /**
     * Units of a type the other side does not take; they are only listed and never saved.
     */
    private List<DSVTempUnit> rpmNotSptUnits = new ArrayList<DSVTempUnit>();
    private List<RPMTempUnit> dsvNotSptUnits = new ArrayList<RPMTempUnit>();
    /**
     * Both units of each same-name pair that did not match, the DSV unit followed by the RPM unit.
     */
    private List<DbBean> duplicatedUnits = new ArrayList<DbBean>();

    /** Children of each unit of the infrastructure trees, by the unit's oid; one map for each side. */
    private final Map<Long, List<DSVTempUnit>> dsvChildren = new HashMap<Long, List<DSVTempUnit>>();
    private final Map<Long, List<RPMTempUnit>> rpmChildren = new HashMap<Long, List<RPMTempUnit>>();
    /**
     * Loaded on the first buildChild call for each side and kept for the life of the instance.
     */
    private List<DSVTempUnitConnection> dsvConnections;
    private List<RPMTempUnitConnection> rpmConnections;

    public void init() throws SQLException {
        // Maps first, because group looks the domains up in MappingDomain's map.
        buildMaps();
        dUnitList = DSVTempUnit.findAll(transaction);
        rUnitList = RPMTempUnit.findAll(transaction);
        // Cleared because group only appends, so a second init would otherwise repeat entries.
        matchedUnitMap.clear();
        add2RPMUnits.clear();
        add2DSVUnits.clear();
        rpmNotSptUnits.clear();
        dsvNotSptUnits.clear();
        duplicatedUnits.clear();
        group(dUnitList, rUnitList, matchedUnitMap);
    }

    /** Sorts the units of the two lists into the lists of this service; answers the matched pairs. */
    private void group(List<DSVTempUnit> dsvUnits, List<RPMTempUnit> rpmUnits, Map<DSVTempUnit, RPMTempUnit> matched) {
        List<RPMTempUnit> rpmLeft = new ArrayList<RPMTempUnit>();
        // RPM units of a type DSV does not take are set aside before matching, so no DSV unit is
        // ever compared with them.
        for (RPMTempUnit rpm : rpmUnits) {
            if (LinchpinContext.DSVIEW_NOT_SUPPORT_UNIT_TYPE.equals(rpm.getType())) {
                dsvNotSptUnits.add(rpm);
            } else {
                rpmLeft.add(rpm);
            }
        }
        for (DSVTempUnit dsv : dsvUnits) {
            if (LinchpinContext.RPM_NOT_SUPPORT_UNIT_TYPE.equals(dsv.getType())) {
                rpmNotSptUnits.add(dsv);
                continue;
            }
            // Null when the DSV unit's domain is not mapped; then no RPM unit matches, and the
            // unit goes to add2RPMUnits, where saveUnits skips it.
            Long domain = map(MappingDomain.mappingMap, dsv.getDomainId(), true);
            RPMTempUnit same = null;
            RPMTempUnit namesake = null;
            // A unit with the same name and the mapped domain matches at once when its type is
            // equal too; otherwise the scan goes on and the last such unit is kept as the
            // namesake. Example: DSV unit A of type 2 in domain 5, with domain 5 mapped to 15,
            // meets RPM units A of type 3 and A of type 2 in domain 15; the second one matches.
            for (RPMTempUnit rpm : rpmLeft) {
                if (dsv.getName() != null && dsv.getName().equals(rpm.getName()) && domain != null && domain.longValue() == rpm.getDomainId()) {
                    if (dsv.getType() != null && dsv.getType().equals(rpm.getType())) {
                        same = rpm;
                        break;
                    }
                    namesake = rpm;
                }
            }
            if (same != null) {
                // Removed so each RPM unit matches at most one DSV unit and does not end up in
                // add2DSVUnits.
                rpmLeft.remove(same);
                matched.put(dsv, same);
            } else if (namesake != null) {
                // A namesake pair is neither mapped nor copied; removing the RPM unit keeps it out
                // of add2DSVUnits as well.
                duplicatedUnits.add(dsv);
                duplicatedUnits.add(namesake);
                rpmLeft.remove(namesake);
            } else {
                add2RPMUnits.add(dsv);
            }
        }
        // What is left had no DSV match and no namesake.
        add2DSVUnits.addAll(rpmLeft);
    }

    /** Maps the matched units to each other and copies the units to add; then their connections. */
    public void mergeUnitsAndTargets() throws SQLException {
        // Both lists stay empty after init when both tables are empty, so init then runs again on
        // every call.
        if (dUnitList.isEmpty() && rUnitList.isEmpty()) {
            init();
        }
        saveUnits(matchedUnitMap, add2RPMUnits, add2DSVUnits);
        // Runs after saveUnits, which reloads the unit map, so connections between the new units
        // are found.
        mergeConnections();
    }

    /** Merges the units of the infrastructure trees (the units the trees are built from) the same way. */
    public void mergeInfrastructures() throws SQLException {
        buildMaps();
        Map<DSVTempUnit, RPMTempUnit> matched = new LinkedHashMap<DSVTempUnit, RPMTempUnit>();
        // A fresh instance is used only for its lists, so this service's page lists stay as init
        // left them.
        UnitMergeService infrastructure = new UnitMergeService();
        List<DSVTempUnit> dsvUnits = new ArrayList<DSVTempUnit>();
        for (Object o : DSVTempUnit.findAllInfrastructureList()) {
            DSVTempUnit unit = (DSVTempUnit) o;
            // Units already mapped, on either side, are left out, so each is saved at most once.
            if (MappingUnit.mappingMap == null || !MappingUnit.mappingMap.contains(unit.getOid())) {
                dsvUnits.add(unit);
            }
        }
        List<RPMTempUnit> rpmUnits = new ArrayList<RPMTempUnit>();
        for (Object o : RPMTempUnit.findAllInfrastructureList()) {
            RPMTempUnit unit = (RPMTempUnit) o;
            if (MappingUnit.mappingMap == null || !MappingUnit.mappingMap.containsValue(unit.getOid())) {
                rpmUnits.add(unit);
            }
        }
        // group puts the matches into the map passed in and the rest into the new instance's
        // lists.
        infrastructure.group(dsvUnits, rpmUnits, matched);
        saveUnits(matched, infrastructure.add2RPMUnits, infrastructure.add2DSVUnits);
        mergeConnections();
    }

    private void saveUnits(Map<DSVTempUnit, RPMTempUnit> matched, List<DSVTempUnit> toRPM, List<RPMTempUnit> toDSV) throws SQLException {
        transaction.begin();
        try {
            for (Map.Entry<DSVTempUnit, RPMTempUnit> pair : matched.entrySet()) {
                // Matched pairs are mapped as found on both sides.
                saveMapping(MappingUnit.class, pair.getKey().getOid(), pair.getValue().getOid(), LinchpinContext.From_BOTH);
            }
            for (DSVTempUnit dsv : toRPM) {
                Long domain = map(MappingDomain.mappingMap, dsv.getDomainId(), true);
                // A unit whose domain has no mapping is skipped, with no copy and no mapping.
                if (domain == null) {
                    continue;
                }
                RPMTempUnit rpm = GlobalInjectService.getService(RPMTempUnit.class);
                copy(dsv, rpm, COPY_EXCLUDES);
                rpm.setDomainId(domain);
                // Each other reference is mapped, or set to -1 when it is -1 or has no mapping.
                rpm.setDsviewServerId(mapOrNone(MappingDSViewServer.mappingMap, dsv.getDsviewServerId(), true));
                rpm.setSiteId(mapOrNone(MappingSiteLocDept.mappingMap, dsv.getSiteId(), true));
                rpm.setLocId(mapOrNone(MappingSiteLocDept.mappingMap, dsv.getLocId(), true));
                rpm.setDeptId(mapOrNone(MappingSiteLocDept.mappingMap, dsv.getDeptId(), true));
                rpm.setKvmProfileId(mapOrNone(MappingKVMProfile.mappingMap, dsv.getKvmProfileId(), true));
                // Saved before the mapping, so the mapping has the new row's oid.
                rpm.save(transaction);
                saveMapping(MappingUnit.class, dsv.getOid(), rpm.getOid(), LinchpinContext.From_DSV);
            }
            for (RPMTempUnit rpm : toDSV) {
                Long domain = map(MappingDomain.mappingMap, rpm.getDomainId(), false);
                if (domain == null) {
                    continue;
                }
                DSVTempUnit dsv = GlobalInjectService.getService(DSVTempUnit.class);
                copy(rpm, dsv, COPY_EXCLUDES);
                dsv.setDomainId(domain);
                dsv.setDsviewServerId(mapOrNone(MappingDSViewServer.mappingMap, rpm.getDsviewServerId(), false));
                dsv.setSiteId(mapOrNone(MappingSiteLocDept.mappingMap, rpm.getSiteId(), false));
                dsv.setLocId(mapOrNone(MappingSiteLocDept.mappingMap, rpm.getLocId(), false));
                dsv.setDeptId(mapOrNone(MappingSiteLocDept.mappingMap, rpm.getDeptId(), false));
                dsv.setKvmProfileId(mapOrNone(MappingKVMProfile.mappingMap, rpm.getKvmProfileId(), false));
                dsv.save(transaction);
                saveMapping(MappingUnit.class, dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
            }
        } catch (SQLException e) {
            // Rollback is marked for the whole batch; the exception goes on to the caller, and the
            // unit map is not reloaded.
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
        // Reloaded so mergeConnections and the later merges can map the ids of the units just
        // saved.
        GlobalInjectService.getService(MappingUnit.class).setMappingMap();
    }

    /** Copies the connections of each side whose two units are mapped and that the other side lacks. */
    private void mergeConnections() throws SQLException {
        Map<String, RPMTempUnitConnection> rpmByEnds = new HashMap<String, RPMTempUnitConnection>();
        // RPM connections indexed by their two unit ids as "user:target"; two with the same ends
        // share a key, and the later one is kept.
        for (RPMTempUnitConnection rpm : RPMTempUnitConnection.findAll(transaction, null, null, null)) {
            rpmByEnds.put(rpm.getUserSideUnitId() + ":" + rpm.getTargetSideUnitId(), rpm);
        }
        transaction.begin();
        try {
            for (DSVTempUnitConnection dsv : DSVTempUnitConnection.findAll(transaction, null, null, null)) {
                Long user = map(MappingUnit.mappingMap, dsv.getUserSideUnitId(), true);
                Long target = map(MappingUnit.mappingMap, dsv.getTargetSideUnitId(), true);
                // A DSV connection with an unmapped end, or one already mapped, is skipped.
                if (user == null || target == null || isMapped(MappingUnitConnection.mappingMap, dsv.getOid())) {
                    continue;
                }
                // Removing the found connection keeps it out of the RPM pass below. Example: a DSV
                // connection from unit 5 to unit 9, with units 5 and 9 mapped to 105 and 109,
                // looks up "105:109".
                RPMTempUnitConnection rpm = rpmByEnds.remove(user + ":" + target);
                String fromType = LinchpinContext.From_BOTH;
                if (rpm == null) {
                    rpm = GlobalInjectService.getService(RPMTempUnitConnection.class);
                    copy(dsv, rpm, CONNECTION_EXCLUDES);
                    rpm.setUserSideUnitId(user);
                    rpm.setTargetSideUnitId(target);
                    rpm.save(transaction);
                    // No RPM connection has these ends, so the copy made here is marked as coming
                    // from DSV.
                    fromType = LinchpinContext.From_DSV;
                }
                saveMapping(MappingUnitConnection.class, dsv.getOid(), rpm.getOid(), fromType);
            }
            // Only the RPM connections that no DSV connection claimed are left here.
            for (RPMTempUnitConnection rpm : rpmByEnds.values()) {
                Long user = map(MappingUnit.mappingMap, rpm.getUserSideUnitId(), false);
                Long target = map(MappingUnit.mappingMap, rpm.getTargetSideUnitId(), false);
                // The RPM oid sits on the value side of the map, hence isMappedValue.
                if (user == null || target == null || isMappedValue(MappingUnitConnection.mappingMap, rpm.getOid())) {
                    continue;
                }
                DSVTempUnitConnection dsv = GlobalInjectService.getService(DSVTempUnitConnection.class);
                copy(rpm, dsv, CONNECTION_EXCLUDES);
                dsv.setUserSideUnitId(user);
                dsv.setTargetSideUnitId(target);
                dsv.save(transaction);
                saveMapping(MappingUnitConnection.class, dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
            }
        } catch (SQLException e) {
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
        // Reloaded so a later call sees the connections just mapped.
        GlobalInjectService.getService(MappingUnitConnection.class).buildDuplexMap();
    }

    /** Copies the category of each mapped unit that the other side's unit lacks. */
    public void mergeUnitCategorys() throws SQLException {
        Map<String, RPMTempUnitCategoryMappings> rpmByPair = new HashMap<String, RPMTempUnitCategoryMappings>();
        for (RPMTempUnitCategoryMappings rpm : RPMTempUnitCategoryMappings.findAll(transaction, null, null, null)) {
            // Keyed by unit and category; the category id is used unchanged on both sides, and
            // only the unit id is mapped.
            rpmByPair.put(rpm.getUnitId() + ":" + rpm.getCategoryId(), rpm);
        }
        transaction.begin();
        try {
            for (DSVTempUnitCategoryMappings dsv : DSVTempUnitCategoryMappings.findAll(transaction, null, null, null)) {
                // Rows of units with no mapping are skipped in both passes.
                Long unit = map(MappingUnit.mappingMap, dsv.getUnitId(), true);
                if (unit == null) {
                    continue;
                }
                // A row already on the RPM side is only mapped; removing it keeps it out of the
                // second pass.
                RPMTempUnitCategoryMappings rpm = rpmByPair.remove(unit + ":" + dsv.getCategoryId());
                String fromType = LinchpinContext.From_BOTH;
                if (rpm == null) {
                    rpm = GlobalInjectService.getService(RPMTempUnitCategoryMappings.class);
                    rpm.setUnitId(unit);
                    rpm.setCategoryId(dsv.getCategoryId());
                    // Only the unit, the category and the iud flag are set on the new row.
                    rpm.setIudFlag(dsv.getIudFlag());
                    rpm.save(transaction);
                    fromType = LinchpinContext.From_DSV;
                }
                saveMapping(MappingUnitCategoryMappings.class, dsv.getOid(), rpm.getOid(), fromType);
            }
            for (RPMTempUnitCategoryMappings rpm : rpmByPair.values()) {
                Long unit = map(MappingUnit.mappingMap, rpm.getUnitId(), false);
                if (unit == null) {
                    continue;
                }
                DSVTempUnitCategoryMappings dsv = GlobalInjectService.getService(DSVTempUnitCategoryMappings.class);
                dsv.setUnitId(unit);
                dsv.setCategoryId(rpm.getCategoryId());
                dsv.setIudFlag(rpm.getIudFlag());
                dsv.save(transaction);
                saveMapping(MappingUnitCategoryMappings.class, dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
            }
        } catch (SQLException e) {
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
    }

    /** Copies the units each mapped user hides that the user on the other side does not hide. */
    public void mergeHiddenUnit() throws SQLException {
        Map<String, RPMTempHiddenUnitMapping> rpmByPair = new HashMap<String, RPMTempHiddenUnitMapping>();
        for (RPMTempHiddenUnitMapping rpm : RPMTempHiddenUnitMapping.findAll(transaction, null, null, null)) {
            // Keyed by user and unit, and the DSV row's user and unit are both mapped before the
            // lookup.
            rpmByPair.put(rpm.getUserId() + ":" + rpm.getUnitId(), rpm);
        }
        transaction.begin();
        try {
            for (DSVTempHiddenUnitMapping dsv : DSVTempHiddenUnitMapping.findAll(transaction, null, null, null)) {
                Long user = map(MappingUser.mappingMap, dsv.getUserId(), true);
                Long unit = map(MappingUnit.mappingMap, dsv.getUnitId(), true);
                // A row whose user or unit has no mapping is skipped.
                if (user == null || unit == null) {
                    continue;
                }
                // Found rows are removed, so the RPM pass copies only rows with no DSV partner.
                RPMTempHiddenUnitMapping rpm = rpmByPair.remove(user + ":" + unit);
                String fromType = LinchpinContext.From_BOTH;
                if (rpm == null) {
                    rpm = GlobalInjectService.getService(RPMTempHiddenUnitMapping.class);
                    rpm.setUserId(user);
                    rpm.setUnitId(unit);
                    rpm.setIudFlag(dsv.getIudFlag());
                    rpm.save(transaction);
                    fromType = LinchpinContext.From_DSV;
                }
                saveMapping(MappingHiddenUnitMapping.class, dsv.getOid(), rpm.getOid(), fromType);
            }
            for (RPMTempHiddenUnitMapping rpm : rpmByPair.values()) {
                Long user = map(MappingUser.mappingMap, rpm.getUserId(), false);
                Long unit = map(MappingUnit.mappingMap, rpm.getUnitId(), false);
                if (user == null || unit == null) {
                    continue;
                }
                DSVTempHiddenUnitMapping dsv = GlobalInjectService.getService(DSVTempHiddenUnitMapping.class);
                dsv.setUserId(user);
                dsv.setUnitId(unit);
                dsv.setIudFlag(rpm.getIudFlag());
                dsv.save(transaction);
                saveMapping(MappingHiddenUnitMapping.class, dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
            }
        } catch (SQLException e) {
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
    }

    /**
     * Hangs below the unit each unit of the two queues that one of its connections has on the
     * target side while the unit is on the user side, recursively; the units moved leave the queues.
     */
    public void buildChild(DSVTempUnit parent, Collection<DSVTempUnit> matched, Collection<DSVTempUnit> queue) throws SQLException {
        // The connections are read from the table once and reused for every later parent.
        if (dsvConnections == null) {
            dsvConnections = DSVTempUnitConnection.findAll(transaction, null, null, null);
        }
        List<DSVTempUnit> children = new ArrayList<DSVTempUnit>();
        for (DSVTempUnitConnection conn : dsvConnections) {
            // The parent must be on the user side; the unit on the target side becomes the child.
            if (conn.getUserSideUnitId() == parent.getOid()) {
                // take searches matched first, then the queue, and removes the unit it finds. A
                // unit reached by two connections therefore hangs below the first parent only, and
                // a cycle of connections ends.
                DSVTempUnit child = take(conn.getTargetSideUnitId(), matched, queue);
                if (child != null) {
                    children.add(child);
                }
            }
        }
        // Each visited unit gets an entry, which is empty when it has no children; a later call
        // for the same oid replaces it.
        dsvChildren.put(parent.getOid(), children);
        // All children are taken before any grandchild, so siblings are claimed first.
        for (DSVTempUnit child : children) {
            buildChild(child, matched, queue);
        }
    }

    public void buildChild(RPMTempUnit parent, Collection<RPMTempUnit> matched, Collection<RPMTempUnit> queue) throws SQLException {
        if (rpmConnections == null) {
            rpmConnections = RPMTempUnitConnection.findAll(transaction, null, null, null);
        }
        List<RPMTempUnit> children = new ArrayList<RPMTempUnit>();
        for (RPMTempUnitConnection conn : rpmConnections) {
            if (conn.getUserSideUnitId() == parent.getOid()) {
                RPMTempUnit child = take(conn.getTargetSideUnitId(), matched, queue);
                if (child != null) {
                    children.add(child);
                }
            }
        }
        rpmChildren.put(parent.getOid(), children);
        for (RPMTempUnit child : children) {
            buildChild(child, matched, queue);
        }
    }

    private static <T extends DbBean> T take(long oid, Collection<T> matched, Collection<T> queue) {
        // matched is searched before queue; the answer is null when the oid is in neither.
        for (Collection<T> units : java.util.Arrays.asList(matched, queue)) {
            for (Iterator<T> it = units.iterator(); it.hasNext();) {
                T unit = it.next();
                if (unit.getOid() == oid) {
                    it.remove();
                    return unit;
                }
            }
        }
        return null;
    }

    /** Lists the unit and the units below it, depth first. */
    public void displayTree(DSVTempUnit unit, List<DSVTempUnit> list) {
        list.add(unit);
        // A unit never passed to buildChild has no entry and lists only itself.
        List<DSVTempUnit> children = dsvChildren.get(unit.getOid());
        if (children != null) {
            for (DSVTempUnit child : children) {
                displayTree(child, list);
            }
        }
    }

    public void displayTree(RPMTempUnit unit, List<RPMTempUnit> list) {
        list.add(unit);
        List<RPMTempUnit> children = rpmChildren.get(unit.getOid());
        if (children != null) {
            for (RPMTempUnit child : children) {
                displayTree(child, list);
            }
        }
    }

    /**
     * Loaded before both init and mergeInfrastructures. group and saveUnits map domains, servers,
     * sites, locations, departments and KVM profiles through these maps, and mergeInfrastructures
     * filters by the unit map.
     */
    private static void buildMaps() throws SQLException {
        GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
        GlobalInjectService.getService(MappingUser.class).setMappingMap();
        GlobalInjectService.getService(MappingUnit.class).setMappingMap();
        GlobalInjectService.getService(MappingUnitConnection.class).buildDuplexMap();
        GlobalInjectService.getService(MappingDSViewServer.class).buildDuplexMap();
        GlobalInjectService.getService(MappingSiteLocDept.class).buildDuplexMap();
        GlobalInjectService.getService(MappingKVMProfile.class).buildDuplexMap();
    }

    private static Long map(DuplexMap<Long, Long> map, long id, boolean toRPM) {
        // A null map counts as no mapping. DSV ids are the keys and RPM ids the values, so toRPM
        // looks the id up as a key. Example: a pair from 5 to 105 answers 105 for 5 toward RPM and
        // 5 for 105 toward DSV.
        return map == null ? null : toRPM ? map.getByKey(id) : map.getbyValue(id);
    }

    /** The id on the other side; -1 (none) where the id is -1 or is not mapped. */
    private static long mapOrNone(DuplexMap<Long, Long> map, long id, boolean toRPM) {
        // Example: -1 answers -1; 4 paired with 14 answers 14; 4 with no pair answers -1.
        Long mapped = id == -1 ? null : map(map, id, toRPM);
        return mapped == null ? -1 : mapped.longValue();
    }

    private static boolean isMapped(DuplexMap<Long, Long> map, long did) {
        // A null map counts as not mapped; did is looked up on the DSV side.
        return map != null && map.contains(did);
    }

    private static boolean isMappedValue(DuplexMap<Long, Long> map, long rid) {
        // The same check for an RPM oid, on the value side.
        return map != null && map.containsValue(rid);
    }

    /** Copies the columns of a row to its new copy on the other side, but the excluded ones. */
    private static void copy(DbBean from, DbBean to, String[] excludes) throws SQLException {
        try {
            // Reflection failures are passed on as SQLException, so the callers' rollback catches
            // cover them.
            BeanUtil.copyProperties(from, to, excludes);
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
    }

    private void saveMapping(Class<?> mappingClass, long did, long rid, String fromType) throws SQLException {
        // Only the four mapping classes of this service are passed; the last branch takes
        // MappingHiddenUnitMapping, and a cast of any other class fails.
        Object mapping = GlobalInjectService.getService(mappingClass);
        if (mapping instanceof MappingUnit) {
            MappingUnit m = (MappingUnit) mapping;
            m.setDid(did);
            m.setRid(rid);
            m.setFromType(fromType);
            m.save(transaction);
        } else if (mapping instanceof MappingUnitConnection) {
            MappingUnitConnection m = (MappingUnitConnection) mapping;
            m.setDid(did);
            m.setRid(rid);
            m.setFromType(fromType);
            m.save(transaction);
        } else if (mapping instanceof MappingUnitCategoryMappings) {
            MappingUnitCategoryMappings m = (MappingUnitCategoryMappings) mapping;
            m.setDid(did);
            m.setRid(rid);
            m.setFromType(fromType);
            m.save(transaction);
        } else {
            MappingHiddenUnitMapping m = (MappingHiddenUnitMapping) mapping;
            m.setDid(did);
            m.setRid(rid);
            m.setFromType(fromType);
            m.save(transaction);
        }
    }

    /**
     * The getters hand out the service's own lists and map, not copies; mergeUnitsAndTargets saves
     * from the matched map and the two add lists, so changes made through these getters are saved.
     */
    public List<DSVTempUnit> getdUnitList() {
        return dUnitList;
    }

    public List<RPMTempUnit> getrUnitList() {
        return rUnitList;
    }

    public Map<DSVTempUnit, RPMTempUnit> getMatchedUnitMap() {
        return matchedUnitMap;
    }

    public List<DSVTempUnit> getAdd2RPMUnits() {
        return add2RPMUnits;
    }

    public List<RPMTempUnit> getAdd2DSVUnits() {
        return add2DSVUnits;
    }

    public List<DSVTempUnit> getRpmNotSptUnits() {
        return rpmNotSptUnits;
    }

    public List<RPMTempUnit> getDsvNotSptUnits() {
        return dsvNotSptUnits;
    }

    public List<DbBean> getDuplicatedUnits() {
        return duplicatedUnits;
    }
}
