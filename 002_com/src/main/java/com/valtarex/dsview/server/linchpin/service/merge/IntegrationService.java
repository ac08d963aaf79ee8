/*
 * merge calls the merge services one after another in a fixed order, because later steps translate
 * ids through the mapping maps earlier ones built. Steps that return a boolean stop the run on
 * false through the short-circuit ||. Steps that throw pass their exception to the caller, and the
 * elapsed time is logged only when every step finishes.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

/**
 * The integration in one step: every merge service runs in the order the step by step pages
 * follow, each taking the choice that needs no one's answer (the same records are mapped, the
 * others copied; where a right is held on both sides, this server's is kept). The first step that
 * fails ends the merge.
 */
public class IntegrationService {

    public boolean merge() throws Exception {
        long start = System.currentTimeMillis();
        if (!GlobalInjectService.getService(DomainMergeService.class).merge()
                || !GlobalInjectService.getService(DSVServerMergeService.class).merge()) {
            return false;
        }
        AuthServerMergeService authServers = GlobalInjectService.getService(AuthServerMergeService.class);
        // init must come first, because it builds the domain map that merge reads.
        authServers.init();
        authServers.doGroup();
        // Passing both full read lists maps every same pair and copies every other server across,
        // duplicates included, without any renaming.
        authServers.merge(authServers.getDsvTempAuthServers(), authServers.getRpmTempAuthServers());
        if (!GlobalInjectService.getService(SiteLocDeptMergeService.class).merge()
                || !GlobalInjectService.getService(TypeMappingMergeService.class).merge()
                || !GlobalInjectService.getService(UserMergeService.class).merge()) {
            return false;
        }
        UserGroupMergeService userGroups = GlobalInjectService.getService(UserGroupMergeService.class);
        userGroups.saveMerge();
        userGroups.mergeUserGroupMapping();
        UnitMergeService units = GlobalInjectService.getService(UnitMergeService.class);
        units.init();
        units.mergeUnitsAndTargets();
        units.mergeUnitCategorys();
        units.mergeHiddenUnit();
        GlobalInjectService.getService(UnitGroupMergeService.class).mergeUnitGroup(null);
        if (!GlobalInjectService.getService(ServiceMergeService.class).merge()) {
            return false;
        }
        CertificateMergeService certificates = GlobalInjectService.getService(CertificateMergeService.class);
        certificates.preMerge();
        // The secured-unit lists are emptied at once, because nothing here shows them.
        certificates.clean();
        if (!GlobalInjectService.getService(SettingsMergeService.class).merge()
                || !GlobalInjectService.getService(PropertyTableMergeService.class).merge()
                || !GlobalInjectService.getService(TrustStoreEntriesMergeService.class).merge()) {
            return false;
        }
        AccessRightMergeService rights = GlobalInjectService.getService(AccessRightMergeService.class);
        rights.init();
        // From_DSV keeps this server's rights wherever both sides hold one.
        rights.merge(LinchpinContext.From_DSV);
        Trace.logInfo(IntegrationService.class.getName(), "integration merged in " + (System.currentTimeMillis() - start) + " ms");
        return true;
    }
}
