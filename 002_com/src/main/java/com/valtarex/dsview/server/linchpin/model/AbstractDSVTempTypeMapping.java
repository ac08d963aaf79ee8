/*
 * Maps type mapping rows in tempschema, returns them as DSVTempTypeMapping, and answers questions
 * about one internal type. A type is keyed by its classification plus internal value. The helper
 * methods first find that single mapping row, then read its external value or walk the
 * DSVTempTypeOwner rows whose m_lTypeId equals the mapping's oid. Those owner rows are used to
 * decide plug-in ownership or to collect DSVTempNmmDefinition rows. Every lookup uses the caller's
 * TransactionManager, while getTransaction returns the shared injected one.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * The persisted part of DSVTempTypeMapping: the copy of this server's table type_mapping (see
 * server.model's AbstractTypeMapping) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row. The where clauses of the finders are JPQL conditions on the fields, with
 * positional parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_type_mapping", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempTypeMapping extends AbstractTempTypeMapping {
    /**
     * Static manager shared by all rows, returned by getTransaction; it is null before static
     * injection.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Returns the concrete class, which is also what find and findAll query.
     */
    public Class getDomainClass() {
        return DSVTempTypeMapping.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Deletes through the caller's manager.
     */
    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    /**
     * The varargs become the positional parameters ?1, ?2 and so on, in order. The helpers below
     * treat a null result as no matching row.
     */
    public static DSVTempTypeMapping find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DSVTempTypeMapping.class, where, vars);
    }

    /**
     * No condition, no parameters and no filter: all mapping rows, with paging of 0 and 0.
     */
    public static List<DSVTempTypeMapping> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempTypeMapping> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging is read only from a QueryFilter; anything else gives 0 for both values.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // The null check keeps filter::filter from being evaluated on null, which would throw
        // NullPointerException.
        return findRows(tm, DSVTempTypeMapping.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /** The external value of the internal type, or null. */
    public static String getTypeExtValue(TransactionManager tm, int classification, int internalValue) throws SQLException {
        // Classification and internal value fill ?1 and ?2. With no matching row the method
        // returns null, so callers can't tell that case from a row whose external value is null.
        DSVTempTypeMapping mapping = find(tm, "o.m_nClassification = ?1 and o.m_nInternalValue = ?2", classification, internalValue);
        return mapping == null ? null : mapping.getExternalValue();
    }

    /**
     * Whether a plug-in owns the internal type: it has an owner row of another owner type than
     * DSView's own (0), of the given owner, or of any owner when ownerId is -1.
     */
    public static boolean isExternalType(TransactionManager tm, int classification, int internalValue, long ownerId)
            throws SQLException {
        // Without a mapping row no owner rows can be read, so the type counts as not owned by a
        // plug-in.
        DSVTempTypeMapping mapping = find(tm, "o.m_nClassification = ?1 and o.m_nInternalValue = ?2", classification, internalValue);
        if (mapping == null) {
            return false;
        }
        // Owner rows point at the mapping through m_lTypeId, so the mapping's oid selects them.
        for (DSVTempTypeOwner owner : DSVTempTypeOwner.findAll(tm, "o.m_lTypeId = ?1", mapping.getOid())) {
            // Owner type 0 never counts. For example, with rows (type 0, owner 7) and (type 2,
            // owner 5), ownerId -1 gives true, ownerId 5 gives true, and ownerId 7 gives false.
            if (owner.getOwnerType() != 0 && (ownerId == -1L || owner.getOwnerId() == ownerId)) {
                return true;
            }
        }
        // Reached when no owner rows exist or when none passes the test above.
        return false;
    }

    /** The plug-in definitions that own the internal type, those the type's owner rows name. */
    public static List<DSVTempNmmDefinition> getNmmDefs(TransactionManager tm, int classification, int internalValue)
            throws SQLException {
        // An empty list, never null, is returned when there is no mapping, no owner rows, or no
        // definition found.
        List<DSVTempNmmDefinition> definitions = new ArrayList<DSVTempNmmDefinition>();
        DSVTempTypeMapping mapping = find(tm, "o.m_nClassification = ?1 and o.m_nInternalValue = ?2", classification, internalValue);
        if (mapping != null) {
            // Unlike isExternalType, this does not check owner type: every owner row's owner id is
            // looked up as a definition oid.
            for (DSVTempTypeOwner owner : DSVTempTypeOwner.findAll(tm, "o.m_lTypeId = ?1", mapping.getOid())) {
                // Owner ids that match no definition return null and are skipped. Two owner rows
                // naming the same id add two entries.
                DSVTempNmmDefinition definition = DSVTempNmmDefinition.find(tm, owner.getOwnerId());
                if (definition != null) {
                    definitions.add(definition);
                }
            }
        }
        return definitions;
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(DSVTempTypeMapping row) throws SQLException;
    }

    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Defaults to 0, the value findAll uses when paging is absent.
         */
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
