/*
 * The contract for the per-thread transaction handling that JPAModule provides as a singleton; a
 * default method reaches JDBC through the Hibernate session.
 */
package com.valtarex.dsview.common;

import com.valtarex.dsview.transaction.EntityManagerWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.persistence.EntityManager;

import org.hibernate.Session;

/**
 * Reference-counted transactions over one EntityManager per thread: nested begin()/end() pairs join
 * the outermost transaction, which commits (or rolls back) when its last end() is reached.
 */
public interface TransactionManager {
    EntityManagerWrapper getEntityManagerWrapper();

    void begin();

    void end();

    void setRollbackOnly();

    EntityManager getEntityManager();

    int getRefNO();

    int getTransactionID();

    /** A statement of the SQL on the JDBC connection of this thread's entity manager (its transaction). */
    @SuppressWarnings("deprecation")
    default PreparedStatement prepareStatement(String sql) throws SQLException {
        // The statement uses the session's own connection, so it runs inside the thread's current
        // transaction; a provider that is not Hibernate fails the cast.
        return ((Session) getEntityManager().getDelegate()).connection().prepareStatement(sql);
    }
}
