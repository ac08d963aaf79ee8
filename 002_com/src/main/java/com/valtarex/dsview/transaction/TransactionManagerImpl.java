package com.valtarex.dsview.transaction;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

public class TransactionManagerImpl implements TransactionManager {
    private static TransactionManagerImpl instance;

    private static EntityManagerContext entityManagerContext;

    private static final String[] TMStrings = { decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")) };

    /**
     * Set the EntityManagerFactory
     * 
     * @param emf
     *        EntityManagerFactory to set
     */
    public static void setEntityManagerFactory(EntityManagerFactory emf) {
        entityManagerContext = new EntityManagerContext(emf);
    }

    /**
     * Get the EntityManagerWrapper instance in current thread. This instance will be created if
     * necessary.
     * 
     * @return EntityManagerWrapper
     */
    @Override
    public EntityManagerWrapper getEntityManagerWrapper() {
        synchronized (Thread.currentThread()) {
            return entityManagerContext.getEntityManager();
        }
    }

    /**
     * Start a transaction. Increase the reference and make sure <code>EntityManager</code> instance
     * just be used by one thread in same time (use synchronized method).
     */
    @Override
    public void begin() {
        boolean bFlag = Handler.d3;
        synchronized (Thread.currentThread()) {
            EntityManagerWrapper emWrapper = this.getEntityManagerWrapper();
            emWrapper.increase();
            if (!emWrapper.isTransactionActive()) {
                Exception t = emWrapper.beginTransaction();
                // if any exception happened, make sure all of resource has been released
                if (t != null) {
                    emWrapper.closeSession();
                    emWrapper.closeConnection();
                    Trace.logError(TMStrings[1], TMStrings[0], t);
                }
            }
            traceWrapper(TMStrings[2], emWrapper);
        }
        if (Handler.e)
            Handler.d3 = !bFlag;
    }

    /**
     * Commit or rollback a transaction and then release resources.
     */
    @Override
    public void end() {
        boolean bFlag = Handler.d3;
        synchronized (Thread.currentThread()) {
            Exception t = null;
            EntityManagerWrapper emWrapper = this.getEntityManagerWrapper();
            if (emWrapper != null)
                if (!emWrapper.isTransactionActive() || emWrapper.getRef() == 0) {
                    traceWrapper(TMStrings[14], emWrapper);
                    Trace.logError(TMStrings[19], TMStrings[21], null);
                    return;
                }
            emWrapper.decrease();
            traceWrapper(TMStrings[23], emWrapper);
            // if ref > 0, just flush. if ref == 0 and exception happened, make sure all of resource
            // has been released
            if (emWrapper.getRef() >= 0) {
                // flush data
                if (emWrapper.isMustFlush() && !emWrapper.isRollbackOnly()) {
                    emWrapper.setMustFlush(false);
                    t = emWrapper.flush();

                    // check if some exception happened
                    if (t != null) {
                        // set rollbackOnly
                        emWrapper.setRollbackOnly();

                        Trace.logError(TMStrings[24], TMStrings[15], t);

                        // if still in some transaction, just return
                        if (emWrapper.getRef() > 0)
                            return;
                    }
                }
                // commit or rollback transaction when all of
                // transaction has been ended
                if (emWrapper.getRef() == 0) {
                    // try to commit or rollback transaction firstly
                    int tid = emWrapper.getTransactionID();
                    boolean running = true;
                    boolean fail = false;
                    boolean rollback = emWrapper.isRollbackOnly();
                    if (!rollback) {
                        // commit
                        t = emWrapper.commit();
                        // if an exception happened, then close transaction
                        // and session, and disconnect database
                        if (t != null) {
                            running = false;
                            fail = true;
                            emWrapper.closeSession();
                            emWrapper.closeConnection();
                            Trace.logError(TMStrings[18], TMStrings[13], t);
                        }
                        if (bFlag) {
                            Handler.e = !Handler.e;
                            rollback = true;
                        }
                    }
                    if (rollback) {
                        // try to rollback
                        t = emWrapper.rollback();
                        // if an exception happened, then close transaction
                        // and session,
                        // and disconnect database
                        if (t != null) {
                            fail = true;
                            running = false;
                            emWrapper.closeSession();
                            emWrapper.closeConnection();

                            Trace.logError(TMStrings[20], TMStrings[16], t);
                        }
                    }

                    // clear first level cache
                    if (running && !fail) {
                        t = emWrapper.clear();
                        if (t != null) {
                            emWrapper.closeSession();
                            emWrapper.closeConnection();
                            Trace.logError(TMStrings[17], TMStrings[22], t);
                        }
                    }
                    // send event notification
                    ModelEventManager.getInstance().notifyEvent(tid, running);
                }
            }
        }
    }

    private void traceWrapper(String description, EntityManagerWrapper ewrapper) {
        StringBuilder sb = new StringBuilder();
        sb.append(description + TMStrings[11]);
        sb.append(TMStrings[7] + System.identityHashCode(ewrapper) + TMStrings[8]);
        sb.append(TMStrings[5] + ewrapper.getRef() + TMStrings[10]);
        sb.append(TMStrings[3] + System.identityHashCode(ewrapper.getEntityManager()) + TMStrings[9]);
        sb.append(TMStrings[6] + System.identityHashCode(ewrapper.getEntityManager().getTransaction()) + TMStrings[12]);
        Trace.logFine(TMStrings[4], sb.toString());
    }

    /**
     * Mark current transaction is rollback only.
     */
    @Override
    public void setRollbackOnly() {
        EntityManagerWrapper emWrapper = entityManagerContext.getEntityManager();
        emWrapper.setRollbackOnly();
    }

    /**
     * Get current entity manager.
     */
    @Override
    public EntityManager getEntityManager() {
        EntityManagerWrapper emWrapper = this.getEntityManagerWrapper();
        return emWrapper.getEntityManager();
    }

    /**
     * Get current reference number.
     */
    @Override
    public int getRefNO() {
        EntityManagerWrapper emWrapper = this.getEntityManagerWrapper();
        return emWrapper.getRef();
    }

    @Override
    public int getTransactionID() {
        EntityManagerWrapper emWrapper = this.getEntityManagerWrapper();
        return System.identityHashCode(emWrapper.getEntityManager().getTransaction());
    }

    public static TransactionManager getInstance(EntityManagerFactory factory) {
        if (instance == null) {
            instance = new TransactionManagerImpl();
            setEntityManagerFactory(factory);
        }
        return instance;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // strings shorter than two characters get an extra xor on the first character
        if (chars.length < 2)
            chars[0] ^= 0x47;
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] res = chars;
        for (int i = 0, stop = res.length; i < stop; ++i) {
            int key = 0;
            // the xor key repeats every 5 characters
            switch (i % 5) {
            case 0:
                key = 122;
                break;

            case 1:
                key = 6;
                break;

            case 2:
                key = 120;
                break;

            case 3:
                key = 5;
                break;

            default:
                key = 71;
                break;
            }

            res[i] ^= key;
        }
        return new String(res).intern();
    }

}
