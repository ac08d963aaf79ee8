/*
 * Wraps the keyed row cache of one entity class and adds a database check of whether one row meets
 * a JPQL condition; the check runs in a transaction it begins and ends itself.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.common.TransactionManager;

import javax.persistence.Query;

import net.sf.ehcache.CacheManager;

/**
 * The row cache of one entity class, keyed by oid. Beside the cache it tells whether a row matches a
 * where clause, so that the cached find results (FindKey) can take in inserted rows.
 */
public class DSViewLinkedCacheV2<K, V> extends DSViewLinkedCacheUtil<K, V> {
    /**
     * Its simple name is used as the entity name in JPQL, so the two must agree.
     */
    private final Class<?> entityClass;

    private final TransactionManager transactionManager;

    public DSViewLinkedCacheV2(String cacheName, CacheManager cacheManager, Class<?> entityClass,
            TransactionManager transactionManager) {
        super(cacheName, cacheManager);
        this.entityClass = entityClass;
        this.transactionManager = transactionManager;
    }

    /**
     * Tells whether the row with the given oid satisfies the where clause with the given values (an
     * Object[] for several; they bind to ?1, ?2 ...).
     */
    public boolean qualified(String where, Object whereVars, long id) throws Exception {
        // This nests in any transaction the thread already holds; end() in finally keeps the
        // reference count balanced even when the query fails.
        transactionManager.begin();
        try {
            // The clause goes in parentheses so its own "or" cannot loosen the oid test: "o.name =
            // ?1 or o.x = ?2" becomes "where o.oid = :oid and (o.name = ?1 or o.x = ?2)"; a null
            // or blank clause checks the oid alone.
            Query query = transactionManager.getEntityManager().createQuery("select count(o) from "
                    + entityClass.getSimpleName() + " o where o.oid = :oid"
                    + (where == null || where.trim().length() == 0 ? "" : " and (" + where + ")"));
            query.setParameter("oid", id);
            // An Object[] supplies one value per placeholder and null supplies none; any other
            // object, a primitive array included, becomes the single ?1.
            Object[] vars = whereVars instanceof Object[] ? (Object[]) whereVars
                    : whereVars == null ? new Object[0] : new Object[] { whereVars };
            for (int i = 0; i < vars.length; i++) {
                query.setParameter(i + 1, vars[i]);
            }
            // A count above 0 means the row exists and matches.
            return ((Number) query.getSingleResult()).longValue() > 0;
        } finally {
            transactionManager.end();
        }
    }
}
