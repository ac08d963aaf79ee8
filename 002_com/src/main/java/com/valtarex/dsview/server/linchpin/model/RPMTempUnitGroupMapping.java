/*
 * JPA entity stored under discriminator UnitGroupMapping, adding four non-persisted fields: three
 * names and a mapped DSVTempUnitGroupMapping node. findAllUnitGroupMappingInfo runs two queries on
 * the EntityManager from tranz and returns their rows in one list, first query's rows first. Each
 * row lacking a TransactionManager gets one from GlobalInjectService, and a null row is replaced
 * by an injected instance. The query texts and the error prefix come from ENCODED_STRINGS, built
 * once at class initialization by the two char helpers.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Transient;

@SuppressWarnings("serial")
@Entity
@DiscriminatorValue("UnitGroupMapping")
public class RPMTempUnitGroupMapping extends AbstractRPMTempUnitGroupMapping {

    @Transient
    private String unitName;
    
    @Transient
    private String unitGroupName;
    
    @Transient
    private String domainName;

    @Transient
    private DSVTempUnitGroupMapping mappedNode;

    public String getUnitGroupName() {
        return unitGroupName;
    }

    public void setUnitGroupName(String unitGroupName) {
        this.unitGroupName = unitGroupName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public DSVTempUnitGroupMapping getMappedNode() {
        return mappedNode;
    }

    public void setMappedNode(DSVTempUnitGroupMapping mappedNode) {
        this.mappedNode = mappedNode;
    }

    public RPMTempUnitGroupMapping() {
    }

    /**
     * Assigns the four inherited persisted fields and the three transient names; mappedNode stays
     * null until setMappedNode is called.
     */
    public RPMTempUnitGroupMapping(Long m_lOid, Long m_lUnitGroupId,
            Long m_lUnitId, String m_szIudFlag, String unitName,
            String unitGroupName, String domainName) {
        this.m_lOid = m_lOid;
        this.m_lUnitGroupId = m_lUnitGroupId;
        this.m_lUnitId = m_lUnitId;
        this.m_szIudFlag = m_szIudFlag;
        this.unitName = unitName;
        this.unitGroupName = unitGroupName;
        this.domainName = domainName;
    }
    
    @SuppressWarnings("unchecked")
    public static List findAllUnitGroupMappingInfo() throws SQLException {
        List results = new ArrayList();
        try {
            EntityManager em = tranz.getEntityManager();
            List unitList = em.createQuery(ENCODED_STRINGS[2]).getResultList();
            Iterator it = unitList.iterator();
            while(it.hasNext()) {
                RPMTempUnitGroupMapping info = (RPMTempUnitGroupMapping) it.next();
                // A null row becomes an instance from GlobalInjectService, and a row whose
                // transaction is null gets an injected TransactionManager before being added.
                if(info == null)
                    info = GlobalInjectService.getService(RPMTempUnitGroupMapping.class);
                else if(info.transaction == null)
                    info.transaction = GlobalInjectService.getService(TransactionManager.class);
                results.add(info);
            }
            // Second query, handled the same way; its rows are appended after all rows of the
            // first query.
            List groupList = em.createQuery(ENCODED_STRINGS[1])
                .getResultList();
            it = groupList.iterator();
            while(it.hasNext()) {
                RPMTempUnitGroupMapping info = (RPMTempUnitGroupMapping) it.next();
                if(info == null)
                    info = GlobalInjectService.getService(RPMTempUnitGroupMapping.class);
                else if(info.transaction == null)
                    info.transaction = GlobalInjectService.getService(TransactionManager.class);
                results.add(info);
            }
        } catch(Exception ex) {
            // SQLException passes through unchanged; any other exception, such as a
            // ClassCastException from a row that is not an RPMTempUnitGroupMapping, is wrapped
            // with the prefix plus its message and kept as the cause.
            if(ex instanceof SQLException)
                throw (SQLException) ex;
            throw new SQLException(ENCODED_STRINGS[0] + ex.getMessage(), ex);
        } finally {
            // Runs on success and failure alike; clear detaches every entity the shared
            // EntityManager manages, so returned rows are no longer tracked.
            tranz.getEntityManager().clear();
        }
        return results;
    }

    /**
     * Returns the string's chars; a string of two or more chars comes back unchanged, while a
     * single char is XORed with 0x1d first.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    /**
     * XORs each char in place with a value picked by index mod 5 from 92, 96, 64, 15 and 29; index
     * 7 gives 7 % 5 = 2 and so 64. Interning lets equal results share one String.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
/**
 * Filled during static initialization; index 2 and index 1 are the two query texts and index 0 the
 * message prefix for wrapped exceptions.
 */
private static final String ENCODED_STRINGS[] = {
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars(""))
};
}
