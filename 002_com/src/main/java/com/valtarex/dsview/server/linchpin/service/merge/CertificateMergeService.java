/*
 * preMerge rebuilds the server and unit mapping maps and reads both sides' certificates, indexing
 * the RPM ones by owner and length. Then, in one transaction, it pairs, copies and maps them, with
 * a MappingCertificate row for each. The two secured lists are static, so they gather entries
 * across calls and instances until clean empties them. A caller reads them between preMerge and
 * clean.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempCertificate;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnit;
import com.valtarex.dsview.server.linchpin.model.MappingCertificate;
import com.valtarex.dsview.server.linchpin.model.MappingDSViewServer;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempCertificate;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnit;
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
 * Merges the certificates of the DSV and RPM copies. A certificate belongs to a server or a unit,
 * mapped to the other side through MappingDSViewServer or MappingUnit. Certificates of mapped
 * owners are mapped to each other; where they differ (another public key) the owning units are
 * listed as secured on each side, for the page to show. A certificate whose owner has none on the
 * other side is copied there.
 */
public class CertificateMergeService {

    @Inject
    protected static TransactionManager transaction;

    /** Names of the DSV and the RPM units whose certificates differ on the two sides. */
    public static List<String> DSViewSecuredCertificateUnits = new ArrayList<String>();
    public static List<String> RPMSecuredCertificateUnits = new ArrayList<String>();

    public void preMerge() throws SQLException {
        GlobalInjectService.getService(MappingDSViewServer.class).buildDuplexMap();
        GlobalInjectService.getService(MappingUnit.class).buildDuplexMap();
        List<DSVTempCertificate> dsvList = DSVTempCertificate.findAll(transaction);
        // The key is the owner id and the certificate length, e.g. owner 30 with length 1024 gives
        // "30:1024". A DSV certificate pairs only with an RPM one of the same length on the mapped
        // owner, and of RPM certificates sharing a key only the last one read is kept.
        Map<String, RPMTempCertificate> rpmByOwner = new HashMap<String, RPMTempCertificate>();
        for (RPMTempCertificate rpm : RPMTempCertificate.findAll(transaction)) {
            rpmByOwner.put(rpm.getOwnerId() + ":" + rpm.getCertificateLength(), rpm);
        }
        transaction.begin();
        try {
            for (DSVTempCertificate dsv : dsvList) {
                // The owner is tried as a server first, then as a unit. An unmapped owner skips
                // the certificate with no mapping row.
                Long owner = map(dsv.getOwnerId(), true);
                if (owner == null) {
                    continue;
                }
                // remove, so that only unpaired RPM certificates are left for the second loop.
                RPMTempCertificate rpm = rpmByOwner.remove(owner + ":" + dsv.getCertificateLength());
                String fromType = LinchpinContext.From_BOTH;
                // No RPM certificate for this owner and length, so a copy of the DSV one's data is
                // saved under the mapped owner.
                if (rpm == null) {
                    rpm = GlobalInjectService.getService(RPMTempCertificate.class);
                    rpm.setOwnerId(owner);
                    rpm.setCertificate(dsv.getCertificate());
                    rpm.setPrivateKeyData(dsv.getPrivateKeyData());
                    rpm.setCertificateLength(dsv.getCertificateLength());
                    rpm.setEncrypted(dsv.isEncrypted());
                    rpm.setIudFlag(dsv.getIudFlag());
                    rpm.save(transaction);
                    fromType = LinchpinContext.From_DSV;
                } else if (dsv.getPublicKeyHash() != null && !dsv.getPublicKeyHash().equals(rpm.getPublicKeyHash())) {
                    DSVTempUnit dsvUnit = DSVTempUnit.find(transaction, dsv.getOwnerId());
                    RPMTempUnit rpmUnit = RPMTempUnit.find(transaction, rpm.getOwnerId());
                    if (dsvUnit != null) {
                        DSViewSecuredCertificateUnits.add(dsvUnit.getName());
                    }
                    if (rpmUnit != null) {
                        RPMSecuredCertificateUnits.add(rpmUnit.getName());
                    }
                }
                saveMapping(dsv.getOid(), rpm.getOid(), fromType);
            }
            // Only RPM certificates no DSV one paired; each is copied to the DSV side under the
            // reverse-mapped owner.
            for (RPMTempCertificate rpm : rpmByOwner.values()) {
                Long owner = map(rpm.getOwnerId(), false);
                if (owner == null) {
                    continue;
                }
                DSVTempCertificate dsv = GlobalInjectService.getService(DSVTempCertificate.class);
                dsv.setOwnerId(owner);
                dsv.setCertificate(rpm.getCertificate());
                dsv.setPrivateKeyData(rpm.getPrivateKeyData());
                dsv.setCertificateLength(rpm.getCertificateLength());
                dsv.setEncrypted(rpm.isEncrypted());
                dsv.setIudFlag(rpm.getIudFlag());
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
    }

    /** Forgets the secured units listed by the last preMerge. */
    public void clean() {
        DSViewSecuredCertificateUnits.clear();
        RPMSecuredCertificateUnits.clear();
    }

    private static Long map(long ownerId, boolean toRPM) {
        // Server map first, then the unit map, both by oid; null when neither holds the id.
        Long mapped = map(MappingDSViewServer.mappingMap, ownerId, toRPM);
        return mapped != null ? mapped : map(MappingUnit.mappingMap, ownerId, toRPM);
    }

    private static Long map(DuplexMap<Long, Long> map, long id, boolean toRPM) {
        // A map not yet built counts as holding nothing.
        return map == null ? null : toRPM ? map.getByKey(id) : map.getbyValue(id);
    }

    private void saveMapping(long did, long rid, String fromType) throws SQLException {
        // Records which DSV oid and which RPM oid stand for one certificate and which side it came
        // from.
        MappingCertificate mapping = GlobalInjectService.getService(MappingCertificate.class);
        mapping.setDid(did);
        mapping.setRid(rid);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }
}
