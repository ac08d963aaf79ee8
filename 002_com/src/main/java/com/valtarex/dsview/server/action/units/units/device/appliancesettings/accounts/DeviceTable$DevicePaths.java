/*
 * Ordered list of DeviceTable$Path entries for one device, all tied to the same DeviceTable. The
 * list can be built empty and filled through add, or parsed from the same brace text that toString
 * writes, so a list survives a round trip through DeviceTable's string form.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class DeviceTable$DevicePaths extends ArrayList {

    public DeviceTable$DevicePaths(DeviceTable table) {
        super();
        this.deviceTable = table;
    }

    public DeviceTable$DevicePaths(DeviceTable table, String s) {
        super();
        boolean flag = Handler.flowFlag;
        this.deviceTable = table;
        // The braces become spaces and are trimmed away, and the rest is cut on commas. For
        // example, "{[1:a:2],[3:b:4]}" yields the two path tokens "[1:a:2]" and "[3:b:4]". A
        // path's text therefore must not contain a comma.
        s = s.replace('{', ' ').replace('}', ' ');
        s = s.trim();
        java.util.StringTokenizer st = new StringTokenizer(s, ",");
        do {
            if(!st.hasMoreTokens())
                break;
            String value = st.nextToken();
            DeviceTable$Path path = new DeviceTable$Path(this.deviceTable, value);
            add(path);
        } while(!flag);
    }

    public void add(DeviceTable$Path path) {
        super.add(path);
    }

    /**
     * Writes the form the parsing constructor reads: path texts joined by commas inside braces. An
     * empty list gives "{}".
     */
    public String toString() {
        boolean flag = Handler.flowFlag;
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        Iterator iter = super.iterator();
        do {
            if(!iter.hasNext())
                break;
            DeviceTable$Path path = (DeviceTable$Path)iter.next();
            sb.append(path.toString());
            if(iter.hasNext()) {
                sb.append(",");
                if(flag)
                    break;
            }
        } while(true);
        sb.append("}");
        return sb.toString();
    }

    final DeviceTable deviceTable;
}
