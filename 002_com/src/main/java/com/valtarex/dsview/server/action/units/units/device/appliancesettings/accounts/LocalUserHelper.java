/*
 * Reads and writes an appliance's local user accounts for the account pages, through settings
 * views (Amps) that PortSettingsHelper.getAmpView loads. The usual path has four steps.
 * getDeviceMap reads the port devices view into display maps keyed by port text. createDeviceTable
 * joins those maps to the connection paths that end at target devices. getAccessDevices picks the
 * table's devices whose first path uses a port in the user's port list. grantAccess writes a new
 * port list into the user's settings and saves it. Read and save failures are added as
 * ActionErrors to the list the caller passes in.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports.PortSettingsHelper;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.amp.BeanMap;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * The local user accounts of an appliance for the account pages: a user's settings, whether the
 * user administers the appliance, the devices on the appliance's ports (a DeviceTable) and the ones
 * a user may reach, and the granting of that access.
 */
public class LocalUserHelper
{
    // the names of the settings views, beans, fields and request attributes are hidden in the pages; these are plain names of this class
    static final String USERS_VIEW = "localUsersView";
    static final String USER_BEANS = "users";
    static final String USER_NAME = "name";
    static final String USER_ACCESS = "access";
    static final String ADMIN_ACCESS = "admin";
    static final String USER_PORTS = "ports";
    static final String DEVICES_VIEW = "portDevicesView";
    static final String DEVICE_BEANS = "devices";
    static final String DEVICE_PORT = "port";
    static final String NAVIGATION_ATTRIBUTE = "localUserNavigation";
    static final String LABEL_ATTRIBUTE = "localUserLabel";
    static final String ACCOUNTS_NODE = "localAccounts";
    static final String VALUE_MISSING_MESSAGE = "localUser.valueMissing";
    static final String GRANT_FAILED_MESSAGE = "localUser.grantFailed";
    /** The delimiter of the lists of ports and device keys. */
    static final String DELIMITER = ",";

    /**
     * Every method is static, and the private constructor keeps the class from being instantiated.
     */
    private LocalUserHelper()
    {
    }

    /** Puts the navigation to the user's (or group's) page into the request. */
    public static void setupNavigation(String name, HttpServletRequest request)
    {
        // The navigation is a list holding one NavResource for the accounts node, with the name
        // passed as both its second and third arguments.
        List navigation = new ArrayList();
        navigation.add(new NavResource(ACCOUNTS_NODE, name, name));
        request.setAttribute(NAVIGATION_ATTRIBUTE, navigation);
    }

    /** Puts the page's label, the resource of the key with the unit's and the user's names, into the request. */
    public static void setupLabel(String key, Unit unit, String name, HttpServletRequest request)
    {
        // The resource is a MessageFormat pattern where {0} takes the unit's name and {1} the
        // user's name, each "" when null; for example "Users of {0}: {1}" with unit "ACS1" and
        // user "admin" gives "Users of ACS1: admin".
        String label = DSViewI18n.getResourceBundle().getString(key);
        request.setAttribute(LABEL_ATTRIBUTE,
            MessageFormat.format(label, new Object[] { unit == null ? "" : unit.getName(), name == null ? "" : name }));
    }

    /** @return the settings of the appliance's user of the name, or null when it has none (or can't be read) */
    public static AmpMap getUserAmpMap(Unit unit, String userName, ActionErrors errors)
    {
        // Each call loads the users view anew. When the view can't be loaded or has no users bean,
        // a communication error is added and null returned, so null with a new error means
        // unreadable and null without one means no such user.
        Amp view = PortSettingsHelper.getAmpView(unit, USERS_VIEW);
        BeanMap users = view == null ? null : view.getAmpMap().getBeanMap(USER_BEANS);
        if (users == null)
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(Amp.COMM_ERROR_KEY));
            return null;
        }
        // Users are matched by exact, case-sensitive equality of their name field, and the first
        // match in the bean map's key order wins; a null userName never matches.
        for (Iterator it = users.keySet().iterator(); it.hasNext();)
        {
            AmpMap user = users.getBean((String) it.next());
            AmpValue name = user == null ? null : user.getAmpValue(USER_NAME);
            if (name != null && userName != null && userName.equals(name.getValue()))
            {
                return user;
            }
        }
        return null;
    }

    /** @return the value of the field; null, with an error when errors are given, if there is no such field */
    public static AmpValue getAmpValue(AmpMap map, String name, ActionErrors errors)
    {
        // With null errors the lookup is silent, so callers can probe optional fields; otherwise a
        // missing field adds VALUE_MISSING_MESSAGE with the field's name as its argument.
        AmpValue value = map.getAmpValue(name);
        if (value == null && errors != null)
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(VALUE_MISSING_MESSAGE, name));
        }
        return value;
    }

    public static AmpValue getAmpValue(Amp amp, String name, ActionErrors errors)
    {
        return getAmpValue(amp.getAmpMap(), name, errors);
    }

    public static Object getAmpValueObject(Amp amp, String name, ActionErrors errors)
    {
        AmpValue value = getAmpValue(amp, name, errors);
        return value == null ? null : value.getValue();
    }

    /**
     * A missing field is skipped and is reported only when errors are given; the value is only set
     * in the Amp in memory, and nothing is saved here.
     */
    public static void setAmpValue(Amp amp, String name, Object value, ActionErrors errors)
    {
        AmpValue field = getAmpValue(amp, name, errors);
        if (field != null)
        {
            field.setValue(value);
        }
    }

    /** Sets the field of the Amp to the value the user's settings hold in it. */
    public static void copyAmpValue(String name, AmpMap from, Amp to, ActionErrors errors)
    {
        // The value is copied by field name, so the field must carry the same name in the user's
        // settings and in the target Amp; a missing field on either side adds an error.
        AmpValue value = getAmpValue(from, name, errors);
        if (value != null)
        {
            setAmpValue(to, name, value.getValue(), errors);
        }
    }

    /** Whether the user administers the appliance (and so reaches all its devices). */
    public static boolean isUserAdmin(AmpMap user)
    {
        AmpValue access = user.getAmpValue(USER_ACCESS);
        // The comparison ignores case, so "Admin" counts; a missing field or a null value (which
        // String.valueOf turns into "null") means not an administrator.
        return access != null && ADMIN_ACCESS.equalsIgnoreCase(String.valueOf(access.getValue()));
    }

    /** @return the display maps of the devices the appliance knows on its ports, by port; errors when unreadable */
    public static Map getDeviceMap(Unit unit, ActionErrors errors)
    {
        Amp view = PortSettingsHelper.getAmpView(unit, DEVICES_VIEW);
        BeanMap devices = view == null ? null : view.getAmpMap().getBeanMap(DEVICE_BEANS);
        // On an unreadable view an empty map is returned, never null, so later lookups just find
        // nothing.
        Map byPort = new HashMap();
        if (devices == null)
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(Amp.COMM_ERROR_KEY));
            return byPort;
        }
        for (Iterator it = AmpHelper.createDisplayList(devices).iterator(); it.hasNext();)
        {
            Map device = (Map) it.next();
            // Keys are the port as text, so port 3 is stored under "3", matching
            // createDeviceTable's String.valueOf of an Integer. A later device on the same port
            // replaces an earlier one.
            byPort.put(String.valueOf(device.get(DEVICE_PORT)), device);
        }
        return byPort;
    }

    /** @return the target devices that the paths from the appliance reach, with the port, RIP and channel of each path */
    public static DeviceTable createDeviceTable(Unit unit, Map deviceMap, List connectionPaths) throws SQLException
    {
        DeviceTable table = new DeviceTable();
        for (Iterator it = connectionPaths.iterator(); it.hasNext();)
        {
            ConnectionPath path = (ConnectionPath) it.next();
            Unit target = path.getTargetSideUnit();
            // Paths that end at no unit, or at a unit that is not a target device, are skipped.
            if (target == null || !target.isTargetDevice())
            {
                continue;
            }
            Integer port = Integer.valueOf(path.getUserPort());
            // Each path is added on its own, so a device reached over several ports gets several
            // paths in the table. Its display map comes from its port, or is null when
            // getDeviceMap had nothing for that port.
            table.addDevice(new DeviceName(Long.valueOf(target.getOid()), target.getName(), target.getName()), port,
                path.getRip(), Integer.valueOf(path.getCascadePort()), (Map) deviceMap.get(String.valueOf(port)));
        }
        return table;
    }

    /** @return the paths of the devices of the table that the user may reach, by device key */
    public static Map getAccessDevices(Unit unit, DeviceTable table, Map deviceMap, AmpMap user, ActionErrors errors)
    {
        Map access = new LinkedHashMap();
        // A missing port list adds an error and gives an empty result, so the user reaches no
        // device.
        AmpValue ports = getAmpValue(user, USER_PORTS, errors);
        if (ports == null)
        {
            return access;
        }
        Object value = ports.getValue();
        // The port list may be held as bytes or as text; either way it is split at commas into
        // Strings such as ["1","3"], and a null value gives an empty list.
        List allowed = value instanceof byte[] ? PortSettingsHelper.toListOfStrings((byte[]) value, DELIMITER)
                : PortSettingsHelper.convertToList(value == null ? null : value.toString(), DELIMITER);
        for (Iterator it = table.keySet().iterator(); it.hasNext();)
        {
            String key = (String) it.next();
            DeviceTable$Path path = table.getFirstPath(key);
            // Only the device's first path counts. With allowed ports "1,3", a device whose first
            // path is on port 3 is included even if other paths use port 5, while one whose first
            // path is on port 5 is left out. The LinkedHashMap keeps the table's key order.
            if (path != null && allowed.contains(String.valueOf(path.getPortNum())))
            {
                access.put(key, path);
            }
        }
        return access;
    }

    /**
     * Lets the user reach the devices of the list of device keys (of the table): their ports are written
     * into the user's settings; a failure is an error.
     */
    public static void grantAccess(String userName, Amp amp, String deviceKeys, DeviceTable table, ActionErrors errors)
    {
        List ports = new ArrayList();
        // Keys are split at commas and trimmed before the lookup. Keys not in the table, or a null
        // table, add nothing, and each port is kept once, so keys "a, b" for two devices on port 3
        // give "3". A null or empty key list writes an empty port list, after which
        // getAccessDevices finds no device.
        for (StringTokenizer st = new StringTokenizer(deviceKeys == null ? "" : deviceKeys, DELIMITER); st.hasMoreTokens();)
        {
            DeviceTable$Path path = table == null ? null : table.getFirstPath(st.nextToken().trim());
            if (path != null && !ports.contains(String.valueOf(path.getPortNum())))
            {
                ports.add(String.valueOf(path.getPortNum()));
            }
        }
        setAmpValue(amp, USER_PORTS, PortSettingsHelper.toDelimitedString(ports, DELIMITER), errors);
        try
        {
            // The save is tried only when the error list is empty, so any error already in it
            // leaves the appliance unchanged, whether from the caller or from setAmpValue above. A
            // false from save becomes a grant-failed error naming the user.
            if (errors.isEmpty() && !amp.save())
            {
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(GRANT_FAILED_MESSAGE, userName));
            }
        }
        catch (IOException e)
        {
            // An IOException while saving is logged and turned into a communication error instead
            // of being thrown.
            Trace.logError(LocalUserHelper.class.getName(), e.getMessage(), e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(Amp.COMM_ERROR_KEY));
        }
    }

    /** @return the key of a device name in a DeviceTable's text (its separators escaped) */
    public static String toKey(String name)
    {
        try
        {
            // URL encoding escapes characters such as the comma DELIMITER, so "a b,c" becomes
            // "a+b%2Cc" and a key never splits when a key list is tokenized; toValue reverses it.
            return URLEncoder.encode(name, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform supports UTF-8, so this exception is not expected here.
            throw new IllegalStateException(e);
        }
    }

    /** @return the device name of a key */
    public static String toValue(String key)
    {
        try
        {
            return URLDecoder.decode(key, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
