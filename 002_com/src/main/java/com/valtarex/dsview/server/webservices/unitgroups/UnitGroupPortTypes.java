/*
 * Declares the remote operations of the unit-group web service. Each call takes one request object
 * and returns one response object, and together they cover version lookup and creating, reading,
 * renaming and deleting groups and their member units. UnitGroupServiceBindingImpl implements this
 * interface on the server side. UnitGroupServiceInterfaceLocator hands out stubs typed by it on
 * the client side, so both ends share exactly this set of signatures.
 */
package com.valtarex.dsview.server.webservices.unitgroups;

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

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * JAX-RPC requires a service endpoint interface to extend Remote and every method to declare
 * RemoteException. Removing either one stops the runtime from treating this type as a port.
 */
public interface UnitGroupPortTypes extends Remote
{
    /**
     * The request object is part of the signature even though the server implementation shown here
     * never reads it.
     */
    public GetVersionResponseType getVersion(GetVersion getVersionRT) throws RemoteException;
    
    /**
     * The remaining operations all have the same shape: a schema request type named after the
     * method, answered by the matching ResponseType.
     */
    public AddUnitGroupResponseType addUnitGroup(AddUnitGroup input) throws RemoteException;
    public AddUnitsToUnitGroupResponseType addUnitsToUnitGroup(AddUnitsToUnitGroup input) throws RemoteException;
    public DeleteUnitGroupResponseType deleteUnitGroup(DeleteUnitGroup input) throws RemoteException;
    public DeleteUnitsFromUnitGroupResponseType  deleteUnitsFromUnitGroup(DeleteUnitsFromUnitGroup input) throws RemoteException;
    public RenameUnitGroupResponseType renameUnitGroup(RenameUnitGroup input) throws RemoteException;
    public GetUnitGroupResponseType getUnitGroup(GetUnitGroup input) throws RemoteException;
    public GetUnitGroupListResponseType getUnitGroupList(GetUnitGroupList input) throws RemoteException;
    public GetUnitsFromUnitGroupResponseType  getUnitsFromUnitGroup(GetUnitsFromUnitGroup input) throws RemoteException; 
    
}
