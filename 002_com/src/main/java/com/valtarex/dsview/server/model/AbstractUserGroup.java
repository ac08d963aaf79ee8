/*
 * Maps the user_groups table to an abstract JPA entity and gives typed finders, writers, cache
 * hooks and navigation to a group's domain, auth server and member users. Each operation either
 * takes an explicit TransactionManager or uses the statically injected one. All reads end in the
 * BaseModelBean helpers findRow, findRows and findRowByOid. Membership is not a mapped relation:
 * getUsersViaUserGroupMapping reads UserGroupMapping rows for this group's oid and loads each
 * referenced User in turn, all through the one manager it is given.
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
 * The persisted part of UserGroup: table user_groups, one row per UserGroup (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "user_groups", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractUserGroup extends BaseModelBean {
    /**
     * Injected as a static field, so it stays null until static injection runs; every overload
     * without a TransactionManager, getAuthServer and the no-argument getDomain read it.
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

    @Column(name = "domain_id")
    protected long domainId;

    /**
     * A plain int kept as stored; findAllByDomainAndType matches it by value.
     */
    @Column(name = "type")
    protected int type;

    @Column(name = "auth_server_id")
    protected long authServerId;

    @Column(name = "name", length = 4000)
    protected String name;

    @Column(name = "preemption_level")
    protected int preemptionLevel;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Names the concrete UserGroup class rather than calling getClass(), so every instance gives
     * the same answer.
     */
    public Class getDomainClass() {
        return UserGroup.class;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAuthServerId() {
        return authServerId;
    }

    public void setAuthServerId(long authServerId) {
        this.authServerId = authServerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(int preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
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

    public static UserGroup findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UserGroup findByOid(TransactionManager tm, long oid) throws SQLException {
        // Passing the concrete class to findRowByOid is what types the result as UserGroup.
        return findRowByOid(tm, UserGroup.class, oid);
    }

    public static UserGroup find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UserGroup find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * The values bind to ?1, ?2 in order, for example find("o.name = ?1", "admins") binds the name
     * to ?1.
     */
    public static UserGroup find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static UserGroup find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, UserGroup.class, where, vars);
    }

    /**
     * Overloads without a filter end in the four-argument form with a null filter, so findRows
     * gets no row callback and paging of 0 and 0.
     */
    public static List<UserGroup> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<UserGroup> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<UserGroup> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<UserGroup> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<UserGroup> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<UserGroup> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter carries paging; any other Filter screens rows but sends 0 and 0. For
        // example, a QueryFilter with firstResult 0 and maxResult 50 passes 0 and 50.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, UserGroup.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Loads the matches first, then deletes each through delete(tm) individually; an exception
        // stops the loop after earlier rows were already handed to deleteRow. A null where removes
        // every group.
        for (UserGroup row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Shared by all threads and guarded by synchronizing on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of UserGroup rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // Checking contains under the same lock as add keeps duplicates out when two threads
            // add the same listener.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, even for a listener already present.
        ModelEventManager.getInstance().addModelListener(UserGroup.class);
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
        // Counts by loading every matching group and taking the list size, so the cost grows with
        // the matches.
        return findAll(tm, where, vars, null).size();
    }

    public Domain getDomain() throws SQLException {
        return getDomain(transaction);
    }

    public Domain getDomain(TransactionManager tm) throws SQLException {
        // Resolves the stored domainId through the given manager, so the lookup joins that
        // transaction.
        return Domain.findByOid(tm, domainId);
    }

    public AuthServer getAuthServer() throws SQLException {
        // Always goes through the static manager, even when the group itself was loaded with
        // another one.
        return AuthServer.findByOid(transaction, authServerId);
    }

    public static List<UserGroup> findAllByDomainAndType(TransactionManager tm, Domain domain, int type) throws SQLException {
        // Reads domain.getOid(), so domain must not be null; the oid binds to ?1 and the type to
        // ?2, and every match is returned without paging.
        return findAll(tm, "o.domainId = ?1 and o.type = ?2", new Object[] { domain.getOid(), type }, null);
    }

    public static UserGroup findByDomainAndName(TransactionManager tm, Domain domain, String name) throws SQLException {
        // Reads domain.getOid(), so domain must not be null; returns a single row through findRow
        // even if the name repeats within the domain.
        return find(tm, "o.domainId = ?1 and o.name = ?2", new Object[] { domain.getOid(), name });
    }

    /** The users that the user_group_mapping rows put in this group. */
    public List<User> getUsersViaUserGroupMapping(TransactionManager tm) throws SQLException {
        List<User> users = new ArrayList<User>();
        // Costs one query for the mappings plus one findByOid per mapping, so ten mappings mean
        // eleven lookups; the result follows the order of the mappings.
        for (UserGroupMapping mapping : UserGroupMapping.findAll(tm, "o.userGroupId = ?1", new Object[] { oid }, null)) {
            User user = User.findByOid(tm, mapping.getUserId());
            // A mapping whose user no longer exists is skipped rather than adding a null, so the
            // list can be shorter than the number of mappings.
            if (user != null)
                users.add(user);
        }
        return users;
    }


    /** Drops the cached rows of UserGroup (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, UserGroup.class);
    }

    /** Reads the rows of UserGroup again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, UserGroup.class, event);
    }

    public interface Filter extends BaseFilter {
        /**
         * Returns an int for each group; findAll hands it to findRows as a method reference, and
         * findRows decides what the value means.
         */
        int filter(UserGroup usergroup) throws SQLException;
    }


/**
 * A subclass supplies filter(group); the paging fields are read only by the four-argument findAll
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
    
    private static char[] toXorChars(String s) {char[] c = s.toCharArray(); if(c.length < 2) {c[0] ^= '^';} return c;}

	private static String xorDecode(char[] chars) 
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
        	int key;
        	switch(i % 5) 
        	{
        		case 0: key = 'e'; break;
        		case 1: key = '-'; break;
        		case 2: key = 22; break;
        		case 3: key = 'O'; break;
        		default: key = '^'; break;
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
