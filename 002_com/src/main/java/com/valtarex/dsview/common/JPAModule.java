package com.valtarex.dsview.common;

import com.valtarex.dsview.transaction.TransactionManagerImpl;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import javax.persistence.EntityManagerFactory;

import org.hibernate.cfg.Configuration;
import org.hibernate.ejb.Ejb3Configuration;

/**
 * Opens the persistence unit (META-INF/persistence.xml) once and binds the TransactionManager that
 * works on it. Hibernate creates or updates the tables from the entities; the schema they live in
 * is created first. System properties of the same names override the unit's properties (e.g.
 * hibernate.connection.url).
 */
public class JPAModule extends AbstractModule {
    public static final String PERSISTENCE_UNIT = "dsview";

    public static final String SCHEMA = "avocentdatabase";

    private static EntityManagerFactory factory;

    @Override
    protected void configure() {
    }

    @Provides
    @Singleton
    public TransactionManager provideTransactionManager() {
        return TransactionManagerImpl.getInstance(provideEntityManagerFactory());
    }

    @Provides
    public EntityManagerFactory provideEntityManagerFactory() {
        synchronized (JPAModule.class) {
            if (factory == null) {
                Ejb3Configuration configuration =
                    new Ejb3Configuration().configure(PERSISTENCE_UNIT, System.getProperties());
                createSchema(configuration.getHibernateConfiguration());
                factory = configuration.buildEntityManagerFactory();
            }
            return factory;
        }
    }

    private static void createSchema(Configuration configuration) {
        Properties p = configuration.getProperties();
        try (Connection connection = DriverManager.getConnection(p.getProperty("hibernate.connection.url"),
                p.getProperty("hibernate.connection.username"), p.getProperty("hibernate.connection.password"));
                Statement statement = connection.createStatement()) {
            statement.execute("create schema if not exists " + SCHEMA);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create schema " + SCHEMA, e);
        }
    }
}
