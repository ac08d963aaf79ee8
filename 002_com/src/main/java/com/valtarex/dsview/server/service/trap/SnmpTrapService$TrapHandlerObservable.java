package com.valtarex.dsview.server.service.trap;

import java.util.Observable;

public class SnmpTrapService$TrapHandlerObservable extends Observable
{
    public void notifyObservers(Object arg)
    {
        setChanged();
        super.notifyObservers(arg);
    }
}
