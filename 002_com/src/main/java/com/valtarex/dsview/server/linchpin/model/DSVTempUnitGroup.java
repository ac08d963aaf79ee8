/*
 * JPA entity for a unit group, stored under the discriminator value UnitGroup. Groups can be
 * linked into an in-memory tree through children, parent and a mapped RPMTempUnitGroup node, none
 * of which is persisted. A static map shared by the whole process records, per group id, whether
 * that group counts as exclusive. getName translates three built-in stored names through the
 * resource bundle, while getDatabaseValueName returns the raw stored value. findAllUnitGrouList
 * loads the groups with two queries and then detaches them from the entity manager.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue(value = "UnitGroup")
public class DSVTempUnitGroup extends AbstractDSVTempUnitGroup {
    /**
     * Built-in group identifiers, decoded once when the class loads.
     */
    public static final String BUILTIN_GLOBAL_ROOT = decode(toChars(""));
    public static final String BUILTIN_UNASSIGNED = decode(toChars(""));
    public static final String BUILTIN_PERSONAL_ROOT = decode(toChars(""));
    public static final String BUILTIN_GLOBAL_ROOT_NAME = decode(toChars(""));
    public static final String BUILTIN_UNASSIGNED_NAME = decode(toChars(""));
    public static final String BUILTIN_PERSONAL_ROOT_NAME = decode(toChars(""));

    /**
     * Query strings, name keys and a message prefix used by the methods below, all decoded once at
     * class load.
     */
    private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")) };
    
    /**
     * Static and shared by every instance. Entries stay until they are overwritten and are only
     * added through putExclusive.
     */
    @Transient
    public static Map<Long, Boolean> exclusiveMap = new HashMap<Long, Boolean>();

    @Transient
    private Long parentId;

    @Transient
    private String parentGroupName;

    @Transient
    private Long groupMappingId;

    @Transient
    private String domainName;

    @Transient
    private List<DSVTempUnitGroup> children = new ArrayList<DSVTempUnitGroup>();

    @Transient
    private DSVTempUnitGroup parent;

    @Transient
    private RPMTempUnitGroup mappedNode;

    /**
     * Public and also reachable through getLayno and setLayno.
     */
    @Transient
    public Integer layno;

    public DSVTempUnitGroup() {
    }

    /**
     * A later call with the same group id replaces the earlier value.
     */
    public static void putExclusive(Long gid, Boolean exclusive) {
        exclusiveMap.put(gid, exclusive);
    }
    
    /**
     * Returns true only when the id has an entry and that entry is true. An unknown id gives
     * false.
     */
    public static Boolean checkIsExclusive(Long gid) {
        if (exclusiveMap.containsKey(gid) && exclusiveMap.get(gid)) {
            return true;
        }
        return false;
    }
    
    /**
     * True when the stored byte is 0, so a value of 1 reports false.
     */
    public boolean getExclusive() {
        return m_byExclusive == 0;
    }

    /**
     * Fills both the inherited persisted fields and the transient parent, mapping and domain
     * fields in one step. The children list starts empty, and parent and mapped node stay null.
     */
    public DSVTempUnitGroup(Long oid, Long ownerId, String name, Byte exclusive, String flag, Long parentId, String parentGroupName, Long groupMappingId, String domainName) {
        this.m_lOid = oid;
        this.m_lOwnerId = ownerId;
        this.m_szName = name;
        this.m_byExclusive = exclusive;
        this.m_szIudFlag = flag;
        this.parentId = parentId;
        this.parentGroupName = parentGroupName;
        this.groupMappingId = groupMappingId;
        this.domainName = domainName;
    }

    /**
     * Display name. When the stored name matches one of three table entries, it is replaced by the
     * resource-bundle text under the paired key. Any other name, including null, is returned as
     * stored.
     */
    @Override
    public String getName() {
        String name = super.getName();
        if (name != null && name.startsWith("")) {
            if (name.equals(strings[2])) {
                return DSViewI18n.getResourceBundle().getString(strings[4]);
            } else if (name.equals(strings[1])) {
                return DSViewI18n.getResourceBundle().getString(strings[6]);
            } else if (name.equals(strings[3])) {
                return DSViewI18n.getResourceBundle().getString(strings[5]);
            }
        }
        return name;
    }

    /**
     * Returns the stored name without translation. Use it wherever the value must match what the
     * database holds.
     */
    public String getDatabaseValueName() {
        return super.getName();
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentGroupName() {
        return this.parentGroupName;
    }

    public void setParentGroupName(String parentGroupName) {
        this.parentGroupName = parentGroupName;
    }

    public Long getGroupMappingId() {
        return this.groupMappingId;
    }

    public void setGroupMappingId(Long groupMappingId) {
        this.groupMappingId = groupMappingId;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Returns the live list, so changes made by callers alter this group's children.
     */
    public List<DSVTempUnitGroup> getChildren() {
        return this.children;
    }

    public DSVTempUnitGroup getParent() {
        return parent;
    }

    public void setParent(DSVTempUnitGroup parent) {
        this.parent = parent;
    }

    public RPMTempUnitGroup getMappedNode() {
        return mappedNode;
    }

    public void setMappedNode(RPMTempUnitGroup mappedNode) {
        this.mappedNode = mappedNode;
    }

    /**
     * Delegates to findAll with a query taken from the table and the given name as its only
     * parameter.
     */
    public static List findByName(String name) throws SQLException {
        return DSVTempUnitGroup.findAll(strings[0], new Object[] { name });
    }

    /**
     * Uses no instance state. It reads every MappingUnit row and keys each row's rid by its did.
     */
    public DuplexMap<Long, Long> getMappingMap() throws SQLException {
        // key: did, value: rid
        DuplexMap<Long, Long> mappingMap = new DuplexMap<Long, Long>();
        List<MappingUnit> mappingUnitList = MappingUnit.findAll();
        for (MappingUnit mu : mappingUnitList) {
            mappingMap.put(mu.getDid(), mu.getRid());
        }
        return mappingMap;
    }

    /**
     * Appends only to this group's list and does not set the child's parent.
     */
    public void addChild(DSVTempUnitGroup dsvGroup) {
        getChildren().add(dsvGroup);
    }

    public Integer getLayno() {
        return layno;
    }

    public void setLayno(Integer layno) {
        this.layno = layno;
    }

    /**
     * Runs two queries and returns their results joined in query order. A null row is replaced by
     * an injected instance, and a row without a transaction receives an injected
     * TransactionManager.
     */
    public static List findAllUnitGrouList() throws SQLException {
        List groupList = new LinkedList();
        TransactionManager tran = DSVTempUnitGroup.tranz;
        try {
            EntityManager em = tran.getEntityManager();
            List<DSVTempUnitGroup> dsvGroupList = em.createQuery(DSVTempUnitGroup.strings[9]).getResultList();
            for (DSVTempUnitGroup group : dsvGroupList) {
                if(group == null) {
                    group = GlobalInjectService.getService(DSVTempUnitGroup.class);
                } else if (group.transaction == null) {
                    group.transaction = GlobalInjectService.getService(TransactionManager.class);
                }
                groupList.add(group);
            }
            List<DSVTempUnitGroup> siteLocDeptList = em.createQuery(DSVTempUnitGroup.strings[8]).getResultList();
            for (DSVTempUnitGroup group : siteLocDeptList) {
                if(group == null) {
                    group = GlobalInjectService.getService(DSVTempUnitGroup.class);
                } else if (group.transaction == null) {
                    group.transaction = GlobalInjectService.getService(TransactionManager.class);
                }
                groupList.add(group);
            }
        } catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException) ex;
            }
            throw new SQLException(DSVTempUnitGroup.strings[7] + ex.getMessage(), ex);
        } finally {
            // Clearing the persistence context detaches every loaded group, so later changes to
            // them are not tracked by the entity manager.
            tran.getEntityManager().clear();
        }
        return groupList;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(char[] str) {
        for (int i = 0, len = str.length; i < len; ++i) {
            switch(i % 5) {
                case 0:
                    str[i] ^= 0x1d;
                    break;

                case 1:
                    str[i] ^= 0x6e;
                    break;

                case 2:
                    str[i] ^= 0x70;
                    break;

                case 3:
                    str[i] ^= 0x67;
                    break;

                default:
                    str[i] ^= 0x50;
            }
        }
        return new String(str).intern();
    }

    /**
     * For a one-character literal, the sole character is XORed with the default-case key value
     * before decode runs.
     */
    private static char[] toChars(String str) {
        char[] cha = str.toCharArray();
        if(cha.length < 2) {
            cha[0] ^= 0x50;
        }
        return cha;
    }
}
