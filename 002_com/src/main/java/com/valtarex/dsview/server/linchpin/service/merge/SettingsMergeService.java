/*
 * Runs one settings merge pass in a fixed order. The owner and target maps are loaded first. Both
 * temp tables are read, and each DSV row is paired with an RPM row or copied to RPM. The RPM rows
 * left over are copied to DSV, and every pair is stored as a MappingSettings row inside one
 * transaction. The settings map is rebuilt only after that transaction ends, and any SQLException
 * becomes a logged false result.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.linchpin.model.DSVTempSettings;
import com.valtarex.dsview.server.linchpin.model.MappingDSViewServer;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingService;
import com.valtarex.dsview.server.linchpin.model.MappingSettings;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.MappingUnitConnection;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempSettings;
import com.valtarex.dsview.server.linchpin.service.merge.rule.SettingsMergeRule;
import com.valtarex.dsview.server.linchpin.util.BeanUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Merges the settings rows of the DSV and RPM copies. A setting belongs to an owner and a target
 * (a server, domain, user, unit, unit connection or service, or -1 for none), which
 * SettingsMergeRule maps to the other side; a DSV and an RPM setting of the same name whose
 * owner and target map to each other are the same and are mapped, and each other setting whose
 * owner and target are mapped is copied to the other side.
 */
public class SettingsMergeService implements IMergeService {

    /**
     * Static and shared by every instance; each merge opens and ends its own unit of work on it.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Columns the copy must not carry over: the new row gets its own oid, and its owner and target
     * are set afterwards to the ids mapped to the other side.
     */
    private static final String[] COPY_EXCLUDES = { "oid", "ownerId", "targetId" };

    @Override
    public boolean merge() {
        // Start time, used only for the duration logged on success.
        long start = System.currentTimeMillis();
        try {
            // Must run before the loop, as SettingsMergeRule translates every owner and target
            // through these maps.
            buildMaps();
            List<DSVTempSettings> dsvList = DSVTempSettings.findAll(transaction);
            // A copy, so removing paired rows does not touch the list findAll answered; after the
            // DSV pass it holds exactly the RPM rows with no DSV partner.
            List<RPMTempSettings> rpmLeft = new ArrayList<RPMTempSettings>(RPMTempSettings.findAll(transaction));
            transaction.begin();
            try {
                for (DSVTempSettings dsv : dsvList) {
                    long owner = SettingsMergeRule.getRPMId(dsv.getOwnerId());
                    long target = SettingsMergeRule.getRPMId(dsv.getTargetId());
                    RPMTempSettings same = null;
                    // The first RPM row with the mapped owner, the mapped target and an equal name
                    // wins, and a null name never matches. Example: a DSV row with owner 3, target
                    // 8 and name X, whose ids map to 13 and 18, pairs with an RPM row of owner 13,
                    // target 18 and name X.
                    for (RPMTempSettings rpm : rpmLeft) {
                        if (rpm.getOwnerId() == owner && rpm.getTargetId() == target && rpm.getName() != null
                                && rpm.getName().equals(dsv.getName())) {
                            same = rpm;
                            break;
                        }
                    }
                    if (same != null) {
                        // Removed so one RPM row is paired with at most one DSV row and is not
                        // copied back in the second pass.
                        rpmLeft.remove(same);
                        saveMapping(dsv.getOid(), same.getOid(), LinchpinContext.From_BOTH);
                    } else if (owner != 0 && target != 0) {
                        RPMTempSettings rpm = GlobalInjectService.getService(RPMTempSettings.class);
                        copy(dsv, rpm, COPY_EXCLUDES);
                        rpm.setOwnerId(owner);
                        rpm.setTargetId(target);
                        rpm.save(transaction);
                        // The oid is read only after save, so the mapping records the row as
                        // stored.
                        saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_DSV);
                    }
                }
                // The RPM copies made above were never added to rpmLeft, so nothing made in this
                // pass is copied back.
                for (RPMTempSettings rpm : rpmLeft) {
                    long owner = SettingsMergeRule.getDSVId(rpm.getOwnerId());
                    long target = SettingsMergeRule.getDSVId(rpm.getTargetId());
                    if (owner != 0 && target != 0) {
                        DSVTempSettings dsv = GlobalInjectService.getService(DSVTempSettings.class);
                        copy(rpm, dsv, COPY_EXCLUDES);
                        dsv.setOwnerId(owner);
                        dsv.setTargetId(target);
                        dsv.save(transaction);
                        // The DSV oid always goes first, whichever side the row came from;
                        // From_RPM records the origin.
                        saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
                    }
                }
            } catch (SQLException e) {
                // Marks the whole pass for rollback, so no copy or mapping of this run stays when
                // one save fails; the exception then reaches the outer catch.
                transaction.setRollbackOnly();
                throw e;
            } finally {
                transaction.end();
            }
            // Rebuilt after the transaction ends, so the map holds the mappings just saved.
            GlobalInjectService.getService(MappingSettings.class).buildDuplexMap();
        } catch (SQLException e) {
            Trace.logError(SettingsMergeService.class.getName(), e.getMessage(), e);
            // Failures are only logged; the caller learns of them from the false result.
            return false;
        }
        Trace.logInfo(SettingsMergeService.class.getName(), "settings merged in " + (System.currentTimeMillis() - start) + " ms");
        return true;
    }

    /** Loads the maps SettingsMergeRule looks owners and targets up in. */
    private static void buildMaps() {
        GlobalInjectService.getService(MappingDSViewServer.class).buildDuplexMap();
        GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
        GlobalInjectService.getService(MappingUser.class).buildDuplexMap();
        GlobalInjectService.getService(MappingUnit.class).buildDuplexMap();
        GlobalInjectService.getService(MappingUnitConnection.class).buildDuplexMap();
        GlobalInjectService.getService(MappingService.class).buildDuplexMap();
    }

    /** Copies the columns of a row to its new copy on the other side, but the excluded ones. */
    private static void copy(DbBean from, DbBean to, String[] excludes) throws SQLException {
        try {
            // Reflection failures are passed on as SQLException, so the caller's rollback catch
            // also covers them.
            BeanUtil.copyProperties(from, to, excludes);
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
    }

    /**
     * Stores one pair: did is the DSV settings oid and rid the RPM one.
     */
    private void saveMapping(long did, long rid, String fromType) throws SQLException {
        MappingSettings mapping = GlobalInjectService.getService(MappingSettings.class);
        mapping.setDid(did);
        mapping.setRid(rid);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }
}
