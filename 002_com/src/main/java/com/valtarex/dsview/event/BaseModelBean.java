package com.valtarex.dsview.event;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DbBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

@MappedSuperclass
public abstract class BaseModelBean implements DbBean
{
	protected static DBEventType dbEvent = DBEventType.UnInitialized;
    
	public static DBEventType getDbEvent() {
		return dbEvent;
	}

    /**
     * base64Key held with the object, not persisted
     */
    @Transient
    protected String m_szBase64Key = null;

    public void setBase64Key( String base64Key )
    {
        m_szBase64Key = base64Key;
    }

    public String getBase64Key()
    {
        return m_szBase64Key;
    }

    @Transient
    protected int m_tzID = Integer.MIN_VALUE;
    
    /**
     * Used for model versioning
     */
    @Version
    @Column(name="optlock")
	protected long tableVersion;

	public void setVersion(long version){
		tableVersion = version;
	}
	
	public long getTableVersion(){
		return tableVersion;
	}

	/**
	 * The filter method of a model class's Filter: 0 takes the row, 2 leaves it out; 1 and 3 do
	 * the same and end the search.
	 */
	protected interface RowFilter<T> {
		int filter(T row) throws SQLException;
	}

	/**
	 * Runs "from type o [where ...]" in a transaction of the given manager; the values bind to the
	 * positional parameters of the where clause in their order. Rows pass the filter, if one is
	 * given; first and max (when max > 0) page the query.
	 */
	protected static <T> List<T> findRows(TransactionManager tm, Class<T> type, String where,
			Object[] vars, RowFilter<T> filter, int first, int max) throws SQLException {
		tm.begin();
		try {
			Query query = tm.getEntityManager().createQuery("select o from " + type.getSimpleName()
					+ " o" + (where == null || where.trim().length() == 0 ? "" : " where " + where));
			for (int i = 0; vars != null && i < vars.length; i++) {
				query.setParameter(i + 1, vars[i]);
			}
			if (first > 0)
				query.setFirstResult(first);
			if (max > 0)
				query.setMaxResults(max);
			List<T> result = new ArrayList<T>();
			for (Object row : query.getResultList()) {
				int verdict = filter == null ? 0 : filter.filter(type.cast(row));
				if ((verdict & 2) == 0)
					result.add(type.cast(row));
				if ((verdict & 1) != 0)
					break;
			}
			return result;
		} catch (RuntimeException e) {
			tm.setRollbackOnly();
			throw new SQLException(e.toString(), e);
		} finally {
			tm.end();
		}
	}

	/** The first row of findRows, or null. */
	protected static <T> T findRow(TransactionManager tm, Class<T> type, String where, Object[] vars)
			throws SQLException {
		List<T> rows = findRows(tm, type, where, vars, null, 0, 1);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The row of the given oid, or null. */
	protected static <T> T findRowByOid(TransactionManager tm, Class<T> type, long oid) throws SQLException {
		tm.begin();
		try {
			return tm.getEntityManager().find(type, oid);
		} catch (RuntimeException e) {
			tm.setRollbackOnly();
			throw new SQLException(e.toString(), e);
		} finally {
			tm.end();
		}
	}

	/** Drops the rows of the type from the shared cache of the entity manager factory. */
	protected static void evictRows(TransactionManager tm, Class<?> type) {
		tm.begin();
		try {
			tm.getEntityManager().getEntityManagerFactory().getCache().evict(type);
		} finally {
			tm.end();
		}
	}

	/** Reads all rows of the type again, as a reload or initialize event of the cache asks. */
	protected static void loadRows(TransactionManager tm, Class<?> type, DBEventType event) throws SQLException {
		if (event == DBEventType.PerformInitialize || event == DBEventType.PerformReload)
			findRows(tm, type, null, null, null, 0, 0);
	}

	/**
	 * Inserts the bean, or writes its changes, in a transaction of the given manager; a detached bean
	 * takes the version its row has now, so that it can be saved again.
	 */
	protected static void saveRow(TransactionManager tm, BaseModelBean bean) throws SQLException {
		tm.begin();
		try {
			EntityManager em = tm.getEntityManager();
			if (bean.getOid() == 0)
				em.persist(bean);
			else if (!em.contains(bean)) {
				BaseModelBean managed = em.merge(bean);
				em.flush();
				bean.tableVersion = managed.tableVersion;
			}
			tm.getEntityManagerWrapper().setMustFlush(true);
		} catch (RuntimeException e) {
			tm.setRollbackOnly();
			throw new SQLException(e.toString(), e);
		} finally {
			tm.end();
		}
	}

	/** Deletes the bean in a transaction of the given manager. */
	protected static void deleteRow(TransactionManager tm, BaseModelBean bean) throws SQLException {
		tm.begin();
		try {
			EntityManager em = tm.getEntityManager();
			em.remove(em.contains(bean) ? bean : em.merge(bean));
			tm.getEntityManagerWrapper().setMustFlush(true);
		} catch (RuntimeException e) {
			tm.setRollbackOnly();
			throw new SQLException(e.toString(), e);
		} finally {
			tm.end();
		}
	}
}
