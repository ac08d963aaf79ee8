/*
 * Releases one client session from a port under the port lock and decides whether the port's
 * listener must be stopped. The allocation count is decremented first. The session stored under
 * the client IP is removed only if it is the same object the caller holds; otherwise the result is
 * SESSION_NOT_FOUND. When the count reaches zero, the secure state is reset to 0 and the listen
 * state selects STOPNEEDED, WAITSTOPNEEDED or a plain release. The port's network is captured
 * before any reset, so the caller can read it through getNetwork.
 */
package com.valtarex.dsview.server.spaccess.porthandle;

import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.relay.NetWork;

import java.util.Map;

public class CloseSession_PortStateHandleVisitor extends PortVisitor {
    /**
     * Result codes left in resultCode; SESSION_NOT_FOUND is negative, so visit keeps it after
     * handle returns false.
     */
    public static final int PORT_IS_USED=1;

    public static final int SESSION_NOT_FOUND=-1;

    public static final int STOPNEEDED=2;
    
    public static final int WAITSTOPNEEDED=3;

    private UserSession userSession;
    
    private NetWork network;
    
    public NetWork getNetwork() {
        return network;
    }

    public CloseSession_PortStateHandleVisitor(String port,  UserSession userSession) {
        super(port);
        this.userSession = userSession;
    }

    protected boolean handle(PortState portState) {
        // The count drops even when the session is then not found, so a failed lookup still
        // releases one allocation.
        portState.decreaseAllocatednum();
        if(portState.getAllocated_num() <0)
        {
            log.error(messages[3] + portState);
        }
        
        // Read before the zero-count branch may clear it on the port, so getNetwork still returns
        // the network the caller must stop.
        network = portState.getNetwork();

        Map<String, UserSession> sessions = portState.getSessions();
        if (null == sessions|| !sessions.containsKey(userSession.getClientIp())) {
            resultCode = SESSION_NOT_FOUND;
            return false;
        }


        // A different session object under the same IP is left in place, and this release reports
        // SESSION_NOT_FOUND.
        if (!userSession.equals(sessions.get(userSession.getClientIp()))) {
            log.info(messages[2] + portState.getPort() + messages[0] + userSession
                    + messages[1] + sessions.get(userSession.getClientIp()));
            resultCode = SESSION_NOT_FOUND;
            return false;
        }
        
        sessions.remove(userSession.getClientIp());
        
        // An empty map is replaced by null, and ConfirmVisitor builds a fresh map when it finds
        // null.
        if(sessions.isEmpty()){
        	portState.setSessions(null);
        }
        
        resultCode = PORT_IS_USED;

        if (portState.getAllocated_num() == 0) {
            portState.setIsHttps(0);
            
            switch(portState.getListen())
            {
                // Example: count 1 and listen 3; after the decrement the count is 0, so the port
                // moves to closing (1) and the caller is told to stop the listener.
                case 3:
                    portState.setListen(1);
                    resultCode = STOPNEEDED;
                    portState.setNetwork(null);
                    break;
                // The listener is still starting, so the count is raised back to 1 and the port
                // stays held until the caller can stop it once the start finishes.
                case 2:
                    resultCode = WAITSTOPNEEDED;
                    portState.increaseAllocatednum();
                    break;
                // Any other listen state has no listener to stop here, so only the network
                // reference is dropped.
                default:
                    portState.setNetwork(null);
                    break;
            }
        }

        return true;
    }
    private static final String[] messages = {
            xorDecodeString(toKeyedChars("")),
            xorDecodeString(toKeyedChars("")),
            xorDecodeString(toKeyedChars("")),
            xorDecodeString(toKeyedChars(""))
    };

    // 解密混淆的字符串常量：第一步处理短字符串
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // 解密混淆的字符串常量：按位置循环异或
    private static String xorDecodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
