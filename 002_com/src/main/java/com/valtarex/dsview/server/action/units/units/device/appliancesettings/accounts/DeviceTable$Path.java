/*
 * One route to a device, made of a port number, a rip string and a channel. It is built either
 * from values directly, with a device map, or by parsing the "[port:rip:channel]" text that
 * toString produces.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Map;

public class DeviceTable$Path {

    public DeviceTable$Path(DeviceTable table, Integer portNum, String rip, Integer channel, Map deviceMap) {
        super();
        this.deviceTable = table;
        this.rip = rip;
        this.portNum = portNum;
        this.channel = channel;
        this.deviceMap = deviceMap;
    }

    public DeviceTable$Path(DeviceTable table, String value) {
        super();
        boolean flag = Handler.flowFlag;
        this.deviceTable = table;
        value = value.replace('[', ' ').replace(']', ' ');
        String split[] = value.split(":", 3);
        portNum = new Integer(split[0].trim());
        rip = split[1].trim();
        channel = new Integer(split[2].trim());
        // The text form carries no device map, so a parsed path always has none.
        deviceMap = null;
        // flips the shared control flag when the toggle is set
        if(Handler.flowToggle)
            Handler.flowFlag = !flag;
    }

    public String toString() {
        return "[" + portNum + ":" + rip + ":" + channel + "]";
    }

    public String getRip() {
        return rip;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getPortNum() {
        return portNum;
    }

    public Map getDeviceMap() {
        return deviceMap;
    }

    private String rip;
    private Integer channel;
    private Integer portNum;
    private Map deviceMap;
    final DeviceTable deviceTable;
}
