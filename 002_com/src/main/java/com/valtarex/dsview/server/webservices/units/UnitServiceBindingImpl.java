/*
 * Exposes the unit web-service port by implementing each operation of UnitPortTypes as a single
 * hand-off to the static UnitServiceHelper method of the same name. Requests arrive as generated
 * schema objects and pass through untouched. The helper's response object is returned as is, and
 * any RemoteException it throws goes straight back to the caller of the port. The class keeps no
 * state, so calls need no particular order, and all validation and error reporting happen in
 * UnitServiceHelper. Because the class is concrete, every operation added to UnitPortTypes needs a
 * matching override here before this file will compile.
 */
package com.valtarex.dsview.server.webservices.units;

import com.valtarex.dsview.server.webservices.UnitServiceHelper;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddAppliances;
import com.valtarex.dsview.server.webservices.units.schema.AddAppliancesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddDepartment;
import com.valtarex.dsview.server.webservices.units.schema.AddDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddLocation;
import com.valtarex.dsview.server.webservices.units.schema.AddLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddSite;
import com.valtarex.dsview.server.webservices.units.schema.AddSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteDepartment;
import com.valtarex.dsview.server.webservices.units.schema.DeleteDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteLocation;
import com.valtarex.dsview.server.webservices.units.schema.DeleteLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteSite;
import com.valtarex.dsview.server.webservices.units.schema.DeleteSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteUnit;
import com.valtarex.dsview.server.webservices.units.schema.DeleteUnitResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMedia;
import com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMediaResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DoAction;
import com.valtarex.dsview.server.webservices.units.schema.DoActionResponseType;
import com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMedia;
import com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMediaResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatusResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartment;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartments;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartmentsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRights;
import com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRightsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetLocation;
import com.valtarex.dsview.server.webservices.units.schema.GetLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetLocations;
import com.valtarex.dsview.server.webservices.units.schema.GetLocationsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetPluginList;
import com.valtarex.dsview.server.webservices.units.schema.GetPluginListResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerSettings;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerSettingsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerStatusResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetRequestStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetRequestStatusResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetSite;
import com.valtarex.dsview.server.webservices.units.schema.GetSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetSites;
import com.valtarex.dsview.server.webservices.units.schema.GetSitesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionList;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionListResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetail;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCP;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCPResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitList;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitListResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitProperties;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitPropertiesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaProperties;
import com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaPropertiesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnections;
import com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnectionsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperation;
import com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperation;
import com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.RenameUnit;
import com.valtarex.dsview.server.webservices.units.schema.RenameUnitResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnections;
import com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnectionsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateDepartment;
import com.valtarex.dsview.server.webservices.units.schema.UpdateDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateLocation;
import com.valtarex.dsview.server.webservices.units.schema.UpdateLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateSite;
import com.valtarex.dsview.server.webservices.units.schema.UpdateSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitProperties;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitPropertiesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopology;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopologyResponseType;

import java.rmi.RemoteException;

/**
 * There are no fields and no explicit constructor, so the implicit no-argument constructor creates
 * every instance, and no instance differs from another.
 */
public class UnitServiceBindingImpl implements
        com.valtarex.dsview.server.webservices.units.UnitPortTypes
{
    /**
     * The helper's getVersion takes no argument, so nothing in the incoming GetVersion request is
     * read and its contents cannot change the reply.
     */
    @Override
    public GetVersionResponseType getVersion(GetVersion parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getVersion();
    }
    
    /**
     * The unit-detail request goes to the helper unchanged, and the helper's reply or
     * RemoteException reaches the caller directly.
     */
    @Override
    public GetUnitDetailResponseType getUnitDetail(GetUnitDetail parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getUnitDetail(parameters);
    }
    
    /**
     * Any filtering or selection carried by the list request is interpreted only inside the
     * helper, since this method adds nothing to the call.
     */
    @Override
    public GetUnitListResponseType getUnitList(GetUnitList parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getUnitList(parameters);
    }
    
    /**
     * Returns whatever connection list the helper builds for this request, with no post-processing
     * or caching here.
     */
    @Override
    public GetUnitConnectionListResponseType getUnitConnectionList(
            GetUnitConnectionList parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getUnitConnectionList(parameters);
    }
    
    /**
     * Merging is forwarded without checks of its own, so this layer does not look at which
     * connections are being merged.
     */
    @Override
    public MergeUnitConnectionsResponseType mergeUnitConnections(
            MergeUnitConnections parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.mergeUnitConnections(parameters);
    }
    
    /**
     * Unmerging is a separate operation with its own helper method, and nothing here ties it to an
     * earlier mergeUnitConnections call.
     */
    @Override
    public UnmergeUnitConnectionsResponseType unmergeUnitConnections(
            UnmergeUnitConnections parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.unmergeUnitConnections(parameters);
    }
    
    /**
     * The rename request, including its new name, reaches the helper as received, and this layer
     * does no validation of the name.
     */
    @Override
    public RenameUnitResponseType renameUnit(RenameUnit parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.renameUnit(parameters);
    }
    
    /**
     * Deletion is delegated in a single step, and no existence or permission check happens before
     * the helper runs.
     */
    @Override
    public DeleteUnitResponseType deleteUnit(DeleteUnit parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.deleteUnit(parameters);
    }
    
    /**
     * Topology updates go through the helper unchanged, and the response type it returns is passed
     * back as is.
     */
    @Override
    public UpdateUnitTopologyResponseType updateUnitTopology(
            UpdateUnitTopology parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.updateUnitTopology(parameters);
    }
    
    /**
     * The plugin list comes entirely from the helper, and this method neither reads nor alters the
     * request.
     */
    @Override
    public GetPluginListResponseType getPluginList(GetPluginList parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getPluginList(parameters);
    }
    
    /**
     * The add request is handed off in one call, and whatever the helper returns becomes the reply
     * to the caller.
     */
    @Override
    public AddAppliancesResponseType addAppliances(AddAppliances parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.addAppliances(parameters);
    }
    
    /**
     * This is paired with addAppliances, but no state is kept here between the two calls, so any
     * link between an add and its status query lives in the helper.
     */
    @Override
    public GetAddApplianceStatusResponseType getAddApplianceStatus(
            GetAddApplianceStatus parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getAddApplianceStatus(parameters);
    }
    
    /**
     * Property reads are forwarded to the helper; this method never touches the request or the
     * response object.
     */
    @Override
    public GetUnitPropertiesResponseType getUnitProperties(
            GetUnitProperties parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getUnitProperties(parameters);
    }
    
    /**
     * Property updates are forwarded as a whole, so partial or empty updates are handled, or
     * rejected, only by the helper.
     */
    @Override
    public UpdateUnitPropertiesResponseType updateUnitProperties(
            UpdateUnitProperties parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.updateUnitProperties(parameters);
    }
    
    /**
     * Site creation opens the group of site operations (add, list, get, update, delete), each of
     * which is a direct hand-off.
     */
    @Override
    public AddSiteResponseType addSite(AddSite parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.addSite(parameters);
    }
    
    /**
     * Listing of sites, returned exactly as the helper builds it.
     */
    @Override
    public GetSitesResponseType getSites(GetSites parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getSites(parameters);
    }
    
    /**
     * A single-site lookup, forwarded unchanged to the helper.
     */
    @Override
    public GetSiteResponseType getSite(GetSite parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getSite(parameters);
    }
    
    /**
     * A site update, forwarded unchanged; this layer does not check that the site exists.
     */
    @Override
    public UpdateSiteResponseType updateSite(UpdateSite parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.updateSite(parameters);
    }
    
    /**
     * A site deletion, forwarded unchanged; any effect on related records is decided by the
     * helper.
     */
    @Override
    public DeleteSiteResponseType deleteSite(DeleteSite parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.deleteSite(parameters);
    }
    
    /**
     * Department creation opens the department operations, which follow the same add, list, get,
     * update and delete pattern as the sites above.
     */
    @Override
    public AddDepartmentResponseType addDepartment(AddDepartment parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.addDepartment(parameters);
    }
    
    /**
     * Listing of departments, passed through from the helper.
     */
    @Override
    public GetDepartmentsResponseType getDepartments(GetDepartments parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getDepartments(parameters);
    }
    
    /**
     * A single-department lookup, passed through from the helper.
     */
    @Override
    public GetDepartmentResponseType getDepartment(GetDepartment parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getDepartment(parameters);
    }
    
    /**
     * A department update, forwarded with no checks here.
     */
    @Override
    public UpdateDepartmentResponseType updateDepartment(
            UpdateDepartment parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.updateDepartment(parameters);
    }
    
    /**
     * A department deletion, forwarded with no checks here.
     */
    @Override
    public DeleteDepartmentResponseType deleteDepartment(
            DeleteDepartment parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.deleteDepartment(parameters);
    }
    
    /**
     * Location creation opens the location operations, which follow the same pattern as sites and
     * departments.
     */
    @Override
    public AddLocationResponseType addLocation(AddLocation parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.addLocation(parameters);
    }
    
    /**
     * Listing of locations, passed through from the helper.
     */
    @Override
    public GetLocationsResponseType getLocations(GetLocations parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getLocations(parameters);
    }
    
    /**
     * A single-location lookup, passed through from the helper.
     */
    @Override
    public GetLocationResponseType getLocation(GetLocation parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getLocation(parameters);
    }
    
    /**
     * A location update, forwarded with no checks here.
     */
    @Override
    public UpdateLocationResponseType updateLocation(UpdateLocation parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.updateLocation(parameters);
    }
    
    /**
     * A location deletion, forwarded with no checks here.
     */
    @Override
    public DeleteLocationResponseType deleteLocation(DeleteLocation parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.deleteLocation(parameters);
    }
    
    /**
     * A generic action request; which action runs is decided from the request inside the helper,
     * not by this method.
     */
    @Override
    public DoActionResponseType doAction(DoAction parameters)
            throws java.rmi.RemoteException
    {
        return UnitServiceHelper.doAction(parameters);
    }
    
    /**
     * The power operation is forwarded in one call, so any permission or target checks happen only
     * in the helper.
     */
    @Override
    public PerformPowerOperationResponseType performPowerOperation(
            PerformPowerOperation parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.performPowerOperation(parameters);
    }
    
    /**
     * A status query for an earlier request; the lookup relies on the helper, because nothing is
     * tracked here.
     */
    @Override
    public GetRequestStatusResponseType getRequestStatus(
            GetRequestStatus parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getRequestStatus(parameters);
    }
    
    /**
     * Power settings are read through the helper and returned unchanged.
     */
    @Override
    public GetPowerSettingsResponseType getPowerSettings(
            GetPowerSettings parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getPowerSettings(parameters);
    }
    
    /**
     * A separate power-operation entry point with its own request and response types, forwarded
     * like performPowerOperation.
     */
    @Override
    public PerformTDPowerOperationResponseType performTDPowerOperation(
            PerformTDPowerOperation parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.performTDPowerOperation(parameters);
    }
    
    /**
     * Rights are computed by the helper, and this method only relays its answer.
     */
    @Override
    public GetEffectiveRightsResponseType getEffectiveRights(
            GetEffectiveRights parameters) throws java.rmi.RemoteException
    {
        return UnitServiceHelper.getEffectiveRights(parameters);
    }

	/**
	 * RemoteException here is the same java.rmi type that the methods above spell out in full; it
	 * is simply imported.
	 */
	@Override
	public GetPowerStatusResponseType getPowerStatus(
			GetPowerStatus parameters) throws RemoteException {
		return UnitServiceHelper.getPowerStatus(parameters);
	}

	/**
	 * A variant of getUnitDetail with its own request and response types, forwarded to a separate
	 * helper method.
	 */
	@Override
	public GetUnitDetailForDCPResponseType getUnitDetailForDCP(
			GetUnitDetailForDCP parameters) throws RemoteException {
		return UnitServiceHelper.getUnitDetailForDCP(parameters);
	}

	/**
	 * Enabling virtual media is forwarded unchanged; its counterpart, disableVirtualMedia,
	 * follows.
	 */
	@Override
	public EnableVirtualMediaResponseType enableVirtualMedia(
			EnableVirtualMedia parameters) throws RemoteException {
		return UnitServiceHelper.enableVirtualMedia(parameters);
	}

	/**
	 * Disabling virtual media is forwarded unchanged, and nothing here checks that it was enabled
	 * first.
	 */
	@Override
	public DisableVirtualMediaResponseType disableVirtualMedia(
			DisableVirtualMedia parameters) throws RemoteException {
		return UnitServiceHelper.disableVirtualMedia(parameters);
	}

	/**
	 * Virtual media properties are read through the helper and returned as built.
	 */
	@Override
	public GetVirtualMediaPropertiesResponseType getVirtualMediaProperties(
			GetVirtualMediaProperties parameters) throws RemoteException {
		return UnitServiceHelper.getVirtualMediaProperties(parameters);
	}
}
