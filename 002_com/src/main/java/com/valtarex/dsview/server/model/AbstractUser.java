/*
 * Maps the users table to an abstract JPA entity with its columns, typed finders, per-thread
 * current user and domain navigation. Persistence calls take an explicit TransactionManager or
 * fall back to the statically injected one, and all reads end in the BaseModelBean helpers
 * findRow, findRows and findRowByOid. Some state lives only in memory and is never stored: the
 * active domain of each instance, and the user bound to each thread through setThreadUser. Related
 * rows are reached by number: domainId leads to Domain, the user's oid to Certificate and
 * HiddenUnitMapping rows. The listener list is static and shared.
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
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of User: table users, one row per User (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "users", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractUser extends BaseModelBean {
    /**
     * Injected as a static field, so it stays null until the injector performs static injection;
     * every overload without a TransactionManager, and each domain and certificate lookup here,
     * reads it.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * The primitive default of 0 stands until the custom sequence generator assigns a key when the
     * row is persisted.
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
     * Every text column of this table is declared with length 4000.
     */
    @Column(name = "name", length = 4000)
    protected String name;

    /**
     * Holds the home domain's oid by value; getDomain and getActiveDomain turn it into a Domain,
     * and setDomain copies only the oid in.
     */
    @Column(name = "domain_id")
    protected long domainId;

    @Column(name = "auth_server_id")
    protected long authServerId;

    @Column(name = "suspicious")
    protected boolean suspicious;

    @Column(name = "virtual")
    protected boolean virtual;

    @Column(name = "preemption_level")
    protected int preemptionLevel;

    @Column(name = "full_name", length = 4000)
    protected String fullName;

    @Column(name = "home_phone", length = 4000)
    protected String homePhone;

    @Column(name = "business_phone", length = 4000)
    protected String businessPhone;

    @Column(name = "mobile_phone", length = 4000)
    protected String mobilePhone;

    @Column(name = "mobile_business_phone", length = 4000)
    protected String mobileBusinessPhone;

    @Column(name = "business_pager", length = 4000)
    protected String businessPager;

    @Column(name = "home_address", length = 4000)
    protected String homeAddress;

    @Column(name = "business_address", length = 4000)
    protected String businessAddress;

    @Column(name = "notes", length = 4000)
    protected String notes;

    @Column(name = "email_0", length = 4000)
    protected String email0;

    @Column(name = "email_1", length = 4000)
    protected String email1;

    @Column(name = "email_2", length = 4000)
    protected String email2;

    @Column(name = "email_3", length = 4000)
    protected String email3;

    @Column(name = "email_4", length = 4000)
    protected String email4;

    @Column(name = "email_5", length = 4000)
    protected String email5;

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

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Names the concrete User class rather than calling getClass(), so every instance gives the
     * same answer whatever subclass it is.
     */
    public Class getDomainClass() {
        return User.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public long getAuthServerId() {
        return authServerId;
    }

    public void setAuthServerId(long authServerId) {
        this.authServerId = authServerId;
    }

    public boolean isSuspicious() {
        return suspicious;
    }

    public void setSuspicious(boolean suspicious) {
        this.suspicious = suspicious;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public int getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(int preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMobileBusinessPhone() {
        return mobileBusinessPhone;
    }

    public void setMobileBusinessPhone(String mobileBusinessPhone) {
        this.mobileBusinessPhone = mobileBusinessPhone;
    }

    public String getBusinessPager() {
        return businessPager;
    }

    public void setBusinessPager(String businessPager) {
        this.businessPager = businessPager;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEmail0() {
        return email0;
    }

    public void setEmail0(String email0) {
        this.email0 = email0;
    }

    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getEmail3() {
        return email3;
    }

    public void setEmail3(String email3) {
        this.email3 = email3;
    }

    public String getEmail4() {
        return email4;
    }

    public void setEmail4(String email4) {
        this.email4 = email4;
    }

    public String getEmail5() {
        return email5;
    }

    public void setEmail5(String email5) {
        this.email5 = email5;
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

    /**
     * Writes through the shared static manager; call save(tm) to take part in a transaction the
     * caller holds.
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

    public static User findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static User findByOid(TransactionManager tm, long oid) throws SQLException {
        // Passing the concrete class to findRowByOid is what types the result as User.
        return findRowByOid(tm, User.class, oid);
    }

    /**
     * Only a synonym for findByOid; both end in findRowByOid.
     */
    public static User find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static User find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * The values bind to ?1, ?2 in order, for example find("o.name = ?1", "ops") binds the name to
     * ?1.
     */
    public static User find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static User find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, User.class, where, vars);
    }

    /**
     * Overloads without a filter end in the four-argument form with a null filter, so findRows
     * gets no row callback and paging of 0 and 0.
     */
    public static List<User> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<User> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<User> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<User> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<User> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<User> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter carries paging; any other Filter screens rows but sends 0 and 0. For
        // example, a QueryFilter with firstResult 40 and maxResult 20 passes 40 and 20.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, User.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Loads the matches first, then deletes each through delete(tm) individually; an exception
        // stops the loop after earlier rows were already handed to deleteRow. A null where removes
        // every user.
        for (User row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Shared by all threads and guarded by synchronizing on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of User rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // Checking contains under the same lock as add keeps duplicates out when two threads
            // add the same listener.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, even for a listener already present.
        ModelEventManager.getInstance().addModelListener(User.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Counts by loading every matching user and taking the list size, so the cost grows with
        // the matches.
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Each thread sees only its own entry, so setting the user for one request never changes what
     * another thread's getThreadUser returns.
     */
    private static final ThreadLocal<User> threadUser = new ThreadLocal<User>();

    /**
     * The domain the user works in now; the user's own domain until switchActiveDomain.
     */
    @Transient
    protected long activeDomainId = -1;

    /**
     * The user the current thread works for (set at login and for each request).
     */
    public static User getThreadUser() {
        // Returns null on a thread where no user was set or the user was cleared.
        return threadUser.get();
    }

    public static void setThreadUser(User user) {
        // A null clears the entry with remove instead of storing null. getThreadUser still returns
        // null, but the thread no longer holds a reference, which matters on pooled threads reused
        // for later requests.
        if (user == null)
            threadUser.remove();
        else
            threadUser.set(user);
    }

    public static User findByName(String name) throws SQLException {
        // Matches the name across all domains; if several domains hold a user of that name,
        // findRow returns only one of them.
        return find(transaction, "o.name = ?1", new Object[] { name });
    }

    public static User findByDomainAndName(Domain domain, String name) throws SQLException {
        // Reads domain.getOid(), so domain must not be null; both conditions must hold, binding
        // the oid to ?1 and the name to ?2.
        return find(transaction, "o.domainId = ?1 and o.name = ?2", new Object[] { domain.getOid(), name });
    }

    public long getActiveDomainId() {
        // The value -1 marks "not switched". For example, with domainId 5 and no switch the result
        // is 5; after switchActiveDomain(9) it is 9; switchActiveDomain(-1) goes back to following
        // domainId.
        return activeDomainId == -1 ? domainId : activeDomainId;
    }

    public void switchActiveDomain(long domainId) {
        // Changes only this in-memory instance; the field is transient, so nothing is written and
        // a freshly loaded User starts at -1 again.
        activeDomainId = domainId;
    }

    public Domain getActiveDomain() throws SQLException {
        // Resolves the oid from getActiveDomainId through the static manager, so it follows any
        // switch made on this instance.
        return Domain.findByOid(transaction, getActiveDomainId());
    }

    public Domain getDomain() throws SQLException {
        // Always uses the stored home domain, ignoring switchActiveDomain.
        return Domain.findByOid(transaction, domainId);
    }

    public void setDomain(Domain domain) {
        // Keeps only the oid, so the Domain object itself is not held; domain must not be null.
        domainId = domain.getOid();
    }

    public boolean isTopLevelDomainMember() throws SQLException {
        // Looks the top-level domain up on every call; when none is found the answer is false
        // rather than an exception.
        Domain top = Domain.findTopLevelDomain();
        return top != null && top.getOid() == domainId;
    }

    public Certificate getCertificate() throws SQLException {
        // Matches certificates whose ownerId equals this user's oid and returns a single row
        // through findRow even if several match.
        return Certificate.find(transaction, "o.ownerId = ?1", new Object[] { oid });
    }

    public int getEffectivePreemptionLevel() {
        // Returns the stored column unchanged; nothing in this class consults group levels.
        return preemptionLevel;
    }

    /** The hidden_unit_mapping rows of this user. */
    public List getHiddenUnitMapping() throws SQLException {
        // Uses the static manager; the overload taking tm runs the query inside the caller's
        // transaction instead.
        return getHiddenUnitMapping(transaction);
    }

    public List getHiddenUnitMapping(TransactionManager tm) throws SQLException {
        // The begin here is paired with end in the finally block, so the manager's begin and end
        // stay balanced whether the query returns or throws.
        tm.begin();
        try {
            // The JPQL names the HiddenUnitMapping entity and its userId property and binds this
            // user's oid to ?1; the raw List holds those entities.
            return tm.getEntityManager().createQuery("select o from HiddenUnitMapping o where o.userId = ?1")
                .setParameter(1, oid).getResultList();
        } catch (RuntimeException e) {
            // Marks the transaction rollback-only before rethrowing, then wraps the runtime error
            // in SQLException with the original as cause, so callers handle one checked type.
            tm.setRollbackOnly();
            throw new SQLException(e.toString(), e);
        } finally {
            tm.end();
        }
    }


    /** Drops the cached rows of User (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, User.class);
    }

    /** Reads the rows of User again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, User.class, event);
    }

    public interface Filter extends BaseFilter {
        /**
         * Returns an int for each user; findAll hands it to findRows as a method reference, and
         * findRows decides what the value means.
         */
        int filter(User user) throws SQLException;
    }


/**
 * A subclass supplies filter(user); the paging fields are read only by the four-argument findAll
 * and stay 0 when never set.
 */
public abstract static class QueryFilter implements Filter
{
    private int firstResult;
    private int maxResult;
	private static final String sessionKey;
    
    /**
    * Does not consider the query associated with filter in this equals.
    */
    public int hashCode()
    {
        // Reads no instance field: the value combines the static key's hash with the hash of the
        // current thread's user, so paging values don't change it.
        return (sessionKey.hashCode() + User.getThreadUser().hashCode());
    }

    public boolean equals(Object o)
    {
        return hashCode() == o.hashCode();
    }


    public int getFirstResult()
    {
        return firstResult;
    }

    public void setFirstResult(int value)
    {
        this.firstResult = value;
    }

    public int getMaxResult()
    {
        return maxResult;
    }

    public void setMaxResult(int value)
    {
        this.maxResult = value;
    }
    
    private static char[] toXorChars(String s) {char[] c = s.toCharArray(); if(c.length < 2) {c[0] ^= '\r';} return c;}

	private static String xorDecode(char[] chars) 
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
        	int key;
        	switch(i % 5) 
        	{
        		case 0: key = '^'; break;
        		case 1: key = 'c'; break;
        		case 2: key = 'D'; break;
        		case 3: key = ':'; break;
        		default: key = '\r'; break;
        	}
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
	static {
		sessionKey = xorDecode(toXorChars(""));
	}

}
}
