/*
 * Thrown to send authorization from the username path to the unit-address path.
 */
package com.valtarex.dsview.server.service.ssh;

public class UnitNotFoundException extends Exception
{
    public UnitNotFoundException(String msg)
    {
        super(msg);
    }
}
