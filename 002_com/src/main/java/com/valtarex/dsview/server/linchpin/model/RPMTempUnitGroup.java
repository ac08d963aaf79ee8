/*
 * JPA entity, discriminator UnitGroup, extended with unpersisted links (parentId, parent,
 * children, mappedNode) that let a group tree be assembled in memory. getName swaps three stored
 * built-in names for resource-bundle labels, while getDatabaseValueName keeps the raw value. A
 * static map records per-id exclusive flags that putExclusive fills and checkIsExclusive reads,
 * shared by every caller. The static finders run queries held in unitGroupStrings through the
 * inherited transaction manager, and all string constants are built at class load by the two XOR
 * helpers at the end.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("UnitGroup")
public class RPMTempUnitGroup extends AbstractRPMTempUnitGroup {
    /**
     * Ten strings built at class load: entries 0 to 5 feed the name localization in getName, 6 is
     * the error-message prefix, 7 and 8 are the queries of findAllUnitGrouList, and 9 is the query
     * of findByName.
     */
    private static final String[] unitGroupStrings = {
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")), };

    public static final String BUILTIN_GLOBAL_ROOT = xorToString(stringToChars(""));
    public static final String BUILTIN_UNASSIGNED = xorToString(stringToChars(""));
    public static final String BUILTIN_PERSONAL_ROOT = xorToString(stringToChars(""));
    public static final String BUILTIN_GLOBAL_ROOT_NAME = xorToString(stringToChars(""));
    public static final String BUILTIN_UNASSIGNED_NAME = xorToString(stringToChars(""));
    public static final String BUILTIN_PERSONAL_ROOT_NAME = xorToString(stringToChars(""));

    public RPMTempUnitGroup() {
    }

    /**
     * Fills the inherited persisted fields and the transient tree fields in one step; nothing is
     * loaded or saved here.
     */
    public RPMTempUnitGroup(Long lOid, Long lOwnerId, String m_szName,
            Byte byExclusive, String m_szIudFlag, Long parentId,
            String parentGroupName, Long groupMappingId, String domainName) {
        super();
        this.m_lOid = lOid;
        m_lOwnerId = lOwnerId;
        this.m_szName = m_szName;
        this.m_byExclusive = byExclusive;
        this.m_szIudFlag = m_szIudFlag;
        this.parentId = parentId;
        this.parentGroupName = parentGroupName;
        this.groupMappingId = groupMappingId;
        this.domainName = domainName;
    }

    // Built-in group names are replaced by their localized labels.
    @Override
    public String getName() {
        String res = super.getName();
        // A null name is returned as is; a name equal to entry 1, 5 or 4 of unitGroupStrings is
        // replaced by the bundle text under key 2, 3 or 0 respectively, and any other name passes
        // through.
        if (res != null && res.startsWith("")) {
            if (res.equals(unitGroupStrings[1]))
                return DSViewI18n.getResourceBundle().getString(
                        unitGroupStrings[2]);
            else if (res.equals(unitGroupStrings[5])) {
                return DSViewI18n.getResourceBundle().getString(
                        unitGroupStrings[3]);
            } else if (res.equals(unitGroupStrings[4])) {
                return DSViewI18n.getResourceBundle().getString(
                        unitGroupStrings[0]);
            }
        }

        return res;
    }

    /**
     * Returns the stored name without the localization getName applies, so it still matches the
     * value in the database.
     */
    public String getDatabaseValueName() {

        return super.getName();
    }

    /**
     * Transient fields hold tree and mapping data for the current load only; JPA neither stores
     * nor reads them.
     */
    @Transient
    private Long parentId;
    @Transient
    private String parentGroupName;
    @Transient
    private Long groupMappingId;
    @Transient
    private String domainName;
    /**
     * Starts empty for every instance; addChild appends to it and getChildren hands out this same
     * list, so callers' changes show up here.
     */
    @Transient
    private List<RPMTempUnitGroup> children = new ArrayList<RPMTempUnitGroup>();
    @Transient
    private RPMTempUnitGroup parent;
    @Transient
    private DSVTempUnitGroup mappedNode;

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentGroupName() {
        return parentGroupName;
    }

    public void setParentGroupName(String parentGroupName) {
        this.parentGroupName = parentGroupName;
    }

    public Long getGroupMappingId() {
        return groupMappingId;
    }

    public void setGroupMappingId(Long groupMappingId) {
        this.groupMappingId = groupMappingId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public List<RPMTempUnitGroup> getChildren() {
        return children;
    }

    public RPMTempUnitGroup getParent() {
        return parent;
    }

    public void setParent(RPMTempUnitGroup parent) {
        this.parent = parent;
    }

    public DSVTempUnitGroup getMappedNode() {
        return mappedNode;
    }

    public void setMappedNode(DSVTempUnitGroup mappedNode) {
        this.mappedNode = mappedNode;
    }

    public static List findByName(String unitGroupName) throws SQLException {
        // Runs the query in entry 9 through the inherited findAll, passing the name as its only
        // parameter.
        String hql = unitGroupStrings[9];
        return findAll(hql, new Object[] { unitGroupName });
    }

    public DuplexMap<Long, Long> getMappingMap() throws SQLException {
        // Loads every MappingUnit and keys each unit's getDid() value to its getRid() value.
        List mapping = MappingUnit.findAll();
        DuplexMap<Long, Long> map = new DuplexMap<Long, Long>();
        for (Iterator it = mapping.iterator(); it.hasNext();) {
            MappingUnit unit = (MappingUnit) it.next();
            map.put(unit.getDid(), unit.getRid());
        }
        return map;
    }

    public void addChild(RPMTempUnitGroup newGroup) {
        getChildren().add(newGroup);
    }

    /**
     * Static and public, so one map is shared by all instances and callers; an entry stays until
     * it is overwritten.
     */
    public static Map<Long, Boolean> exclusiveMap = new HashMap<Long, Boolean>();

    public static void putExclusive(Long m_lOid, Boolean isExclusive) {
        exclusiveMap.put(m_lOid, isExclusive);
    }

    /**
     * Checks whether the given group is marked as exclusive.
     * 
     * @param dsViewGroupId the group id
     * @return true if the group is marked exclusive, false otherwise
     */
    public static Boolean checkIsExclusive(Long dsViewGroupId) {
        // An id that was never registered yields false, as does one registered with false.
        if (exclusiveMap.containsKey(dsViewGroupId)
                && exclusiveMap.get(dsViewGroupId)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getExclusive() {
        // True only when the stored byte is 0; a stored 1 yields false.
        return m_byExclusive == 0;
    }

    @Transient
    public Integer layno;

    public Integer getLayno() {
        return layno;

    }

    public void setLayno(Integer layno) {

        this.layno = layno;

    }

    /**
     * Returns the rows of the entry-7 query followed by those of the entry-8 query in one
     * LinkedList.
     */
    public static List findAllUnitGrouList() throws SQLException {

        List groupList = new LinkedList();
        EntityManager em = null;
        // This local copy of the static tranz supplies the manager for both queries and for the
        // clear in the finally block.
        final TransactionManager tranz = RPMTempUnitGroup.tranz;
        try {
            em = tranz.getEntityManager();
            final List<RPMTempUnitGroup> tempGroups = em.createQuery(
                    unitGroupStrings[7]).getResultList();
            for (RPMTempUnitGroup group : tempGroups) {
                // A null row is replaced with an instance from GlobalInjectService, and a loaded
                // group with no transaction manager gets one from the same service.
                if (group == null) {
                    group = GlobalInjectService
                            .getService(RPMTempUnitGroup.class);
                } else if (group.transaction == null) {
                    group.transaction = GlobalInjectService
                            .getService(TransactionManager.class);
                }
                groupList.add(group);
            }

            // Second query; its rows get the same null and transaction handling and are appended
            // after the first query's rows.
            final List<RPMTempUnitGroup> builtInTempGroups = em.createQuery(
                    unitGroupStrings[8]).getResultList();
            for (RPMTempUnitGroup group : builtInTempGroups) {
                if (group == null) {
                    group = GlobalInjectService
                            .getService(RPMTempUnitGroup.class);
                } else if (group.transaction == null) {
                    group.transaction = GlobalInjectService
                            .getService(TransactionManager.class);
                }
                groupList.add(group);
            }
            return groupList;
        } catch (Exception ex) {
            // SQLExceptions pass through unchanged; any other exception is wrapped in a
            // SQLException whose message is entry 6 followed by the original message, with the
            // original kept as the cause.
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw new SQLException(unitGroupStrings[6] + ex.getMessage(),
                        ex);
        } finally {
            // Runs on success and failure alike; clear() detaches every entity the manager from
            // tranz holds, so if it is the one that ran the queries, later changes to the returned
            // groups are not tracked.
            tranz.getEntityManager().clear();
        }
    }

    // Decoding helpers for the encoded string constants.
    private static char[] stringToChars(String origin) {
        // A one-character input has its only character XORed with 'A' (0x41); longer inputs are
        // returned unchanged.
        char[] array = origin.toCharArray();
        final int A = 'A';
        int length = array.length;
        if (length < 2) {
            array[0] = (char) (array[0] ^ A);
        }
        return array;
    }

    private static String xorToString(char[] arrays) {
        final int SIZE = arrays.length;
        final int KEY_SIZE = 5;
        // Each character is XORed with a key chosen by index mod 5: positions 0 and 1 use 0x1B, 2
        // uses 64, 3 uses 8 and 4 uses 65, so index 9 (9 % 5 = 4) takes 65.
        for (int i = 0; i < SIZE; i++) {
            int key = 0;
            switch (i % KEY_SIZE) {
                case 0: {
                    key = 0x1B;
                    break;
                }
                case 1: {
                    key = 0x1B;
                    break;
                }
                case 2: {
                    key = 64;
                    break;
                }
                case 3: {
                    key = 8;
                    break;
                }
                default: {
                    key = 65;
                }
            }
            arrays[i] = (char) (arrays[i] ^ key);
        }
        // Interned so equal results share one instance.
        return new String(arrays).intern();
    }
}
