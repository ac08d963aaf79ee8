/*
 * Builds in-memory lookup tables from one parsed import configuration and answers queries from
 * them. The tables cover units, unit groups, users, user groups, authentication servers, per-unit
 * site, location and department records, and four lists of access rights. The static
 * newImportFactory gets the ImportElement from an ImportConfigService, wraps it in a new factory
 * and runs initialize, which loads everything once in a fixed order. Authentication servers load
 * first so that users and user groups can resolve their server references, and units load before
 * their connections. Bad units and unit groups are added to an error list rather than thrown. List
 * getters return copies or read-only views, while the mapping getters return the internal maps
 * themselves.
 */
package com.valtarex.dsview.server.service.importer.generic;

import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnitGroup;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUserRight;
import com.valtarex.dsview.server.service.importer.generic.model.AccessRightElement;
import com.valtarex.dsview.server.service.importer.generic.model.AuthenticationServerElement;
import com.valtarex.dsview.server.service.importer.generic.model.ImportAdapter;
import com.valtarex.dsview.server.service.importer.generic.model.ImportElement;
import com.valtarex.dsview.server.service.importer.generic.model.UnitConnectionElement;
import com.valtarex.dsview.server.service.importer.generic.model.UnitElement;
import com.valtarex.dsview.server.service.importer.generic.model.UnitGroupElement;
import com.valtarex.dsview.server.service.importer.generic.model.UnitTypeException;
import com.valtarex.dsview.server.service.importer.generic.model.UserElement;
import com.valtarex.dsview.server.service.importer.generic.model.UserGroupElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Before instantiation, configure with an ImportConfigService implementation,
 * then call getter methods to read imported configuration information.
 */

public final class ImportFactory implements ImportFactoryService
{
    /**
     * Keyed by unit name and filled by loadUnits only for units that converted without a
     * UnitTypeException. loadUnitConnections walks these keys, so a rejected unit never gets
     * connections and can never be a connection target.
     */
    private final Map units = new HashMap();
    /**
     * A TreeMap, so getUnitGroups and getUnitGroupNames come back in ascending name order. Only
     * top-level groups are keys here; their descendants reach callers as members nested inside
     * them.
     */
    private final Map unitGroups = new TreeMap();
    private final Map users = new HashMap();
    /**
     * Each value is a new list of group-name strings copied from one user element by
     * loadUserGroupMemberships. The names are not checked against userGroups.
     */
    private final Map userGroupsByUser = new HashMap(); // associates user and
                                                        // its list of user
                                                        // groups
    private final Map userGroups = new HashMap();
    /**
     * Built by loadUserGroups. When the group element has a role, the role string is element 0,
     * ahead of the member user names.
     */
    private final Map usersByUserGroup = new HashMap(); // associates user group
                                                        // and its list of users
    private final Map authServerByUserGroup = new HashMap();
    /**
     * Keyed by server name. It must be complete before loadUsers and loadUserGroups run, because
     * they resolve references against it.
     */
    private final Map authServers = new HashMap();
    /**
     * Every loaded user gets a key here. The value is null both when the user names no server and
     * when the named server was never loaded.
     */
    private final Map authServerByUser = new HashMap();
    /**
     * Only units whose element has a non-null site get an entry, so getSiteForUnit returns null
     * for the rest; deptsByUnit and locsByUnit follow the same rule.
     */
    private final Map sitesByUnit = new HashMap();
    private final Map deptsByUnit = new HashMap();
    private final Map locsByUnit = new HashMap();
    /**
     * Rights declared on individual units for users. The next list holds rights declared on unit
     * groups for users, and the last two hold the same split for user groups.
     */
    private final List unitUserAccessRights = new ArrayList();
    private final List unitGroupUserAccessRights = new ArrayList();
    private final List unitUserGroupAccessRights = new ArrayList();
    private final List unitGroupUserGroupAccessRights = new ArrayList();
    /**
     * The parsed configuration, set by the constructor. getUnitDialBackProperties still reads it
     * after loading, so it is kept for the factory's whole life.
     */
    private ImportElement importElement;
    /**
     * Collects error entries through ImportError.addImportError, so one bad unit or unit group
     * does not abort the whole import.
     */
    private final List importErrors = new ArrayList();
    /**
     * Five strings built once at class load by prepareChars and then decodeString. Index 0 to 2
     * feed the missing-parent error, 3 the unit type error, and 4 the remote port number parsed in
     * loadUnitConnections.
     */
    private static final String[] encodedStrings = new String[] { decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars(""))};

    
    private ImportFactory()
    {
        super();
    }

    /**
     * Only stores the element; no tables are filled until initialize runs.
     */
    private ImportFactory(final ImportElement element)
    {
        this();
        importElement = element;
    }

    /**
     * Synchronized on the class, so two factories are never built at the same time. Exceptions
     * from configure propagate unchanged and no factory is returned. An unchecked exception thrown
     * while loading, such as a bad port number, also escapes from here.
     */
    public static synchronized ImportFactoryService newImportFactory(
            final ImportConfigService config) throws ImportConfigException,
            ImportValidationException
    {
        final ImportElement element = config.configure();
        final ImportFactory factory = new ImportFactory(element);
        factory.initialize();
        return factory;
    }

    /**
     * Later steps read what earlier steps stored. Users and user groups look up authServers, and
     * connections look up both endpoints in units. Reordering these calls would silently turn
     * those references into null or dropped connections.
     */
    private void initialize()
    {
        loadAuthServers();
        loadUnits();
        loadUnitConnections();
        loadUnitGroups();
        loadUsers();
        loadUserGroups();
        loadUserGroupMemberships();
        
    }

    /**
     * Copies the map values into a new list while holding the map's monitor, so callers can change
     * the list freely. The order follows HashMap iteration and is not predictable; the other list
     * getters below use the same snapshot pattern.
     */
    @Override
    public List getUnits()
    {
        final List list = new ArrayList();
        synchronized (units)
        {
            for (final Iterator i = units.values().iterator(); i.hasNext();)
            {
                final DiscoveredUnit unitName = (DiscoveredUnit) i.next();
                list.add(unitName);
            }
        }
        return list;
    }

    @Override
    public int getUnitCount()
    {
        // Counts only units that loaded, not every unit element in the configuration.
        return units.size();
    }

    @Override
    public String[] getUnitNames()
    {
        return (String[]) units.keySet().toArray(new String[0]);
    }

    @Override
    public DiscoveredUnit getUnitByName(final String unitName)
    {
        // Returns null for an unknown name and also for a unit dropped because of a
        // UnitTypeException.
        return (DiscoveredUnit) units.get(unitName);
    }

    @Override
    public List getUsers()
    {
        final List list = new ArrayList();
        synchronized (users)
        {
            for (final Iterator i = users.values().iterator(); i.hasNext();)
            {
                final User userName = (User) i.next();
                list.add(userName);
            }
        }
        return list;
    }

    @Override
    public String[] getUserNames()
    {
        return (String[]) users.keySet().toArray(new String[0]);
    }

    @Override
    public User getUserByName(final String userName)
    {
        return (User) users.get(userName);
    }

    @Override
    public List getUserGroupToUserAssociation(final String userGroupName)
    {
        // The lookup goes to userGroupsByUser, whose keys are user names. The result is the
        // group-name list recorded under that key, or null.
        return (List) userGroupsByUser.get(userGroupName);
    }

    @Override
    public Map getUserToUserGroupMappings()
    {
        // Returns the live internal map, so any change a caller makes alters this factory's state.
        return userGroupsByUser;
    }

    @Override
    public int getUserCount()
    {
        return users.size();
    }

    @Override
    public List getUserGroups()
    {
        final List list = new ArrayList();
        synchronized (userGroups)
        {
            for (final Iterator i = userGroups.values().iterator(); i.hasNext();)
            {
                final UserGroup userGroupName = (UserGroup) i.next();
                list.add(userGroupName);
            }
        }
        return list;
    }

    @Override
    public String[] getUserGroupNames()
    {
        return (String[]) userGroups.keySet().toArray(new String[0]);
    }

    @Override
    public UserGroup getUserGroupByName(final String userGroupName)
    {
        return (UserGroup) userGroups.get(userGroupName);
    }

    @Override
    public int getUserGroupCount()
    {
        return userGroups.size();
    }

    @Override
    public AuthServer getAuthServerToUserGroupAssociation(
            final String userGroupName)
    {
        // Returns null both for a group with no server reference and for an unknown group.
        // containsKey on getAuthServerToUserGroupMappings tells the two cases apart.
        return (AuthServer) authServerByUserGroup.get(userGroupName);
    }

    @Override
    public Map getAuthServerToUserGroupMappings()
    {
        return authServerByUserGroup;
    }

    @Override
    public List getUserToUserGroupAssociation(final String userGroupName)
    {
        // The first element may be the group's role string rather than a user name; see
        // loadUserGroups.
        return (List) usersByUserGroup.get(userGroupName);
    }

    @Override
    public Map getUserGroupToUserMappings()
    {
        return usersByUserGroup;
    }

    @Override
    public List getUnitGroups()
    {
        final List list = new ArrayList();
        synchronized (unitGroups)
        {
            for (final Iterator i = unitGroups.values().iterator(); i.hasNext();)
            {
                final DiscoveredUnitGroup name = (DiscoveredUnitGroup) i.next();
                list.add(name);
            }
        }
        return list;
    }

    @Override
    public String[] getUnitGroupNames()
    {
        return (String[]) unitGroups.keySet().toArray(new String[0]);
    }

    @Override
    public DiscoveredUnitGroup getUnitGroupByName(final String name)
    {
        return (DiscoveredUnitGroup) unitGroups.get(name);
    }

    @Override
    public int getUnitGroupCount()
    {
        return unitGroups.size();
    }

    @Override
    public List getAuthServers()
    {
        final List list = new ArrayList();
        synchronized (authServers)
        {
            for (final Iterator i = authServers.values().iterator(); i.hasNext();)
            {
                final AuthServer name = (AuthServer) i.next();
                list.add(name);
            }
        }
        return list;
    }

    @Override
    public String[] getAuthServerNames()
    {
        return (String[]) authServers.keySet().toArray(new String[0]);
    }

    @Override
    public AuthServer getAuthServerByName(final String name)
    {
        return (AuthServer) authServers.get(name);
    }

    @Override
    public int getAuthServerCount()
    {
        return authServers.size();
    }

    @Override
    public AuthServer getAuthServerToUserAssociation(final String name)
    {
        // As with groups, null means either that the user has no server or that the user is
        // unknown.
        return (AuthServer) authServerByUser.get(name);
    }

    @Override
    public Map getAuthServerToUserMappings()
    {
        return authServerByUser;
    }

    @Override
    public List getSites()
    {
        // Holds one element per unit that has a site, not one per distinct site.
        final List list = new ArrayList();
        synchronized (sitesByUnit)
        {
            for (final Iterator i = sitesByUnit.values().iterator(); i.hasNext();)
            {
                final SiteLocDept name = (SiteLocDept) i.next();
                list.add(name);
            }
        }
        return list;
    }

    @Override
    public SiteLocDept getSiteForUnit(final String unitName)
    {
        return (SiteLocDept) sitesByUnit.get(unitName);
    }

    @Override
    public List getDepts()
    {
        final List list = new ArrayList();
        synchronized (deptsByUnit)
        {
            for (final Iterator i = deptsByUnit.values().iterator(); i.hasNext();)
            {
                final SiteLocDept name = (SiteLocDept) i.next();
                list.add(name);
            }
        }
        return list;
    }

    @Override
    public SiteLocDept getDeptForUnit(final String unitName)
    {
        return (SiteLocDept) deptsByUnit.get(unitName);
    }

    @Override
    public List getLocs()
    {
        final List list = new ArrayList();
        synchronized (locsByUnit)
        {
            for (final Iterator i = locsByUnit.values().iterator(); i.hasNext();)
            {
                final SiteLocDept name = (SiteLocDept) i.next();
                list.add(name);
            }
        }
        return list;
    }

    @Override
    public SiteLocDept getLocForUnit(final String unitName)
    {
        return (SiteLocDept) locsByUnit.get(unitName);
    }

    @Override
    public List getUnitUserAccessRights()
    {
        // The view reflects the backing list, but any attempt to add or remove through it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(unitUserAccessRights);
    }

    @Override
    public List getUnitGroupUserAccessRights()
    {
        return Collections.unmodifiableList(unitGroupUserAccessRights);
    }

    @Override
    public List getUnitUserGroupAccessRights()
    {
        return Collections.unmodifiableList(unitUserGroupAccessRights);
    }

    @Override
    public List getUnitGroupUserGroupAccessRights()
    {
        return Collections.unmodifiableList(unitGroupUserGroupAccessRights);
    }

    @Override
    public Map getUnitDialBackProperties(final String unitName)
    {
        // Builds a fresh map on every call. It reads the raw unit element, so it also answers for
        // units rejected by loadUnits, and it is empty when the name is unknown or the unit has no
        // dial-back settings.
        final Map map = new HashMap();
        final UnitElement element = importElement.getUnitElementByName(unitName);
        if (element != null && element.getDialBack() != null)
        {
            map.putAll(element.getDialBack().asProperties());
        }
        return map;
    }

    @Override
    public List getImportErrorList()
    {
        final List list = new ArrayList();
        synchronized (importErrors)
        {
            for (final Iterator i = importErrors.iterator(); i.hasNext();)
            {
                final Object error = i.next();
                list.add(error);
            }
        }
        return list;
    }

    /**************************************************************************
     * Private Helpers
     */
    private void loadAuthServers()
    {
        // Keyed by the converted server's name; a later element with the same name replaces the
        // earlier one.
        for (final Iterator i = importElement.getAuthServers().iterator(); i.hasNext();)
        {
            // get each authentication server element and convert it to model
            // located AuthServer type
            final AuthenticationServerElement authElement = (AuthenticationServerElement) i.next();
            final AuthServer authServer = ImportAdapter.asModelAuthServer(authElement);
            authServers.put(authServer.getName(), authServer);
        }
    }

    private void loadUserGroups()
    {
        for (final Iterator i = importElement.getUserGroupElements().iterator(); i.hasNext();)
        {
            // get each user group element and convert it to the model
            // UserGroup type
            final UserGroupElement userGroupElement = (UserGroupElement) i.next();
            final UserGroup userGroup = ImportAdapter.asModelUserGroup(userGroupElement);
            userGroup.setType(2);

            // find and assign this usergroup's auth server
            final String authServerName = userGroupElement.getAuthServerRef();
            AuthServer authServer;
            // Both branches store a key, so every group appears in authServerByUserGroup. A
            // reference to a server that was never loaded stores null.
            if (authServerName == null)
            {
                authServerByUserGroup.put(userGroup.getName(), null);
            }
            else
            {
                authServer = (AuthServer) authServers.get(authServerName);
                authServerByUserGroup.put(userGroup.getName(), authServer);
            }
            // store the user group
            userGroups.put(userGroup.getName(), userGroup);
            // create a List of user members, which also includes the
            // user group role
            final List userMembers = new ArrayList();
            // Any non-null role, including an empty string, passes this test and goes in first.
            if (userGroupElement.getRole() != null
                    && userGroupElement.getRole().length() >= 0)
            {
                userMembers.add(userGroupElement.getRole());
            }
            for (final Iterator innerIterator = userGroupElement.getMembers().iterator(); innerIterator.hasNext();)
            {
                final String userName = (String) innerIterator.next();
                userMembers.add(userName);
            }
            // If two group elements share a name, the later one's member list replaces the earlier
            // one's.
            usersByUserGroup.put(userGroup.getName(), userMembers);
        }
    }

    private void loadUsers()
    {
        for (final Iterator i = importElement.getUserElements().iterator(); i.hasNext();)
        {
            // get each user element and convert it to the model User type
            final UserElement userElement = (UserElement) i.next();
            final User user = ImportAdapter.asModelUser(userElement);
            // find and assign this user's auth server
            final String authServerName = userElement.getAuthServerRef();
            AuthServer authServer;
            if (authServerName == null)
            {
                // Same resolution as for user groups: a missing or unknown server reference is
                // stored as null.
                authServerByUser.put(user.getName(), null);
            }
            else
            {
                authServer = (AuthServer) authServers.get(authServerName);
                authServerByUser.put(user.getName(), authServer);
            }
            users.put(user.getName(), user);
        }
    }

    private void loadUserGroupMemberships()
    {
        // Reads the raw user elements again rather than the users map, and the resulting lists
        // keep group names in their element order.
        for (final Iterator i = importElement.getUserElements().iterator(); i.hasNext();)
        {
            // get each user
            final UserElement userElement = (UserElement) i.next();

            // create a List of usergroup names from the UserElement
            final List userGroupMembers = new ArrayList();
            for (final Iterator innerIterator = userElement.getUserGroups().iterator(); innerIterator.hasNext();)
            {
                final String userGroupName = (String) innerIterator.next();
                userGroupMembers.add(userGroupName);
            }
            
            // associate user's name with this List of group names
            userGroupsByUser.put(userElement.getUserName(), userGroupMembers);
        }
    }

    private void loadUnitGroups()
    {
        // Only root groups are visited here. Each root's descendants are handled by
        // addUnitGroupMembers, so a descendant is never a key in unitGroups.
        for (final Iterator i = importElement.getUnitGroupRoots().iterator(); i.hasNext();)
        {
            final String unitGroupName = (String) i.next();
            // get the names of all descendant unit groups
            final List fqnElements = importElement.getUnitGroupHierarchy(unitGroupName);

            // if this is a leaf unit group, create and populate the unitGroup
            // object and store it
            if (fqnElements.isEmpty())
            {
                final UnitGroupElement unitGroupElement = importElement.getUnitGroupElementByName(unitGroupName);
                addUnitGroupAccessRights(unitGroupElement);
                final DiscoveredUnitGroup unitGroup = ImportAdapter.asDiscoveredUnitGroup(unitGroupElement);
                unitGroups.put(unitGroupName, unitGroup);
            }
            else // belongs in a unit group hierarchy, which needs building
            {
                final UnitGroupElement unitGroupElement = importElement.getUnitGroupElementByName(unitGroupName);
                addUnitGroupAccessRights(unitGroupElement);
                final DiscoveredUnitGroup unitGroup = ImportAdapter.asDiscoveredUnitGroup(unitGroupElement);
                // sort in reverse order to build the hierarchy
                Collections.sort(fqnElements, new ReverseOrderComparator(this));
                // add members
                addUnitGroupMembers(unitGroup, fqnElements);
                // store the top-level parent unit group
                unitGroups.put(unitGroup.getUnitGroup().getName(), unitGroup);
            }
        }
    }

    /**
     * The local members map holds parent objects created during this call. Every child of a given
     * parent attaches to the same object, and a parent that was built earlier is reused when its
     * own turn comes, so its attached children are kept.
     */
    private void addUnitGroupMembers(final DiscoveredUnitGroup unitGroup,
            final List unitGroups)
    {
        // map out the unit groups
        final Map members = new HashMap();

        // loop through unit groups and add members from existing objects
        // and unit element data

        for (final Iterator i = unitGroups.iterator(); i.hasNext();)
        {
            final String unitGroupName = (String) i.next();

            // retrieve this unit group element
            final UnitGroupElement unitGroupElement = importElement.getUnitGroupElementByName(unitGroupName);

            // Rights are collected for each descendant as well as for the root, and each right is
            // tagged with the descendant's own name.
            addUnitGroupAccessRights(unitGroupElement);

            // now the name of the parent unit group needs parsing so the
            // parent can be stored and the member added to it
            final int lastIndex = unitGroupName.lastIndexOf("");
            final String parentName = unitGroupName.substring(0, lastIndex);
            // retrieve the new parent element
            final UnitGroupElement parentUnitGroupElement = importElement.getUnitGroupElementByName(parentName);

            // When the parent element is missing, the code records error code 2 against the
            // group's name. The message is encodedStrings[2], with both names passed after
            // removing matches of encodedStrings[0] and [1], which replaceAll treats as regular
            // expressions. The group is then skipped and attached nowhere.
            if (parentUnitGroupElement == null)
            {
                ImportError.addImportError(importErrors, 2,
                                           unitGroupElement.getName(),
                                           encodedStrings[2],
                                           new Object[] {
                                                   unitGroupName.replaceAll(encodedStrings[0],
                                                                            ""),
                                                   parentName.replaceAll(encodedStrings[1],
                                                                         "") });
                continue;
            }

            // see if the member to add exists as an existing object
            DiscoveredUnitGroup member = ImportAdapter.asDiscoveredUnitGroup(unitGroupElement);
            if (members.containsKey(unitGroupName))
            {
                member = (DiscoveredUnitGroup) members.get(unitGroupName);
            }

            // if we're at the last member element(s), add to the top-level
            // parent unit group
            if (parentUnitGroupElement.getName().equals(
                    unitGroup.getUnitGroup().getName()))
            {
                unitGroup.addMember(member);
            }
            else // otherwise add to its parent unit group
            {
                // see if the parent exists as an existing object
                DiscoveredUnitGroup parent = ImportAdapter.asDiscoveredUnitGroup(parentUnitGroupElement);
                if (members.containsKey(parentName))
                {
                    parent = (DiscoveredUnitGroup) members.get(parentName);
                }
                else
                {
                    // The new parent is recorded so that its siblings and its own later turn reuse
                    // this object.
                    members.put(parentName, parent);
                }
                // add the child member unit group
                parent.addMember(member);
            }
        }
    }
    
    /**
     * Called once for each root and once for each descendant reached in addUnitGroupMembers. Each
     * right is tagged with the group element's name.
     */
    private void addUnitGroupAccessRights(final UnitGroupElement unitGroupElement)
    {
        for (Iterator iter = unitGroupElement.getUserAccessRights().iterator(); iter.hasNext();)
        {
            final AccessRightElement element = (AccessRightElement) iter.next();
            DiscoveredUserRight right = ImportAdapter.getDiscoveredUserRight(
                    unitGroupElement.getName(), element);
            unitGroupUserAccessRights.add(right);        
        }

        for (Iterator iter = unitGroupElement.getUserGroupAccessRights().iterator(); iter.hasNext();)
        {
            final AccessRightElement element = (AccessRightElement) iter.next();
            DiscoveredUserRight right = ImportAdapter.getDiscoveredUserRight(
                    unitGroupElement.getName(), element);
            unitGroupUserGroupAccessRights.add(right);        
        }
        
        // where the unit group has units but no DSView Admin role, add a
        // DSView Admin flash upgrade user group right
        if (!unitGroupElement.containsDSViewAdminRole() && !unitGroupElement.getUnits().isEmpty())
        {
            // The added right goes to the user-group list after any declared user-group rights.
            AccessRightElement element = AccessRightElement.createDSViewAdminFlashUpgradeRight();
            DiscoveredUserRight right = ImportAdapter.getDiscoveredUserRight(
                    unitGroupElement.getName(), element);
            unitGroupUserGroupAccessRights.add(right);                    
        }
    }

    private void loadUnits()
    {
        for (final Iterator i = importElement.getUnitElements().iterator(); i.hasNext();)
        {
            final UnitElement unitElement = (UnitElement) i.next();
            final DiscoveredUnit unit;
            // A unit whose type cannot be converted adds error code 1 with the exception message
            // and is skipped entirely. It gets no site, department, location or access rights, and
            // it is not stored in units.
            try
            {
                unit = ImportAdapter.asDiscoveredUnit(unitElement);
            }
            catch (final UnitTypeException e)
            {
                ImportError.addImportError(importErrors, 1,
                                           unitElement.getName(),
                                           encodedStrings[3], new Object[] { e.getMessage() });
                continue;
            }

            if (unitElement.getSite() != null)
            {
                final SiteLocDept site = ImportAdapter.asSite(unitElement);
                // Keyed by the converted unit's name, the same key that units uses.
                sitesByUnit.put(unit.getName(), site);
            }

            if (unitElement.getDepartment() != null)
            {
                final SiteLocDept dept = ImportAdapter.asDept(unitElement);
                deptsByUnit.put(unit.getName(), dept);
            }

            if (unitElement.getLocation() != null)
            {
                final SiteLocDept location = ImportAdapter.asLoc(unitElement);
                locsByUnit.put(unit.getName(), location);
            }

            for (Iterator iter = unitElement.getUserAccessRights().iterator(); iter.hasNext();)
            {
                final AccessRightElement element = (AccessRightElement) iter.next();
                DiscoveredUserRight right = ImportAdapter.getDiscoveredUserRight(
                        unitElement.getName(), element);
                
                // Rights are tagged with the element's name and are added before units.put. If a
                // later unit has the same name, it replaces this unit in units, but this unit's
                // rights stay in the lists.
                unitUserAccessRights.add(right);        
            }
            
            for (Iterator iter = unitElement.getUserGroupAccessRights().iterator(); iter.hasNext();)
            {
                final AccessRightElement element = (AccessRightElement) iter.next();
                DiscoveredUserRight right = ImportAdapter.getDiscoveredUserRight(
                        unitElement.getName(), element);
                unitUserGroupAccessRights.add(right);        
            }
            units.put(unit.getName(), unit);
        } // end main unit parsing

    }

    private void loadUnitConnections()
    {
        for (final Iterator i = units.keySet().iterator(); i.hasNext();)
        {
            final String unitName = (String) i.next();
            // Fetches the raw element again to read its connection list, which the converted unit
            // does not provide.
            final UnitElement unitElement = importElement.getUnitElementByName(unitName);

            final DiscoveredUnit srcUnit = (DiscoveredUnit) units.get(unitName);

            for (Iterator connIter = unitElement.getConnections().iterator(); connIter.hasNext();)
            {
                final UnitConnectionElement connElement = (UnitConnectionElement) connIter.next();

                final String unitConnectedToName = connElement.getTarget();
                // A missing port becomes -1. A port that is not a number throws
                // NumberFormatException, which is not caught anywhere in this class.
                final int localPort = connElement.getPort() == null ? -1
                        : Integer.parseInt(connElement.getPort());
                final String typeString = connElement.getType();

                // A target that is unknown or was rejected in loadUnits gives null, and that
                // connection is dropped without any error entry.
                final DiscoveredUnit destUnit = (DiscoveredUnit) units.get(unitConnectedToName);

                // viable candidate found!
                if (destUnit != null)
                {
                    // The label is the custom label when it is non-empty, and otherwise the port
                    // as text. For example, port "5" with no label gives "5", and a missing port
                    // gives "-1".
                    final String customLabel = (connElement.getCustomPortLabel() != null && connElement.getCustomPortLabel().length() > 0) ? 
                            connElement.getCustomPortLabel() : 
                                Integer.toString(localPort);
                    
                	// Every connection gets the same remote port, parsed from encodedStrings[4] on
                	// each pass.
                	final String CONNECTING_PORT = encodedStrings[4];
                    // The connection is added only to the source unit. The destination unit gets
                    // no reverse entry here.
                    srcUnit.addConnection(new DiscoveredConnection(
                            srcUnit, localPort, customLabel,
                            destUnit, 
                            Integer.parseInt(CONNECTING_PORT), 
                            "", "",
                            ImportAdapter.getUnitConnectionType(typeString), 
                            null));
                }
            }
        } // end main unit processing loop
    }

    /**
     * When the array holds fewer than two characters, XORs the first character with 112 before
     * decodeString runs; longer arrays are returned unchanged.
     */
    private static char[] prepareChars(String chars) {
        char[] dchars = chars.toCharArray();
        if (dchars.length < 2) {
            dchars[0] ^= 112;
        }
        return dchars;
    }

    /**
     * XORs each character in place with a key chosen by position mod 5 (39, 31, 38, 12, 112). For
     * example, index 6 gives 6 mod 5 = 1 and uses 31. The result is interned.
     */
    private static String decodeString(char[] dchars) {
        for (int i = 0, num = dchars.length; i < num; i++) {
            dchars[i] ^= (i % 5) == 0 ? 39 : (i % 5) == 1 ? 31 : (i % 5) == 2 ? 38 : (i % 5) == 3 ? 12 : 112;
        }
        return new String(dchars).intern();
    }

}
