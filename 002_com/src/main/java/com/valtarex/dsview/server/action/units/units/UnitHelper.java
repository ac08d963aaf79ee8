/*
 * Gathers the static unit operations used by the add, resync, merge, delete and rename pages. An
 * add starts at addConnectedDevices or addConnectedDevicesBySize, which write the discovered unit
 * through writeUnit and then walk its connections in addChildren, recursing into cascade devices.
 * The caller then passes the written units to applyGroupInheritance and logUnitAddedEvent. A
 * delete goes through deleteUnit, which removes connections first so that
 * getTargetDevicesWithoutConn can find the targets left with none. Methods that take a
 * TransactionManager write through it; the rest use the injected static transaction. New units
 * always take their domain from getDomainId.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.system.server.ConnTypeSetting;
import com.valtarex.dsview.server.action.system.server.wizards.WizardDefaultGlobalSettingsHelper;
import com.valtarex.dsview.server.action.units.units.add.AddApplianceWizardConstants;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.DomainLicense;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.UnitLicense;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The unit work shared by the add, resync, merge, delete and rename pages: it writes the units,
 * their connections, categories and groups through the model, checks the licences and logs the
 * audit events.
 */
public class UnitHelper
{
    /**
     * Shared by every caller, and used wherever no TransactionManager is passed in, as in
     * getDomainId, getPowerConn and the one-argument checkDbForUnitByAddress.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * true while an operation runs in secure mode: the appliance connections are then opened
     * without the unit's own certificate (Adsap2ConnPoolKeyFactory).
     */
    public static boolean m_bSecureModeOperation = false;

    // the licence type that a power distribution unit takes (see PmdManagementApplianceWizard)
    private static final int PMD_LICENSE_TYPE = 2;

    // the connection types of a cascaded power distribution unit and of a power connection
    private static final int CASCADE_PMD_CONNECTION = 11;
    private static final int POWER_CONNECTION = 3;

    // the category of the controllers
    private static final int CATEGORY_CONTROLLER = 101;

    /**
     * Holds only static members, so no instance is made.
     */
    private UnitHelper()
    {
    }

    /**
     * The domain that new units go into: the thread user's active domain, or the top level
     * domain when no user runs the thread.
     */
    public static long getDomainId() throws SQLException
    {
        // A thread with no user falls back to the top level domain.
        User user = User.getThreadUser();
        if (user != null)
        {
            return user.getActiveDomainId();
        }
        // The top level domain is the one whose own domainId is -1. When none is found, -1 is
        // returned as the domain id.
        Domain top = Domain.find(transaction, "o.domainId = ?1", new Object[] { Long.valueOf(-1L) });
        return top == null ? -1L : top.getOid();
    }

    /** true when a unit with the given address is already in the database. */
    public static boolean checkDbForUnitByAddress(String address) throws SQLException
    {
        // Uses the shared static transaction.
        return checkDbForUnitByAddress(address, transaction);
    }

    public static boolean checkDbForUnitByAddress(String address, TransactionManager tm) throws SQLException
    {
        // A null or empty address never counts as present, so units without an address never clash
        // with each other.
        if (address == null || address.length() == 0)
        {
            return false;
        }
        // A unit with the same address in any domain counts, not only one in the active domain.
        return Unit.find(tm, "o.ipAddress = ?1", new Object[] { address }) != null;
    }

    /** A name made from the given one that no unit has yet: name(1), name(2) ... */
    public static String generateNewName(String name, TransactionManager tm) throws SQLException
    {
        // The loop ends only when a free candidate is found. For the name KVM, with KVM(1) taken
        // and KVM(2) free, it returns KVM(2). The lookup is by name alone across all domains, and
        // the base name itself is never tried.
        for (int i = 1;; i++)
        {
            String candidate = name + "(" + i + ")";
            if (Unit.find(tm, "o.name = ?1", new Object[] { candidate }) == null)
            {
                return candidate;
            }
        }
    }

    /** The name shown for a port: its own name, followed by the unit connected to it. */
    public static String generateDisplayName(String name, String connectedName)
    {
        // For example, (Port 3, Server A) gives Port 3 (Server A), while (Port 3, Port 3) and
        // (Port 3, empty) both give Port 3.
        if (connectedName == null || connectedName.length() == 0 || connectedName.equals(name))
        {
            return name;
        }
        // An empty own name gives just the connected name, so ("", Server A) gives Server A.
        if (name == null || name.length() == 0)
        {
            return connectedName;
        }
        return name + " (" + connectedName + ")";
    }

    /**
     * Throws a LicenseException when the active domain has no free licence of the given type:
     * the domain's licences of that type, less the units that hold one.
     */
    public static void checkLicenseAvailability(TransactionManager tm, int licenseType)
            throws SQLException, LicenseException
    {
        // Licences are counted in the domain that new units go into.
        long domainId = getDomainId();
        int total = 0;
        for (DomainLicense license : DomainLicense.findAll(tm, "o.domainId = ?1 and o.type = ?2",
                new Object[] { Long.valueOf(domainId), Integer.valueOf(licenseType) }))
        {
            // A domain may hold several licence records of the same type, and their counts add up:
            // 3 and 2 give 5.
            total += license.getLicenses();
        }
        int used = UnitLicense.countByLicenseType(tm, licenseType, domainId);
        // With 5 licences, 4 in use passes and 5 in use throws. A domain with no licence record of
        // the type has a total of 0 and always throws.
        if (used >= total)
        {
            throw new LicenseException("no free licence of type " + licenseType + ": " + used + " of " + total
                    + " in use");
        }
    }

    /**
     * Whether units of the given type are global, i.e. not kept per domain. The NMM must be
     * ready to answer; which types are global is not shown by any caller and stays undecided.
     */
    public static boolean isGlobalUnitType(Nmm nmm, String type) throws NmmOperationException
    {
        // nmm is tested for null first, so the other two calls are never made on null.
        if (nmm == null || nmm.isNmmDisabled() || !nmm.isNmmReady())
        {
            throw new NmmOperationException("the NMM of type " + type + " is not ready");
        }
        return false;
    }

    /**
     * Puts on the form the connection type settings of the connection types that the
     * discovered units have (CONN_TYPE_SETTINGS), and the types that are switched on by the
     * wizard defaults (CONN_TYPES): the add unit wizard's defaults, or the resync wizard's.
     */
    public static void updateDiscoveredConnTypeSettings(WizardActionForm form, List units, boolean addWizard)
    {
        // Collects the distinct connection types over all the discovered units' connections; a
        // null list gives none.
        Set<Integer> found = new HashSet<Integer>();
        for (Iterator it = units == null ? new ArrayList().iterator() : units.iterator(); it.hasNext();)
        {
            DiscoveredUnit unit = (DiscoveredUnit) it.next();
            for (Object con : unit.getConnections())
            {
                found.add(Integer.valueOf(((DiscoveredConnection) con).getConnectionType()));
            }
        }
        // The order of the shown settings follows this defaults list, not the order of discovery.
        List settings = addWizard ? WizardDefaultGlobalSettingsHelper.getAddUnitWizardConnTypeSettings()
                : WizardDefaultGlobalSettingsHelper.getResyncWizardConnTypeSettings();
        List<ConnTypeSetting> shown = new ArrayList<ConnTypeSetting>();
        List<String> enabled = new ArrayList<String>();
        for (Object o : settings)
        {
            ConnTypeSetting setting = (ConnTypeSetting) o;
            int type = setting.getDbaseValue();
            // Types that no discovered unit has are neither shown nor enabled.
            if (!found.contains(Integer.valueOf(type)))
            {
                continue;
            }
            shown.add(setting);
            if (addWizard ? WizardDefaultGlobalSettingsHelper.isAddUnitWizardConnTypeEnabled(type)
                    : WizardDefaultGlobalSettingsHelper.isResyncWizardConnTypeEnabled(type))
            {
                // Enabled types are stored as strings, the form that getConnTypesDoNotAddTds
                // compares against. For example, discovered types 3 and 11 with only 3 enabled by
                // default show both settings and leave CONN_TYPES holding 3.
                enabled.add("" + type);
            }
        }
        form.set(AddApplianceWizardConstants.CONN_TYPE_SETTINGS, shown);
        form.set(AddApplianceWizardConstants.CONN_TYPES, enabled.toArray(new String[enabled.size()]));
    }

    /**
     * The connection types (as strings) whose target devices are not added: those of the form's
     * connection type settings that the user left unchecked.
     */
    public static List getConnTypesDoNotAddTds(WizardActionForm form)
    {
        List<String> doNotAdd = new ArrayList<String>();
        // Without settings on the form, nothing is left out.
        List settings = (List) form.get(AddApplianceWizardConstants.CONN_TYPE_SETTINGS);
        if (settings == null)
        {
            return doNotAdd;
        }
        Set<String> checked = new HashSet<String>();
        Object types = form.get(AddApplianceWizardConstants.CONN_TYPES);
        // When CONN_TYPES is not a String array, no type counts as checked, so every shown type is
        // returned.
        if (types instanceof String[])
        {
            for (String type : (String[]) types)
            {
                checked.add(type);
            }
        }
        for (Object o : settings)
        {
            // Continuing the example above, with 3 still checked the result is the single type 11.
            String type = "" + ((ConnTypeSetting) o).getDbaseValue();
            if (!checked.contains(type))
            {
                doNotAdd.add(type);
            }
        }
        return doNotAdd;
    }

    /** true when a connection of the discovered unit reaches a target device. */
    public static boolean hasAtLeastOneTargetDevice(DiscoveredUnit unit)
    {
        for (Object o : unit.getConnections())
        {
            DiscoveredUnit target = ((DiscoveredConnection) o).getTargetSideUnit();
            // Only direct connections are examined, so a target device behind a cascade device
            // does not count.
            if (target != null && target.isTargetDevice())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a device that the user described on the form (name, address and type), with the given
     * category, and puts it into the view node.
     */
    public static Unit addGenericDevice(WizardActionForm form, TransactionManager tm, int category,
            UnitElementViewNode node) throws SQLException, ExceptionRequestFailed
    {
        // formValue returns null for a property the form lacks, so the type and the address may be
        // stored as null. A missing or blank name, however, fails the request.
        String name = (String) formValue(form, AddApplianceWizardConstants.DISCOVERED_UNIT_NAME);
        if (name == null || name.trim().length() == 0)
        {
            throw new ExceptionRequestFailed("the form names no device");
        }
        Unit unit = new Unit();
        unit.setDomainId(getDomainId());
        // The name is trimmed before saving, but no check is made here for another unit with the
        // same name.
        unit.setName(name.trim());
        unit.setType((String) formValue(form, AddApplianceWizardConstants.DEVICE_TYPE_STRING));
        unit.setIpAddress((String) formValue(form, AddApplianceWizardConstants.IP_ADDRESS_BEAN));
        unit.setDSViewServer(DSViewServer.getThisServer());
        // The unit is saved before its category and view membership are written.
        unit.save(tm);
        unit.addCategory(tm, category);
        if (node != null)
        {
            node.addUnitToView(tm, unit);
        }
        return unit;
    }

    /**
     * Adds the discovered unit and the devices connected to it, with no limit on their number.
     * See addConnectedDevicesBySize for the flags.
     */
    public static Unit addConnectedDevices(DiscoveredUnit unit, Unit parent, TransactionManager tm, List added,
            boolean addChildren, boolean merge, boolean includeCascade, boolean skipOffline,
            boolean ignoreDuplicates, UnitElementViewNode node)
            throws SQLException, ExceptionRequestFailed, NmmOperationException, LicenseException
    {
        // Runs with fresh bookkeeping: no connection types left out, view membership on, no child
        // limit and no options. The inherited group oids it gathers go into a list that is then
        // dropped, so callers that need applyGroupInheritance call addConnectedDevicesBySize
        // instead.
        return addConnectedDevicesBySize(unit, parent, tm, added, new HashSet(), new ArrayList(),
                new java.util.HashMap(), addChildren, merge, includeCascade, skipOffline, true, ignoreDuplicates, 0,
                node, new ArrayList(), null);
    }

    /**
     * Adds the discovered unit (under the parent when one is given), and, when addChildren is set,
     * the devices that its connections reach, with the connections.
     *
     * @param added receives each unit that was written
     * @param done the units already written in this run
     * @param connTypesDoNotAddTds the connection types (strings or settings) whose target devices are left out
     * @param connected unit name -> the connection ids already written for it
     * @param merge a target device whose name a target device of the domain has is joined to that unit
     * @param includeCascade the devices behind a cascade device are added too
     * @param skipOffline offline connections are left out
     * @param addToView the new units go into the view node
     * @param ignoreDuplicates a target device whose name another unit has is left out instead of renamed
     * @param maxChildren the most devices added below the unit, 0 for no limit
     * @param inheritedGroups receives the oids of the parent's groups, for applyGroupInheritance
     * @param options the enrollment options of the unit's NMM
     * @return the unit written for the discovered unit
     */
    public static Unit addConnectedDevicesBySize(DiscoveredUnit unit, Unit parent, TransactionManager tm,
            List added, Set done, List connTypesDoNotAddTds, Map connected, boolean addChildren, boolean merge,
            boolean includeCascade, boolean skipOffline, boolean addToView, boolean ignoreDuplicates,
            int maxChildren, UnitElementViewNode node, List inheritedGroups, Map options)
            throws SQLException, ExceptionRequestFailed, NmmOperationException, LicenseException
    {
        if (unit == null)
        {
            throw new ExceptionRequestFailed("no discovered unit to add");
        }
        // Group oids are kept as strings, each only once, so they can be merged with the names or
        // oids of groupsList in applyGroupInheritance. The parent is used only for this; no
        // connection to it is written here.
        if (parent != null)
        {
            for (Object o : parent.getUnitGroupMappings())
            {
                String oid = "" + ((UnitGroupMapping) o).getUnitGroupId();
                if (!inheritedGroups.contains(oid))
                {
                    inheritedGroups.add(oid);
                }
            }
        }
        // The top unit is always written as a new unit under its discovered name, even when that
        // name is taken. Only the devices below it are merged, skipped or renamed.
        Unit top = writeUnit(unit, tm, added, done, addToView ? node : null, unit.getName());
        if (addChildren)
        {
            // The counter is an array so that the recursive calls in addChildren share one count,
            // which means the limit covers cascade levels as well.
            int[] count = { 0 };
            // Keyed by object identity, so a discovered device reached over several connections is
            // written once and every such connection points at that one unit. The top unit is
            // entered first so that a connection back to it reuses it.
            Map<DiscoveredUnit, Unit> writtenUnits = new java.util.IdentityHashMap<DiscoveredUnit, Unit>();
            writtenUnits.put(unit, top);
            addChildren(unit, top, tm, added, done, writtenUnits, connTypesDoNotAddTds, connected, merge,
                    includeCascade, skipOffline, addToView ? node : null, ignoreDuplicates, maxChildren, count);
        }
        return top;
    }

    // writes the devices that the discovered unit's connections reach, and the connections
    private static void addChildren(DiscoveredUnit unit, Unit written, TransactionManager tm, List added, Set done,
            Map<DiscoveredUnit, Unit> writtenUnits, List connTypesDoNotAddTds, Map connected, boolean merge, boolean includeCascade, boolean skipOffline,
            UnitElementViewNode node, boolean ignoreDuplicates, int maxChildren, int[] count)
            throws SQLException, LicenseException
    {
        // The do-not-add list may hold ConnTypeSetting objects or plain values; both are turned
        // into the string of the type number before comparing.
        Set<String> skipped = new HashSet<String>();
        for (Object o : connTypesDoNotAddTds)
        {
            skipped.add(o instanceof ConnTypeSetting ? "" + ((ConnTypeSetting) o).getDbaseValue() : "" + o);
        }
        for (Object o : unit.getConnections())
        {
            DiscoveredConnection con = (DiscoveredConnection) o;
            DiscoveredUnit target = con.getTargetSideUnit();
            // A connection is skipped when it has no target, when its type is left out, or when it
            // is offline and skipOffline is set.
            if (target == null || skipped.contains("" + con.getConnectionType())
                    || (skipOffline && con.isOfflineConnection()))
            {
                continue;
            }
            // Each cascaded power distribution connection requires a free licence of that kind.
            // When none is free, LicenseException ends the whole add.
            if (con.getConnectionType() == CASCADE_PMD_CONNECTION)
            {
                checkLicenseAvailability(tm, PMD_LICENSE_TYPE);
            }
            // The limit applies only to devices not yet written; connections to devices already
            // written are still recorded.
            Unit child = writtenUnits.get(target);
            if (child == null)
            {
                if (maxChildren > 0 && count[0] >= maxChildren)
                {
                    continue;
                }
                // Duplicates are looked up by name within the domain of the new units.
                Unit existing = Unit.find(tm, "o.name = ?1 and o.domainId = ?2",
                        new Object[] { target.getName(), Long.valueOf(getDomainId()) });
                // A merged device is reused. It is not counted against maxChildren, not added to
                // added, and not descended into.
                if (existing != null && merge && target.isTargetDevice() && existing.isTargetDevice())
                {
                    child = existing;
                    done.add(child);
                    writtenUnits.put(target, child);
                }
                else if (existing != null && ignoreDuplicates)
                {
                    // With ignoreDuplicates, the connection to the duplicate is dropped as well.
                    continue;
                }
                else
                {
                    // A name clash without a merge gives a renamed device: Server becomes
                    // Server(1) when that name is free.
                    child = writeUnit(target, tm, added, done, node,
                            existing == null ? target.getName() : generateNewName(target.getName(), tm));
                    writtenUnits.put(target, child);
                    count[0]++;
                    // Only devices written here are descended into, and only when they are cascade
                    // devices and includeCascade is set.
                    if (includeCascade && target.isCascadeDevice())
                    {
                        addChildren(target, child, tm, added, done, writtenUnits, connTypesDoNotAddTds, connected, merge,
                                includeCascade, skipOffline, node, ignoreDuplicates, maxChildren, count);
                    }
                }
            }
            // connected is keyed by device name. When the caller passes the same map, connections
            // written to an equally named device in an earlier call count as well.
            List ids = (List) connected.get(child.getName());
            if (ids == null)
            {
                ids = new ArrayList();
                connected.put(child.getName(), ids);
            }
            // The key joins the user-side unit oid, the user port and the connection type: unit
            // 42, port 7 and type 3 give 42:7:3. A second connection with the same key to the same
            // device name is not written.
            String id = written.getOid() + ":" + con.getUserSidePort() + ":" + con.getConnectionType();
            if (ids.contains(id))
            {
                continue;
            }
            ids.add(id);
            UnitConnection uc = new UnitConnection();
            uc.setType(con.getConnectionType());
            uc.setUserSideUnitId(written.getOid());
            uc.setUserPort(con.getUserSidePort());
            uc.setUserPortLabel(con.getUserSideLabel());
            uc.setConnectionId(con.getConnectionId());
            uc.setTargetSideUnitId(child.getOid());
            uc.setTargetPort(con.getTargetSidePort());
            uc.setTargetPortLabel(con.getTargetSideLabel());
            uc.setUserSideRelationshipType(con.getUserSideRelationshipType());
            uc.setTargetSideRelationshipType(con.getTargetSideRelationshipType());
            // Each connection is saved once, with both ends and their ports, labels and
            // relationship types taken from discovery.
            uc.save(tm);
        }
    }

    // writes one discovered unit with its categories
    private static Unit writeUnit(DiscoveredUnit du, TransactionManager tm, List added, Set done,
            UnitElementViewNode node, String name) throws SQLException
    {
        // The domain is read again for each unit, so every unit of one add goes into the domain
        // that getDomainId gives at that moment.
        Unit unit = new Unit();
        unit.setDomainId(getDomainId());
        unit.setName(name);
        unit.setType(du.getType());
        unit.setIpAddress(du.getAddress());
        unit.setTelnetPort(du.getTelnetPort());
        unit.setBrowserUrl(du.getBrowserUrl());
        unit.setAssetTagNumber(du.getAssetTag());
        unit.setPartNumber(du.getPartNumber());
        unit.setSerialNumber(du.getSerialNumber());
        unit.setModelNumber(du.getModelNumber());
        unit.setDSViewServer(DSViewServer.getThisServer());
        // The unit is saved before its categories and view membership are written.
        unit.save(tm);
        unit.addCategories(tm, du.getCategories());
        if (node != null)
        {
            node.addUnitToView(tm, unit);
        }
        // Each written unit goes both into added, for the caller's group and audit steps, and into
        // done.
        added.add(unit);
        done.add(unit);
        return unit;
    }

    /**
     * Puts each added unit into the groups whose oids were inherited and into the groups that
     * groupsList names (oids or names, separated by commas).
     */
    public static void applyGroupInheritance(List added, List inheritedGroups, String groupsList,
            TransactionManager tm) throws SQLException
    {
        List<UnitGroup> groups = new ArrayList<UnitGroup>();
        List<String> keys = new ArrayList<String>();
        // Inherited oids come first, followed by the tokens of groupsList, trimmed; empty tokens
        // are skipped below.
        for (Object o : inheritedGroups)
        {
            keys.add("" + o);
        }
        if (groupsList != null)
        {
            for (StringTokenizer st = new StringTokenizer(groupsList, ","); st.hasMoreTokens();)
            {
                keys.add(st.nextToken().trim());
            }
        }
        for (String key : keys)
        {
            if (key.length() == 0)
            {
                continue;
            }
            UnitGroup group;
            try
            {
                // A key that parses as a number is looked up only as an oid, so a group whose name
                // is made only of digits is never found by name.
                group = UnitGroup.find(tm, Long.parseLong(key));
            }
            catch (NumberFormatException e)
            {
                // Other keys are matched as group names owned by the current domain, so 12,
                // Servers gives group 12 and the domain's group named Servers.
                group = UnitGroup.find(tm, "o.ownerId = ?1 and o.name = ?2",
                        new Object[] { Long.valueOf(getDomainId()), key });
            }
            // Keys that find no group are ignored, and a group reached by both its oid and its
            // name is kept only once.
            if (group != null && !groups.contains(group))
            {
                groups.add(group);
            }
        }
        for (Object o : added)
        {
            Unit unit = (Unit) o;
            for (UnitGroup group : groups)
            {
                // A unit already in a group gets no second mapping, so the method can run again
                // over the same units.
                if (UnitGroupMapping.find(tm, "o.unitGroupId = ?1 and o.unitId = ?2",
                        new Object[] { Long.valueOf(group.getOid()), Long.valueOf(unit.getOid()) }) == null)
                {
                    UnitGroupMapping mapping = new UnitGroupMapping();
                    mapping.setUnitGroupId(group.getOid());
                    mapping.setUnitId(unit.getOid());
                    mapping.save(tm);
                }
            }
        }
    }

    /** The connections from the unit to its cascade devices. */
    public static List<UnitConnection> getCascadeConnections(TransactionManager tm, Unit unit) throws SQLException
    {
        List<UnitConnection> cascades = new ArrayList<UnitConnection>();
        // The unit's user-side connections are scanned, and each one is kept when its target is a
        // cascade device.
        for (Object o : unit.getUserSideUnitMappings(tm))
        {
            UnitConnection uc = (UnitConnection) o;
            Unit target = Unit.find(tm, uc.getTargetSideUnitId());
            // Connections whose target unit no longer exists are left out.
            if (target != null && target.isCascadeDevice(tm))
            {
                cascades.add(uc);
            }
        }
        return cascades;
    }

    /** The power connections that reach the unit. */
    public static List<UnitConnection> getPowerConn(Unit unit) throws SQLException
    {
        // Uses the shared static transaction, not a caller's.
        return UnitConnection.findAll(transaction, "o.targetSideUnitId = ?1 and o.type = ?2",
                new Object[] { Long.valueOf(unit.getOid()), Integer.valueOf(POWER_CONNECTION) });
    }

    /** The target devices of the active domain: the candidates of a relationship connection. */
    public static List getUnitsForRelationshipConnection() throws SQLException
    {
        List<Unit> targets = new ArrayList<Unit>();
        // Only the domain that getDomainId gives is searched.
        for (Unit unit : Unit.findAllByDomainId(getDomainId()))
        {
            if (unit.isTargetDevice())
            {
                targets.add(unit);
            }
        }
        return targets;
    }

    /**
     * The target devices that no connection reaches any more: those that the given connections
     * reached, and those of the given ids.
     */
    public static List getTargetDevicesWithoutConn(TransactionManager tm, List connections, List targetIds)
            throws SQLException
    {
        // An insertion-ordered set, so a target named both by a connection and by an id is checked
        // only once, in first-seen order.
        Set<Long> ids = new java.util.LinkedHashSet<Long>();
        for (Object o : connections == null ? new ArrayList() : connections)
        {
            ids.add(Long.valueOf(((UnitConnection) o).getTargetSideUnitId()));
        }
        for (Object o : targetIds == null ? new ArrayList() : targetIds)
        {
            // Ids may be Numbers or their text; any other text throws NumberFormatException.
            ids.add(Long.valueOf(o instanceof Number ? ((Number) o).longValue() : Long.parseLong("" + o)));
        }
        List<Unit> orphans = new ArrayList<Unit>();
        for (Long id : ids)
        {
            Unit unit = Unit.find(tm, id.longValue());
            // A unit counts only while it has the target device category and no connection from
            // any unit ends at it.
            if (unit != null && unit.isCategory(tm, Unit.CATEGORY_TARGET_DEVICE)
                    && UnitConnection.count(tm, "o.targetSideUnitId = ?1", new Object[] { id }) == 0)
            {
                orphans.add(unit);
            }
        }
        return orphans;
    }

    /**
     * Deletes the unit with its connections, categories, group memberships and licences; with
     * deleteTargets, also the target devices that then have no connection left.
     *
     * @param deletedUnits receives the deleted units, when given
     * @param deletedConnections receives the deleted connections, when given
     */
    public static void deleteUnit(Unit unit, TransactionManager tm, boolean deleteTargets, List deletedUnits,
            List deletedConnections) throws SQLException
    {
        // Targets are noted before the connections are deleted, because only the connections tell
        // which devices the unit reached.
        List<Long> targets = new ArrayList<Long>();
        List<UnitConnection> connections = new ArrayList<UnitConnection>();
        connections.addAll(UnitConnection.findAll(tm, "o.userSideUnitId = ?1", new Object[] { Long.valueOf(unit.getOid()) }));
        connections.addAll(UnitConnection.findAll(tm, "o.targetSideUnitId = ?1", new Object[] { Long.valueOf(unit.getOid()) }));
        // Connections in both directions are deleted, but only those on which the unit is the user
        // side name targets to check afterwards.
        for (UnitConnection uc : connections)
        {
            if (uc.getUserSideUnitId() == unit.getOid())
            {
                targets.add(Long.valueOf(uc.getTargetSideUnitId()));
            }
            uc.delete(tm);
            if (deletedConnections != null)
            {
                deletedConnections.add(uc);
            }
        }
        // All rows that name the unit are removed before the unit itself.
        unit.deleteCategories(tm);
        UnitGroupMapping.deleteAll(tm, "o.unitId = ?1", new Object[] { Long.valueOf(unit.getOid()) });
        UnitLicense.deleteAll(tm, "o.unitId = ?1", new Object[] { Long.valueOf(unit.getOid()) });
        unit.delete(tm);
        if (deletedUnits != null)
        {
            deletedUnits.add(unit);
        }
        if (deleteTargets)
        {
            // Runs after the connections are gone, so the count sees only the targets' other
            // connections. Each orphan is deleted with deleteTargets set, so a chain of devices
            // that only reached each other goes as well.
            for (Object o : getTargetDevicesWithoutConn(tm, null, targets))
            {
                deleteUnit((Unit) o, tm, true, deletedUnits, deletedConnections);
            }
        }
    }

    /** Deletes the given target devices; each deleted unit goes into deletedUnits. */
    public static void deleteTargetDevices(TransactionManager tm, List units, List deletedUnits) throws SQLException
    {
        for (Object o : units)
        {
            // Target devices are removed without following their own targets, and their
            // connections are not reported.
            deleteUnit((Unit) o, tm, false, deletedUnits, null);
        }
    }

    /** The units of the list (units or their wrappers) that are controllers. */
    public static List getListOfControllerCategoryUnits(Collection units) throws SQLException
    {
        // Delegates with inCategories set, so only the matching units are kept.
        List<Integer> categories = new ArrayList<Integer>();
        categories.add(Integer.valueOf(CATEGORY_CONTROLLER));
        return getListOfCategoryUnits(units, categories, true);
    }

    /** The units of the list (units or their wrappers) that are target devices. */
    public static List getListOfTargetCategoryUnits(Collection units) throws SQLException
    {
        List<Integer> categories = new ArrayList<Integer>();
        categories.add(Integer.valueOf(Unit.CATEGORY_TARGET_DEVICE));
        return getListOfCategoryUnits(units, categories, true);
    }

    /**
     * The elements of the list (units or their wrappers) whose unit has one of the categories
     * (inCategories), or none of them (!inCategories).
     */
    public static List getListOfCategoryUnits(Collection units, List categories, boolean inCategories)
            throws SQLException
    {
        List result = new ArrayList();
        for (Object element : units)
        {
            // Wrappers are unwrapped only to test the category; the result keeps each element as
            // given, whether wrapper or unit.
            Unit unit = (Unit) (element instanceof CachingBeanWrapper ? ((CachingBeanWrapper) element).getBean()
                    : element);
            boolean found = false;
            // Categories must be Numbers. With an empty list nothing matches, so inCategories true
            // returns nothing and false returns every element.
            for (Object category : categories)
            {
                if (unit.isCategory(((Number) category).intValue()))
                {
                    found = true;
                    break;
                }
            }
            if (found == inCategories)
            {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * The unit's name is the only audit parameter.
     */
    public static void logUnitAddedEvent(Unit unit) throws SQLException
    {
        log(AuditEvent.EVENT_UNIT_ADDED, unit, new String[] { unit.getName() });
    }

    public static void logUnitAddedEvent(List units) throws SQLException
    {
        // Writes one audit entry per unit, in list order.
        for (Object o : units)
        {
            logUnitAddedEvent((Unit) o);
        }
    }

    public static void logUnitRenamedEvent(Unit unit, String oldName) throws SQLException
    {
        // The old name comes first, then the current one, so this must be called after the rename.
        log(AuditEvent.EVENT_UNIT_RENAMED, unit, new String[] { oldName, unit.getName() });
    }

    /**
     * Logs the deletion of each unit. The flag is false at every caller; what it changes is not
     * shown by any of them.
     */
    public static void logUnitDeletedEvent(List units, boolean flag) throws SQLException
    {
        for (Object o : units)
        {
            Unit unit = (Unit) o;
            log(AuditEvent.EVENT_UNIT_DELETED, unit, new String[] { unit.getName() });
        }
    }

    private static void log(AuditEvent event, Unit unit, String[] params) throws SQLException
    {
        // Without a thread user, the event is logged with the unit alone, with no domain and no
        // user name.
        User user = User.getThreadUser();
        if (user == null)
        {
            AuditLogService.logUnit(event, unit, params);
        }
        else
        {
            AuditLogService.log(user.getActiveDomain(), event, unit, user.getName(), params);
        }
    }

    // the value of a form property, or null when the form has no such property
    private static Object formValue(WizardActionForm form, String key)
    {
        try
        {
            // When form.get throws IllegalArgumentException for a property it lacks, the result is
            // null.
            return form.get(key);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    /**
     * comparator of Integer objects. returns -1 if either object is not an Integer.
     */
    public static class IntegerComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            if(!(obj1 instanceof Integer) || !(obj2 instanceof Integer)){
                return -1;
            }
            
            // For example, 3 and 7 give -1, 7 and 3 give 1, and equal values give 0.
            int int1 = ((Integer)obj1).intValue();
            int int2 = ((Integer)obj2).intValue();
            
            if(int1 == int2){
                return 0;
            }
            else{
                if(int1 < int2){
                    return -1;
                }
                else{
                    return 1;
                }
            }
        }
    }

    /**
     * implementation of Comparator interface. compares port strings numerically when both are integers,
     * otherwise with the locale collator. returns -1 if either object is not a String.
     */
    public static class PortComparator implements Comparator {

    	@Override
    	public int compare(Object obj1, Object obj2)
    	{
    		// null fails the instanceof test, so it gives -1 as well.
    		if(!(obj1 instanceof String) || !(obj2 instanceof String)){
    			return -1;
    		}

    		String stringObj1 = (String)obj1;
    		String stringObj2 = (String)obj2;

    		// When either string is not an integer, as with 10 and A, parsing throws and both
    		// strings are compared as text with the collator below.
    		try{
    		// When both are numeric they are compared as numbers, so 9 sorts before 10, where text
    		// order would put 10 first.
    		return new Integer(stringObj1).compareTo(new Integer(stringObj2));
    		} catch (NumberFormatException e){} //not an issue
    		
    		//if we're here then the strings weren't ints anyway
    		return DSViewI18n.getCollator().compare(stringObj1, stringObj2);
    	}
    }
}
