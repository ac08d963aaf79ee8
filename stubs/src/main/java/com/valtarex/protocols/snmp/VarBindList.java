/*
 * Stand-in for the maker's SNMP library (not served by any registry): the variable bindings of a
 * request or a response, in order.
 */
package com.valtarex.protocols.snmp;

import java.util.ArrayList;
import java.util.List;

public class VarBindList
{
    private final List<VarBind> varBinds = new ArrayList<VarBind>();

    public void addVarBind(VarBind varBind)
    {
        varBinds.add(varBind);
    }

    public VarBind varbindAt(int index) throws ExceptionInvalidIndex
    {
        if (index < 0 || index >= varBinds.size())
        {
            throw new ExceptionInvalidIndex("no variable binding at " + index);
        }
        return varBinds.get(index);
    }
}
