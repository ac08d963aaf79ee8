/*
 * Serves the unit-group operations on the server by passing each incoming request straight to the
 * static methods of UnitGroupServiceHelper and returning whatever that helper produces. The class
 * has no fields, so every instance behaves the same and no call order between operations matters
 * here. Any validation, persistence or error mapping happens behind the helper, not in this class.
 */
package com.valtarex.dsview.server.webservices.unitgroups;

import com.valtarex.dsview.server.webservices.UnitGroupServiceHelper;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupList;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType;

import java.rmi.RemoteException;

/**
 * Because the class implements UnitGroupPortTypes, every operation added to that interface needs a
 * matching delegating method here.
 */
public class UnitGroupServiceBindingImpl implements UnitGroupPortTypes
{
    /**
     * Ignores getVersionRT and calls the no-argument helper, so nothing in the version request
     * affects the result.
     */
    public GetVersionResponseType getVersion(GetVersion getVersionRT) throws RemoteException
    {
        return UnitGroupServiceHelper.getVersion();
    }

    /**
     * Passes the request object on unchanged. A null input reaches the helper as null, and any
     * RemoteException the helper throws goes straight back to the caller.
     */
    public AddUnitGroupResponseType addUnitGroup(AddUnitGroup input) throws RemoteException
    {
        return UnitGroupServiceHelper.addUnitGroup(input);
    }

    public AddUnitsToUnitGroupResponseType addUnitsToUnitGroup(AddUnitsToUnitGroup input)
            throws RemoteException
    {
        return UnitGroupServiceHelper.addUnitsToUnitGroup(input);
    }

    /**
     * The member lookup is forwarded without checks, so input validation is whatever the helper
     * applies.
     */
    public GetUnitsFromUnitGroupResponseType getUnitsFromUnitGroup(GetUnitsFromUnitGroup input)
            throws RemoteException
    {
        return UnitGroupServiceHelper.getUnitsFromUnitGroup(input);
    }

    /**
     * Deleting a group and deleting units from a group are separate helper calls; this class
     * neither combines nor orders them.
     */
    public DeleteUnitGroupResponseType deleteUnitGroup(DeleteUnitGroup input)
            throws RemoteException
    {
        return UnitGroupServiceHelper.deleteUnitGroup(input);
    }

    public DeleteUnitsFromUnitGroupResponseType deleteUnitsFromUnitGroup(
            DeleteUnitsFromUnitGroup input) throws RemoteException
    {
        return UnitGroupServiceHelper.deleteUnitsFromUnitGroup(input);
    }

    /**
     * Rename, single-group lookup and list lookup below use the same pass-through pattern as the
     * methods above.
     */
    public RenameUnitGroupResponseType renameUnitGroup(RenameUnitGroup input)
            throws RemoteException
    {
        return UnitGroupServiceHelper.renameUnitGroup(input);
    }

    public GetUnitGroupResponseType getUnitGroup(GetUnitGroup input)
            throws RemoteException
    { 
        return UnitGroupServiceHelper.getUnitGroup(input);
    }

    public GetUnitGroupListResponseType getUnitGroupList(GetUnitGroupList input)
            throws RemoteException
    {
        return UnitGroupServiceHelper.getUnitGroupList(input);
    }

}
