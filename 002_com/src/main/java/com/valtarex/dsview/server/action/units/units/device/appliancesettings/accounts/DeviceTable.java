/*
 * Maps a device key to its DeviceTable$DevicePaths and converts the whole table to and from a
 * string such as "key={[1:a:2]};key2={[3:b:4],[5:c:6]}". Paths are added with addDevice, read with
 * getFirstPath, and getMap turns the keys back into values through LocalUserHelper.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class DeviceTable extends HashMap
{

    public DeviceTable()
    {
    }

    /**
     * Each ';'-separated entry is split at its first '=' into a key and a brace list. An entry
     * without '=' throws an ArrayIndexOutOfBoundsException.
     */
    public DeviceTable(String value)
    {
        DeviceTable$DevicePaths devicePaths;
        boolean flag = Handler.flowFlag;
        for(StringTokenizer st = new StringTokenizer(value, ";"); st.hasMoreTokens();)
        {
            String s = st.nextToken();
            String parts[] = s.split("=", 2);
            devicePaths = new DeviceTable$DevicePaths(this, parts[1]);
            put(parts[0], devicePaths);
            if(flag)
                break;
        }

    }

    public void put(String name, DeviceTable$DevicePaths value)
    {
        super.put(name, value);
    }

    /**
     * Returns null for an unknown name. The list is assumed non-empty, which holds for lists made
     * by addDevice.
     */
    public DeviceTable$Path getFirstPath(String name)
    {
        DeviceTable$DevicePaths devicePaths = (DeviceTable$DevicePaths)get(name);
        if(devicePaths == null)
            return null;
        else
            return (DeviceTable$Path)devicePaths.get(0);
    }

    public void addDevice(DeviceName deviceName, Integer portNum, String rip, Integer channel, Map deviceMap)
    {
        String name = LocalUserHelper.toKey(deviceName.getLongName());
        DeviceTable$Path path = new DeviceTable$Path(this, portNum, rip, channel, deviceMap);
        // Devices stand under LocalUserHelper.toKey of their name: an existing one gets the path
        // appended, a new one a single-path list.
        if(containsKey(name))
        {
            DeviceTable$DevicePaths devicePaths = (DeviceTable$DevicePaths)get(name);
            devicePaths.add(path);
            if(!Handler.flowFlag)
                return;
        }
        DeviceTable$DevicePaths devicePaths = new DeviceTable$DevicePaths(this);
        devicePaths.add(path);
        put(name, devicePaths);
    }

    /**
     * HashMap gives no fixed key order, so entry order can differ between calls. The constructor
     * still reads the result back.
     */
    public String toString()
    {
        boolean flag = Handler.flowFlag;
        StringBuffer sb = new StringBuffer();
        for(Iterator iter = super.keySet().iterator(); iter.hasNext();)
        {
            String key = (String)iter.next();
            DeviceTable$DevicePaths devicePaths = (DeviceTable$DevicePaths)get(key);
            sb.append(key);
            sb.append("=");
            sb.append(devicePaths.toString());
            if(iter.hasNext())
                sb.append(";");
            if(flag)
                return sb.toString();
        }

        return sb.toString();
    }

    /**
     * Only the keys are used, each mapped through LocalUserHelper.toValue. The paths are not
     * included.
     */
    public Map getMap()
    {
        boolean flag = Handler.flowFlag;
        Map map = new HashMap();
        Iterator iter = super.keySet().iterator();
        while(iter.hasNext())
        {
            String key = (String)iter.next();
            map.put(key, LocalUserHelper.toValue(key));
            if(flag)
                break;
        }

        return map;
    }
}
