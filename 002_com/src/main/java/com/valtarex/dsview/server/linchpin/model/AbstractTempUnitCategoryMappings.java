/*
 * Maps a single link between a unit id and a category id as fields for concrete entities. It
 * offers accessors and a save that passes the object and the caller's TransactionManager to the
 * inherited saveRow. Each object stands for exactly one pairing, so a unit in three categories
 * needs three objects.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;

import java.sql.SQLException;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempUnitCategoryMappings
 * and AbstractRPMTempUnitCategoryMappings share (copies of table unit_category_mappings);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempUnitCategoryMappings extends BaseModelBean {
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    /**
     * The unit id is a long but the category id is an int. setCategoryId cannot hold a value
     * beyond int range, such as 3000000000.
     */
    @Column(name = "unit_id")
    protected long m_lUnitId;

    @Column(name = "category_id")
    protected int m_nCategoryId;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public long getUnitId() {
        return m_lUnitId;
    }

    public void setUnitId(long unitId) {
        this.m_lUnitId = unitId;
    }

    public int getCategoryId() {
        return m_nCategoryId;
    }

    /**
     * Stores the id as given; nothing checks that a category with that id exists.
     */
    public void setCategoryId(int categoryId) {
        this.m_nCategoryId = categoryId;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Any SQLException from saveRow reaches the caller unchanged.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
