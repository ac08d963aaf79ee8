/*
 * Gives each thread its own EntityManagerWrapper, kept in a ThreadLocal. A new EntityManager is
 * created from the factory on a thread's first call. A new one is also created whenever the
 * thread's stored wrapper reports it is no longer open, so a closed wrapper is replaced rather
 * than handed out again.
 */
package com.valtarex.dsview.transaction;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

public class EntityManagerContext {
    private EntityManagerFactory factory;
    
    private ThreadLocal<EntityManagerWrapper> threadWrappers = new ThreadLocal<EntityManagerWrapper>();

    public EntityManagerContext(EntityManagerFactory factory) {
        this.factory = factory;
    }

    public EntityManagerWrapper getEntityManager() {
        EntityManagerWrapper emWrapper = (EntityManagerWrapper)this.threadWrappers.get();
        if (emWrapper == null || !emWrapper.isOpen()) {
            EntityManager em = factory.createEntityManager();
            emWrapper = new EntityManagerWrapper(em);
            this.threadWrappers.set(emWrapper);
        }
        
        return emWrapper;
    }
}
