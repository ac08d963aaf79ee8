package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of DSVTempUnit: the copy of this server's table units (see server.model's
 * AbstractUnit) that the integration writes into tempschema, with the iud flag the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_units", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempUnit extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    @Column(name = "unit_type")
    protected int m_nUnitType;

    @Column(name = "dsview_server_id")
    protected long m_lDsviewServerId;

    @Column(name = "site_id")
    protected long m_lSiteId;

    @Column(name = "dept_id")
    protected long m_lDeptId;

    @Column(name = "loc_id")
    protected long m_lLocId;

    @Column(name = "kvm_profile_id")
    protected long m_lKvmProfileId;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    @Column(name = "type", length = 4000)
    protected String m_szType;

    @Column(name = "icon")
    protected int m_nIcon;

    @Column(name = "migration_status")
    protected int m_nMigrationStatus;

    @Column(name = "browser_url", length = 4000)
    protected String m_szBrowserUrl;

    @Column(name = "ip_address", length = 4000)
    protected String m_szIpAddress;

    @Column(name = "telnet_port")
    protected int m_nTelnetPort;

    @Column(name = "acct_info", length = 4000)
    protected String m_szAcctInfo;

    @Column(name = "description", length = 4000)
    protected String m_szDescription;

    @Column(name = "first_contact_name", length = 4000)
    protected String m_szFirstContactName;

    @Column(name = "first_contact_phone", length = 4000)
    protected String m_szFirstContactPhone;

    @Column(name = "second_contact_name", length = 4000)
    protected String m_szSecondContactName;

    @Column(name = "second_contact_phone", length = 4000)
    protected String m_szSecondContactPhone;

    @Column(name = "part_number", length = 4000)
    protected String m_szPartNumber;

    @Column(name = "serial_number", length = 4000)
    protected String m_szSerialNumber;

    @Column(name = "model_number", length = 4000)
    protected String m_szModelNumber;

    @Column(name = "asset_tag_number", length = 4000)
    protected String m_szAssetTagNumber;

    @Column(name = "custom_0", length = 4000)
    protected String m_szCustom0;

    @Column(name = "custom_1", length = 4000)
    protected String m_szCustom1;

    @Column(name = "custom_2", length = 4000)
    protected String m_szCustom2;

    @Column(name = "custom_3", length = 4000)
    protected String m_szCustom3;

    @Column(name = "custom_4", length = 4000)
    protected String m_szCustom4;

    @Column(name = "custom_5", length = 4000)
    protected String m_szCustom5;

    @Column(name = "custom_6", length = 4000)
    protected String m_szCustom6;

    @Column(name = "custom_7", length = 4000)
    protected String m_szCustom7;

    @Column(name = "custom_8", length = 4000)
    protected String m_szCustom8;

    @Column(name = "custom_9", length = 4000)
    protected String m_szCustom9;

    @Column(name = "notes", length = 4000)
    protected String m_szNotes;

    @Column(name = "accessible_by_mobile_device")
    protected boolean m_bAccessibleByMobileDevice;

    @Column(name = "status")
    protected int m_nStatus;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return DSVTempUnit.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public int getUnitType() {
        return m_nUnitType;
    }

    public String getName() {
        return m_szName;
    }

    public String getIpAddress() {
        return m_szIpAddress;
    }

    public static DSVTempUnit find(long oid) throws SQLException {
        return find(transaction, oid);
    }

    public static DSVTempUnit find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, DSVTempUnit.class, oid);
    }

    public static List<DSVTempUnit> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempUnit> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, DSVTempUnit.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public DSVTempDomain getDomain() throws SQLException {
        return DSVTempDomain.find(transaction, m_lDomainId);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(DSVTempUnit row) throws SQLException;
    }

    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        private int firstResult;

        private int maxResult;

        public int getFirstResult() {
            return firstResult;
        }

        public void setFirstResult(int value) {
            this.firstResult = value;
        }

        public int getMaxResult() {
            return maxResult;
        }

        public void setMaxResult(int value) {
            this.maxResult = value;
        }
    }
}
