/*
 * Declares the remote contract for a unit-management service. Each operation accepts one request
 * object and returns one response object. Every one of these types except the version pair comes
 * from the units schema package. The interface holds no state and fixes no call order between its
 * methods, so anything a caller needs must travel inside those objects. Because it extends Remote,
 * every method can raise RemoteException, and any class or stub bound to this type must supply all
 * of the methods below.
 */
package com.valtarex.dsview.server.webservices.units;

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

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extending java.rmi.Remote makes this a remote interface, and under RMI rules every method must
 * declare RemoteException or a superclass of it. Any new method therefore needs the same throws
 * clause, or exporting fails. Changing a signature changes the contract at once for every
 * implementing class and every client compiled against it.
 */
public interface UnitPortTypes extends Remote
{

    /**
     * The version request and response come from the common package rather than the units schema,
     * so edits to those two classes reach beyond this interface.
     */
    public GetVersionResponseType getVersion(GetVersion request
            ) throws RemoteException;
    /**
     * Takes one wrapper object instead of separate arguments, so fields can be added to
     * GetUnitDetail without changing this signature. The same one-in, one-out pattern holds for
     * every method in the interface.
     */
    public GetUnitDetailResponseType getUnitDetail(
            GetUnitDetail parameters) throws RemoteException; 
    /**
     * The result is wrapped in its own response type rather than a bare collection, so callers
     * read the list through GetUnitListResponseType and its shape can change without touching this
     * declaration.
     */
    public GetUnitListResponseType getUnitList(
            GetUnitList parameters) throws RemoteException; 
    /**
     * The method takes only a DoAction object, so which action runs can be chosen only from that
     * object's contents or from state on the serving side, never from the signature.
     */
    public DoActionResponseType doAction(
            DoAction parameters) throws RemoteException; 
    public RenameUnitResponseType renameUnit(
            RenameUnit parameters) throws RemoteException; 
    /**
     * RemoteException is the only checked exception declared. Any other failure must come back
     * inside the response object or as an unchecked exception, and callers have to look for it
     * there.
     */
    public DeleteUnitResponseType deleteUnit(
            DeleteUnit parameters) throws RemoteException; 
    public UpdateUnitTopologyResponseType updateUnitTopology(
            UpdateUnitTopology parameters) throws RemoteException; 
    /**
     * Listing, merging and unmerging connections each use their own request and response classes,
     * so a change to one class does not alter the other two signatures.
     */
    public GetUnitConnectionListResponseType getUnitConnectionList(
            GetUnitConnectionList parameters) throws RemoteException;     
    public MergeUnitConnectionsResponseType mergeUnitConnections(
            MergeUnitConnections parameters) throws RemoteException;     
    /**
     * Unmerge has its own types rather than reusing the merge pair, so the two operations can
     * carry different fields.
     */
    public UnmergeUnitConnectionsResponseType unmergeUnitConnections(
            UnmergeUnitConnections parameters) throws RemoteException;

    // addApplianceWizard api
    public GetPluginListResponseType getPluginList(
            GetPluginList parameters) throws RemoteException;     
    /**
     * Adding appliances and checking their status are separate calls. Nothing in these signatures
     * links one to the other, so any key tying a status query to an earlier add must be carried in
     * the schema classes.
     */
    public AddAppliancesResponseType addAppliances(
            AddAppliances parameters) throws RemoteException;
    /**
     * Returns a status response type distinct from AddAppliancesResponseType, so a caller cannot
     * pass the result of addAppliances straight into this method.
     */
    public GetAddApplianceStatusResponseType getAddApplianceStatus(
            GetAddApplianceStatus parameters) throws RemoteException;
    
    // Unit Properties
    public GetUnitPropertiesResponseType getUnitProperties(
            GetUnitProperties parameters
            ) throws RemoteException;    
    /**
     * Reading and updating properties use unrelated request and response classes. Whatever the
     * update accepts must be mapped by hand from what getUnitProperties returned.
     */
    public UpdateUnitPropertiesResponseType updateUnitProperties(
            UpdateUnitProperties parameters
            ) throws RemoteException; 
    
    // Site
    public AddSiteResponseType addSite(
            AddSite parameters) throws RemoteException;
    /**
     * The plural and singular site lookups below have distinct request and response types, so a
     * caller picks one or the other by the object it builds, not by an argument flag.
     */
    public GetSitesResponseType getSites(
            GetSites parameters) throws RemoteException;
    public GetSiteResponseType getSite(
            GetSite parameters) throws RemoteException;
    public UpdateSiteResponseType updateSite(
            UpdateSite parameters) throws RemoteException;
    /**
     * Site, department and location each follow the same add, list, get, update and delete set of
     * five methods, and each method has its own pair of classes.
     */
    public DeleteSiteResponseType deleteSite(
            DeleteSite parameters) throws RemoteException;
    
    // Department
    public AddDepartmentResponseType addDepartment(
            AddDepartment parameters) throws RemoteException;
    public GetDepartmentsResponseType getDepartments(
            GetDepartments parameters) throws RemoteException;
    public GetDepartmentResponseType getDepartment(
            GetDepartment parameters) throws RemoteException;
    public UpdateDepartmentResponseType updateDepartment(
            UpdateDepartment parameters) throws RemoteException;
    /**
     * As with the other deletes, no outcome beyond RemoteException appears in the signature, so
     * any result of the removal is reported through DeleteDepartmentResponseType.
     */
    public DeleteDepartmentResponseType deleteDepartment(
            DeleteDepartment parameters) throws RemoteException;
    
    // Location
    public AddLocationResponseType addLocation(
            AddLocation parameters) throws RemoteException;
    public GetLocationsResponseType getLocations(
            GetLocations parameters) throws RemoteException;
    public GetLocationResponseType getLocation(
            GetLocation parameters) throws RemoteException;
    public UpdateLocationResponseType updateLocation(
            UpdateLocation parameters) throws RemoteException;
    /**
     * Location deletion mirrors the site and department deletes. Keeping the three sets parallel
     * keeps clients that handle them alike working.
     */
    public DeleteLocationResponseType deleteLocation(
            DeleteLocation parameters) throws RemoteException;
    
    /**
     * The two power operations take different request types and return different responses, so
     * code written for one cannot be reused for the other without conversion.
     */
    public PerformPowerOperationResponseType performPowerOperation(
            PerformPowerOperation parameters
            ) throws RemoteException;
    public PerformTDPowerOperationResponseType performTDPowerOperation(
            PerformTDPowerOperation parameters
            ) throws RemoteException;
    /**
     * Request status is queried through its own request type. The signature does not bind it to
     * any particular earlier call, so the caller must supply whatever identifier the schema class
     * expects.
     */
    public GetRequestStatusResponseType getRequestStatus(
            GetRequestStatus parameters) throws RemoteException;
    public GetPowerSettingsResponseType getPowerSettings(
            GetPowerSettings parameters) throws RemoteException;
    
    /**
     * Effective rights are fetched through a separate operation, and no other method signature
     * takes a rights object. Any use of the result happens on the caller's side.
     */
    public GetEffectiveRightsResponseType getEffectiveRights(
            GetEffectiveRights parameters) throws RemoteException;

    public GetPowerStatusResponseType getPowerStatus(
            GetPowerStatus parameters)throws RemoteException;
    
    /**
     * Separate from getUnitDetail, with its own request and response classes, so the two detail
     * lookups can differ in the fields they carry without affecting each other.
     */
    public GetUnitDetailForDCPResponseType getUnitDetailForDCP(
            GetUnitDetailForDCP parameters) throws RemoteException;

    //Virtual Media
    public GetVirtualMediaPropertiesResponseType getVirtualMediaProperties(
            GetVirtualMediaProperties parameters
    ) throws RemoteException;
    /**
     * Enabling and disabling virtual media are separate methods rather than one method with a
     * flag. Each has its own request and response types, alongside the properties query above.
     */
    public EnableVirtualMediaResponseType enableVirtualMedia(
            EnableVirtualMedia parameters
            ) throws RemoteException;
    public DisableVirtualMediaResponseType disableVirtualMedia(
            DisableVirtualMedia parameters
            ) throws RemoteException;
    
}
