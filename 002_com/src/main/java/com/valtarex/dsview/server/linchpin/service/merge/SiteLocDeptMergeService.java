package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.RPMTempSiteLocDept;
import com.valtarex.dsview.server.linchpin.service.merge.rule.SiteLocDeptMergeRule;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SiteLocDeptMergeService
        implements IMergeService {

    @Inject
    protected static TransactionManager transaction;
   

    // dsv temp task site location and department list
    private List<DSVTempSiteLocDept> dsvList;
    // rpm temp task site location and department list
    private List<RPMTempSiteLocDept> rpmList;
    // unique dsv and rpm list
    private List uniqueList = new ArrayList();
    // duplicated dsv list
    private List duplicatedList = new ArrayList();
    // duplicated rpm and dsv items for display
    private List duplicatedDisplayList = new ArrayList();
    // merged list
    private List mergedList = new ArrayList();
    private boolean init = false;

    public List<DSVTempSiteLocDept> getDlist() {
        return dsvList;
    }

    public void setDlist(List<DSVTempSiteLocDept> dlist) {
        this.dsvList = dlist;
    }

    public List getDuplicatedList() {
        return duplicatedList;
    }

    public void setDuplicatedList(List duplicatedList) {
        this.duplicatedList = duplicatedList;
    }

    public List getDuplicatedDisplayList() {
        return duplicatedDisplayList;
    }

    public void setDuplicatedDisplayList(List duplicatedDisplayList) {
        this.duplicatedDisplayList = duplicatedDisplayList;
    }

    public List getMergedList() {
        // duplicatedList(dsv) + uniqueList(dsv&rpm)
        mergedList.clear();
        mergedList.addAll(uniqueList);
        mergedList.addAll(duplicatedList);
        return mergedList;
    }

    public void setMergedList(List mergedList) {
        this.mergedList = mergedList;
    }

    public List<RPMTempSiteLocDept> getRlist() {
        return rpmList;
    }

    public void setRlist(List<RPMTempSiteLocDept> RPMList) {
        this.rpmList = RPMList;
    }

    public List getUniqueList() {
        return uniqueList;
    }

    public void setUniqueList(List uniqueList) {
        this.uniqueList = uniqueList;
    }

    @Override
    public boolean isIsInit() {
        return init;
    }

    public void setIsInit(boolean init) {
        this.init = init;
    }

    @Override
    public void init()
            throws SQLException {
        try {
            if (init == false) {
                dsvList = DSVTempSiteLocDept.findAll(transaction);
                rpmList = RPMTempSiteLocDept.findAll(transaction);

                removeDuplicates();
                init = true;
                clearMappingAndRebuild();
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public boolean merge() {
        boolean result = false;

        long startTime = System.currentTimeMillis();
        Trace.logInfo(messages[7], messages[6]);

        try {
            init();

            // Then, add all rpm element into dsv
            for (RPMTempSiteLocDept rpm : rpmList) {
                try {
                    if (rpm.isIsUpdated()) {
                        rpm.save();
                    }
                } catch (SQLException ex) {
                    throw ex;
                }
                

                boolean isMerged = false;

                for (DSVTempSiteLocDept dsv : dsvList) {
                    if (SiteLocDeptMergeRule.isSameSiteLocDept(dsv, rpm)) {
                        isMerged = true;

                        updateMappingTable(dsv.getOid(), rpm.getOid(), messages[1]);
                    }

                }

                try {
                    if (isMerged == false) {
                        // add the unmatched rpm item to the dsv table
                        addSiteLocDept2DSV(rpm);
                    }
                } catch (SQLException ex) {
                    throw ex;
                }

            }

            for (DSVTempSiteLocDept dsv : dsvList) {
                try {
                    if (dsv.isIsUpdated()) {
                        dsv.save();
                    }
                } catch (SQLException ex) {
                    throw ex;
                }
                

                boolean isMerged = false;

                for (RPMTempSiteLocDept rpm : rpmList) {
                    if (SiteLocDeptMergeRule.isSameSiteLocDept(dsv, rpm)) {
                        isMerged = true;
                    }

                }

                try {
                    if (isMerged == false) {
                        // add the unmatched dsv item to the rpm table
                        addSiteLocDept2RPM(dsv);
                    }
                } catch (SQLException ex) {
                    throw ex;
                }

            }

            // build duplex map in memory
            MappingSiteLocDept mapping = GlobalInjectService.getService(MappingSiteLocDept.class);

            mapping.buildDuplexMap();

            reset();

            long endTime = System.currentTimeMillis();
            Trace.logInfo(messages[5], messages[2] + ((endTime - startTime) / 1000) / 60 + messages[3] + ((endTime - startTime) / 1000) % 60 + messages[4]);

            result = true;
        } catch (SQLException ex) {
            Logger.getLogger(SiteLocDeptMergeService.class.getName()).log(Level.SEVERE, null, ex);
            result = false;
        }


        return result;
    }

    @Override
    public boolean mergeResult() {
        boolean result = false;

        uniqueList.clear();
        duplicatedList.clear();
        duplicatedDisplayList.clear();
        mergedList.clear();

        try {

            // Then, add all rpm element into dsv
            for (RPMTempSiteLocDept rpm : rpmList) {                
                boolean isMerged = false;

                for (DSVTempSiteLocDept dsv : dsvList) {
                    if (SiteLocDeptMergeRule.isSameSiteLocDept(dsv, rpm)) {
                        duplicatedDisplayList.add(rpm);

                        isMerged = true;
                        duplicatedList.add(dsv);
                    }                 
                }

                if (isMerged == false) {
                    // not matched: unique item
                    uniqueList.add(rpm);
                }

            }

            // then check all dsv elements
            for (DSVTempSiteLocDept dsv : dsvList) {
                boolean isMerged = false;

                for (RPMTempSiteLocDept rpm : rpmList) {
                    if (SiteLocDeptMergeRule.isSameSiteLocDept(dsv, rpm)) {
                        // insert the dsv item right after the first rpm display item with the same name
                        for (int i = 0; i < duplicatedDisplayList.size(); i++) {
                            if (duplicatedDisplayList.get(i) instanceof RPMTempSiteLocDept) {
                                if (((RPMTempSiteLocDept) duplicatedDisplayList.get(i)).getName().equals(dsv.getName())) {
                                    duplicatedDisplayList.add(i + 1, dsv);
                                    break;
                                }
                            }
                        }

                        isMerged = true;
                    }
                }

                if (isMerged == false) {
                    // not matched: unique item
                    uniqueList.add(dsv);
                }

            }


            result = true;
        } catch (SQLException ex) {
            Logger.getLogger(SiteLocDeptMergeService.class.getName()).log(Level.SEVERE, null, ex);
            result = false;
        }

        return result;
    }


    /*/**********************************************************
     * Private Methods
     * */
    /**
     * remove duplicated items from both the dsv and rpm lists
     */
    private void removeDuplicates() {
        // remove duplicate items in dsvList
        dedupeDsvList();
        // remove duplicate items in rpmList
        dedupeRpmList();
    }

    private void dedupeDsvList() {
        try {
            
            List tempList = new ArrayList();

            for (DSVTempSiteLocDept dsvItem : dsvList) {
                DSVTempSiteLocDept discardItem = null;

                for (Iterator<DSVTempSiteLocDept> iterator = tempList.iterator(); iterator.hasNext();) {
                    DSVTempSiteLocDept tempItem = iterator.next();
                    if (dsvItem.equals(tempItem)
                            || dsvItem.getDomainId() == tempItem.getDomainId() && dsvItem.getName().equals(tempItem.getName()) && dsvItem.getType() == tempItem.getType()) {
                        // find old existing duplicate item
                        if (dsvItem.getLastModified().compareTo(tempItem.getLastModified()) > 0) {
                            discardItem = tempItem;
                        }
                        break;
                    }
                }

                if (discardItem != null) {
                    tempList.remove(discardItem);
                    discardItem.delete();
                }

                tempList.add(dsvItem);
            }

            dsvList.clear();

            for (Object object : tempList) {
                DSVTempSiteLocDept dsvItem = (DSVTempSiteLocDept) object;
                dsvList.add(dsvItem);
            }

            
        } catch (SQLException ex) {
            Logger.getLogger(SiteLocDeptMergeService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void dedupeRpmList() {
        try {
            
            List tempList = new ArrayList();
            for (RPMTempSiteLocDept rpmItem : rpmList) {
                RPMTempSiteLocDept discardItem = null;

                for (Iterator<RPMTempSiteLocDept> iterator = tempList.iterator(); iterator.hasNext();) {
                    RPMTempSiteLocDept tempItem = iterator.next();
                    if (rpmItem.equals(tempItem)
                            || rpmItem.getDomainId() == tempItem.getDomainId() && rpmItem.getName().equals(tempItem.getName()) && rpmItem.getType() == tempItem.getType()) {
                        // find old existing duplicate item
                        if (rpmItem.getLastModified().compareTo(tempItem.getLastModified()) > 0) {
                            discardItem = tempItem;
                        }
                        break;
                    }
                }

                if (discardItem != null) {
                    tempList.remove(discardItem);
                    discardItem.delete();
                }

                tempList.add(rpmItem);
            }

            rpmList.clear();

            for (Object object : tempList) {
                RPMTempSiteLocDept rpmItem = (RPMTempSiteLocDept) object;
                rpmList.add(rpmItem);
            }

            
        } catch (SQLException ex) {
            Logger.getLogger(SiteLocDeptMergeService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void addSiteLocDept2DSV(RPMTempSiteLocDept rpm) throws SQLException {
        if (MappingDomain.getDSVTempOid(rpm.getDomainId()) == null) {
            return;
        }

        try {
            DSVTempSiteLocDept dsv = GlobalInjectService.getService(DSVTempSiteLocDept.class);
            dsv.setBase64Key(rpm.getBase64Key());
            dsv.setDescription(rpm.getDescription());
            dsv.setDomainId(rpm.getDomainId() == -1 ? -1 : MappingDomain.getDSVTempOid(rpm.getDomainId()));
            dsv.setName(rpm.getName());
            dsv.setType(rpm.getType());
            dsv.setVersion(rpm.getTableVersion());
            dsv.setIudFlag(rpm.getIudFlag());

            dsv.save(transaction);

            // save to mapping table
            updateMappingTable(dsv.getOid(), rpm.getOid(), messages[8]);
        } catch (SQLException e) {
            throw e;
        }
    }

    public void addSiteLocDept2RPM(DSVTempSiteLocDept dsv) throws SQLException {
        if (MappingDomain.getRPMTempOid(dsv.getDomainId()) == null) {
            return;
        }
        try {
            RPMTempSiteLocDept rpm = GlobalInjectService.getService(RPMTempSiteLocDept.class);
            rpm.setBase64Key(dsv.getBase64Key());
            rpm.setDescription(dsv.getDescription());

            // domain needs to be mapped
            rpm.setDomainId(dsv.getDomainId() == -1 ? -1 : MappingDomain.getRPMTempOid(dsv.getDomainId()));


            rpm.setName(dsv.getName());
            rpm.setType(dsv.getType());
            rpm.setVersion(dsv.getTableVersion());
            rpm.setIudFlag(dsv.getIudFlag());

            rpm.save(transaction);
            // save to mapping table
            updateMappingTable(dsv.getOid(), rpm.getOid(), messages[0]);
        } catch (SQLException e) {
            throw e;
        }
    }

    public void updateMappingTable(long dsv_OID, long rpm_OID, String fromType)
            throws SQLException {
        MappingSiteLocDept mapping = GlobalInjectService.getService(MappingSiteLocDept.class);
        mapping.setDid(dsv_OID);
        mapping.setRid(rpm_OID);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }

    public boolean changeDulName(Long oid, String Name) {
        // check dsv
        for (int i = 0; i < dsvList.size(); i++) {
            if (Name.equals(dsvList.get(i).getName()) && oid == dsvList.get(i).getOid()) {
                return true;
            }
        }
        for (int i = 0; i < rpmList.size(); i++) {
            if (Name.equals(rpmList.get(i).getName()) && oid == rpmList.get(i).getOid()) {
                return true;
            }
        }
        for (int i = 0; i < dsvList.size(); i++) {
            if (Name.equals(dsvList.get(i).getName()) && oid != dsvList.get(i).getOid()) {
                return false;
            }
        }
        for (int i = 0; i < rpmList.size(); i++) {
            if (Name.equals(rpmList.get(i).getName()) && oid != rpmList.get(i).getOid()) {
                return false;
            }
        }
        boolean flag = false;

        for (DSVTempSiteLocDept dsv : dsvList) {

            if (dsv.getOid() == (long) oid) {
                dsv.setName(Name);
                dsv.setIsUpdated(true);
                flag = true;
                break;
            }
        }

        if (!flag) {

            for (RPMTempSiteLocDept rpm : rpmList) {

                if (rpm.getOid() == (long) oid) {
                    rpm.setName(Name);

                    rpm.setIsUpdated(true);

                    break;
                }
            }
        }


        return true;

    }

    /**
     * Deletes all site/location/department mappings and builds the domain mapping if it is not loaded yet.
     *
     * @throws SQLException
     */
    private void clearMappingAndRebuild() throws SQLException {
        MappingSiteLocDept mapping = GlobalInjectService.getService(MappingSiteLocDept.class);
        MappingSiteLocDept.deleteAll();

        // build the domain mapping first if it's not loaded
        if (MappingDomain.mappingMap == null) {
            MappingDomain mappingDomain = GlobalInjectService.getService(MappingDomain.class);
            mappingDomain.buildDuplexMap();
        }
    }

    private void reset() {
        if (dsvList != null) {
            if (!dsvList.isEmpty()) {
                dsvList.clear();
            }
        }
        if (rpmList != null) {
            if (!rpmList.isEmpty()) {
                rpmList.clear();
            }
        }

        init = false;
    }
    private static final String[] messages = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    private static char[] toXorChars(final String str) {
        char[] array = str.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 29);
        }
        return array;
    }

    private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] = (char) (array[i] ^ ((i % 5 == 0) ? '`' : ((i % 5 == 1) ? '\u0018' : ((i % 5 == 2) ? 'V' : ((i % 5 == 3) ? '\u0006' : '\u001d')))));
        }
        return new String(array).intern();
    }

}
