/*
 * Reconciles property-table rows held in two temporary stores, DSV and RPM, and records a
 * MappingPropertyTable row that pairs each DSV oid with its RPM oid. merge first calls init, which
 * loads both row lists, clears the mapping table and builds the entity duplex maps. The first pass
 * walks the RPM rows: a matching DSV row is merged field by field, and an unmatched row is copied
 * into DSV. The second pass walks the DSV rows and copies any row with no RPM match into RPM.
 * Owner and target ids are translated between the two stores through the domain, user, unit and
 * service mappings, and a row is copied only when both translate.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempPropertyTable;
import com.valtarex.dsview.server.linchpin.model.MappingDSViewServer;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingPropertyTable;
import com.valtarex.dsview.server.linchpin.model.MappingService;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempPropertyTable;
import com.valtarex.dsview.server.linchpin.service.merge.rule.PropertyTableMergeRule;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyTableMergeService implements IMergeService{
    
    /**
     * Static and injected, so every instance shares one transaction; it is passed to both findAll
     * loads and to each mapping save.
     */
    @Inject protected static TransactionManager transaction;
    
    /**
     * Snapshot taken in init and walked by both passes of merge; rows created during the run are
     * never added, and the list is cleared at the end.
     */
    private List<DSVTempPropertyTable> dsvTempTables ;
    private List<RPMTempPropertyTable> rpmTempTables;
    
    private boolean initialized = false;

    // <editor-fold defaultstate="collapsed" desc="encoded strings">
    private static final String[] encodedStrings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars(""))};
    // </editor-fold>

    public void init() throws SQLException {
        // The lists are loaded first and then the mapping table is emptied, so every run rebuilds
        // the pairings from scratch instead of adding to the previous run's rows.
        dsvTempTables = DSVTempPropertyTable.findAll(transaction);
        rpmTempTables = RPMTempPropertyTable.findAll(transaction);
        initDuplexMap();
        initialized = true;
    }
    
    @Override
    public boolean merge() {
        // Start time, used in the closing log line to report the elapsed minutes and seconds.
        long currTime = System.currentTimeMillis();
        Trace.logInfo(encodedStrings[20], encodedStrings[8]);
        try {
            init();
            for (RPMTempPropertyTable rpmTempTable: rpmTempTables) {
                // The type string derived from each id decides two things: whether the row is
                // skipped, and which mapping class toDsvOid uses to translate that id.
                String ownerType = PropertyTableMergeRule.getRPMPropertyTableType(rpmTempTable.getOwnerId());
                String targetType = PropertyTableMergeRule.getRPMPropertyTableType(rpmTempTable.getTargetId());
                // A row whose owner or target type is one of these constants is skipped outright:
                // it is not merged, not copied and gets no mapping row.
                if (ownerType.equals(encodedStrings[7]) || ownerType.equals(encodedStrings[10]) || targetType.equals(encodedStrings[22])) {
                    continue;
                }
                if (targetType.equals(encodedStrings[6])) {
                    continue;
                }
                // The first DSV row that passes all three checks wins because of the break, so any
                // later DSV row that would also match is not paired with this RPM row.
                boolean isSame = false;
                for(DSVTempPropertyTable dsvTempTable : dsvTempTables) {
                    // All three checks must hold: same name and group, then the owner side and the
                    // target side, each checked with its own type and a different constant.
                    if (PropertyTableMergeRule.isSameNameAndGroup(dsvTempTable, rpmTempTable) && 
                            PropertyTableMergeRule.isSame(dsvTempTable, rpmTempTable, ownerType, encodedStrings[13]) && 
                            PropertyTableMergeRule.isSame(dsvTempTable, rpmTempTable, targetType, encodedStrings[19])) {                
                        // same property table on both domains, merge these property tables
                        mergeTableFields(dsvTempTable, rpmTempTable);
                        // The mapping row stores the existing oids of both matched rows, tagged
                        // with the fromType constant used for this path.
                        Long did = dsvTempTable.getOid();
                        Long rid = rpmTempTable.getOid();
                        String fromType = encodedStrings[11];
                        saveMapping(did, rid, fromType);
                        isSame = true;
                        break;
                    }	
                }
                // An unmatched row goes to copyRpmToDsv, which may still write nothing if either
                // id fails to translate.
                if (!isSame) {
                    //copy this PropertyTable from RPM to DSV.
                    copyRpmToDsv(rpmTempTable, ownerType, targetType);
                }
            }
	
		// if there are PropertyTable that are only in DSV, 
		// copy those to RPM.
                for (DSVTempPropertyTable dsvTempTable : dsvTempTables) {
                    // Walks only the DSV rows loaded in init, so rows created by copyRpmToDsv in
                    // the first pass are not copied back to RPM.
                    String ownerType = PropertyTableMergeRule.getDSVPropertyTableType(dsvTempTable.getOwnerId());
                    String targetType = PropertyTableMergeRule.getDSVPropertyTableType(dsvTempTable.getTargetId());
                    if (ownerType.equals(encodedStrings[5]) || ownerType.equals(encodedStrings[17]) ||
                            targetType.equals(encodedStrings[9])) {
                        continue;
                    }
                    if (targetType.equals(encodedStrings[18])) {
                        continue;
                    }
                    // This pass only tests for a match; a matched row is left as it is, because
                    // pairs are merged and mapped only in the first pass.
                    boolean isSame = false;
                    for(RPMTempPropertyTable rpmTempTable : rpmTempTables) {
                        if (PropertyTableMergeRule.isSameNameAndGroup(dsvTempTable,rpmTempTable) && 
                                PropertyTableMergeRule.isSame(dsvTempTable, rpmTempTable, ownerType, encodedStrings[14]) && 
                                PropertyTableMergeRule.isSame(dsvTempTable,rpmTempTable, targetType, encodedStrings[21])) {
                            isSame = true;
                            break;
                        }	
                    }
                    if (!isSame) {
                        //copy this PropertyTable from DSV to RPM.
                        copyDsvToRpm(dsvTempTable, ownerType, targetType);
                    }	
                }
                
                // Emptying the lists keeps loaded rows from lingering between runs; the next merge
                // reloads them in init.
                if (dsvTempTables != null)
                    dsvTempTables.clear();
                
                if (rpmTempTables != null)
                    rpmTempTables.clear();
                
                long currTime1 = System.currentTimeMillis();
                // Elapsed milliseconds are turned into whole seconds, then split into minutes and
                // the remaining seconds; for example 125000 ms gives 125 s, which prints as 2 and
                // 5.
                Trace.logInfo(encodedStrings[12], encodedStrings[15]+((currTime1 - currTime) / 1000) / 60 + encodedStrings[23] + ((currTime1 - currTime) / 1000) % 60+encodedStrings[16]);
                
            return true;
        } catch (SQLException ex) {
            // Only SQLException is caught; this method does no rollback itself, so rows already
            // saved earlier in the run stay written, and the method reports false.
            Logger.getLogger(PropertyTableMergeService.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }        
    }
    
    /*
     * merge any data fields from DSV table to RPM table, or vice versa. 
     * The RPM value is taken only when the DSV one is empty; otherwise the DSV value is copied to RPM.
     */
    private void mergeTableFields(DSVTempPropertyTable dsvTempTable, RPMTempPropertyTable rpmTempTable)throws SQLException {
        // merge groups field
        if ((dsvTempTable.getGroups() == null || dsvTempTable.getGroups().equals(""))
                && rpmTempTable.getGroups() != null && !rpmTempTable.getGroups().equals(""))
            dsvTempTable.setGroups(rpmTempTable.getGroups());
        else
            rpmTempTable.setGroups(dsvTempTable.getGroups());
        // merge name field
        if ((dsvTempTable.getName() == null || dsvTempTable.getName().equals(""))
                && rpmTempTable.getName() != null && !rpmTempTable.getName().equals(""))
            dsvTempTable.setName(rpmTempTable.getName());
        else
            rpmTempTable.setName(dsvTempTable.getName());
        // merge value field
        if ((dsvTempTable.getValue() == null || dsvTempTable.getValue().length == 0)
                && rpmTempTable.getValue() != null && rpmTempTable.getValue().length != 0)
            dsvTempTable.setValue(rpmTempTable.getValue());
        else
            rpmTempTable.setValue(dsvTempTable.getValue());
        // Both rows are saved even when a field did not change; these saves take no transaction
        // argument, unlike the mapping save. When both sides are empty the else branch runs, so
        // for example DSV groups "" and RPM groups null leaves RPM with "".
        dsvTempTable.save();
        rpmTempTable.save();
    }
    
    /**
     * toDsvOid returns 0 when no translation is found and passes -1 through unchanged, so an owner
     * or target of -1 still passes this check and is stored as -1; each id is looked up once here
     * and again in the setters.
     */
    private void copyRpmToDsv(RPMTempPropertyTable rpmTempTable, String rpmOwnerType, String rpmTargetType) throws SQLException
    {
        if (toDsvOid(rpmOwnerType, rpmTempTable.getOwnerId()) != 0 
                && toDsvOid(rpmTargetType, rpmTempTable.getTargetId()) != 0) {
            // The new row takes the key, groups, name, value, version and flag from the RPM row;
            // only the owner and target ids are translated.
            DSVTempPropertyTable newDsvTempTable = GlobalInjectService.getService(DSVTempPropertyTable.class);
            newDsvTempTable.setBase64Key(rpmTempTable.getBase64Key());
            newDsvTempTable.setGroups(rpmTempTable.getGroups());
            newDsvTempTable.setName(rpmTempTable.getName());
            newDsvTempTable.setValue(rpmTempTable.getValue());
            newDsvTempTable.setOwnerId(toDsvOid(rpmOwnerType, rpmTempTable.getOwnerId()));
            newDsvTempTable.setTargetId(toDsvOid(rpmTargetType, rpmTempTable.getTargetId()));
            newDsvTempTable.setVersion(rpmTempTable.getTableVersion());
            newDsvTempTable.setIudFlag(rpmTempTable.getIudFlag());
            newDsvTempTable.save();
            
            //save this as a new mapping entry
            Long did = newDsvTempTable.getOid();
            Long rid = rpmTempTable.getOid();
            String fromType = encodedStrings[0];
            saveMapping(did, rid, fromType);
        }        
    }
    
    /**
     * Mirrors copyRpmToDsv in the other direction: the row is created only when both ids translate
     * to a nonzero RPM oid.
     */
    private void copyDsvToRpm(DSVTempPropertyTable dsvTempTable, String dsvOwnerType, String dsvTargetType) throws SQLException {
        // copy this PropertyTable to RPM
        if (toRpmOid(dsvOwnerType, dsvTempTable.getOwnerId()) != 0 
                && toRpmOid(dsvTargetType, dsvTempTable.getTargetId()) != 0) {
            RPMTempPropertyTable newRpmTempTable = GlobalInjectService.getService(RPMTempPropertyTable.class);
            newRpmTempTable.setBase64Key(dsvTempTable.getBase64Key());
            newRpmTempTable.setGroups(dsvTempTable.getGroups());
            newRpmTempTable.setName(dsvTempTable.getName());
            newRpmTempTable.setValue(dsvTempTable.getValue());
            newRpmTempTable.setOwnerId(toRpmOid(dsvOwnerType, dsvTempTable.getOwnerId()));
            newRpmTempTable.setTargetId(toRpmOid(dsvTargetType, dsvTempTable.getTargetId()));
            newRpmTempTable.setVersion(dsvTempTable.getTableVersion());
            newRpmTempTable.setIudFlag(dsvTempTable.getIudFlag());
            newRpmTempTable.save();
            
            //save this as a new mapping entry
            Long did = dsvTempTable.getOid();
            Long rid = newRpmTempTable.getOid();
            String fromType = encodedStrings[28];
            saveMapping(did, rid, fromType);
        }          
    }
    
    /**
     * A return of 0 means either that the type matched none of the four constants or that the
     * mapping class has no DSV oid for this id; callers treat 0 as "do not copy". The id -1 is
     * never looked up.
     */
    private long toDsvOid(String dataType, long id) throws SQLException{
       if (id == -1) {
            return -1;
       }
       else if (dataType.equals(encodedStrings[26])) {
             // The lookup runs twice, once to test for null and once to unbox, so a null result is
             // turned into 0 instead of failing on unboxing.
             if (MappingDomain.getDSVTempOid(id) == null) {
                    return 0;
            }	else {
                return (long) MappingDomain.getDSVTempOid(id);
            }
        }
        else if(dataType.equals(encodedStrings[27])) {
            if (MappingUser.getDSVTempOid(id) == null ) {
                return 0;
            }
            else {
                return (long) MappingUser.getDSVTempOid(id);
            }
        }
        else if (dataType.equals(encodedStrings[24])) {
            if (MappingUnit.getDSVTempOid(id) == null) {
                return 0;
            }
            else {
                return (long) MappingUnit.getDSVTempOid(id);
            }
        }
        else if (dataType.equals(encodedStrings[25])) {
            if (MappingService.getDSVTempOid(id) == null) {
                return 0;
            }
            else {
                return (long) MappingService.getDSVTempOid(id);
            }
        }
        return 0;
    }
    
    /**
     * Same contract as toDsvOid, but it translates toward RPM oids and compares against a
     * different set of type constants.
     */
    private long toRpmOid(String dataType, long id) throws SQLException {
       if (id == -1) {
            return -1;
       }
       else if (dataType.equals(encodedStrings[3])) {
             if (MappingDomain.getRPMTempOid(id) == null) {
                    return 0;
            }	else {
                return (long) MappingDomain.getRPMTempOid(id);
            }
        }
        else if(dataType.equals(encodedStrings[1])) {
            if (MappingUser.getRPMTempOid(id) == null ) {
                return 0;
            }
            else {
                return (long) MappingUser.getRPMTempOid(id);
            }
        }
        else if (dataType.equals(encodedStrings[4])) {
            if (MappingUnit.getRPMTempOid(id) == null) {
                return 0;
            }
            else {
                return (long) MappingUnit.getRPMTempOid(id);
            }
        }
        else if (dataType.equals(encodedStrings[2])) {
            if (MappingService.getRPMTempOid(id) == null) {
                return 0;
            }
            else {
                return (long) MappingService.getRPMTempOid(id);
            }
        }
        return 0;        
    }
    
 
  
  /**
   * Called for merged pairs and for both copy directions, with a fromType constant chosen by the
   * caller; it uses the shared static transaction.
   */
  private void saveMapping(Long did, Long rid, String fromType) throws SQLException 
  {
    MappingPropertyTable newMapping = GlobalInjectService.getService(MappingPropertyTable.class);
    
    newMapping.setDid(did);
    newMapping.setRid(rid);
    newMapping.setFromType(fromType);
    newMapping.save(transaction);
  }
  
  
  public void initDuplexMap() throws SQLException {
    MappingPropertyTable mappingPropertyTable = GlobalInjectService.getService(MappingPropertyTable.class);
    // Deletes every existing pairing before the merge passes write new ones.
    MappingPropertyTable.deleteAll();
    
    // Each duplex map is built only while its static mappingMap is still null, so a map built in
    // an earlier run is reused rather than rebuilt.
    if(MappingDSViewServer.mappingMap == null)
        GlobalInjectService.getService(MappingDSViewServer.class).buildDuplexMap();
        
    if(MappingDomain.mappingMap == null)
        GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
    
    if(MappingUser.mappingMap == null)
        GlobalInjectService.getService(MappingUser.class).buildDuplexMap();
    
    if(MappingUnit.mappingMap == null)
        GlobalInjectService.getService(MappingUnit.class).buildDuplexMap();
    
    if(MappingService.mappingMap == null)
        GlobalInjectService.getService(MappingService.class).buildDuplexMap();
  }
  
    // <editor-fold defaultstate="collapsed" desc="string decoding">
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        // Input shorter than two characters has its first character XORed with a fixed value;
        // longer input is returned unchanged and is decoded only by decodeString.
        if (c.length < 2) {
            c[0] ^= 110;
            return c;
        }
        return c;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each character is XORed with a key picked by its position modulo 5, so the keys
            // repeat every five characters; position 7 uses the same key as position 2.
            chars[i] ^= (i % 5 == 0 ? 5 : (i % 5 == 1 ? 51 : (i % 5 == 2 ? 75 : (i % 5 == 3 ? 4 : 110))));
        }
        // intern makes identical decoded texts share one String instance.
        return new String(chars).intern();
    }
    // </editor-fold>
  
}
