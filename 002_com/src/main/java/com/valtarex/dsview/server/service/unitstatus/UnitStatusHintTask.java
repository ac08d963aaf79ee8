/*
 * Defers one InternalHint to a worker thread: run() calls its processHint() unless the owning
 * service has a reload pending when the task executes.
 */
package com.valtarex.dsview.server.service.unitstatus;

class UnitStatusHintTask implements Runnable {    
    private UnitStatusService.InternalHint hint = null;
    final UnitStatusService service;

    public UnitStatusHintTask(UnitStatusService service, UnitStatusService.InternalHint hint) {
    	this.service = service;
        this.hint = null;
        this.hint = hint;
    }

    @Override
    public void run() {
        if (UnitStatusService.isReloadPending(service)) return;
        
        hint.processHint();
    }
}
