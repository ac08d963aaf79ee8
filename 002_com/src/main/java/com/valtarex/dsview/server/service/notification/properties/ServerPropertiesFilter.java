/*
 * Notification filter that passes ServerProperties data whose server matches a configured address,
 * or every such object when no address is set. The special address value held in keys[0] selects
 * the local server by oid, and keys[1] is the data id. The listener comes from the constructor and
 * the address from setAddress, so the address must be set before match is called to take effect.
 * Construction and matching both read shared static flags in Handler.
 */
package com.valtarex.dsview.server.service.notification.properties;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.notification.Filter;
import com.valtarex.dsview.server.service.notification.NotificationListener;

public class ServerPropertiesFilter
extends Filter {
    private NotificationListener listener;
    private String address;
    private static final String[] keys = new String[]{ServerPropertiesFilter.decodeString(ServerPropertiesFilter.decodeChars("")), ServerPropertiesFilter.decodeString(ServerPropertiesFilter.decodeChars(""))};

    public ServerPropertiesFilter(NotificationListener aListener) {
        boolean flag = Handler.serverFlag;
        this.listener = aListener;
        // When Handler.stateToggle is set, Handler.serverFlag becomes the inverse of the value
        // read above. That flag later decides whether the special address may fall through to a
        // primary-address comparison in match.
        if (Handler.stateToggle) {
            Handler.serverFlag = !flag;
        }
    }

    @Override
    public String getDataId() {
        return keys[1];
    }

    public void setAddress(String aAddress) {
        this.address = aAddress;
    }

    @Override
    public boolean match(Object aData) {
        if (!(aData instanceof ServerProperties)) {
            return false;
        }
        // A null address, the state until setAddress is called, means there is no restriction.
        if (this.address == null) {
            return true;
        }
        DSViewServer viewServer = ((ServerProperties)aData).getServer();
        // For the special address, the match succeeds when the event's server has the same oid as
        // the local server. Otherwise, if Handler.serverFlag is clear, it fails without comparing
        // addresses.
        if (this.address.equals(keys[0])) {
            DSViewServer thisServer = DSViewServer.getThisServer();
            if (thisServer != null && viewServer.getOid() == thisServer.getOid()) {
                return true;
            }
            if (!Handler.serverFlag) {
                return false;
            }
        }
        // This is an exact, case-sensitive string comparison, so a server whose primary address is
        // null never matches here.
        return this.address.equals(viewServer.getPrimaryAddress());
    }

    @Override
    public NotificationListener getListener() {
        return this.listener;
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 103);
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            int index = i;
            chars[index] = (char)(chars[index] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 103 : 106) : 108) : 48) : 121));
        }
        return new String(chars).intern();
    }
}
