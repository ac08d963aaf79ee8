/*
 * Serves the unit SOAP operations as static methods that each hand their work, as a lambda, to
 * answer, which signs the caller in and passes the user on. Work that deletes or merges units goes
 * through answerInTransaction, so its writes share one transaction. Every lookup goes through
 * findUnit or find, which refuse records outside the caller's active domain, so ids in a request
 * reach only that domain's units, sites, departments and locations. Adding appliances runs in the
 * background: addAppliances reserves a numeric token in the shared addAppStatusMap and starts a
 * search thread, and getAddApplianceStatus later reads the entries whose keys begin with that
 * token's text. Operations this server does not carry out still check authentication, then answer
 * with a SystemError fault.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.auth.AuthorizationGroup;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.AuthorizerInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.power.PowerRequest;
import com.valtarex.dsview.server.service.power.PowerResult;
import com.valtarex.dsview.server.service.power.PowerService;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.FaultType;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.common.ResponseType;
import com.valtarex.dsview.server.webservices.common.UnitIdType;
import com.valtarex.dsview.server.webservices.units.schema.*;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.IntFunction;
import java.util.logging.Logger;

import org.apache.axis.AxisFault;

/**
 * The unit SOAP service's work, done through the model and services that the unit pages use:
 * units of the caller's active domain, their properties and connections, sites, locations and
 * departments, the adding of appliances found in an address range, and power operations.
 */
public class UnitServiceHelper implements InterfaceUnitService
{
    /**
     * Shared by answer, systemError and notCarried, so every failure of this service is logged
     * under this class's name.
     */
    private static final Logger logger = Logger.getLogger(UnitServiceHelper.class.getName());

    /** How many add-appliance requests keep their status. */
    static final int MAX_ADDAPP_STATUS = 100;

    /**
     * Status of the add-appliance requests: keys start with the request id; values are the status
     * texts of the search and of the enrolment, and the list of the added units' details.
     */
    static final Map addAppStatusMap = Collections.synchronizedMap(new AddAppStatusCache());

    /** Site, department and location types of SiteLocDept, as the pages that add them set them. */
    private static final int TYPE_SITE = 1;
    /**
     * The type decides which unit field a record fills: delete clears siteId, deptId or locId by
     * it, and find refuses a record of another type, so a department's id cannot be used as a
     * site.
     */
    private static final int TYPE_DEPARTMENT = 2;
    private static final int TYPE_LOCATION = 3;

    /** Signs the caller in and answers with this service's common fields; an SQL error is a SystemError fault. */
    private static <T extends CommonResponseType> T answer(WebServiceHelper.Call<T> call) throws RemoteException
    {
        // Every operation logs failures with the same message; SERVICE_VERSION is declared neither
        // here nor by static import, so it comes from InterfaceUnitService.
        return WebServiceHelper.answer(SERVICE_VERSION, logger, "unit service failed", call);
    }

    /** A service call's work for the signed-in user in the transaction it is done in. */
    private interface TransactionCall<T>
    {
        /**
         * Unlike WebServiceHelper.Call, it also gets the open transaction, so the work can hand it
         * to helpers such as UnitHelper.deleteUnit.
         */
        T answer(User user, TransactionManager transaction) throws SQLException, RemoteException;
    }

    /** As answer, the call's work done in one transaction that an SQL error or a fault rolls back. */
    private static <T extends CommonResponseType> T answerInTransaction(TransactionCall<T> call)
            throws RemoteException
    {
        return answer(user -> {
            // The manager is looked up on each call and lives only within this lambda.
            TransactionManager transaction = GlobalInjectService.getService(TransactionManager.class);
            try
            {
                // begin sits inside the try, so end in the finally block runs even when begin
                // throws an SQLException.
                transaction.begin();
                return call.answer(user, transaction);
            }
            catch (SQLException | RemoteException e)
            {
                // Marks the transaction for rollback before rethrowing, so that end in the finally
                // block discards the call's writes.
                transaction.setRollbackOnly();
                // Rethrown unchanged, so answer still turns an SQLException into a SystemError
                // fault and passes an AxisFault on as it is.
                throw e;
            }
            finally
            {
                // Runs on success and failure alike; whether the work is kept depends on the
                // rollback flag set above.
                transaction.end();
            }
        });
    }

    public static GetVersionResponseType getVersion() throws RemoteException
    {
        // Carries only the common fields; because it still goes through answer, a caller who is
        // not signed in gets a fault even here.
        return answer(user -> new GetVersionResponseType());
    }

    public static GetUnitDetailResponseType getUnitDetail(GetUnitDetail parameters) throws RemoteException
    {
        // findUnit throws an AxisFault when the id is null, unknown or in another domain, so only
        // units of the caller's domain are described.
        return answer(user -> new GetUnitDetailResponseType(
                detailOf(findUnit(user, parameters.getGetUnitDetailRequest().getUnitId()))));
    }

    public static GetUnitDetailForDCPResponseType getUnitDetailForDCP(GetUnitDetailForDCP parameters)
            throws RemoteException
    {
        // The same detail as getUnitDetail, wrapped in the DCP response type.
        return answer(user -> new GetUnitDetailForDCPResponseType(
                detailOf(findUnit(user, parameters.getGetUnitDetailForDCPRequest().getUnitId()))));
    }

    public static GetUnitListResponseType getUnitList(GetUnitList parameters) throws RemoteException
    {
        return answer(user -> {
            List<UnitDetail> details = new ArrayList<UnitDetail>();
            // Only units of the active domain are listed; a domain with no units gives an empty
            // array, not null.
            for (Unit unit : Unit.findAllByDomainId(user.getActiveDomainId()))
            {
                details.add(detailOf(unit));
            }
            return new GetUnitListResponseType(details.toArray(new UnitDetail[details.size()]));
        });
    }

    public static GetUnitConnectionListResponseType getUnitConnectionList(GetUnitConnectionList parameters)
            throws RemoteException
    {
        return answer(user -> {
            // The unit is checked against the caller's domain before any of its connections are
            // read.
            Unit unit = findUnit(user, parameters.getGetUnitConnectionListRequest().getUnitId());
            List<UnitConnectionDetail> details = new ArrayList<UnitConnectionDetail>();
            // Connections whose target side is this unit; each detail names the appliance on the
            // connection's user side.
            for (UnitConnection connection : UnitConnection.findAll("o.targetSideUnitId = ?1",
                    new Object[] { unit.getOid() }))
            {
                // A connection may have no user-side unit; its detail then carries a null
                // appliance name rather than failing.
                Unit appliance = connection.getUserSideUnit();
                details.add(new UnitConnectionDetail(connection.getConnectionId(),
                        appliance == null ? null : appliance.getName(), connection.getUserPortLabel()));
            }
            return new GetUnitConnectionListResponseType(
                    details.toArray(new UnitConnectionDetail[details.size()]));
        });
    }

    public static RenameUnitResponseType renameUnit(RenameUnit parameters) throws RemoteException
    {
        return answer(user -> {
            RenameUnitRequestType request = parameters.getRenameUnitRequest();
            Unit unit = findUnit(user, request.getUnitId());
            String name = request.getNewName();
            // Looks for a unit of the same domain that already has the name; with a null name the
            // lookup is skipped.
            Unit other = name == null ? null : Unit.findByDomainAndName(user.getActiveDomain(), name);
            // Refuses a null or blank name and a name held by another unit; renaming a unit to its
            // own name passes because the oids match. E.g. unit 7 given unit 9's name faults,
            // while unit 7 given its current name succeeds.
            if (name == null || name.trim().length() == 0 || (other != null && other.getOid() != unit.getOid()))
            {
                throw new AxisFault("name " + name + " is taken or empty");
            }
            // Read before setName, so the event can record the old name beside the new one.
            String oldName = unit.getName();
            unit.setName(name);
            unit.save();
            // Logged after save, so an SQLException from save leaves no rename event behind.
            UnitHelper.logUnitRenamedEvent(unit, oldName);
            // 1 marks success; a failure never reaches this line but leaves as a fault.
            return new RenameUnitResponseType(1);
        });
    }

    public static DeleteUnitResponseType deleteUnit(DeleteUnit parameters) throws RemoteException
    {
        // Runs in one transaction that is handed to UnitHelper.deleteUnit, so an SQL error or
        // fault raised during the deletion rolls it back.
        return answerInTransaction((user, transaction) -> {
            Unit unit = findUnit(user, parameters.getDeleteUnitRequest().getUnitId());
            UnitHelper.deleteUnit(unit, transaction, false, null, null);
            // Logged after the deletion, with the unit's name as the event's argument.
            AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_UNIT_DELETED, unit, user.getName(),
                    new String[] { unit.getName() });
            return new DeleteUnitResponseType(1);
        });
    }

    /** Starts the search of the settings' address range; the appliances found are added. */
    public static AddAppliancesResponseType addAppliances(AddAppliances parameters) throws RemoteException
    {
        return answer(user -> {
            DiscoverSettings settings = parameters.getAddAppliancesRequest().getDiscoverSettings();
            // Without an address range there is nothing to search, so the request fails before any
            // token or thread is made.
            if (settings == null || settings.getIpAddressSettings() == null)
            {
                throw new AxisFault("no address settings");
            }
            // Keys are MultiUnitSearchIPv4Strategy's names; the plugin and SNMPv1 settings are put
            // as given, null included.
            HashMap<String, Object> search = new HashMap<String, Object>();
            search.put(MultiUnitSearchIPv4Strategy.IP_ADDRESS_SETTINGS, settings.getIpAddressSettings());
            search.put(MultiUnitSearchIPv4Strategy.PLUGIN_SETTINGS, settings.getPluginSettings());
            search.put(MultiUnitSearchIPv4Strategy.SNMPV1_SETTINGS, settings.getSnmpV1Settings());
            // The current time in milliseconds is the request id, bumped below until it is unused.
            long token = System.currentTimeMillis();
            // The check and the put hold the synchronized map's own lock, so two requests in the
            // same millisecond cannot take one token: if 1000 is taken, the second request gets
            // 1001.
            synchronized (addAppStatusMap)
            {
                while (addAppStatusMap.containsKey(Long.valueOf(token)))
                {
                    token++;
                }
                // An empty entry under the Long token reserves it, and getAddApplianceStatus looks
                // for this key to know the request.
                addAppStatusMap.put(Long.valueOf(token), "");
            }
            // The search runs apart from the SOAP call, which returns at once with the token.
            Thread thread = new Thread(new MultiUnitSearchTask(token, search), "add appliances " + token);
            // A daemon thread, so an unfinished search does not keep the JVM running at shutdown.
            thread.setDaemon(true);
            thread.start();
            // The token as decimal text, which callers pass back as the request id.
            return new AddAppliancesResponseType(String.valueOf(token));
        });
    }

    /**
     * The status of an add-appliance request: its first status text is the search's, its last the
     * enrolment's, and the list of details the added units.
     */
    public static GetAddApplianceStatusResponseType getAddApplianceStatus(GetAddApplianceStatus parameters)
            throws RemoteException
    {
        return answer(user -> {
            String requestId = parameters.getGetAddApplianceStatusRequest().getRequestId();
            // parseId faults on text that is not a number; a known request has the Long key that
            // addAppliances put.
            if (requestId == null || !addAppStatusMap.containsKey(Long.valueOf(parseId(requestId))))
            {
                throw new AxisFault("no add-appliance request " + requestId);
            }
            AddApplianceStatus status = new AddApplianceStatus();
            List<String> texts = new ArrayList<String>();
            // Iterating a synchronized map needs its lock held the whole time, or other threads'
            // writes could break the iteration.
            synchronized (addAppStatusMap)
            {
                for (Object o : addAppStatusMap.entrySet())
                {
                    Map.Entry entry = (Map.Entry) o;
                    // Only String keys that begin with the request id count as this request's
                    // status; the Long token key is skipped here.
                    if (!(entry.getKey() instanceof String) || !((String) entry.getKey()).startsWith(requestId))
                    {
                        continue;
                    }
                    // A List value holds the added units' details and becomes the enrolled list;
                    // any other value is taken as a status text.
                    if (entry.getValue() instanceof List)
                    {
                        List units = (List) entry.getValue();
                        status.setEnrolledApplianceList((UnitDetail[]) units.toArray(new UnitDetail[units.size()]));
                    }
                    else
                    {
                        texts.add((String) entry.getValue());
                    }
                }
            }
            // The first text is the search status and the last the enrolment status, so one text
            // gives no enrolment status. E.g. texts a, b, c give search status a and enrolment
            // status c.
            if (!texts.isEmpty())
            {
                status.setDiscoverStatus(texts.get(0));
            }
            if (texts.size() > 1)
            {
                status.setEnrollmentStatus(texts.get(texts.size() - 1));
            }
            return new GetAddApplianceStatusResponseType(status);
        });
    }

    public static GetUnitPropertiesResponseType getUnitProperties(GetUnitProperties parameters)
            throws RemoteException
    {
        return answer(user -> {
            UnitIdType[] ids = parameters.getUnitIdList();
            // A null id list gives an empty answer; a single unknown id faults the whole call,
            // since findUnit throws.
            UnitProperties[] properties = new UnitProperties[ids == null ? 0 : ids.length];
            for (int i = 0; i < properties.length; i++)
            {
                Unit unit = findUnit(user, ids[i]);
                // idOf turns an unset site, department or location, held as 0, into null in the
                // answer.
                properties[i] = new UnitProperties(ids[i],
                        new UnitIdentityProperties(unit.getName(), unit.getType(), unit.getDescription(),
                                unit.getPartNumber(), unit.getSerialNumber(), unit.getModelNumber(),
                                unit.getAssetTagNumber()),
                        new UnitLocationProperties(idOf(unit.getSiteId()), idOf(unit.getDeptId()),
                                idOf(unit.getLocId())),
                        new UnitContactProperties(unit.getFirstContactName(), unit.getFirstContactPhone(),
                                unit.getSecondContactName(), unit.getSecondContactPhone()));
            }
            return new GetUnitPropertiesResponseType(properties);
        });
    }

    /** Writes the given properties of each unit; a unit that fails is reported, the others go on. */
    public static UpdateUnitPropertiesResponseType updateUnitProperties(UpdateUnitProperties parameters)
            throws RemoteException
    {
        return answer(user -> {
            UnitProperties[] list = parameters.getUnitPropertiesList();
            // One result for each entry, in the same order; a null list gives none.
            UnitPropertiesUpdateResult[] results = new UnitPropertiesUpdateResult[list == null ? 0 : list.length];
            for (int i = 0; i < results.length; i++)
            {
                // Starts as status 0, success, and changes to 1 only if this unit's update throws.
                results[i] = new UnitPropertiesUpdateResult(list[i].getUnitId(), Integer.valueOf(0), null);
                try
                {
                    Unit unit = findUnit(user, list[i].getUnitId());
                    updateProperties(user, unit, list[i]);
                    unit.save();
                    AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_UNIT_MODIFIED, unit,
                            user.getName(), new String[] { unit.getName() });
                }
                catch (SQLException | RemoteException | NumberFormatException e)
                {
                    // Only this unit's result changes; the loop goes on, and units saved earlier
                    // keep their changes.
                    results[i].setStatus(Integer.valueOf(1));
                    results[i].setReasonForFailure(e.getMessage());
                }
            }
            return new UpdateUnitPropertiesResponseType(results);
        });
    }

    /**
     * Writes only the groups the request carries: a missing group leaves its fields as they are,
     * while within a given group every field is overwritten, nulls included. The name is not
     * written here; renameUnit does that. A site, department or location id that find refuses
     * faults before the caller saves anything.
     */
    private static void updateProperties(User user, Unit unit, UnitProperties properties)
            throws SQLException, RemoteException
    {
        UnitIdentityProperties identity = properties.getIdentityProperties();
        if (identity != null)
        {
            unit.setDescription(identity.getDescription());
            unit.setPartNumber(identity.getPartNumber());
            unit.setSerialNumber(identity.getSerialNumber());
            unit.setModelNumber(identity.getModelNumber());
            unit.setAssetTagNumber(identity.getAssetTagNumber());
        }
        UnitLocationProperties location = properties.getLocationProperties();
        if (location != null)
        {
            // A null id clears the field to 0, meaning none; any other id must be a record of the
            // right type in the caller's domain. E.g. a department's id given as the site id
            // faults.
            unit.setSiteId(location.getSiteId() == null ? 0 : find(user, location.getSiteId(), TYPE_SITE).getOid());
            unit.setDeptId(location.getDepartmentId() == null ? 0
                    : find(user, location.getDepartmentId(), TYPE_DEPARTMENT).getOid());
            unit.setLocId(location.getLocationId() == null ? 0
                    : find(user, location.getLocationId(), TYPE_LOCATION).getOid());
        }
        UnitContactProperties contact = properties.getContactProperties();
        if (contact != null)
        {
            unit.setFirstContactName(contact.getFirstContactName());
            unit.setFirstContactPhone(contact.getFirstContactPhone());
            unit.setSecondContactName(contact.getSecondContactName());
            unit.setSecondContactPhone(contact.getSecondContactPhone());
        }
    }

    public static AddSiteResponseType addSite(AddSite parameters) throws RemoteException
    {
        String name = parameters.getAddSiteRequest().getName();
        // add returns the new record's oid as text, which becomes the answer's site id.
        return answer(user -> new AddSiteResponseType(add(user, name, TYPE_SITE, AuditEvent.EVENT_UNIT_SITE_ADDED)));
    }

    public static GetSitesResponseType getSites(GetSites parameters) throws RemoteException
    {
        // SiteDetail::new gets each record's id and name, and SiteDetail[]::new makes an array of
        // the right size.
        return answer(user -> new GetSitesResponseType(details(user, TYPE_SITE, SiteDetail::new, SiteDetail[]::new)));
    }

    public static GetSiteResponseType getSite(GetSite parameters) throws RemoteException
    {
        String id = parameters.getGetSiteRequest().getSiteId();
        // find faults when the id names a department, a location or another domain's site.
        return answer(user -> new GetSiteResponseType(detailOf(find(user, id, TYPE_SITE), SiteDetail::new)));
    }

    public static UpdateSiteResponseType updateSite(UpdateSite parameters) throws RemoteException
    {
        UpdateSiteRequestType request = parameters.getUpdateSiteRequest();
        return answer(user -> {
            // update refuses a blank name before looking the site up, so such a request changes
            // nothing.
            update(user, request.getSiteId(), request.getName(), TYPE_SITE, AuditEvent.EVENT_UNIT_SITE_MODIFIED);
            return new UpdateSiteResponseType(1);
        });
    }

    public static DeleteSiteResponseType deleteSite(DeleteSite parameters) throws RemoteException
    {
        String id = parameters.getDeleteSiteRequest().getSiteId();
        return answer(user -> {
            // Every unit that names the site is cleared before the site record is deleted.
            delete(user, id, TYPE_SITE, AuditEvent.EVENT_UNIT_SITE_DELETED);
            return new DeleteSiteResponseType(1);
        });
    }

    public static AddDepartmentResponseType addDepartment(AddDepartment parameters) throws RemoteException
    {
        String name = parameters.getAddDepartmentRequest().getName();
        // The same path as addSite, with the department type and event.
        return answer(user -> new AddDepartmentResponseType(add(user, name, TYPE_DEPARTMENT,
                AuditEvent.EVENT_UNIT_DEPT_ADDED)));
    }

    public static GetDepartmentsResponseType getDepartments(GetDepartments parameters) throws RemoteException
    {
        return answer(user -> new GetDepartmentsResponseType(details(user, TYPE_DEPARTMENT, DepartmentDetail::new,
                DepartmentDetail[]::new)));
    }

    public static GetDepartmentResponseType getDepartment(GetDepartment parameters) throws RemoteException
    {
        String id = parameters.getGetDepartmentRequest().getDepartmentId();
        // find refuses an id whose record is a site or a location.
        return answer(user -> new GetDepartmentResponseType(detailOf(find(user, id, TYPE_DEPARTMENT),
                DepartmentDetail::new)));
    }

    public static UpdateDepartmentResponseType updateDepartment(UpdateDepartment parameters)
            throws RemoteException
    {
        UpdateDepartmentRequestType request = parameters.getUpdateDepartmentRequest();
        return answer(user -> {
            // As updateSite: a blank name faults before any lookup.
            update(user, request.getDepartmentId(), request.getName(), TYPE_DEPARTMENT,
                    AuditEvent.EVENT_UNIT_DEPT_MODIFIED);
            return new UpdateDepartmentResponseType(1);
        });
    }

    public static DeleteDepartmentResponseType deleteDepartment(DeleteDepartment parameters)
            throws RemoteException
    {
        String id = parameters.getDeleteDepartmentRequest().getDepartmentId();
        return answer(user -> {
            // Units that name the department have their department cleared before the record goes.
            delete(user, id, TYPE_DEPARTMENT, AuditEvent.EVENT_UNIT_DEPT_DELETED);
            return new DeleteDepartmentResponseType(1);
        });
    }

    public static AddLocationResponseType addLocation(AddLocation parameters) throws RemoteException
    {
        String name = parameters.getAddLocationRequest().getName();
        // The same path as addSite, with the location type and event.
        return answer(user -> new AddLocationResponseType(add(user, name, TYPE_LOCATION,
                AuditEvent.EVENT_UNIT_LOCATION_ADDED)));
    }

    public static GetLocationsResponseType getLocations(GetLocations parameters) throws RemoteException
    {
        return answer(user -> new GetLocationsResponseType(details(user, TYPE_LOCATION, LocationDetail::new,
                LocationDetail[]::new)));
    }

    public static GetLocationResponseType getLocation(GetLocation parameters) throws RemoteException
    {
        String id = parameters.getGetLocationRequest().getLocationId();
        // find refuses an id whose record is a site or a department.
        return answer(user -> new GetLocationResponseType(detailOf(find(user, id, TYPE_LOCATION),
                LocationDetail::new)));
    }

    public static UpdateLocationResponseType updateLocation(UpdateLocation parameters) throws RemoteException
    {
        UpdateLocationRequestType request = parameters.getUpdateLocationRequest();
        return answer(user -> {
            update(user, request.getLocationId(), request.getName(), TYPE_LOCATION,
                    AuditEvent.EVENT_UNIT_LOCATION_MODIFIED);
            return new UpdateLocationResponseType(1);
        });
    }

    public static DeleteLocationResponseType deleteLocation(DeleteLocation parameters) throws RemoteException
    {
        String id = parameters.getDeleteLocationRequest().getLocationId();
        return answer(user -> {
            // Units that name the location have their location cleared before the record goes.
            delete(user, id, TYPE_LOCATION, AuditEvent.EVENT_UNIT_LOCATION_DELETED);
            return new DeleteLocationResponseType(1);
        });
    }

    /** Asks the power service for the operation on the unit; the answer is the request's id. */
    public static PerformPowerOperationResponseType performPowerOperation(PerformPowerOperation parameters)
            throws RemoteException
    {
        return answer(user -> {
            PerformPowerOperationRequestType request = parameters.getPerformPowerOperationRequest();
            // Checked against the caller's domain first, so the power service only gets oids of
            // this domain's units.
            Unit unit = findUnit(user, request.getUnitId());
            // The third argument, null here, is the one performTDPowerOperation fills with the
            // request's object.
            PowerRequest powerRequest = PowerService.getInstance().performPowerOperation(unit.getOid(),
                    request.getOperationType(), null);
            return new PerformPowerOperationResponseType(powerRequest.getRequestId());
        });
    }

    /** The power service's state of a power request. */
    public static GetRequestStatusResponseType getRequestStatus(GetRequestStatus parameters) throws RemoteException
    {
        return answer(user -> {
            String requestId = parameters.getGetRequestStatusRequest().getRequestId();
            PowerResult result = PowerService.getInstance().getRequestStatus(requestId);
            // A request that the power service returns no result for is answered with a
            // SystemError fault.
            if (result == null)
            {
                throw WebServiceHelper.createFault(FaultType.SystemError);
            }
            // The unit id starts as null and is set below only when the result carries a unit oid.
            PowerStatus status = new PowerStatus(null, requestId, Integer.valueOf(result.getRequestStatus()),
                    result.getPowerStatus());
            if (result.getOid() != null)
            {
                status.setUnitId(new UnitIdType(Long.parseLong(result.getOid())));
            }
            return new GetRequestStatusResponseType(status);
        });
    }

    /** Moves the connections of each unit onto the one they merge into, then deletes the unit. */
    public static MergeUnitConnectionsResponseType mergeUnitConnections(MergeUnitConnections parameters)
            throws RemoteException
    {
        // One transaction: if any listed unit is unknown or a save fails, every move and deletion
        // of the call is rolled back together.
        return answerInTransaction((user, transaction) -> {
            MergeUnitConnectionsRequestType request = parameters.getMergeUnitConnectionsRequest();
            Unit target = findUnit(user, request.getToUnitId());
            UnitIdType[] from = request.getFromUnitIdList();
            int merged = 0;
            // A null source list merges nothing and answers 0.
            for (int i = 0; from != null && i < from.length; i++)
            {
                Unit candidate = findUnit(user, from[i]);
                // A source that is the target itself is skipped, so the target is never deleted or
                // counted.
                if (candidate.getOid() == target.getOid())
                {
                    continue;
                }
                // Every connection that ends at the candidate is pointed at the target before the
                // candidate is deleted, so none is left on a deleted unit.
                for (UnitConnection connection : UnitConnection.findAll("o.targetSideUnitId = ?1",
                        new Object[] { candidate.getOid() }))
                {
                    connection.setTargetSideUnit(target);
                    connection.save();
                }
                candidate.delete();
                // The event is logged against the target unit but carries the deleted candidate's
                // name.
                AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_UNIT_DELETED, target, user.getName(),
                        new String[] { candidate.getName() });
                // Counts units, not connections; e.g. sources 3, 5 and 8 with target 5 give 2.
                merged++;
            }
            return new MergeUnitConnectionsResponseType(merged);
        });
    }

    /** Takes the listed connections off the merged unit, as the unmerge page does. */
    public static UnmergeUnitConnectionsResponseType unmergeUnitConnections(UnmergeUnitConnections parameters)
            throws RemoteException
    {
        // Runs without answerInTransaction, so each connection's save stands on its own.
        return answer(user -> {
            UnmergeUnitConnectionsRequestType request = parameters.getUnmergeUnitConnectionsRequest();
            Unit merged = findUnit(user, request.getFromMergedUnitId());
            UnitConnectionDetail[] listed = request.getListUnitConnections();
            int unmerged = 0;
            // Each connection of the merged unit is compared with the listed ids; listed ids that
            // are not on this unit are passed over.
            for (UnitConnection connection : UnitConnection.findAll("o.targetSideUnitId = ?1",
                    new Object[] { merged.getOid() }))
            {
                for (int i = 0; listed != null && i < listed.length; i++)
                {
                    if (connection.getConnectionId() != null
                            && connection.getConnectionId().equals(listed[i].getConnectionId()))
                    {
                        // A null target side takes the connection off the merged unit.
                        connection.setTargetSideUnit(null);
                        connection.save();
                        unmerged++;
                        // Stops at the first match, so a connection listed twice is counted once.
                        break;
                    }
                }
            }
            merged.save();
            // The number of connections taken off; e.g. a unit with 4 connections, 2 of them
            // listed, gives 2.
            return new UnmergeUnitConnectionsResponseType(unmerged);
        });
    }

    /** Asks the power service for the operation on each target device; one answer a device. */
    public static PerformTDPowerOperationResponseType performTDPowerOperation(PerformTDPowerOperation parameters)
            throws RemoteException
    {
        // Signs in itself instead of going through answer, so it has to turn SQL errors into
        // faults on its own.
        User user = WebServiceHelper.checkAuthentication();
        PerformTDPowerOperationRequestType request = parameters.getPerformTDPowerOperationRequest();
        try
        {
            UnitIdType[] ids = request.getUnitIdList();
            // One empty ResponseType for each unit, in list order; a null list gives none.
            ResponseType[] responses = new ResponseType[ids == null ? 0 : ids.length];
            for (int i = 0; i < responses.length; i++)
            {
                // A unit that is not found faults the whole call; operations already sent for
                // earlier units are not undone.
                PowerService.getInstance().performPowerOperation(findUnit(user, ids[i]).getOid(),
                        request.getOperationType(), request.getObject());
                responses[i] = new ResponseType();
            }
            return new PerformTDPowerOperationResponseType(responses, request.getOperationType());
        }
        catch (SQLException e)
        {
            // The same SystemError fault answer gives on an SQL error, built through
            // WebServiceHelper.systemError.
            throw systemError(e);
        }
    }

    public static UpdateUnitTopologyResponseType updateUnitTopology(UpdateUnitTopology parameters)
            throws RemoteException
    {
        // notCarried returns the fault, so each of these methods throws it and needs no return
        // value.
        throw notCarried("updateUnitTopology");
    }

    public static GetPluginListResponseType getPluginList(GetPluginList parameters) throws RemoteException
    {
        throw notCarried("getPluginList");
    }

    public static DoActionResponseType doAction(DoAction parameters) throws RemoteException
    {
        throw notCarried("doAction");
    }

    public static GetPowerSettingsResponseType getPowerSettings(GetPowerSettings parameters) throws RemoteException
    {
        throw notCarried("getPowerSettings");
    }

    public static GetPowerStatusResponseType getPowerStatus(GetPowerStatus parameters) throws RemoteException
    {
        throw notCarried("getPowerStatus");
    }

    /** The rights each user group of the caller's domain has on the unit, as the internal authorizer gives them. */
    /** The rights each user group of the caller's domain has on the unit, as the internal authorizer gives them. */
    public static GetEffectiveRightsResponseType getEffectiveRights(GetEffectiveRights parameters)
            throws RemoteException
    {
        return answer(user -> {
            Unit unit = findUnit(user, parameters.getGetEffectiveRightsRequest().getUnitId());
            // Rights are asked for one group at a time, so each entry shows what that group alone
            // may do on the unit.
            AuthorizerInterface authorizer = AuthorizerFactory.getAuthorizer(0);
            List<EffectiveRight> effective = new ArrayList<EffectiveRight>();
            // Only the user groups of the caller's active domain are listed.
            for (UserGroup group : UserGroup.findAll("o.domainId = ?1", new Object[] { user.getActiveDomainId() }))
            {
                Rights rights = authorizer.getRights(new AuthorizationGroup[] { group }, unit);
                // One flag for each right number from 0 through
                // UNIT_ESTABLISH_SPACCESS_VKVM_SESSION; e.g. if that constant were 12, there would
                // be 13 flags numbered 0 to 12.
                UserRight[] flags = new UserRight[Rights.UNIT_ESTABLISH_SPACCESS_VKVM_SESSION + 1];
                for (int right = 0; right < flags.length; right++)
                {
                    // The flag's name is the right's number as text.
                    flags[right] = new UserRight(String.valueOf(right), Boolean.valueOf(rights.hasRight(right)));
                }
                // Each entry names the group and its oid, with the kind always UserGroup.
                effective.add(new EffectiveRight(group.getName(), String.valueOf(group.getOid()), "UserGroup", flags));
            }
            return new GetEffectiveRightsResponseType(effective.toArray(new EffectiveRight[effective.size()]));
        });
    }

    public static EnableVirtualMediaResponseType enableVirtualMedia(EnableVirtualMedia parameters)
            throws RemoteException
    {
        throw notCarried("enableVirtualMedia");
    }

    public static DisableVirtualMediaResponseType disableVirtualMedia(DisableVirtualMedia parameters)
            throws RemoteException
    {
        throw notCarried("disableVirtualMedia");
    }

    public static GetVirtualMediaPropertiesResponseType getVirtualMediaProperties(GetVirtualMediaProperties parameters)
            throws RemoteException
    {
        throw notCarried("getVirtualMediaProperties");
    }

    /** The fault of an operation this server's unit service does not carry out yet. */
    private static RemoteException notCarried(String operation) throws RemoteException
    {
        // Authentication is checked first, so a caller who is not signed in fails on that check,
        // not on this fault.
        WebServiceHelper.checkAuthentication();
        logger.warning("unit service operation " + operation + " is not carried out");
        // Returned, not thrown, so callers write throw notCarried(...) and the compiler sees their
        // method end there.
        return WebServiceHelper.createFault(FaultType.SystemError);
    }

    static UnitDetail detailOf(Unit unit)
    {
        // The oid as decimal text, with the unit's name, address and type.
        return new UnitDetail(String.valueOf(unit.getOid()), unit.getName(), unit.getIpAddress(), unit.getType());
    }

    private static String idOf(long oid)
    {
        // 0 is a unit field's value for no site, department or location, so it becomes null; e.g.
        // 42 gives "42" and 0 gives null.
        return oid == 0 ? null : String.valueOf(oid);
    }

    private static long parseId(String id) throws AxisFault
    {
        try
        {
            // Blanks around the number are allowed; text such as "12a" is not a long and becomes
            // an AxisFault naming it.
            return Long.parseLong(id.trim());
        }
        catch (NumberFormatException e)
        {
            throw new AxisFault("id " + id + " is no number");
        }
    }

    /** The unit of the caller's active domain with the given id; a fault when there is none. */
    private static Unit findUnit(User user, UnitIdType unitId) throws SQLException, RemoteException
    {
        // A null id and an unknown oid both leave unit null and get the same fault below.
        Unit unit = unitId == null ? null : Unit.findByOid(unitId.getOid());
        // A unit of another domain is refused with the same fault as a missing one, so the answer
        // does not show that the oid exists.
        if (unit == null || unit.getDomainId() != user.getActiveDomainId())
        {
            throw new AxisFault("no unit " + (unitId == null ? null : Long.valueOf(unitId.getOid())));
        }
        return unit;
    }

    /** The site, department or location of the caller's active domain with the given id. */
    private static SiteLocDept find(User user, String id, int type) throws SQLException, RemoteException
    {
        // parseId faults on a non-numeric id before any lookup is made.
        SiteLocDept record = SiteLocDept.findByOid(parseId(id));
        // Type and domain are both checked: a department's id asked for as a site, or another
        // domain's site, gets the same fault as a missing id.
        if (record == null || record.getType() != type || record.getDomainId() != user.getActiveDomainId())
        {
            throw new AxisFault("no site, location or department " + id);
        }
        return record;
    }

    /** The detail of a site, department or location: its id and name. */
    private static <D> D detailOf(SiteLocDept record, BiFunction<String, String, D> detail)
    {
        return detail.apply(String.valueOf(record.getOid()), record.getName());
    }

    /** The details of the sites, departments or locations of the caller's active domain. */
    private static <D> D[] details(User user, int type, BiFunction<String, String, D> detail, IntFunction<D[]> array)
            throws SQLException
    {
        List<D> details = new ArrayList<D>();
        // The query already filters by domain and type, so no per-record check like find's is
        // needed.
        for (SiteLocDept record : SiteLocDept.findAll("o.domainId = ?1 and o.type = ?2",
                new Object[] { user.getActiveDomainId(), type }))
        {
            details.add(detailOf(record, detail));
        }
        // array.apply makes an array of exactly the right size and type, such as SiteDetail[],
        // which a generic D[] could not be created as.
        return details.toArray(array.apply(details.size()));
    }

    private static String add(User user, String name, int type, AuditEvent event) throws SQLException, RemoteException
    {
        // A blank name is refused before any record is made.
        if (name == null || name.trim().length() == 0)
        {
            throw new AxisFault("no name");
        }
        // The record comes from the inject service rather than a constructor; its oid is read
        // after save for the answer.
        SiteLocDept record = GlobalInjectService.getService(SiteLocDept.class);
        record.setDomainId(user.getActiveDomainId());
        record.setName(name);
        record.setType(type);
        // Set empty, since the service request carries no description.
        record.setDescription("");
        record.save();
        AuditLogService.log(user.getActiveDomain(), event, user.getName(), new String[] { name });
        return String.valueOf(record.getOid());
    }

    private static void update(User user, String id, String name, int type, AuditEvent event)
            throws SQLException, RemoteException
    {
        if (name == null || name.trim().length() == 0)
        {
            throw new AxisFault("no name");
        }
        // find runs after the name check, so a blank name faults even for an unknown id.
        SiteLocDept record = find(user, id, type);
        record.setName(name);
        record.save();
        AuditLogService.log(user.getActiveDomain(), event, user.getName(), new String[] { name });
    }

    /** Deletes the record; the units that name it no longer do. */
    private static void delete(User user, String id, int type, AuditEvent event) throws SQLException, RemoteException
    {
        SiteLocDept record = find(user, id, type);
        // Picks the unit field that points at this record's type; any type other than site or
        // department is taken as location.
        String field = type == TYPE_SITE ? "o.siteId" : type == TYPE_DEPARTMENT ? "o.deptId" : "o.locId";
        // Units are cleared to 0 and saved one by one before the record is deleted, so none is
        // left pointing at a deleted id.
        for (Unit unit : Unit.findAll(field + " = ?1", new Object[] { record.getOid() }))
        {
            if (type == TYPE_SITE)
            {
                unit.setSiteId(0);
            }
            else if (type == TYPE_DEPARTMENT)
            {
                unit.setDeptId(0);
            }
            else
            {
                unit.setLocId(0);
            }
            unit.save();
        }
        record.delete();
        // The name is read from the record object after its delete, for the event's argument.
        AuditLogService.log(user.getActiveDomain(), event, user.getName(), new String[] { record.getName() });
    }

    private static RemoteException systemError(Exception e)
    {
        // Logs e and wraps it as the SystemError fault with this service's message, for code that
        // does not go through answer.
        return WebServiceHelper.systemError(logger, "unit service failed", e);
    }
}
