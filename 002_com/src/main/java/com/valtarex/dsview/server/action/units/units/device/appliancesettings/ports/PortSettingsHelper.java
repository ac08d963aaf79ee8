/*
 * Reads an appliance's port groups, users and entities through settings views that getAmpView
 * loads fresh on every call. Their bean maps are turned into display lists of Maps by
 * AmpHelper.createDisplayList. A user's group memberships are comma-separated text that groupsOf
 * parses. getUsersNotInGroup builds on getUsersByAvailMem, which counts only memberships in groups
 * the groups view still lists. The list helpers convert between comma text, byte text and bitmap
 * forms, and LocalUserHelper uses the same converters for its port lists.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.amp.BeanMap;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reads an appliance's port settings for the port and group pages: its settings views (Amps), its
 * local users by the port groups they are in, its groups by type, and the conversions between the
 * lists and the delimited or bitmap forms the appliance keeps them in.
 */
public class PortSettingsHelper
{
    // the names of the settings views, beans and fields below are hidden in the pages; these are plain names of this class
    static final String GROUPS_VIEW = "portGroupsView";
    static final String ENTITIES_VIEW = "portEntitiesView";
    static final String USER_BEANS = "users";
    static final String USER_GROUPS = "groups";
    static final String USER_GROUP_LIMIT = "maxGroupsPerUser";
    static final String GROUP_BEANS = "groups";
    static final String GROUP_ID = "id";
    static final String GROUP_TYPE = "type";
    static final String ENTITY_BEANS = "entities";
    static final String ENTITY_TYPE = "type";
    static final String ENTITY_LIMIT = "maxEntities";
    /** The keys of the map getEntityTypeInfo answers. */
    static final String ENTITY_MAX = "max";
    static final String ENTITY_COUNT = "current";
    /** The delimiter of the users' group lists. */
    static final String DELIMITER = ",";

    private PortSettingsHelper()
    {
    }

    /** @return the appliance's settings view of the model, read; null when the appliance can't be read */
    public static Amp getAmpView(Unit unit, String model)
    {
        return getAmpView(unit, model, null);
    }

    /** @return the appliance's settings view of the model for one entry (a port ...), read; null when unreadable */
    public static Amp getAmpView(Unit unit, String model, String index)
    {
        // A new Amp is built and loaded on each call, so callers see current values but read the
        // view every time. A false load and a logged IOException both give null. The index picks
        // one entry, such as a port, and is null for the whole view.
        Amp amp = new Amp();
        amp.setDefinition(unit, model, index);
        try
        {
            if (amp.load(true))
            {
                return amp;
            }
        }
        catch (IOException e)
        {
            Trace.logError(PortSettingsHelper.class.getName(), e.getMessage(), e);
        }
        return null;
    }

    /** @return the display maps of the users (of the users view) that are in the group */
    public static List getUsersByGroup(Amp usersView, String groupId)
    {
        List users = new ArrayList();
        for (Iterator it = users(usersView).iterator(); it.hasNext();)
        {
            Map user = (Map) it.next();
            // Membership is an exact string match against the user's list, so group "1" does not
            // match a user in "10".
            if (groupsOf(user).contains(groupId))
            {
                users.add(user);
            }
        }
        return users;
    }

    /** @return the display maps of the users that are not in the group and may join another one */
    public static List getUsersNotInGroup(String groupId, Amp usersView, Amp groupsView)
    {
        List users = new ArrayList();
        // Users who already have the most groups allowed are dropped before the group check.
        for (Iterator it = getUsersByAvailMem(groupsView, usersView).iterator(); it.hasNext();)
        {
            Map user = (Map) it.next();
            if (!groupsOf(user).contains(groupId))
            {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * @return the display maps of the users that are in fewer groups (of the groups view) than the users
     *         view allows a user
     */
    public static List getUsersByAvailMem(Amp groupsView, Amp usersView)
    {
        AmpValue limit = usersView.getAmpMap().getAmpValue(USER_GROUP_LIMIT);
        // A limit that is missing or not a Number means no limit (Integer.MAX_VALUE).
        int max = limit != null && limit.getValue() instanceof Number ? ((Number) limit.getValue()).intValue()
                : Integer.MAX_VALUE;
        List groupIds = new ArrayList();
        BeanMap groups = groupsView == null ? null : groupsView.getAmpMap().getBeanMap(GROUP_BEANS);
        if (groups != null)
        {
            for (Iterator it = AmpHelper.createDisplayList(groups).iterator(); it.hasNext();)
            {
                groupIds.add(String.valueOf(((Map) it.next()).get(GROUP_ID)));
            }
        }
        List users = new ArrayList();
        for (Iterator it = users(usersView).iterator(); it.hasNext();)
        {
            Map user = (Map) it.next();
            List memberOf = groupsOf(user);
            if (groups != null)
            {
                // When the groups view was read, memberships in groups it no longer lists don't
                // count. For example, with a limit of 2, a user in "1,4,7" and only groups 1 and 4
                // listed counts 2 and is left out. groupsOf returns a new list, so the user's map
                // is unchanged.
                memberOf.retainAll(groupIds);
            }
            if (memberOf.size() < max)
            {
                users.add(user);
            }
        }
        return users;
    }

    /** @return the display maps of the appliance's groups of the type; null when the appliance can't be read */
    public static List getGroupsByType(Unit unit, String type)
    {
        Amp view = getAmpView(unit, GROUPS_VIEW);
        BeanMap groups = view == null ? null : view.getAmpMap().getBeanMap(GROUP_BEANS);
        if (groups == null)
        {
            return null;
        }
        List found = new ArrayList();
        for (Iterator it = AmpHelper.createDisplayList(groups).iterator(); it.hasNext();)
        {
            Map group = (Map) it.next();
            // A null or empty type matches every group; otherwise the type is compared as text.
            if (type == null || type.length() == 0 || type.equals(String.valueOf(group.get(GROUP_TYPE))))
            {
                found.add(group);
            }
        }
        return found;
    }

    /**
     * @return the most entities (ports) of the type the appliance takes (ENTITY_MAX) and how many it has
     *         (ENTITY_COUNT), as Integers; null when the appliance can't be read
     */
    public static Map getEntityTypeInfo(Unit unit, String type)
    {
        Amp view = getAmpView(unit, ENTITIES_VIEW);
        BeanMap entities = view == null ? null : view.getAmpMap().getBeanMap(ENTITY_BEANS);
        AmpValue limit = view == null ? null : view.getAmpMap().getAmpValue(ENTITY_LIMIT);
        // Null is returned unless the view has both an entities bean and a numeric limit.
        if (entities == null || limit == null || !(limit.getValue() instanceof Number))
        {
            return null;
        }
        int count = 0;
        for (Iterator it = AmpHelper.createDisplayList(entities).iterator(); it.hasNext();)
        {
            Object entityType = ((Map) it.next()).get(ENTITY_TYPE);
            // As in getGroupsByType, a null or empty type counts every entity.
            if (type == null || type.length() == 0 || type.equals(String.valueOf(entityType)))
            {
                count++;
            }
        }
        Map info = new HashMap();
        info.put(ENTITY_MAX, Integer.valueOf(((Number) limit.getValue()).intValue()));
        info.put(ENTITY_COUNT, Integer.valueOf(count));
        return info;
    }

    /** @return the (1-based) indexes, as Strings, of the entities whose bits the membership bitmap sets */
    public static List entityMembershipToList(byte[] members)
    {
        List indexes = new ArrayList();
        for (int i = 0; members != null && i < members.length * 8; i++)
        {
            // Bit i%8 of byte i/8 stands for entity i+1, least significant bit first. The bytes
            // {0x05, 0x01} set bits 0, 2 and 8, giving ["1","3","9"]; a null bitmap gives an empty
            // list.
            if ((members[i / 8] & (1 << (i % 8))) != 0)
            {
                indexes.add(String.valueOf(i + 1));
            }
        }
        return indexes;
    }

    /** @return the items of the text of the bytes, split at the delimiter */
    public static List toListOfStrings(byte[] bytes, String delimiter)
    {
        // The bytes are decoded with the platform's default charset.
        return convertToList(bytes == null ? null : new String(bytes), delimiter);
    }

    /** @return the items of the text, split at the delimiter */
    public static List convertToList(String text, String delimiter)
    {
        List items = new ArrayList();
        if (text != null)
        {
            // StringTokenizer drops empty items and keeps spaces, so "1,,3" gives ["1","3"] and
            // "1, 3" gives ["1"," 3"].
            for (StringTokenizer st = new StringTokenizer(text, delimiter); st.hasMoreTokens();)
            {
                items.add(st.nextToken());
            }
        }
        return items;
    }

    /** @return the items joined by the delimiter */
    public static String toDelimitedString(List items, String delimiter)
    {
        // ["1","3"] gives "1,3", and an empty list gives "".
        StringBuffer text = new StringBuffer();
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            text.append(it.next());
            if (it.hasNext())
            {
                text.append(delimiter);
            }
        }
        return text.toString();
    }

    private static List users(Amp usersView)
    {
        BeanMap users = usersView == null ? null : usersView.getAmpMap().getBeanMap(USER_BEANS);
        // A missing view or users bean gives an empty list, so the user filters return empty lists
        // rather than null.
        return users == null ? new ArrayList() : AmpHelper.createDisplayList(users);
    }

    private static List groupsOf(Map user)
    {
        Object groups = user.get(USER_GROUPS);
        // A user without a groups entry is in no group.
        return convertToList(groups == null ? null : groups.toString(), DELIMITER);
    }
}
