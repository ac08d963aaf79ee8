/*
 * Maps dsv_local_scheduled_task_info as a single-table hierarchy directly on BaseModelBean, with
 * its own generated oid key. It offers a delete through a caller-supplied manager and one finder.
 * That finder's row filter is the top-level AbstractDSVTempLocalScheduledTaskInfo$Filter, and its
 * results are never paged.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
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
 * The persisted part of DSVTempLocalScheduledTaskInfo: the copy of this server's table
 * local_scheduled_task_info (see server.model's AbstractLocalScheduledTaskInfo) that the integration
 * writes into tempschema.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_local_scheduled_task_info", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempLocalScheduledTaskInfo extends BaseModelBean {
    /**
     * Shared across instances and null until static injection has run.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Reads 0 on an unsaved object; the oid generator strategy assigns it on persist.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return DSVTempLocalScheduledTaskInfo.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Uses the given manager rather than the injected one.
     */
    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static List<DSVTempLocalScheduledTaskInfo> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempLocalScheduledTaskInfo$Filter filter)
            throws SQLException {
        // Bounds are fixed at 0 and 0. The null check is needed because evaluating filter::filter
        // on a null reference throws NullPointerException at once.
        return findRows(tm, DSVTempLocalScheduledTaskInfo.class, where, vars, filter == null ? null : filter::filter, 0, 0);
    }
}
