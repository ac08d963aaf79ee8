/*
 * Translates incoming certificate rows before they are applied locally: each insert, update or
 * delete has its remote oid replaced by a local oid, its owner id translated through the owner
 * mapping tables and its private key re-encrypted from the remote key to the local key. Inserts
 * first look for a local certificate with the same translated owner and length, and a newer
 * incoming row then turns the insert into an update of that row. Mapping rows linking remote and
 * local oids are not written here but attached to the CsvData as the MAPPING_DATA and
 * MAPPING_DATA_EVENT attributes. Deletes store owner-length keys in the DataContext so a later
 * insert of the same pair in that context skips the match.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncCertificate;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.DSVTriDESHelper;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.linchpin.util.RPMTriDESHelper;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

/**
 * Serves both as the sync rule for the certificates table and as the row mapper that DBUtil uses
 * to turn certificate query rows into SyncCertificate objects.
 */
public class CertificateRule extends AbstractRule implements ISqlRowMapper<SyncCertificate> {
    /**
     * Returns false to skip the row and true to apply it, possibly rewritten. A missing oid, owner
     * or length column makes Long.parseLong throw NumberFormatException before anything is
     * changed.
     */
    @Override
    public boolean syncInsertData(DataContext dc, Table table, CsvData cd){
        Map<String, String> columnValuesMap = this.getColumnNewValuesMap(table, cd);
        long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.OID.value()));
        //request insert data,so we can find owner_Id and certificate length by columnValuesMap
        long rOwnerId = Long.parseLong(columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.OWNER_ID.value()));
        long certificateLength = Long.parseLong(columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.CERTIFICATE_LENGTH.value()));

        // Looks for a local certificate with the same translated owner and length; reserved or
        // unmapped owners yield no match, so such rows always take the insert branch.
        SyncCertificate matchedCertificate = getExistCertificate(rOwnerId,certificateLength);
        // The key matches the one syncDeleteData stores, e.g. owner 42 and length 1024 give
        // "42-1024"; once a delete in this context has stored it, the insert creates a new local
        // row instead of merging into the old one.
        if(matchedCertificate != null && dc.get(rOwnerId+"-"+certificateLength)==null){
            //exist certificate,and has insert the same certificate to DSView,replace update to smart update
            long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.TIMESTAMP.value()));
            // Equal timestamps count as not newer, so a local row stamped 500 blocks an incoming
            // 500 as well as 400; only 501 or more gets through.
            if(matchedCertificate.getTimestamp()>=rTimeStamp){
                return false;
            }else{
                // The insert event becomes an update of the matched local row, and a mapping is
                // attached only if the remote oid is not mapped yet.
                this.updateCertificate(table, cd, matchedCertificate,columnValuesMap);
                this.insertMapping(cd, matchedCertificate, rid);
                return true;
            }
        }else{
            //not exist certificate,execute insert certificate to DSView
            this.insertCertificate(table, cd, columnValuesMap, rid);
            return true;
        }
    }

    /**
     * Applies an update only when the remote oid is already mapped to a local certificate older
     * than the incoming row; an unmapped oid, an empty result or a local timestamp at least as new
     * returns false.
     */
    @Override
    public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
        Map<String, String> columnValuesMap = this.getColumnNewValuesMap(table, cd);
        long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.OID.value()));
        long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.TIMESTAMP.value()));

        List<SyncCertificate> matchedCertificates = getMatchedCertificate(rid);
        if (null != matchedCertificates && matchedCertificates.size() > 0) {
            // Only the first returned row is compared and updated.
            SyncCertificate matchedCertificate = matchedCertificates.get(0);
            if (matchedCertificate.getTimestamp() >= rTimeStamp) {
                return false;
            }
            updateCertificate(table, cd, matchedCertificate, columnValuesMap);
            return true;
        }
        return false;
    }

    /**
     * Values are read with the same new-values helper that inserts and updates use.
     */
    @Override
    public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
        Map<String, String> columnValuesMap = this.getColumnNewValuesMap(table, cd);
        long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.OID.value()));
        
        MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_CERTIFICATES.value());
        // Without a mapping the remote certificate was never linked locally, so there is nothing
        // to delete and false is returned.
        mapping = mapping.getSingleMappingByRid(rid);
        if(null != mapping) {
            deleteCertificate(table, cd,mapping);
            String rOwnerId = columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.OWNER_ID.value());
            String certificateLength = columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.CERTIFICATE_LENGTH.value());
            // Records the owner-length pair, built from the raw column strings, so a later insert
            // of the same pair in this context bypasses the existing-certificate match.
            dc.put(rOwnerId+"-"+certificateLength,true);
            return true;
        }
        return false;
    }

    /**
     * Points the row at the existing local oid, re-encrypts the key, translates the owner and
     * switches the event to UPDATE so the writer updates instead of inserting; it attaches no
     * mapping.
     */
    private void updateCertificate(Table table, CsvData cd, SyncCertificate matchedCertificate,
                                   Map<String, String> columnValuesMap) throws NumberFormatException {
        modifyCsvData(table, cd, LinchpinContext.CERTIFICATES_COLUMN.OID.value(), String.valueOf(matchedCertificate.getOid()));
        replacePriavteKeyData(columnValuesMap,table, cd);
        replaceForeignKeys(columnValuesMap, table, cd);
        cd.setDataEventType(DataEventType.UPDATE);
    }

    /**
     * Draws a fresh local oid from the sequence, rewrites the row with it, and attaches an INSERT
     * mapping from the remote oid to that new oid, flagged as coming from the remote side.
     */
    private void insertCertificate(Table table, CsvData cd, Map<String, String> columnValuesMap,long rid) throws NumberFormatException {
        long newDOid = DBUtil.getSequenceNextValue();
        modifyCsvData(table, cd, LinchpinContext.CERTIFICATES_COLUMN.OID.value(), String.valueOf(newDOid));
        replacePriavteKeyData(columnValuesMap,table, cd);
        replaceForeignKeys(columnValuesMap, table, cd);
        MappingDataAdapter mapping = createCertificateMapping(rid, newDOid,LinchpinContext.FROM_FLAG.FROM_RPM.value());
        cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
        cd.putAttribute("MAPPING_DATA", mapping);
    }

    /**
     * Links a remote oid to an existing local certificate with the both-sides flag, but attaches
     * nothing when the remote oid already has a mapping, so no second mapping row is produced.
     */
    private void insertMapping(CsvData cd, SyncCertificate matchedCertificate,long rid) throws NumberFormatException {
        MappingDataAdapter existMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_CERTIFICATES.value());
        existMapping = existMapping.getSingleMappingByRid(rid);
        if(existMapping == null){
            //has not insert the same certificate to DSView,so we should insert mapping
            MappingDataAdapter mapping = createCertificateMapping(rid, matchedCertificate.getOid(),LinchpinContext.FROM_FLAG.FROM_BOTH.value());
            cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
            cd.putAttribute("MAPPING_DATA", mapping);
        }
    }

    /**
     * Rewrites the row's oid to the mapped local oid so the delete hits the local row, and hands
     * the mapping on with a DELETE event.
     */
    private void deleteCertificate(Table table, CsvData cd, MappingDataAdapter mapping) {
        long did = mapping.getDid();
        modifyCsvData(table, cd, LinchpinContext.CERTIFICATES_COLUMN.OID.value(), String.valueOf(did));
        cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
        cd.putAttribute("MAPPING_DATA", mapping);
    }

    /**
     * Builds the mapping row in memory only, stamped with the current time; callers store it on
     * the CsvData rather than saving it here.
     */
    private MappingDataAdapter createCertificateMapping(long rid, long newDOid,String fromFlag) {
        MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_CERTIFICATES.value());
        mapping.setRid(rid);
        mapping.setDid(newDOid);
        mapping.setFromflag(fromFlag);
        mapping.setTimestamp(System.currentTimeMillis());
        mapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_CERTIFICATE.value());
        return mapping;
    }

    /**
     * The owner is parsed from the incoming values, so it is the remote owner id; an owner found
     * in no mapping table is written as 0.
     */
    private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData cd)
            throws NumberFormatException {
        //check RPM owner_Id in mapping table,if found(like user id mapping) replace
        Long rOwnerId = Long.parseLong(columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.OWNER_ID.value()));
        Long dOwnerId = getDOwnerId(rOwnerId);
        modifyCsvData(table, cd, LinchpinContext.CERTIFICATES_COLUMN.OWNER_ID.value(), String.valueOf(dOwnerId));
    }
    

    /**
     * A null key column leaves the row untouched; otherwise the Base64 text is decoded, decrypted
     * with the remote-side key, encrypted with the local-side key and written back as Base64.
     */
    private void replacePriavteKeyData(Map<String, String> columnValuesMap, Table table, CsvData cd) {
        String rEncryptPrivateKeyDataStr = columnValuesMap.get(LinchpinContext.CERTIFICATES_COLUMN.PRIVATE_KEY_DATA.value());
        if(rEncryptPrivateKeyDataStr != null){
            byte[] rEncryptPrivateKeyData = Base64.decodeBase64(rEncryptPrivateKeyDataStr.getBytes());
            //decrypt from rpm
            byte[] decryptPrivateKeyData = decryptPrivateKey(rEncryptPrivateKeyData);
            //encrypt to dsv
            byte[] dEncryptPrivateKeyData = encryptPrivateKey(decryptPrivateKeyData);
            modifyCsvData(table, cd, LinchpinContext.CERTIFICATES_COLUMN.PRIVATE_KEY_DATA.value(), Base64.encodeBase64String(dEncryptPrivateKeyData));
        }
    }


    /**
     * Mapping tables are tried in a fixed order, server, auth server, user, then unit, and the
     * first hit wins, so an id present in two tables resolves to the earlier one. 0 means no
     * mapping was found.
     */
    private long getDOwnerId(long rOwnerId) {
        //if the rowner id is 0xffffffffffffffff, the DSV rOwnerId is -2, if the rowner id is 0xfffffffffffffffe,the DSV rOwnerId is -1
        if(rOwnerId == -1L){
            return -2L;
        }
        if(rOwnerId == -2L){
            return -1L;
        }
        
        //look up the owner in the mapping tables, starting with mapping_dsview_servers
        MappingDataAdapter dsviewServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
        dsviewServerMapping = dsviewServerMapping.getSingleMappingByRid(rOwnerId);
        if (null != dsviewServerMapping) {
            return dsviewServerMapping.getDid();
        }

        MappingDataAdapter authServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());
        authServerMapping = authServerMapping.getSingleMappingByRid(rOwnerId);
        if (null != authServerMapping) {
            return authServerMapping.getDid();
        }

        MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
        userMapping = userMapping.getSingleMappingByRid(rOwnerId);
        if (null != userMapping) {
            return userMapping.getDid();
        }

        MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
        unitMapping = unitMapping.getSingleMappingByRid(rOwnerId);
        if (null != unitMapping) {
            return unitMapping.getDid();
        }

        return 0;
    }

    /**
     * Returns null when the remote oid has no mapping or the query returns null; -1 marks the
     * unmapped case, so a mapping whose local id is -1 is treated as absent.
     */
    private List<SyncCertificate> getMatchedCertificate(long rid) {
        MappingDataAdapter certificateMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_CERTIFICATES.value());
        certificateMapping = certificateMapping.getSingleMappingByRid(rid);
        long did = -1;
        if (null != certificateMapping) {
            did = certificateMapping.getDid();
        }
        
        //find the mapped row in the certificates table
        if(did != -1){
            String sql = "select * from avocentdatabase.certificates where oid=?";
            List<SyncCertificate> matchedCertificates = DBUtil.getMappingDataList(sql, this, new Object[]{did}, new int[]{Types.NUMERIC});
            if(null != matchedCertificates){
                return matchedCertificates;
            }
        }
        
        return null;
    }

    /**
     * Only positive translated owners are searched, so 0 for unmapped and the negative reserved
     * ids return null; of several matches the first is used.
     */
    private SyncCertificate getExistCertificate(long rOwnerId, long certificateLength){
        long dOwnerId = getDOwnerId(rOwnerId);
        if(dOwnerId>0){
            String sql = "select * from avocentdatabase.certificates where owner_id=? and certificate_length=?";
            List<SyncCertificate> matchedCertificates = DBUtil.getMappingDataList(sql, this, new Object[]{dOwnerId,certificateLength}, new int[]{Types.NUMERIC,Types.NUMERIC});
            if(matchedCertificates != null && matchedCertificates.size()>0){
                return matchedCertificates.get(0);
            }
        }
        return null;
    }

    /**
     * Returns null for null input; the key is fetched from the local-side helper on every call.
     */
    private byte[] encryptPrivateKey(byte[] privateKeyData) {
        String base64Key = "";
        base64Key = DSVTriDESHelper.getInstance().getKeyBase64();
        byte[] encryptedPrivateKeyData = null;
        if(privateKeyData != null)
            encryptedPrivateKeyData = DSVTriDESHelper.encrypt(privateKeyData, base64Key);
        return encryptedPrivateKeyData;
    }

    /**
     * Mirrors encryptPrivateKey with the remote-side helper and key; null in gives null out.
     */
    private byte[] decryptPrivateKey(byte[] privateKeyData) {
        String base64Key = "";
        base64Key = RPMTriDESHelper.getInstance().getKeyBase64();
        byte[] decryptedPrivateKeyData = null;
        if(privateKeyData != null)
            decryptedPrivateKeyData = RPMTriDESHelper.decrypt(privateKeyData, base64Key);
        return decryptedPrivateKeyData;
    }


    /**
     * Copies the certificate columns of a result row into a SyncCertificate; the timestamp read
     * here is what the insert and update paths compare against.
     */
    @Override
    public SyncCertificate mapRow(Row row) {
        SyncCertificate certificate = new SyncCertificate();
        certificate.setTimestamp(row.getLong(LinchpinContext.CERTIFICATES_COLUMN.TIMESTAMP.value()));
        certificate.setOid(row.getLong(LinchpinContext.CERTIFICATES_COLUMN.OID.value()));
        certificate.setOwner_id(row.getLong(LinchpinContext.CERTIFICATES_COLUMN.OWNER_ID.value()));
        certificate.setPublic_key_hash(row.getString(LinchpinContext.CERTIFICATES_COLUMN.PUBLIC_KEY_HASH.value()));
        certificate.setCertificate(row.getBytes(LinchpinContext.CERTIFICATES_COLUMN.CERTIFICATE.value()));
        certificate.setPrivate_key_data(row.getBytes(LinchpinContext.CERTIFICATES_COLUMN.PRIVATE_KEY_DATA.value()));
        certificate.setCertificate_length(row.getLong(LinchpinContext.CERTIFICATES_COLUMN.CERTIFICATE_LENGTH.value()));
        return certificate;
    }

}
