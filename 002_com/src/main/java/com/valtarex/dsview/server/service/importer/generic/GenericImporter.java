/*
 * Each import step reads one kind of item from the factory, looks it up by name in the thread
 * user's active domain, and saves it only when it is absent. It then records the stored object in
 * a name map for that kind. Later steps resolve references through those maps, so the order
 * matters. Authentication servers must come before users and user groups, units before unit
 * groups, and all of them before access rights, whose entries are dropped when a name is not
 * mapped. Each step returns only the objects it newly saved, not the ones it reused.
 */
package com.valtarex.dsview.server.service.importer.generic;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.auth.AuthorizationGroup;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserGroupMapping;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnitGroup;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUserRight;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Writes what an import file holds (as its ImportFactoryService read it) into the active domain of the user
 * of this thread, a step at a time: authentication servers, users, user groups with their members, units with
 * their connections, site, department and location, unit groups, and access rights. What the domain already
 * has under the same name is kept and used instead. Each step answers what it wrote.
 */
public class GenericImporter
{
    private final ImportFactoryService factory;
    /**
     * A copy made at construction, so errors the factory records later are not seen here.
     */
    private final List importErrors;
    /**
     * These maps are keyed by imported name and point to the object actually in the domain: the
     * one found there, or else the imported one just saved. An empty map means its step has not
     * run, and references into it are dropped.
     */
    private final Map authServers = new HashMap();
    private final Map users = new HashMap();
    private final Map userGroups = new HashMap();
    private final Map units = new HashMap();
    private final Map unitGroups = new HashMap();

    public GenericImporter(ImportFactoryService factory)
    {
        this.factory = factory;
        this.importErrors = new ArrayList(factory.getImportErrorList());
    }

    /** The errors and warnings the import file gave. */
    public List getImportErrors()
    {
        return importErrors;
    }

    /**
     * Every step needs a user bound to the current thread with an active domain.
     */
    private static Domain domain() throws SQLException
    {
        return User.getThreadUser().getActiveDomain();
    }

    public List importAuthServers(TransactionManager tm) throws SQLException
    {
        Domain domain = domain();
        List written = new ArrayList();
        for (Iterator i = factory.getAuthServers().iterator(); i.hasNext();)
        {
            AuthServer server = (AuthServer) i.next();
            // The lookup is by domain and name, so a server of the same name in another domain
            // does not count as a match.
            AuthServer existing = AuthServer.find(tm, "o.domainId = ?1 and o.name = ?2", domain.getOid(), server.getName());
            if (existing == null)
            {
                server.setDomainId(domain.getOid());
                server.save(tm);
                written.add(server);
                existing = server;
            }
            // The server is mapped whether it was reused or new, so later steps resolve it the
            // same way in both cases.
            authServers.put(server.getName(), existing);
        }
        return written;
    }

    private AuthServer authServer(AuthServer imported)
    {
        // Resolving by name gives the server stored in the domain even when the imported one was
        // not saved. The result is null when there is no association or the server was not
        // imported.
        return imported == null ? null : (AuthServer) authServers.get(imported.getName());
    }

    public List importUsers(TransactionManager tm, Properties options) throws SQLException
    {
        Domain domain = domain();
        List written = new ArrayList();
        for (Iterator i = factory.getUsers().iterator(); i.hasNext();)
        {
            User user = (User) i.next();
            User existing = User.findByDomainAndName(domain, user.getName());
            if (existing == null)
            {
                user.setDomainId(domain.getOid());
                user.setAuthServer(authServer(factory.getAuthServerToUserAssociation(user.getName())));
                user.save(tm);
                written.add(user);
                existing = user;
            }
            // Existing users are mapped too, so they can still gain memberships and rights from
            // the file.
            users.put(user.getName(), existing);
        }
        addMembers(tm);
        return written;
    }

    /** Writes the user groups, and puts in each the imported users that the file names as its members. */
    public List importUserGroups(TransactionManager tm, Properties options) throws SQLException
    {
        Domain domain = domain();
        List written = new ArrayList();
        for (Iterator i = factory.getUserGroups().iterator(); i.hasNext();)
        {
            UserGroup group = (UserGroup) i.next();
            UserGroup existing = UserGroup.findByDomainAndName(tm, domain, group.getName());
            if (existing == null)
            {
                group.setDomainId(domain.getOid());
                AuthServer server = authServer(factory.getAuthServerToUserGroupAssociation(group.getName()));
                // A group with no associated or imported server is saved with -1 as its server id.
                group.setAuthServerId(server == null ? -1 : server.getOid());
                group.save(tm);
                written.add(group);
                existing = group;
            }
            userGroups.put(group.getName(), existing);
        }
        // addMembers runs after both the user step and the group step. The first run finds the
        // other map empty and adds nothing, so memberships come out the same whichever step runs
        // first.
        addMembers(tm);
        return written;
    }

    /** Puts the imported users in the imported user groups the file names them members of; either may come first. */
    private void addMembers(TransactionManager tm) throws SQLException
    {
        for (Iterator g = userGroups.entrySet().iterator(); g.hasNext();)
        {
            Map.Entry entry = (Map.Entry) g.next();
            UserGroup group = (UserGroup) entry.getValue();
            // the members the group lists, and the users that list the group
            Set names = new HashSet();
            // For example, group "ops" lists "ann" and user "bob" lists "ops". Then names is {ann,
            // bob}, and the set drops a user that both sides name.
            List listed = factory.getUserToUserGroupAssociation((String) entry.getKey());
            if (listed != null)
            {
                names.addAll(listed);
            }
            for (Iterator u = users.keySet().iterator(); u.hasNext();)
            {
                String userName = (String) u.next();
                List groups = factory.getUserGroupToUserAssociation(userName);
                if (groups != null && groups.contains(entry.getKey()))
                {
                    names.add(userName);
                }
            }
            for (Iterator m = names.iterator(); m.hasNext();)
            {
                // Names that were not imported as users are skipped.
                User member = (User) users.get(m.next());
                // Checking for an existing mapping keeps a repeated run, or the second call of
                // this method, from making duplicate rows.
                if (member != null && UserGroupMapping.find(tm, "o.userId = ?1 and o.userGroupId = ?2",
                        member.getOid(), group.getOid()) == null)
                {
                    UserGroupMapping mapping = new UserGroupMapping();
                    mapping.setUserId(member.getOid());
                    mapping.setUserGroupId(group.getOid());
                    mapping.save(tm);
                }
            }
        }
    }

    /** Writes the units with the connections between them, and puts each in its site, department and location. */
    public List importUnits(TransactionManager tm) throws Exception
    {
        Domain domain = domain();
        List written = new ArrayList();
        // One set is passed to every UnitHelper call in this loop rather than a fresh one for each
        // unit.
        Set done = new HashSet();
        for (Iterator i = factory.getUnits().iterator(); i.hasNext();)
        {
            DiscoveredUnit discovered = (DiscoveredUnit) i.next();
            // A unit already saved in this loop, as another unit's connection, is found in the map
            // before the domain is searched.
            Unit unit = (Unit) units.get(discovered.getName());
            if (unit == null)
            {
                unit = Unit.findByDomainAndName(domain, discovered.getName());
            }
            // Suppose new unit A is saved along with its connected unit B. When B's own entry
            // comes up, it is found in units and in written, so it is fresh and gets its own site,
            // department and location. A unit that was in the domain before the import is not
            // fresh and keeps its placement.
            boolean fresh = unit == null || written.contains(unit);
            if (unit == null)
            {
                // the unit is written with the units its connections reach
                List added = new ArrayList();
                // The unit returned becomes this entry's unit. Every unit the call saved is
                // gathered in added and mapped by name below.
                unit = UnitHelper.addConnectedDevicesBySize(discovered, null, tm, added, done, new ArrayList(),
                        new HashMap(), true, false, false, false, false, false, 0, null, new ArrayList(), null);
                written.addAll(added);
                for (Iterator a = added.iterator(); a.hasNext();)
                {
                    Unit connected = (Unit) a.next();
                    units.put(connected.getName(), connected);
                }
            }
            if (fresh)
            {
                // place gives null for a missing name, and the matching field is then left as it
                // is.
                SiteLocDept site = place(tm, domain, factory.getSiteForUnit(discovered.getName()));
                SiteLocDept dept = place(tm, domain, factory.getDeptForUnit(discovered.getName()));
                SiteLocDept loc = place(tm, domain, factory.getLocForUnit(discovered.getName()));
                if (site != null)
                    unit.setSiteId(site.getOid());
                if (dept != null)
                    unit.setDeptId(dept.getOid());
                if (loc != null)
                    unit.setLocId(loc.getOid());
                // The unit is saved even when none of the three was set.
                unit.save(tm);
            }
            if (unit != null)
            {
                // The unit is mapped under the file's name, so unit groups and rights can find it.
                units.put(discovered.getName(), unit);
            }
        }
        return written;
    }

    /** The domain's site, department or location of the imported one's name and type; written if it is new. */
    private static SiteLocDept place(TransactionManager tm, Domain domain, SiteLocDept imported) throws SQLException
    {
        if (imported == null || imported.getName() == null)
        {
            return null;
        }
        // Type is part of the match, so a site and a department that share a name stay separate
        // records.
        SiteLocDept existing = SiteLocDept.find(tm, "o.domainId = ?1 and o.type = ?2 and o.name = ?3",
                domain.getOid(), imported.getType(), imported.getName());
        if (existing == null)
        {
            imported.setDomain(domain);
            imported.save(tm);
            existing = imported;
        }
        return existing;
    }

    /** Writes the unit groups under the domain's global root, each with its units and its nested groups. */
    public List importUnitGroups(TransactionManager tm) throws SQLException
    {
        Domain domain = domain();
        List written = new ArrayList();
        // File groups at the top level are hung under this root, and nested ones under their
        // parent group.
        UnitGroup root = UnitGroup.getGlobalRoot(tm, domain);
        for (Iterator i = factory.getUnitGroups().iterator(); i.hasNext();)
        {
            writeUnitGroup(tm, domain, (DiscoveredUnitGroup) i.next(), root, written);
        }
        return written;
    }

    private void writeUnitGroup(TransactionManager tm, Domain domain, DiscoveredUnitGroup discovered, UnitGroup parent,
            List written) throws SQLException
    {
        UnitGroup group = discovered.getUnitGroup();
        // The match is on owner and name, with the domain's oid as the owner.
        UnitGroup existing = UnitGroup.find(tm, "o.ownerId = ?1 and o.name = ?2", domain.getOid(), group.getName());
        if (existing == null)
        {
            group.setOwnerId(domain.getOid());
            group.setType(UnitGroup.TYPE_USER_DEFINED);
            group.save(tm);
            written.add(group);
            existing = group;
            // Only a newly saved group is linked to its parent; an existing group keeps its place
            // but still gets the units and nested groups below.
            if (parent != null)
            {
                UnitGroupMapping mapping = new UnitGroupMapping();
                mapping.setUnitGroup(parent);
                mapping.setChildUnitGroup(existing);
                mapping.save(tm);
            }
        }
        // The group is mapped even when it already existed, so rights can target it.
        unitGroups.put(group.getName(), existing);
        for (Iterator i = discovered.getUnits().iterator(); i.hasNext();)
        {
            // The group's units are given as names. Names that are not in units, because they were
            // not imported or their step has not run, are skipped.
            Unit unit = (Unit) units.get(i.next());
            if (unit != null && UnitGroupMapping.find(tm, "o.unitGroupId = ?1 and o.unitId = ?2",
                    existing.getOid(), unit.getOid()) == null)
            {
                UnitGroupMapping mapping = new UnitGroupMapping();
                mapping.setUnitGroup(existing);
                mapping.setUnit(unit);
                mapping.save(tm);
            }
        }
        // The recursion follows the file's nesting, with this group as the parent of its members.
        for (Iterator i = discovered.getMembers().iterator(); i.hasNext();)
        {
            writeUnitGroup(tm, domain, (DiscoveredUnitGroup) i.next(), existing, written);
        }
    }

    /** Gives each imported user and user group the rights the file names on the imported units and unit groups. */
    public List importAccessRights(TransactionManager tm) throws SQLException, com.valtarex.lib.exceptions.ExceptionRequestFailed
    {
        List written = new ArrayList();
        long domainId = domain().getOid();
        // The four user-or-group by unit-or-group pairs. Every value in users and userGroups must
        // be an AuthorizationGroup, and every value in units and unitGroups an
        // AuthorizationTarget, for the casts to hold.
        written.addAll(setRights(domainId, factory.getUnitUserAccessRights(), users, units));
        written.addAll(setRights(domainId, factory.getUnitGroupUserAccessRights(), users, unitGroups));
        written.addAll(setRights(domainId, factory.getUnitUserGroupAccessRights(), userGroups, units));
        written.addAll(setRights(domainId, factory.getUnitGroupUserGroupAccessRights(), userGroups, unitGroups));
        return written;
    }

    private static List setRights(long domainId, List rights, Map groups, Map targets)
        throws SQLException, com.valtarex.lib.exceptions.ExceptionRequestFailed
    {
        List written = new ArrayList();
        for (Iterator i = rights.iterator(); i.hasNext();)
        {
            DiscoveredUserRight right = (DiscoveredUserRight) i.next();
            AuthorizationGroup group = (AuthorizationGroup) groups.get(right.getGroupName());
            AuthorizationTarget target = (AuthorizationTarget) targets.get(right.getTargetName());
            // An entry is dropped, and not counted, when either name was not imported in this run.
            if (group == null || target == null)
            {
                continue;
            }
            for (Iterator r = right.getRights().iterator(); r.hasNext();)
            {
                // setRights is called once for each Rights value in the entry, through the
                // domain's authorizer.
                AuthorizerFactory.getAuthorizer(domainId).setRights(group, target, (Rights) r.next());
            }
            // Each entry is counted once, however many Rights values it holds.
            written.add(right);
        }
        return written;
    }
}
