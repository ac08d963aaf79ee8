/*
 * Decides which email-configuration change events reach one listener by checking the changed
 * server against an address list. match accepts only EmailConfigProperties and succeeds when the
 * list holds labels[0] and the server is this server, or when the list holds the server's primary
 * address. The constructor and match also read Handler.guardCount, which decides whether the
 * constructor flips Handler.toggleFlag and whether match goes on to the address check.
 */
package com.valtarex.dsview.server.service.notification.emailconfig;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.notification.Filter;
import com.valtarex.dsview.server.service.notification.NotificationListener;

import java.util.Collections;
import java.util.List;

public class EmailConfigFilter extends Filter {

    /**
     * Set once in the constructor; the dispatcher calls it for each matched item.
     */
    private NotificationListener listener = null;

    /**
     * Starts as the shared empty list, so match returns false for every item until setAddressList
     * supplies a non-empty list.
     */
    private List addresses = Collections.EMPTY_LIST;
    public static final String TRACE_CONTEXT = decode(prepare(""));
    
    private static final String[] labels = {decode(prepare("")), decode(prepare(""))};

    /**
     * When guardCount is nonzero Handler.toggleFlag flips, so two filters built in that state
     * leave the flag as it was.
     */
    public EmailConfigFilter(NotificationListener listener) {
    	super();
    	int v = Handler.guardCount;
        this.listener = listener;
        if(v != 0)
        	Handler.toggleFlag = !Handler.toggleFlag;
    }

    public NotificationListener getListener() {
        return listener;
    }

    /**
     * Null or empty lists are ignored and the previous list is kept, so this cannot clear the
     * addresses; the caller's list is stored as given.
     */
    public void setAddressList(List addresses) {

        if (addresses != null && addresses.size() > 0)
            this.addresses = addresses;

    }

    public boolean match(Object data) {
        if (!(data instanceof EmailConfigProperties))
            return false;

        // check if this server or its primary address is in the address list

        DSViewServer server = ((EmailConfigProperties) data).getServer();
        // When labels[0] is listed, this server's oid matching returns true; otherwise a
        // guardCount of 0 returns false at once, while a nonzero count falls through to the
        // primary-address check.
        if (addresses.contains(labels[0])) {

            DSViewServer thisServer = DSViewServer.getThisServer();
            if (thisServer != null && server.getOid() == thisServer.getOid())
                return true;
            else if (Handler.guardCount == 0)
                return false;

        }

        if (addresses.contains(server.getPrimaryAddress()))
            return true;
        else
            return false;

    }

    /**
     * Returns the constant built at class load, the same for every filter.
     */
    public String getDataId() {
        return labels[1];
    }

    // first step of decoding an encoded string constant
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // A one-character input gets an extra XOR before decode; longer inputs pass through
        // unchanged.
        if (chars.length < 2)
            chars[0] ^= 0x47;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the index modulo 5; index 2 uses 43, and index 5 wraps to 48.
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
