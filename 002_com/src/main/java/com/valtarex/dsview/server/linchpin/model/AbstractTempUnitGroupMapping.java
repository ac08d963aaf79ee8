/*
 * Declares, as a JPA mapped superclass, the row that links a unit to a unit group: a generated
 * key, the two linked ids and the IUD flag, all protected for subclasses to read and set.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.event.BaseModelBean;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempUnitGroupMapping
 * and AbstractRPMTempUnitGroupMapping share (copies of table unit_group_mappings);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempUnitGroupMapping extends BaseModelBean {
    /**
     * The key is filled by the generator named oid, whose strategy is the DSViewSequenceGenerator
     * class.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "unit_group_id")
    protected long m_lUnitGroupId;

    @Column(name = "unit_id")
    protected long m_lUnitId;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }
}
