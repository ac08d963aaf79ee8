/*
 * Exposes a finished import for reading. Each kind of object can be listed, counted, named and
 * looked up by name, and the links between kinds come back either as lookups by name or as whole
 * maps. The collections are raw List and Map types, so callers cast the elements to whatever the
 * implementation stores. Callers obtain the service from ImportFactory.newImportFactory and then
 * read from it.
 */
package com.valtarex.dsview.server.service.importer.generic;

import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnitGroup;
import java.util.List;
import java.util.Map;

/**
 * What an import read from its configuration: the units, unit groups, users, user groups,
 * authentication servers, sites, departments, locations and access rights it holds, found by
 * name, and the errors met while reading them. {@link ImportFactory#newImportFactory} hands one out.
 */
public interface ImportFactoryService
{
    List getUnits();

    int getUnitCount();

    String[] getUnitNames();

    DiscoveredUnit getUnitByName(String unitName);

    List getUsers();

    String[] getUserNames();

    User getUserByName(String userName);

    List getUserGroupToUserAssociation(String userGroupName);

    Map getUserToUserGroupMappings();

    int getUserCount();

    List getUserGroups();

    String[] getUserGroupNames();

    UserGroup getUserGroupByName(String userGroupName);

    int getUserGroupCount();

    AuthServer getAuthServerToUserGroupAssociation(String userGroupName);

    Map getAuthServerToUserGroupMappings();

    List getUserToUserGroupAssociation(String userGroupName);

    Map getUserGroupToUserMappings();

    List getUnitGroups();

    String[] getUnitGroupNames();

    DiscoveredUnitGroup getUnitGroupByName(String name);

    int getUnitGroupCount();

    List getAuthServers();

    String[] getAuthServerNames();

    AuthServer getAuthServerByName(String name);

    int getAuthServerCount();

    AuthServer getAuthServerToUserAssociation(String name);

    Map getAuthServerToUserMappings();

    List getSites();

    /**
     * Each unit maps to at most one site, one department and one location, each returned as a
     * SiteLocDept looked up by the unit's name.
     */
    SiteLocDept getSiteForUnit(String unitName);

    List getDepts();

    SiteLocDept getDeptForUnit(String unitName);

    List getLocs();

    SiteLocDept getLocForUnit(String unitName);

    /**
     * There are four access-right lists, one for each pairing of unit or unit group with user or
     * user group, rather than one mixed list.
     */
    List getUnitUserAccessRights();

    List getUnitGroupUserAccessRights();

    List getUnitUserGroupAccessRights();

    List getUnitGroupUserGroupAccessRights();

    Map getUnitDialBackProperties(String unitName);

    List getImportErrorList();
}
