/*
 * Runs the subclass's applyTo for each selected id inside one transaction of the injected
 * TransactionManager, then calls applied with the list that applyTo filled, reporting progress to
 * the callback. The first SQLException stops the loop, adds error.database and marks the
 * transaction for rollback. end always runs, in the finally block.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A view operation that works on each selected element in one transaction, the progress following the ids; a
 * database error is reported as error.database and rolls the transaction back. It is always available, not
 * exclusive, and takes one element at least: DeleteOperation, HideOperation and the unit group DeleteOperation.
 */
public abstract class AbstractTransactionOperation implements ElementViewOperation
{
    /**
     * The field is static and injected, so every operation instance shares it, and subclasses use
     * it for their lookups and saves.
     */
    @Inject
    protected static TransactionManager transaction;

    /** Works on the element of the id; done gathers what the operation has done, for applied. */
    protected abstract void applyTo(String id, List done) throws SQLException;

    /** Runs after the last id, in the same transaction. */
    protected void applied(List done) throws SQLException
    {
    }

    public Object apply(ElementViewNode parent, String[] ids, ElementViewOperationCallback callback)
    {
        List done = new ArrayList();
        try
        {
            transaction.begin();
            for (int i = 0; i < ids.length; i++)
            {
                // Progress is reported before each id, so with 4 ids it goes 0, 25, 50, 75, and
                // then 100 after applied. Integer division keeps the value in 0..99 inside the
                // loop.
                callback.setProgress(100 * i / ids.length, null);
                applyTo(ids[i], done);
            }
            applied(done);
            callback.setProgress(100, null);
        }
        catch (SQLException e)
        {
            callback.addError("error.database");
            // Rollback is only marked here; the end call in finally closes the transaction on both
            // paths.
            transaction.setRollbackOnly();
        }
        finally
        {
            transaction.end();
        }
        return null;
    }

    public boolean isAvailable()
    {
        return true;
    }

    public boolean isExclusive()
    {
        return false;
    }

    public int getMaxAllowed()
    {
        return Integer.MAX_VALUE;
    }

    public int getMinAllowed()
    {
        return 1;
    }

    public void addData(String key, Object value)
    {
    }
}
