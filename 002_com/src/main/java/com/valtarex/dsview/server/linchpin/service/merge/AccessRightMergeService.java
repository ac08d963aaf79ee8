/*
 * init reads both sides' rights into the two lists, and merge pairs them. It indexes the RPM
 * rights by their ends, translates each DSV right's ends to RPM ids and looks them up, then
 * translates the RPM rights left unpaired back to DSV ids. Ends are translated through the static
 * mapping maps that earlier merges built, so a right whose ends are not in those maps is skipped.
 * Each pair or copy gets a MappingUserRight row in the same transaction, and the duplex map is
 * rebuilt after the transaction ends. merge empties the lists, so the next merge reads both sides
 * again.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempUserRight;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.MappingUnitGroup;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.MappingUserGroup;
import com.valtarex.dsview.server.linchpin.model.MappingUserRight;
import com.valtarex.dsview.server.linchpin.model.RPMTempUserRight;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the access rights of the DSV and RPM copies. A right is held by a user group or a user
 * over a unit, a unit group or a domain; a DSV and an RPM right are the same when both ends are
 * mapped to each other. Where both sides hold a right, the side the merge is asked to keep
 * (LinchpinContext.From_RPM keeps the RPM's, any other value the DSV's) gives its rights to the
 * other; a right only one side holds is copied to the other where both ends are mapped.
 */
public class AccessRightMergeService {

    @Inject
    protected static TransactionManager transaction;

    /**
     * init fills these lists and merge empties them, and an empty list makes merge read both sides
     * again.
     */
    private List<DSVTempUserRight> dsvRights = new ArrayList<DSVTempUserRight>();
    private List<RPMTempUserRight> rpmRights = new ArrayList<RPMTempUserRight>();

    public void init() {
        // A read failure is only logged and the lists keep what they held, so merge can try the
        // read again.
        try {
            dsvRights = DSVTempUserRight.findAll(transaction);
            rpmRights = RPMTempUserRight.findAll(transaction);
        } catch (SQLException e) {
            Trace.logError(AccessRightMergeService.class.getName(), e.getMessage(), e);
        }
    }

    public void merge(String keep) throws SQLException {
        // Any value other than From_RPM, null included, keeps the DSV rights, because
        // equalsIgnoreCase returns false for null.
        boolean keepRPM = LinchpinContext.From_RPM.equalsIgnoreCase(keep);
        // a side that init could not read is read again here, and a failure now ends the merge
        if (dsvRights.isEmpty() || rpmRights.isEmpty()) {
            dsvRights = DSVTempUserRight.findAll(transaction);
            rpmRights = RPMTempUserRight.findAll(transaction);
        }
        // The key is the group id and the target id joined by a colon, e.g. group 12 over target
        // 30 gives "12:30". Of RPM rights with the same ends, only the last one read stays in the
        // map and is ever paired or copied.
        Map<String, RPMTempUserRight> rpmByEnds = new HashMap<String, RPMTempUserRight>();
        for (RPMTempUserRight rpm : rpmRights) {
            rpmByEnds.put(rpm.getGroupId() + ":" + rpm.getTargetId(), rpm);
        }
        transaction.begin();
        try {
            for (DSVTempUserRight dsv : dsvRights) {
                // Group ends are tried as user groups first, then as users; targets as units, then
                // unit groups, then domains. E.g. DSV group 5 mapped to 12 and target 9 mapped to
                // unit 30 looks up "12:30".
                Long group = map(dsv.getGroupId(), true, MappingUserGroup.mappingMap, MappingUser.mappingMap);
                Long target = map(dsv.getTargetId(), true, MappingUnit.mappingMap, MappingUnitGroup.mappingMap, MappingDomain.mappingMap);
                // A right with either end unmapped is neither paired nor copied and gets no
                // mapping row.
                if (group == null || target == null) {
                    continue;
                }
                // remove, not get, so the RPM rights still in the map after this loop are exactly
                // those no DSV right paired.
                RPMTempUserRight rpm = rpmByEnds.remove(group + ":" + target);
                String fromType = LinchpinContext.From_BOTH;
                if (rpm == null) {
                    // No RPM right has these ends, so a new one takes the DSV right's ends, flag
                    // and rights and is marked as coming from DSV.
                    rpm = GlobalInjectService.getService(RPMTempUserRight.class);
                    rpm.setGroupId(group);
                    rpm.setTargetId(target);
                    rpm.setIudFlag(dsv.getIudFlag());
                    copyRights(dsv, rpm);
                    fromType = LinchpinContext.From_DSV;
                } else if (keepRPM) {
                    dsv.setAllowRights(rpm.getAllowRights());
                    dsv.setDenyRights(rpm.getDenyRights());
                    dsv.setInheritRights(rpm.getInheritRights());
                    dsv.save(transaction);
                } else {
                    copyRights(dsv, rpm);
                }
                // Saved in every branch before the mapping row, which is written with this row's
                // oid.
                rpm.save(transaction);
                saveMapping(dsv.getOid(), rpm.getOid(), fromType);
            }
            // Only RPM rights that no DSV right paired; getbyValue translates their ends back to
            // DSV ids.
            for (RPMTempUserRight rpm : rpmByEnds.values()) {
                Long group = map(rpm.getGroupId(), false, MappingUserGroup.mappingMap, MappingUser.mappingMap);
                Long target = map(rpm.getTargetId(), false, MappingUnit.mappingMap, MappingUnitGroup.mappingMap, MappingDomain.mappingMap);
                if (group == null || target == null) {
                    continue;
                }
                DSVTempUserRight dsv = GlobalInjectService.getService(DSVTempUserRight.class);
                dsv.setGroupId(group);
                dsv.setTargetId(target);
                dsv.setIudFlag(rpm.getIudFlag());
                dsv.setAllowRights(rpm.getAllowRights());
                dsv.setDenyRights(rpm.getDenyRights());
                dsv.setInheritRights(rpm.getInheritRights());
                dsv.save(transaction);
                saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
            }
        } catch (SQLException e) {
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
        // Emptied so the next merge reads the merged rows afresh.
        dsvRights.clear();
        rpmRights.clear();
        GlobalInjectService.getService(MappingUserRight.class).buildDuplexMap();
    }

    private static void copyRights(DSVTempUserRight from, RPMTempUserRight to) {
        to.setAllowRights(from.getAllowRights());
        to.setDenyRights(from.getDenyRights());
        to.setInheritRights(from.getInheritRights());
    }

    /** The id on the other side by the first of the maps that holds it; null when none does. */
    @SafeVarargs
    private static Long map(long id, boolean toRPM, DuplexMap<Long, Long>... maps) {
        // Order matters: the first map that holds the id wins, and a map not yet built (null) is
        // passed over.
        for (DuplexMap<Long, Long> map : maps) {
            Long mapped = map == null ? null : toRPM ? map.getByKey(id) : map.getbyValue(id);
            if (mapped != null) {
                return mapped;
            }
        }
        return null;
    }

    /**
     * Records which DSV oid and which RPM oid stand for one right and which side it came from.
     */
    private void saveMapping(long did, long rid, String fromType) throws SQLException {
        MappingUserRight mapping = GlobalInjectService.getService(MappingUserRight.class);
        mapping.setDid(did);
        mapping.setRid(rid);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }
}
