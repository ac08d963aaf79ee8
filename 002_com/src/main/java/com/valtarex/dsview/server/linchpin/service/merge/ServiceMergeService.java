/*
 * merge rebuilds the unit map and reads both sides' services. It pairs each DSV service with the
 * first unused RPM service the rule finds the same, and copies the rest to the mapped unit on the
 * other side. A MappingService row is written for each, all in one transaction. Errors are logged
 * and reported as false rather than thrown, so callers must test the result.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.linchpin.model.DSVTempService;
import com.valtarex.dsview.server.linchpin.model.MappingService;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempService;
import com.valtarex.dsview.server.linchpin.service.merge.rule.ServiceMergeRule;
import com.valtarex.dsview.server.linchpin.util.BeanUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Merges the services of the units (after the units are merged): services that ServiceMergeRule
 * finds the same are mapped to each other; each other service of a mapped unit is copied to the
 * other side's unit.
 */
public class ServiceMergeService implements IMergeService {

    @Inject
    protected static TransactionManager transaction;

    /**
     * Not copied: the copy gets its own oid when saved, and its unit is set from the unit map.
     */
    private static final String[] COPY_EXCLUDES = { "oid", "unitId" };

    @Override
    public boolean merge() {
        long start = System.currentTimeMillis();
        ServiceMergeRule rule = new ServiceMergeRule();
        try {
            // Must come before the lookups below, which read MappingUnit.mappingMap directly.
            GlobalInjectService.getService(MappingUnit.class).setMappingMap();
            List<DSVTempService> dsvList = DSVTempService.findAll(transaction);
            // A copy that pairing shrinks, so each RPM service is paired at most once. The search
            // is linear, testing every DSV service against every RPM service still left.
            List<RPMTempService> rpmLeft = new ArrayList<RPMTempService>(RPMTempService.findAll(transaction));
            transaction.begin();
            try {
                for (DSVTempService dsv : dsvList) {
                    RPMTempService same = null;
                    for (RPMTempService rpm : rpmLeft) {
                        if (rule.isSameRecord(dsv, rpm)) {
                            same = rpm;
                            break;
                        }
                    }
                    // A pair is only mapped, and neither row changes.
                    if (same != null) {
                        rpmLeft.remove(same);
                        saveMapping(dsv.getOid(), same.getOid(), LinchpinContext.From_BOTH);
                        continue;
                    }
                    // A DSV service whose unit has no RPM counterpart is skipped with no mapping
                    // row. E.g. unit 9 mapped to 30 gives the copy unitId 30.
                    Long unit = MappingUnit.mappingMap.getByKey(dsv.getUnitId());
                    if (unit != null) {
                        RPMTempService rpm = GlobalInjectService.getService(RPMTempService.class);
                        copy(dsv, rpm, COPY_EXCLUDES);
                        rpm.setUnitId(unit);
                        rpm.save(transaction);
                        saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_DSV);
                    }
                }
                // RPM services left unpaired are copied to the DSV unit found by the reverse
                // lookup.
                for (RPMTempService rpm : rpmLeft) {
                    Long unit = MappingUnit.mappingMap.getbyValue(rpm.getUnitId());
                    if (unit != null) {
                        DSVTempService dsv = GlobalInjectService.getService(DSVTempService.class);
                        copy(rpm, dsv, COPY_EXCLUDES);
                        dsv.setUnitId(unit);
                        dsv.save(transaction);
                        saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
                    }
                }
            } catch (SQLException e) {
                // Rolls back and rethrows, so the outer catch logs the failure and returns false,
                // and the mapping map is then not rebuilt.
                transaction.setRollbackOnly();
                throw e;
            } finally {
                transaction.end();
            }
            GlobalInjectService.getService(MappingService.class).buildDuplexMap();
        } catch (SQLException e) {
            Trace.logError(ServiceMergeService.class.getName(), e.getMessage(), e);
            return false;
        }
        // Reached only when the whole merge succeeded.
        Trace.logInfo(ServiceMergeService.class.getName(), "services merged in " + (System.currentTimeMillis() - start) + " ms");
        return true;
    }

    /** Copies the columns of a row to its new copy on the other side, but the excluded ones. */
    private static void copy(DbBean from, DbBean to, String[] excludes) throws SQLException {
        try {
            // Reflection failures are wrapped as SQLException, so the caller's catch rolls the
            // transaction back.
            BeanUtil.copyProperties(from, to, excludes);
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
    }

    private void saveMapping(long did, long rid, String fromType) throws SQLException {
        // Records which DSV oid and which RPM oid stand for one service and which side it came
        // from.
        MappingService mapping = GlobalInjectService.getService(MappingService.class);
        mapping.setDid(did);
        mapping.setRid(rid);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }
}
