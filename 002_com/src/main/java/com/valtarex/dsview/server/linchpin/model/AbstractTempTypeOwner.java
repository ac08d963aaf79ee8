/*
 * Maps a row that links an owner, given by id and type code, to a type id, for concrete entities
 * to inherit. Only getters for the id, owner id and owner type exist, so values arrive through the
 * persistence layer or through subclasses writing the protected fields.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.event.BaseModelBean;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempTypeOwner
 * and AbstractRPMTempTypeOwner share (copies of table type_owner);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempTypeOwner extends BaseModelBean {
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "owner_id")
    protected long m_lOwnerId;

    @Column(name = "owner_type")
    protected int m_nOwnerType;

    /**
     * The type id and iud flag have no accessors here. They are read and written only through the
     * protected fields.
     */
    @Column(name = "type_id")
    protected long m_lTypeId;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public long getOwnerId() {
        return m_lOwnerId;
    }

    public int getOwnerType() {
        return m_nOwnerType;
    }
}
