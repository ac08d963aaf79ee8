/*
 * Maps TypeMapping rows, which tie an internal int value to an external string within a
 * classification and scope, and adds lookups in both directions. Plug-in ownership is kept in
 * TypeOwner rows whose typeId holds a mapping's oid. isExternalType and getNmmDefs follow that
 * link, and getNmmDefs reads each owner's ownerId as an NmmDefinition oid. loadDSViewTypes fills
 * in DSView's own mappings from Unit.InternalExternalMapping, creating only those missing by
 * internal value. Each call has a form with a TransactionManager and one that uses the shared
 * injected manager, and all reads and writes end in BaseModelBean's row methods.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.db.DbBean;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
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
 * The persisted part of TypeMapping: table type_mapping, one row per TypeMapping (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "type_mapping", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractTypeMapping extends BaseModelBean {
    /**
     * Shared manager for every overload without a TransactionManager argument. It is also the only
     * manager used by the nmmId form of findTypebyExternalValue, findAllByClassification,
     * cleanUpCache and loadData.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Set by DSViewSequenceGenerator on first persist. TypeOwner.typeId stores this value to link
     * an owner to the mapping.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    /**
     * Every lookup here matches the classification together with either the internal or the
     * external value; loadDSViewTypes always uses 0.
     */
    @Column(name = "classification")
    protected int classification;

    @Column(name = "internalvalue")
    protected int internalValue;

    @Column(name = "externalvalue", length = 4000)
    protected String externalValue;

    /**
     * Part of the external-value key only. findAvctTypeByExternalValue looks at scope 0, and
     * loadInternalTypeDefinition never sets it.
     */
    @Column(name = "scope")
    protected int scope;

    @Column(name = "dependentvalue", length = 4000)
    protected String dependentValue;

    @Column(name = "param1", length = 4000)
    protected String param1;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Names the concrete subclass as the domain type of the row, and finders return that type.
     */
    public Class getDomainClass() {
        return TypeMapping.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public int getInternalValue() {
        return internalValue;
    }

    public void setInternalValue(int internalValue) {
        this.internalValue = internalValue;
    }

    public String getExternalValue() {
        return externalValue;
    }

    public void setExternalValue(String externalValue) {
        this.externalValue = externalValue;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getDependentValue() {
        return dependentValue;
    }

    public void setDependentValue(String dependentValue) {
        this.dependentValue = dependentValue;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    /**
     * Writes through the shared manager; use save(tm) to stay inside a caller's transaction.
     */
    public void save() throws SQLException {
        save(transaction);
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public void delete() throws SQLException {
        delete(transaction);
    }

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static TypeMapping findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static TypeMapping findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, TypeMapping.class, oid);
    }

    /**
     * Same lookup as findByOid under a second name.
     */
    public static TypeMapping find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static TypeMapping find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static TypeMapping find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static TypeMapping find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, TypeMapping.class, where, vars);
    }

    public static List<TypeMapping> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<TypeMapping> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<TypeMapping> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<TypeMapping> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<TypeMapping> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<TypeMapping> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging comes only from a QueryFilter; any other filter, or none, passes 0 for first and
        // max result.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, TypeMapping.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Deletes matches one at a time through deleteRow, after loading them all with the same
        // manager.
        for (TypeMapping row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of TypeMapping rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Registers the class with ModelEventManager on every call, even for a listener that is
        // already in the list.
        ModelEventManager.getInstance().addModelListener(TypeMapping.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // Removes from the local list only; the ModelEventManager registration stays.
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Loads every matching row to count it, so large matches cost a full read.
        return findAll(tm, where, vars, null).size();
    }

    public static TypeMapping findTypebyExternalValue(int classification, String externalValue, int scope) throws SQLException {
        return findTypebyExternalValue(transaction, classification, externalValue, scope);
    }

    public static TypeMapping findTypebyExternalValue(TransactionManager tm, int classification, String externalValue,
            int scope) throws SQLException {
        // A new Object[] passed to the varargs parameter becomes vars itself, so ?1, ?2 and ?3
        // take classification, externalValue and scope in that order.
        return find(tm, "o.classification = ?1 and o.externalValue = ?2 and o.scope = ?3",
                new Object[] { classification, externalValue, scope });
    }

    /**
     * Same lookup with scope ahead of externalValue in the argument list; the arguments are put
     * back in the other form's order here.
     */
    public static TypeMapping findTypeByExternalValue(int classification, int scope, String externalValue) throws SQLException {
        return findTypebyExternalValue(transaction, classification, externalValue, scope);
    }

    public static TypeMapping findTypebyInternalValue(int classification, int internalValue) throws SQLException {
        return findTypebyInternalValue(transaction, classification, internalValue);
    }

    public static TypeMapping findTypebyInternalValue(TransactionManager tm, int classification, int internalValue)
            throws SQLException {
        // The key is classification and internal value only; scope plays no part in it.
        return find(tm, "o.classification = ?1 and o.internalValue = ?2", new Object[] { classification, internalValue });
    }

    /** The external value of the internal type, or null. */
    public static String getTypeExtValue(int classification, int internalValue) throws SQLException {
        return getTypeExtValue(transaction, classification, internalValue);
    }

    public static String getTypeExtValue(TransactionManager tm, int classification, int internalValue) throws SQLException {
        TypeMapping mapping = findTypebyInternalValue(tm, classification, internalValue);
        // A missing mapping gives null rather than an exception. For example, classification 1
        // with internal value 5 and no such row returns null.
        return mapping == null ? null : mapping.getExternalValue();
    }

    public static List<TypeMapping> findAllByClassification(int classification) throws SQLException {
        // Every mapping of one classification, read through the shared manager.
        return findAll(transaction, "o.classification = ?1", new Object[] { classification }, null);
    }

    /**
     * Whether a plug-in owns the internal type: it has an owner row of another owner type than
     * DSView's own (0), of the given owner, or of any owner when ownerId is -1.
     */
    public static boolean isExternalType(TransactionManager tm, int classification, int internalValue, long ownerId)
            throws SQLException {
        TypeMapping mapping = findTypebyInternalValue(tm, classification, internalValue);
        // Without a mapping there can be no owner rows, so the type counts as not external.
        if (mapping == null) {
            return false;
        }
        // Owners link to the mapping through its oid stored in their typeId.
        for (TypeOwner owner : TypeOwner.findAll(tm, "o.typeId = ?1", new Object[] { mapping.getOid() })) {
            // Owner type 0 never counts, and ownerId -1 accepts any owner. With owners (type 0, id
            // 5) and (type 2, id 7), ownerId 7 or -1 gives true and ownerId 5 gives false.
            if (owner.getOwnerType() != 0 && (ownerId == -1L || owner.getOwnerId() == ownerId)) {
                return true;
            }
        }
        return false;
    }

    /** The mapping of the internal type, made and saved with the external value if there is none. */
    public static TypeMapping loadInternalTypeDefinition(TransactionManager tm, int classification, String externalValue,
            int internalValue) throws SQLException {
        // Looks up by internal value only, so an existing row is returned unchanged even if its
        // external value differs from the one given.
        TypeMapping mapping = findTypebyInternalValue(tm, classification, internalValue);
        if (mapping == null) {
            // Only classification, internal value and external value are set; the other columns
            // keep whatever the new object holds.
            mapping = new TypeMapping();
            mapping.setClassification(classification);
            mapping.setInternalValue(internalValue);
            mapping.setExternalValue(externalValue);
            // Saved through the caller's manager, so the new row joins that transaction.
            mapping.save(tm);
        }
        return mapping;
    }


    /** Makes the type mappings of DSView's own unit types (Unit.InternalExternalMapping) that are missing. */
    public static void loadDSViewTypes(TransactionManager tm) throws SQLException {
        // Each entry of Unit.InternalExternalMapping is read as an Integer internal value at index
        // 0 and a String external value at index 1. Any other element type fails with
        // ClassCastException.
        for (int i = 0; i < Unit.InternalExternalMapping.length; i++) {
            // Uses classification 0 for every entry. Internal values that already have a mapping
            // are left alone, so calling this again adds only the missing ones.
            loadInternalTypeDefinition(tm, 0, (String) Unit.InternalExternalMapping[i][1],
                    ((Integer) Unit.InternalExternalMapping[i][0]).intValue());
        }
    }

    /** Whether a plug-in owns the internal type (see the form with a transaction manager); false if it can't be read. */
    public static boolean isExternalType(int classification, int internalValue, long ownerId) {
        try {
            return isExternalType(transaction, classification, internalValue, ownerId);
        } catch (SQLException e) {
            return false;
        }
    }

    /** DSView's own mapping (scope 0) of the external value. */
    public static TypeMapping findAvctTypeByExternalValue(int classification, String externalValue) throws SQLException {
        // Fixes scope at 0 and reads through the shared manager.
        return findTypebyExternalValue(transaction, classification, externalValue, 0);
    }

    /** The mapping of the external value that the plug-in of the id and maker's domain name owns; else null. */
    public static TypeMapping findTypebyExternalValue(String nmmId, String nmmDomainName, int classification,
            String externalValue, int scope) throws SQLException {
        // Checks every mapping that matches the key, not only the first, and returns the first one
        // whose owners include the plug-in.
        for (TypeMapping mapping : findAll(transaction, "o.classification = ?1 and o.externalValue = ?2 and o.scope = ?3",
                new Object[] { classification, externalValue, scope }, null)) {
            for (Object def : getNmmDefs(transaction, mapping)) {
                NmmDefinition nmm = (NmmDefinition) def;
                // String.valueOf turns a null id or domain name into the text "null" instead of
                // throwing. Both domain names go through it, so two null domain names count as
                // equal.
                if (String.valueOf(nmmId).equals(nmm.getNmmId())
                        && String.valueOf(nmmDomainName).equals(String.valueOf(nmm.getDomainName())))
                    return mapping;
            }
        }
        // Reached when no mapping matches the key, or when none of them is owned by that plug-in.
        return null;
    }

    /** The definitions of the plug-ins that own the internal type. */
    public static List getNmmDefs(TransactionManager tm, int classification, int internalValue) throws SQLException {
        TypeMapping mapping = findTypebyInternalValue(tm, classification, internalValue);
        // A missing mapping gives an empty list, never null.
        return mapping == null ? new ArrayList() : getNmmDefs(tm, mapping);
    }

    /**
     * Looks up each owner's ownerId as an NmmDefinition oid, whatever the owner type. Owners with
     * no such definition are skipped, and the list follows the order of TypeOwner.findAll.
     */
    private static List getNmmDefs(TransactionManager tm, TypeMapping mapping) throws SQLException {
        List defs = new ArrayList();
        for (TypeOwner owner : TypeOwner.findAll(tm, "o.typeId = ?1", new Object[] { mapping.getOid() })) {
            NmmDefinition def = NmmDefinition.findByOid(tm, owner.getOwnerId());
            if (def != null)
                defs.add(def);
        }
        return defs;
    }

    /** Drops the cached rows of TypeMapping (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, TypeMapping.class);
    }

    /** Reads the rows of TypeMapping again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, TypeMapping.class, event);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(TypeMapping typemapping) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both paging values start at 0, which findAll passes to findRows unchanged.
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
