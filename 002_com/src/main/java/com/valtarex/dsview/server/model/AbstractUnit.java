/*
 * Maps the units table to a JPA entity and gives Unit its persistence API. Fields and accessors
 * are the columns. Static finders turn a JPQL where clause on alias o, plus positional values,
 * into single rows, lists or counts through inherited helpers such as findRow, findRows and
 * findRowByOid. Saving and deleting go through the inherited saveRow and deleteRow. Every
 * operation has one overload that takes a TransactionManager and one that uses the injected
 * transaction shared by all instances. Links to other tables are plain id columns, so the getters
 * for domain, server, location, certificate, connections, groups and categories each run a
 * separate finder on every call. Category membership is stored as unit_category_mappings rows,
 * which the category methods look up, add and delete by this unit's oid and a category id.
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
import javax.persistence.PersistenceException;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of Unit: table units, one row per Unit (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "units", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractUnit extends BaseModelBean {
    /**
     * Static, so a single TransactionManager serves every Unit; getTransaction and every overload
     * without a tm argument use this one.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Filled in by the named generator when the row is first persisted. Until then it holds 0, and
     * the category methods would pass that 0 as the unit id.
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
     * Plain id of the owning Domain rather than a mapped association; getDomain and setDomain
     * convert between the object and the id.
     */
    @Column(name = "domain_id")
    protected long domainId;

    @Column(name = "unit_type")
    protected int unitType;

    /**
     * Id of the managing DSViewServer; setDSViewServer stores -1 here for a null server.
     */
    @Column(name = "dsview_server_id")
    protected long dsviewServerId;

    @Column(name = "site_id")
    protected long siteId;

    @Column(name = "dept_id")
    protected long deptId;

    /**
     * Id that getLoc resolves to a SiteLocDept.
     */
    @Column(name = "loc_id")
    protected long locId;

    @Column(name = "kvm_profile_id")
    protected long kvmProfileId;

    @Column(name = "name", length = 4000)
    protected String name;

    @Column(name = "type", length = 4000)
    protected String type;

    @Column(name = "icon")
    protected int icon;

    @Column(name = "migration_status")
    protected int migrationStatus;

    @Column(name = "browser_url", length = 4000)
    protected String browserUrl;

    @Column(name = "ip_address", length = 4000)
    protected String ipAddress;

    @Column(name = "telnet_port")
    protected int telnetPort;

    @Column(name = "acct_info", length = 4000)
    protected String acctInfo;

    @Column(name = "description", length = 4000)
    protected String description;

    @Column(name = "first_contact_name", length = 4000)
    protected String firstContactName;

    @Column(name = "first_contact_phone", length = 4000)
    protected String firstContactPhone;

    @Column(name = "second_contact_name", length = 4000)
    protected String secondContactName;

    @Column(name = "second_contact_phone", length = 4000)
    protected String secondContactPhone;

    @Column(name = "part_number", length = 4000)
    protected String partNumber;

    @Column(name = "serial_number", length = 4000)
    protected String serialNumber;

    @Column(name = "model_number", length = 4000)
    protected String modelNumber;

    @Column(name = "asset_tag_number", length = 4000)
    protected String assetTagNumber;

    @Column(name = "custom_0", length = 4000)
    protected String custom0;

    @Column(name = "custom_1", length = 4000)
    protected String custom1;

    @Column(name = "custom_2", length = 4000)
    protected String custom2;

    @Column(name = "custom_3", length = 4000)
    protected String custom3;

    @Column(name = "custom_4", length = 4000)
    protected String custom4;

    @Column(name = "custom_5", length = 4000)
    protected String custom5;

    @Column(name = "custom_6", length = 4000)
    protected String custom6;

    @Column(name = "custom_7", length = 4000)
    protected String custom7;

    @Column(name = "custom_8", length = 4000)
    protected String custom8;

    @Column(name = "custom_9", length = 4000)
    protected String custom9;

    @Column(name = "notes", length = 4000)
    protected String notes;

    @Column(name = "accessible_by_mobile_device")
    protected boolean accessibleByMobileDevice;

    @Column(name = "status")
    protected int status;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Names Unit as the class the rows belong to, although the columns are declared on this
     * abstract class.
     */
    public Class getDomainClass() {
        return Unit.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public long getDsviewServerId() {
        return dsviewServerId;
    }

    public void setDsviewServerId(long dsviewServerId) {
        this.dsviewServerId = dsviewServerId;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public long getLocId() {
        return locId;
    }

    public void setLocId(long locId) {
        this.locId = locId;
    }

    public long getKvmProfileId() {
        return kvmProfileId;
    }

    public void setKvmProfileId(long kvmProfileId) {
        this.kvmProfileId = kvmProfileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getMigrationStatus() {
        return migrationStatus;
    }

    public void setMigrationStatus(int migrationStatus) {
        this.migrationStatus = migrationStatus;
    }

    public String getBrowserUrl() {
        return browserUrl;
    }

    public void setBrowserUrl(String browserUrl) {
        this.browserUrl = browserUrl;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getTelnetPort() {
        return telnetPort;
    }

    public void setTelnetPort(int telnetPort) {
        this.telnetPort = telnetPort;
    }

    public String getAcctInfo() {
        return acctInfo;
    }

    public void setAcctInfo(String acctInfo) {
        this.acctInfo = acctInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFirstContactName() {
        return firstContactName;
    }

    public void setFirstContactName(String firstContactName) {
        this.firstContactName = firstContactName;
    }

    public String getFirstContactPhone() {
        return firstContactPhone;
    }

    public void setFirstContactPhone(String firstContactPhone) {
        this.firstContactPhone = firstContactPhone;
    }

    public String getSecondContactName() {
        return secondContactName;
    }

    public void setSecondContactName(String secondContactName) {
        this.secondContactName = secondContactName;
    }

    public String getSecondContactPhone() {
        return secondContactPhone;
    }

    public void setSecondContactPhone(String secondContactPhone) {
        this.secondContactPhone = secondContactPhone;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getAssetTagNumber() {
        return assetTagNumber;
    }

    public void setAssetTagNumber(String assetTagNumber) {
        this.assetTagNumber = assetTagNumber;
    }

    public String getCustom0() {
        return custom0;
    }

    public void setCustom0(String custom0) {
        this.custom0 = custom0;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public String getCustom6() {
        return custom6;
    }

    public void setCustom6(String custom6) {
        this.custom6 = custom6;
    }

    public String getCustom7() {
        return custom7;
    }

    public void setCustom7(String custom7) {
        this.custom7 = custom7;
    }

    public String getCustom8() {
        return custom8;
    }

    public void setCustom8(String custom8) {
        this.custom8 = custom8;
    }

    public String getCustom9() {
        return custom9;
    }

    public void setCustom9(String custom9) {
        this.custom9 = custom9;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isAccessibleByMobileDevice() {
        return accessibleByMobileDevice;
    }

    public void setAccessibleByMobileDevice(boolean accessibleByMobileDevice) {
        this.accessibleByMobileDevice = accessibleByMobileDevice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Uses the shared transaction; the tm overload hands this entity to the inherited saveRow.
     */
    public void save() throws SQLException {
        save(transaction);
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    /**
     * Uses the shared transaction; the tm overload hands this entity to the inherited deleteRow.
     */
    public void delete() throws SQLException {
        delete(transaction);
    }

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    /**
     * Primary-key lookup through findRowByOid; both find(long) overloads are aliases for it.
     */
    public static Unit findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Unit findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, Unit.class, oid);
    }

    public static Unit find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Unit find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static Unit find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * Single-row lookup, for example where "o.ipAddress = ?1" with vars {address}; callers in this
     * class treat a null result as no match.
     */
    public static Unit find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, Unit.class, where, vars);
    }

    public static List<Unit> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<Unit> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    /**
     * The varargs array is passed on as it is, so callers may also hand in an Object[] directly,
     * as the finders below do.
     */
    public static List<Unit> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<Unit> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<Unit> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * Every other findAll, count and deleteAll ends here. A QueryFilter also supplies paging: with
     * firstResult 20 and maxResult 10, findRows gets 20 and 10. A plain Filter or null gives 0 and
     * 0. A non-null filter is passed on as a reference to its filter method, so the per-row
     * decision stays with the caller.
     */
    public static List<Unit> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, Unit.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Deletes row by row instead of with one bulk statement, so each row goes through delete(tm)
     * and deleteRow. An exception on one row stops the loop, and this call does not delete the
     * rows after it.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // The trailing null selects the four-argument Filter overload, because Java tries
        // fixed-arity methods before varargs ones.
        for (Unit row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Listeners for this class; every access synchronizes on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of Unit rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // The contains check keeps the same listener from being added twice.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, even when the listener was already present, and registers Unit with
        // the global event manager.
        ModelEventManager.getInstance().addModelListener(Unit.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // Only the local list changes; Unit stays registered with ModelEventManager.
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Loads every matching row and takes the list size, so the cost grows with the number of
        // matches.
        return findAll(tm, where, vars, null).size();
    }

    /** Category of the appliances (unit_category_mappings.category_id). */
    public static final int CATEGORY_APPLIANCE = 1;

    /** Category of the target devices. */
    public static final int CATEGORY_TARGET_DEVICE = 2;

    /** Category of the cascade devices. */
    public static final int CATEGORY_CASCADE_DEVICE = 3;

    public static Unit findByIpAddress(String ipAddress) throws SQLException {
        return find(transaction, "o.ipAddress = ?1", new Object[] { ipAddress });
    }

    public static Unit findByDomainAndName(Domain domain, String name) throws SQLException {
        // domain must not be null; its oid fills ?1 and name fills ?2, in that order.
        return find(transaction, "o.domainId = ?1 and o.name = ?2", new Object[] { domain.getOid(), name });
    }

    public static List<Unit> findAllByDomain(Domain domain) throws SQLException {
        return findAllByDomainId(domain.getOid());
    }

    public static List<Unit> findAllByDomainId(long domainId) throws SQLException {
        return findAll(transaction, "o.domainId = ?1", new Object[] { domainId }, null);
    }

    /** @return whether a unit has the name; false when it can't be looked up */
    public static boolean checkByName(String name) {
        // Any SQLException is swallowed and reported as false, so a failed lookup looks the same
        // as a name that is not there.
        try {
            return find(transaction, "o.name = ?1", new Object[] { name }) != null;
        } catch (SQLException e) {
            return false;
        }
    }

    public Domain getDomain() throws SQLException {
        // Runs a new lookup on the shared transaction each time; the result is not kept on this
        // object.
        return Domain.findByOid(transaction, domainId);
    }

    public void setDomain(Domain domain) {
        domainId = domain.getOid();
    }

    public DSViewServer getDSViewServer() throws SQLException {
        return DSViewServer.findByOid(transaction, dsviewServerId);
    }

    /**
     * Returns the same field as getDsviewServerId.
     */
    public long getDSViewServerId() {
        return dsviewServerId;
    }

    public SiteLocDept getLoc() throws SQLException {
        return SiteLocDept.findByOid(transaction, locId);
    }

    public Certificate getCertificate() throws SQLException {
        return getCertificate(transaction);
    }

    public Certificate getCertificate(TransactionManager tm) throws SQLException {
        // Finds the certificate whose ownerId equals this unit's oid, returning a single row.
        return Certificate.find(tm, "o.ownerId = ?1", new Object[] { oid });
    }

    public List getUserSideUnitMappings() throws SQLException {
        return getUserSideUnitMappings(transaction);
    }

    public List getUserSideUnitMappings(TransactionManager tm) throws SQLException {
        // Connections in which this unit is on the user side; getTargetSideUnitMappings asks for
        // the target side instead.
        return UnitConnection.findAll(tm, "o.userSideUnitId = ?1", new Object[] { oid }, null);
    }

    public List getTargetSideUnitMappings() throws SQLException {
        return UnitConnection.findAll(transaction, "o.targetSideUnitId = ?1", new Object[] { oid }, null);
    }

    public List getUnitGroupMappings() throws SQLException {
        return UnitGroupMapping.findAll(transaction, "o.unitId = ?1", new Object[] { oid }, null);
    }

    /** The category mappings of this unit. */
    public List getCategories() throws SQLException {
        return UnitCategoryMappings.findAll(transaction, "o.unitId = ?1", new Object[] { oid }, null);
    }

    public boolean findCategory(int category) throws SQLException {
        return findCategory(transaction, category);
    }

    public boolean findCategory(TransactionManager tm, int category) throws SQLException {
        // True when a mapping row pairs this oid with the category. For example, oid 42 and
        // category 2 match a row with unitId 42 and categoryId 2.
        return UnitCategoryMappings.find(tm, "o.unitId = ?1 and o.categoryId = ?2", new Object[] { oid, category }) != null;
    }

    /**
     * Aliases of findCategory.
     */
    public boolean isCategory(int category) throws SQLException {
        return findCategory(transaction, category);
    }

    public boolean isCategory(TransactionManager tm, int category) throws SQLException {
        return findCategory(tm, category);
    }

    public void addCategory(TransactionManager tm, int category) throws SQLException {
        // The lookup, run in the same tm as the save, keeps the pair from being stored twice
        // through this method.
        if (!findCategory(tm, category)) {
            UnitCategoryMappings mapping = new UnitCategoryMappings();
            mapping.setUnitId(oid);
            mapping.setCategoryId(category);
            mapping.save(tm);
        }
    }

    public void addCategories(TransactionManager tm, List categories) throws SQLException {
        for (Object category : categories) {
            // Each element must be a Number. Any other type throws ClassCastException and a null
            // element throws NullPointerException, with the earlier categories already saved.
            addCategory(tm, ((Number) category).intValue());
        }
    }

    public void deleteCategory(TransactionManager tm, int category) throws SQLException {
        // Removes every row with this pair, including duplicates that were not created through
        // addCategory.
        UnitCategoryMappings.deleteAll(tm, "o.unitId = ?1 and o.categoryId = ?2", new Object[] { oid, category });
    }

    public void deleteCategories(TransactionManager tm) throws SQLException {
        UnitCategoryMappings.deleteAll(tm, "o.unitId = ?1", new Object[] { oid });
    }

    public boolean isAppliance() throws SQLException {
        return findCategory(CATEGORY_APPLIANCE);
    }

    public boolean isAppliance(TransactionManager tm) throws SQLException {
        return findCategory(tm, CATEGORY_APPLIANCE);
    }

    public boolean isTargetDevice() throws SQLException {
        return findCategory(CATEGORY_TARGET_DEVICE);
    }

    public boolean isCascadeDevice() throws SQLException {
        return isCascadeDevice(transaction);
    }

    /** Whether the unit controls targets: category 101, as a discovered unit's isController. */
    public boolean isController() throws SQLException {
        return findCategory(101);
    }

    public boolean isCascadeDevice(TransactionManager tm) throws SQLException {
        return findCategory(tm, CATEGORY_CASCADE_DEVICE);
    }

    /** Counts the target devices of the given type that no connection reaches. */
    public static int countUnconnectedTDByType(String type) throws SQLException {
        int count = 0;
        // Each matching unit costs two more queries, one for its category and one for its
        // target-side connections.
        for (Unit unit : findAll(transaction, "o.type = ?1", new Object[] { type }, null)) {
            // A unit counts when it has category 2 and no UnitConnection names it as the target
            // side.
            if (unit.isTargetDevice() && unit.getTargetSideUnitMappings().isEmpty())
                count++;
        }
        return count;
    }

    /** Re-reads the unit's row; answers the unit. */
    public Unit refresh(TransactionManager tm) throws SQLException {
        // begin and end bracket the work; end sits in finally, so it also runs after a failed
        // refresh.
        tm.begin();
        try {
            // Only an entity managed by this tm's EntityManager is reloaded; a new or detached one
            // is returned unchanged.
            if (tm.getEntityManager().contains(this))
                tm.getEntityManager().refresh(this);
            // The cast succeeds only when the runtime object is a Unit.
            return (Unit) this;
        } catch (PersistenceException e) {
            // Provider errors are rethrown as SQLException, matching the other methods.
            throw new SQLException(e);
        } finally {
            tm.end();
        }
    }

    public void setDSViewServer(DSViewServer server) {
        // A null server becomes -1 rather than 0.
        dsviewServerId = server == null ? -1 : server.getOid();
    }

    public void setDSViewServerId(long serverId) {
        dsviewServerId = serverId;
    }

    public static List<Unit> findAllManagedByDSViewServer(DSViewServer server) throws SQLException {
        // server must not be null.
        return findAll(transaction, "o.dsviewServerId = ?1", new Object[] { server.getOid() }, null);
    }


    /** Drops the cached rows of Unit (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, Unit.class);
    }

    /** Reads the rows of Unit again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, Unit.class, event);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * Called once per candidate row; BaseFilter gives the returned int its meaning.
         */
        int filter(Unit unit) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both paging values start at 0, and findAll passes them on unchanged if they are never
         * set.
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
