/*
 * Maps a type-mapping row as fields for concrete entities to inherit. It pairs an int
 * classification and internal value with a string external value, alongside a scope code, a
 * dependent value and one parameter. Only reads are offered: getters exist for the id,
 * classification, internal value and external value, with no setters and no save.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.event.BaseModelBean;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempTypeMapping
 * and AbstractRPMTempTypeMapping share (copies of table type_mapping);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempTypeMapping extends BaseModelBean {
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    /**
     * Primitive columns read 0 on a new object until the persistence layer or a subclass fills
     * them through the protected field.
     */
    @Column(name = "classification")
    protected int m_nClassification;

    @Column(name = "internalvalue")
    protected int m_nInternalValue;

    @Column(name = "externalvalue", length = 4000)
    protected String m_szExternalValue;

    /**
     * The scope, dependent value, parameter and iud flag have no accessors here. Outside the
     * persistence layer they are reachable only from subclasses.
     */
    @Column(name = "scope")
    protected int m_nScope;

    @Column(name = "dependentvalue", length = 4000)
    protected String m_szDependentValue;

    @Column(name = "param1", length = 4000)
    protected String m_szParam1;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public int getClassification() {
        return m_nClassification;
    }

    public int getInternalValue() {
        return m_nInternalValue;
    }

    public String getExternalValue() {
        return m_szExternalValue;
    }
}
