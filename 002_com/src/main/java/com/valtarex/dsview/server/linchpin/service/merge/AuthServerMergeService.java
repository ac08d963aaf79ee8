/*
 * init rebuilds the domain map and reads both sides' servers. doGroup fills the four lists the
 * getters hand to the pages, and changeDulName renames one duplicate at a time. merge then takes
 * the lists chosen for merging and pairs them again with isSame. It writes a MappingAuthServer row
 * for each pair or copy in one transaction and rebuilds the mapping map afterwards. Domains are
 * translated through MappingDomain.mappingMap, so init must run before merge.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.linchpin.model.DSVTempAuthServer;
import com.valtarex.dsview.server.linchpin.model.MappingAuthServer;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempAuthServer;
import com.valtarex.dsview.server.linchpin.util.BeanUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Merges the authentication servers of the DSV and RPM copies. doGroup sorts them for the pages:
 * a DSV and an RPM server that DSVTempAuthServer.isSame finds the same are merged; servers of the
 * same name in mapped domains that are not the same are duplicates, to be renamed; the rest are
 * unique. merge maps the same servers to each other and copies the others to the other side.
 */
public class AuthServerMergeService {

    @Inject
    protected static TransactionManager transaction;

    /**
     * Not copied: the new row gets its own oid when saved, its domain is set from the map
     * afterwards, and the parent is not carried over.
     */
    private static final String[] COPY_EXCLUDES = { "oid", "domainId", "parentId" };

    private List<DSVTempAuthServer> dsvTempAuthServers = new ArrayList<DSVTempAuthServer>();
    private List<RPMTempAuthServer> rpmTempAuthServers = new ArrayList<RPMTempAuthServer>();
    /**
     * Raw lists, because uniqueList mixes DSV and RPM servers. The two dul lists hold the halves
     * of each duplicate pair at the same index, and mergedList holds only the DSV half of each
     * merged pair.
     */
    private List uniqueList = new ArrayList();
    private List dsvDulList = new ArrayList();
    private List rpmDulList = new ArrayList();
    private List mergedList = new ArrayList();

    public void init() {
        // A read failure is only logged, and the lists keep what they held, which is empty at
        // first.
        try {
            GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
            dsvTempAuthServers = DSVTempAuthServer.findAll(transaction);
            rpmTempAuthServers = RPMTempAuthServer.findAll(transaction);
        } catch (SQLException e) {
            Trace.logError(AuthServerMergeService.class.getName(), e.getMessage(), e);
        }
    }

    public void doGroup() {
        // All four lists are cleared so each call regroups from scratch. Each DSV server lands in
        // exactly one list: merged when an unused RPM server is the same, duplicate when an unused
        // RPM server has its name in a mapped domain, otherwise unique.
        uniqueList.clear();
        dsvDulList.clear();
        rpmDulList.clear();
        mergedList.clear();
        // A copy, so pairing removes RPM servers without changing the list that was read, and each
        // RPM server is paired as same at most once.
        List<RPMTempAuthServer> rpmLeft = new ArrayList<RPMTempAuthServer>(rpmTempAuthServers);
        for (DSVTempAuthServer dsv : dsvTempAuthServers) {
            RPMTempAuthServer same = findSame(dsv, rpmLeft);
            if (same != null) {
                rpmLeft.remove(same);
                mergedList.add(dsv);
                continue;
            }
            // A namesake is not removed from rpmLeft, so it stays open to later DSV servers.
            RPMTempAuthServer namesake = null;
            for (RPMTempAuthServer rpm : rpmLeft) {
                if (dsv.getName().equals(rpm.getName()) && dsv.isSameDomain(rpm)) {
                    namesake = rpm;
                    break;
                }
            }
            if (namesake != null) {
                dsvDulList.add(dsv);
                rpmDulList.add(namesake);
            } else {
                uniqueList.add(dsv);
            }
        }
        // Every RPM server neither paired as same nor listed as a namesake is unique. E.g. with
        // DSV A and RPM A the same, DSV B and RPM B namesakes and RPM C alone, the result is
        // merged [A], dul lists [B] and [B], unique [C].
        for (RPMTempAuthServer rpm : rpmLeft) {
            if (!rpmDulList.contains(rpm)) {
                uniqueList.add(rpm);
            }
        }
    }

    private static RPMTempAuthServer findSame(DSVTempAuthServer dsv, List<RPMTempAuthServer> rpmList) {
        // The first match in list order wins.
        for (RPMTempAuthServer rpm : rpmList) {
            if (dsv.isSame(rpm)) {
                return rpm;
            }
        }
        return null;
    }

    /**
     * Gives the duplicate of the given oid on the given side the new name; the name may not be
     * held by another server of either side. The two sides number their oids apart, so one oid
     * can stand on both.
     */
    public void changeDulName(boolean rpmSide, Long oid, String newName) throws SQLException {
        // A null or blank name is refused before any lookup calls equals on it.
        if (newName == null || newName.trim().length() == 0) {
            throw new IllegalArgumentException("empty name");
        }
        for (DSVTempAuthServer s : dsvTempAuthServers) {
            // A DSV server's name clashes unless that server is the one being renamed, i.e. a
            // DSV-side rename with the same oid. Renaming DSV 7 to the name DSV 7 already holds
            // passes, while any RPM server with that name refuses.
            if (newName.equals(s.getName()) && (rpmSide || s.getOid() != oid.longValue())) {
                throw new IllegalArgumentException("name in use: " + newName);
            }
        }
        for (RPMTempAuthServer s : rpmTempAuthServers) {
            // Mirror test for the RPM side: only the RPM server with this oid is exempt, and only
            // on an RPM-side rename.
            if (newName.equals(s.getName()) && (!rpmSide || s.getOid() != oid.longValue())) {
                throw new IllegalArgumentException("name in use: " + newName);
            }
        }
        // Only a server listed as a duplicate on the chosen side is renamed; any other oid changes
        // nothing and raises no error. The dul lists hold the same objects as the read lists, so
        // later name checks see the new name.
        for (Object o : dsvDulList) {
            DSVTempAuthServer s = (DSVTempAuthServer) o;
            if (!rpmSide && s.getOid() == oid.longValue()) {
                s.setName(newName);
                s.save(transaction);
                return;
            }
        }
        for (Object o : rpmDulList) {
            RPMTempAuthServer s = (RPMTempAuthServer) o;
            if (rpmSide && s.getOid() == oid.longValue()) {
                s.setName(newName);
                s.save(transaction);
                return;
            }
        }
    }

    /** Maps the same servers of the two lists to each other and copies each other one to the other side. */
    public void merge(List dsvList, List rpmList) throws SQLException {
        // A copy, so pairing can remove RPM servers without touching the caller's list. Elements
        // are cast one by one, so dsvList must hold only DSV servers and rpmList only RPM ones.
        List<RPMTempAuthServer> rpmLeft = new ArrayList<RPMTempAuthServer>(rpmList);
        transaction.begin();
        try {
            for (Object o : dsvList) {
                DSVTempAuthServer dsv = (DSVTempAuthServer) o;
                RPMTempAuthServer rpm = findSame(dsv, rpmLeft);
                // For the same server on both sides, only a mapping row is written and neither row
                // changes.
                if (rpm != null) {
                    rpmLeft.remove(rpm);
                    saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_BOTH);
                    continue;
                }
                Long domain = MappingDomain.mappingMap == null ? null : MappingDomain.mappingMap.getByKey(dsv.getDomainId());
                // Domain -1 is copied as -1 even when the map is null; any other domain must be
                // mapped, or the server is skipped with no mapping row. E.g. DSV domain 3 mapped
                // to RPM 8 gives the copy domain 8.
                if (domain == null && dsv.getDomainId() != -1) {
                    continue;
                }
                rpm = GlobalInjectService.getService(RPMTempAuthServer.class);
                copy(dsv, rpm, COPY_EXCLUDES);
                rpm.setDomainId(domain == null ? -1 : domain);
                rpm.save(transaction);
                saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_DSV);
            }
            // RPM servers left unpaired are copied back through the reverse lookup, with the same
            // -1 rule.
            for (RPMTempAuthServer rpm : rpmLeft) {
                Long domain = MappingDomain.mappingMap == null ? null : MappingDomain.mappingMap.getbyValue(rpm.getDomainId());
                if (domain == null && rpm.getDomainId() != -1) {
                    continue;
                }
                DSVTempAuthServer dsv = GlobalInjectService.getService(DSVTempAuthServer.class);
                copy(rpm, dsv, COPY_EXCLUDES);
                dsv.setDomainId(domain == null ? -1 : domain);
                dsv.save(transaction);
                saveMapping(dsv.getOid(), rpm.getOid(), LinchpinContext.From_RPM);
            }
        } catch (SQLException e) {
            // A failed save marks the transaction for rollback and passes on, and end in finally
            // closes the transaction either way.
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
        // Reached only after a successful merge, because an exception leaves before this line.
        GlobalInjectService.getService(MappingAuthServer.class).buildDuplexMap();
    }

    /** Copies the columns of a row to its new copy on the other side, but the excluded ones. */
    private static void copy(DbBean from, DbBean to, String[] excludes) throws SQLException {
        try {
            // Reflection failures are wrapped as SQLException, so the caller's catch marks the
            // transaction for rollback.
            BeanUtil.copyProperties(from, to, excludes);
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
    }

    private void saveMapping(long did, long rid, String fromType) throws SQLException {
        // Records which DSV oid and which RPM oid stand for one server and which side it came
        // from.
        MappingAuthServer mapping = GlobalInjectService.getService(MappingAuthServer.class);
        mapping.setDid(did);
        mapping.setRid(rid);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }

    public List<DSVTempAuthServer> getDsvTempAuthServers() {
        // The getters return the live lists, not copies, so a caller's change to a list shows
        // here.
        return dsvTempAuthServers;
    }

    public List<RPMTempAuthServer> getRpmTempAuthServers() {
        return rpmTempAuthServers;
    }

    public List getUniqueList() {
        return uniqueList;
    }

    public List getDSVdulList() {
        return dsvDulList;
    }

    public List getRPMdulList() {
        return rpmDulList;
    }

    public List getMergedList() {
        return mergedList;
    }
}
