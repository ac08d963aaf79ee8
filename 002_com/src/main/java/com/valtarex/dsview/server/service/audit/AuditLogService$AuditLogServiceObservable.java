package com.valtarex.dsview.server.service.audit;

import java.util.Observable;

public class AuditLogService$AuditLogServiceObservable extends Observable
{
    @Override
    public void notifyObservers(Object o)
    {
        setChanged();
        super.notifyObservers(o);
    }
}
