/*
 * Carries out the unit group SOAP operations against the model for the caller's active domain.
 * Every operation runs as a lambda through answer, which supplies the signed-in user. findGroup
 * and findUnits check that the given ids name objects of that domain, so a foreign, unknown or
 * malformed id gives the same fault. Membership is stored as UnitGroupMapping rows of group oid
 * and unit oid, and each change is written to the audit log after it is saved.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.ArrayOfUnitGroupDetail;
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
import com.valtarex.dsview.server.webservices.unitgroups.schema.UnitGroupDetail;
import com.valtarex.dsview.server.webservices.units.schema.UnitDetail;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The unit group SOAP service's work: the groups of the caller's active domain, read, added,
 * renamed and deleted through the model, and their members through the unit group mappings, as
 * the unit group pages do it.
 */
public class UnitGroupServiceHelper implements InterfaceUnitGroupService
{
    private static final Logger logger = Logger.getLogger(UnitGroupServiceHelper.class.getName());

    /** Signs the caller in and answers with this service's common fields; an SQL error is a SystemError fault. */
    private static <T extends CommonResponseType> T answer(WebServiceHelper.Call<T> call) throws RemoteException
    {
        // Passes this service's version and failure text to the shared helper, so each lambda only
        // builds its own response.
        return WebServiceHelper.answer(SERVICE_VERSION, logger, "unit group service failed", call);
    }

    public static GetVersionResponseType getVersion() throws RemoteException
    {
        return answer(user -> new GetVersionResponseType());
    }

    public static AddUnitGroupResponseType addUnitGroup(AddUnitGroup input) throws RemoteException
    {
        return answer(user -> {
            // The name is rejected when null, blank or already used in the domain, before anything
            // is saved, so a rejected call leaves no trace. It is looked up and stored exactly as
            // given, untrimmed.
            String name = input.getAddUnitGroupRequest().getUnitGroupName();
            Domain domain = user.getActiveDomain();
            if (name == null || name.trim().length() == 0 || UnitGroup.findByOwnerAndName(domain, name) != null)
            {
                throw fault(WS_UNIT_GROUP_FAULT);
            }
            // The new group comes from the inject service and is owned by the domain's oid; its
            // oid, read after save, is the response id.
            UnitGroup group = GlobalInjectService.getService(UnitGroup.class);
            group.setOwnerId(domain.getOid());
            group.setName(name);
            group.save();
            AuditLogService.log(domain, AuditEvent.EVENT_UNIT_GROUP_ADDED, user.getName(), new String[] { name });
            return new AddUnitGroupResponseType(String.valueOf(group.getOid()));
        });
    }

    public static AddUnitsToUnitGroupResponseType addUnitsToUnitGroup(AddUnitsToUnitGroup input)
            throws RemoteException
    {
        return answer(user -> {
            // The group and every unit are resolved before any mapping is written, so one bad id
            // faults the call with no change made.
            UnitGroup group = findGroup(user, input.getAddUnitsToUnitGroupRequest().getUnitGroupId());
            int added = 0;
            for (Unit unit : findUnits(user, input.getAddUnitsToUnitGroupRequest().getUnitListDetail()))
            {
                // Existing memberships are skipped and not counted: adding three units of which
                // one is already a member answers 2.
                if (UnitGroupMapping.count("o.unitGroupId = ?1 and o.unitId = ?2",
                        new Object[] { group.getOid(), unit.getOid() }) == 0)
                {
                    UnitGroupMapping mapping = GlobalInjectService.getService(UnitGroupMapping.class);
                    mapping.setUnitGroupId(group.getOid());
                    mapping.setUnitId(unit.getOid());
                    mapping.save();
                    added++;
                }
            }
            // The modification is logged even when nothing was added.
            logModified(user, group);
            return new AddUnitsToUnitGroupResponseType(added);
        });
    }

    public static GetUnitsFromUnitGroupResponseType getUnitsFromUnitGroup(GetUnitsFromUnitGroup input)
            throws RemoteException
    {
        return answer(user -> {
            UnitGroup group = findGroup(user, input.getGetUnitsFromUnitGroupRequest().getUnitGroupId());
            List<UnitDetail> details = new ArrayList<UnitDetail>();
            // Each member is described the same way the unit service describes units.
            for (Unit unit : group.getUnitMembers())
            {
                details.add(UnitServiceHelper.detailOf(unit));
            }
            return new GetUnitsFromUnitGroupResponseType(details.toArray(new UnitDetail[details.size()]));
        });
    }

    public static DeleteUnitGroupResponseType deleteUnitGroup(DeleteUnitGroup input) throws RemoteException
    {
        return answer(user -> {
            UnitGroup group = findGroup(user, input.getDeleteUnitGroupRequest().getUnitGroupId());
            // Mappings are removed first, so no membership row is left pointing at the deleted
            // group; the audit entry's name is read from the object after the delete.
            UnitGroupMapping.deleteAll("o.unitGroupId = ?1", new Object[] { group.getOid() });
            group.delete();
            AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_UNIT_GROUP_DELETED, user.getName(),
                    new String[] { group.getName() });
            // Always 1, because findGroup has already faulted when the group was not found.
            return new DeleteUnitGroupResponseType(1);
        });
    }

    public static DeleteUnitsFromUnitGroupResponseType deleteUnitsFromUnitGroup(DeleteUnitsFromUnitGroup input)
            throws RemoteException
    {
        return answer(user -> {
            UnitGroup group = findGroup(user, input.getDeleteUnitsFromUnitGroupRequest().getUnitGroupId());
            int deleted = 0;
            for (Unit unit : findUnits(user, input.getDeleteUnitsFromUnitGroupRequest().getUnitListDetail()))
            {
                Object[] vars = new Object[] { group.getOid(), unit.getOid() };
                // Counting before deleting lets the response report the memberships actually
                // removed; a unit not in the group adds 0.
                int count = UnitGroupMapping.count("o.unitGroupId = ?1 and o.unitId = ?2", vars);
                UnitGroupMapping.deleteAll("o.unitGroupId = ?1 and o.unitId = ?2", vars);
                deleted += count;
            }
            logModified(user, group);
            return new DeleteUnitsFromUnitGroupResponseType(deleted);
        });
    }

    public static RenameUnitGroupResponseType renameUnitGroup(RenameUnitGroup input) throws RemoteException
    {
        return answer(user -> {
            String name = input.getRenameUnitGroupRequest().getNewName();
            UnitGroup group = findGroup(user, input.getRenameUnitGroupRequest().getUnitGroupId());
            // Only another group with the name causes a fault, so renaming a group to its current
            // name succeeds; an unknown id has already faulted in findGroup.
            UnitGroup other = name == null ? null : UnitGroup.findByOwnerAndName(user.getActiveDomain(), name);
            if (name == null || name.trim().length() == 0 || (other != null && other.getOid() != group.getOid()))
            {
                throw fault(WS_UNIT_GROUP_FAULT);
            }
            group.setName(name);
            group.save();
            logModified(user, group);
            return new RenameUnitGroupResponseType(1);
        });
    }

    public static GetUnitGroupResponseType getUnitGroup(GetUnitGroup input) throws RemoteException
    {
        return answer(user -> new GetUnitGroupResponseType(
                detailOf(findGroup(user, input.getGetUnitGroupRequest().getUnitGroupId()))));
    }

    public static GetUnitGroupListResponseType getUnitGroupList(GetUnitGroupList input) throws RemoteException
    {
        return answer(user -> {
            List<UnitGroupDetail> details = new ArrayList<UnitGroupDetail>();
            // Groups are chosen by owner id, and hidden ones are left out of the list, although
            // getUnitGroup still returns a hidden group by its id.
            for (UnitGroup group : UnitGroup.findAll("o.ownerId = ?1", new Object[] { user.getActiveDomainId() }))
            {
                if (!group.isHidden())
                {
                    details.add(detailOf(group));
                }
            }
            return new GetUnitGroupListResponseType(
                    new ArrayOfUnitGroupDetail(details.toArray(new UnitGroupDetail[details.size()])));
        });
    }

    private static UnitGroupDetail detailOf(UnitGroup group)
    {
        // Oid and type are sent as decimal strings.
        return new UnitGroupDetail(String.valueOf(group.getOid()), group.getName(), String.valueOf(group.getType()));
    }

    /** The group of the caller's active domain with the given id; a fault when there is none. */
    private static UnitGroup findGroup(User user, String unitGroupId) throws SQLException, RemoteException
    {
        UnitGroup group = null;
        try
        {
            // A null or non-numeric id makes parseLong throw NumberFormatException, which is
            // logged at FINE and treated as not found.
            group = UnitGroup.findByOid(Long.parseLong(unitGroupId));
        }
        catch (NumberFormatException e)
        {
            logger.fine("unit group id " + unitGroupId + " is no number");
        }
        // A group of another domain gives the same fault as a missing one.
        if (group == null || group.getOwnerId() != user.getActiveDomainId())
        {
            throw fault(WS_UNIT_GROUP_FAULT);
        }
        return group;
    }

    /** The units of the caller's active domain that the details name by id. */
    private static List<Unit> findUnits(User user, UnitDetail[] details) throws SQLException, RemoteException
    {
        List<Unit> units = new ArrayList<Unit>();
        // A null array gives an empty list, so the add and delete operations then answer 0.
        for (int i = 0; details != null && i < details.length; i++)
        {
            Unit unit = null;
            try
            {
                unit = Unit.findByOid(Long.parseLong(details[i].getUnitId()));
            }
            catch (NumberFormatException e)
            {
                logger.fine("unit id " + details[i].getUnitId() + " is no number");
            }
            // The first unknown or foreign unit faults the whole call, and units resolved before
            // it are discarded.
            if (unit == null || unit.getDomainId() != user.getActiveDomainId())
            {
                throw fault(WS_UNIT_GROUP_FAULT);
            }
            units.add(unit);
        }
        return units;
    }

    private static void logModified(User user, UnitGroup group) throws SQLException
    {
        AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_UNIT_GROUP_MODIFIED, user.getName(),
                new String[] { group.getName() });
    }

    /** A fault of this service: its text is the resource key of the unit group fault. */
    private static RemoteException fault(String key)
    {
        // The key becomes the fault's message text.
        return new org.apache.axis.AxisFault(key);
    }
}
