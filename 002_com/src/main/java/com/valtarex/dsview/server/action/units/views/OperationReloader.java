/*
 * Runnable that, when run on another thread, calls AbstractUnitViewAction.reloadOperations for the
 * action it was built with.
 */
package com.valtarex.dsview.server.action.units.views;

/**
 * Reloads the operations of a unit view action, off the thread that reported the change of an
 * NMM's mapping.
 */
class OperationReloader implements Runnable
{
    private final AbstractUnitViewAction action;

    // the oid of the mapping whose change started the reload
    private final long mappingID;

    OperationReloader(AbstractUnitViewAction action, long mappingID)
    {
        this.action = action;
        this.mappingID = mappingID;
    }

    public void run()
    {
        // Only the held action is passed to the reload.
        AbstractUnitViewAction.reloadOperations(action);
    }
}
