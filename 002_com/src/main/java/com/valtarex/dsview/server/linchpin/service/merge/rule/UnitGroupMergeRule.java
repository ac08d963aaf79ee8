/*
 * The checks run in order name, owner, parent, and each returns false as soon as it fails, so
 * parents are compared only for groups that already agree on name and owner.
 */
package com.valtarex.dsview.server.linchpin.service.merge.rule;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitGroup;
import com.google.inject.Inject;

/**
 * The merge rule of unit groups: a DSV and an RPM group are the same group when they have the
 * same stored name, their owners (a domain or, for a personal group, a user) are mapped to each
 * other, and their parents in the group trees are the same group too (the roots count as the
 * same). The owner maps are those of MappingDomain and MappingUser, built before the rule runs.
 */
public class UnitGroupMergeRule {

    @Inject
    protected static TransactionManager transaction;

    public static boolean isSameUnitGroup(DSVTempUnitGroup dsv, RPMTempUnitGroup rpm) {
        String name = dsv.getDatabaseValueName();
        // A null DSV name never matches.
        if (name == null || !name.equals(rpm.getDatabaseValueName())) {
            return false;
        }
        if (!isSameOwner(dsv.getOwnerId(), rpm.getOwnerId())) {
            return false;
        }
        DSVTempUnitGroup dsvParent = dsv.getParent();
        RPMTempUnitGroup rpmParent = rpm.getParent();
        // A parent that is null or has a negative oid counts as a root, and the parents match only
        // when both are roots. A DSV parent with oid -1 and a null RPM parent match; a root and an
        // RPM parent with oid 4 do not.
        if (dsvParent == null || rpmParent == null || dsvParent.getOid() < 0 || rpmParent.getOid() < 0) {
            return (dsvParent == null || dsvParent.getOid() < 0) && (rpmParent == null || rpmParent.getOid() < 0);
        }
        // This is a reference comparison, so the DSV parent must already carry its mapped RPM
        // node, which means parents have to be matched before their children.
        return dsvParent.getMappedNode() == rpmParent;
    }

    public static boolean isSameOwner(long dsvOwnerId, long rpmOwnerId) {
        // An owner id of -1 matches only another -1.
        if (dsvOwnerId == -1 || rpmOwnerId == -1) {
            return dsvOwnerId == rpmOwnerId;
        }
        Long rid = null;
        if (MappingDomain.mappingMap != null) {
            rid = MappingDomain.mappingMap.getByKey(dsvOwnerId);
        }
        // The user map is tried only when the domain map gives nothing, so a DSV id found in both
        // maps resolves through the domain map.
        if (rid == null && MappingUser.mappingMap != null) {
            rid = MappingUser.mappingMap.getByKey(dsvOwnerId);
        }
        return rid != null && rid.longValue() == rpmOwnerId;
    }
}
