/*
 * Maps the nmm_definition columns shared by both temp tables as a mapped superclass. It offers
 * read access to oid, nmm id and domain name, while the other columns remain available to
 * subclasses as protected fields.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.event.BaseModelBean;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempNmmDefinition
 * and AbstractRPMTempNmmDefinition share (copies of table nmm_definition);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempNmmDefinition extends BaseModelBean {
    /**
     * Key generated by DSViewSequenceGenerator on insert.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "nmm_id", length = 4000)
    protected String m_szNmmId;

    @Column(name = "licenseid")
    protected int m_nLicenseId;

    @Column(name = "domain_name", length = 4000)
    protected String m_szDomainName;

    /**
     * Raw definition bytes, kept as a large binary column of mapped length 65536.
     */
    @Column(name = "definition", length = 65536)
    protected byte[] m_abyDefinition;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public String getNmmId() {
        return m_szNmmId;
    }

    public String getDomainName() {
        return m_szDomainName;
    }
}
