/*
 * Admits a client session onto a port under the port lock. It refuses the session when the port is
 * closing with its last allocation, is bound to the other secure mode, or already has a session in
 * the session store for the same client IP and port. An admitted session is stored in the port's
 * map keyed by client IP. The result code then tells the caller whether it must start the listener
 * (1), the listener is up (2), or it is being started (3).
 */
package com.valtarex.dsview.server.spaccess.porthandle;

import com.valtarex.dsview.server.spaccess.dao.TableService;
import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.relay.NetWork;

import java.util.HashMap;
import java.util.Map;

public class ConfirmVisitor extends PortVisitor {
    public static final int PORT_IS_NOT_LISTENED = 1;
    public static final int PORT_IS_LISTENED = 2;
    public static final int PORT_IS_STARTING_LISTEN = 3;

    public static final int PORT_IS_STOPPING_LISTEN = -1;
    public static final int PORT_ON_OTHER_SECURE_STATE = -2;
    private UserSession userSession;
    public static final int PORT_LISTENED_BY_SAME_IP = -3;


    private NetWork network;
    
    public NetWork getNetwork() {
        return network;
    }

    public ConfirmVisitor(String port,NetWork network ,UserSession userSession) {
        super(port);
        this.network = network;
        this.userSession = userSession;
    }

    protected boolean handle(PortState portState) {
        // Secure mode codes: 2 for SSL and 1 for plain; 0 on the port means no mode is bound yet.
        int nIsHttps = network.isSSL() ? 2 : 1;
        
        // Example: listen 1 with an allocated count of 1 means the last holder is stopping the
        // port, so the new session is refused with -1.
        if((portState.getListen() == 1)&&(portState.getAllocated_num()==1)){
        	resultCode = PORT_IS_STOPPING_LISTEN;
        }
        else if (portState.getIsHttps() != nIsHttps
                && portState.getIsHttps() != 0) {
            resultCode = PORT_ON_OTHER_SECURE_STATE;
        }
        else if(TableService.getUserSessionDAO().containSession(userSession.getClientIp(), getPort()))
        {
        	resultCode = PORT_LISTENED_BY_SAME_IP;
        }

        // The checks above only set negative codes and resultCode starts at 1, so any negative
        // value here means a check failed.
        if (resultCode < 0) {
            return false;
        }
        
        if (portState.getSessions() == null) {
            Map<String, UserSession> map = new HashMap<String, UserSession>();
            map.put(userSession.getClientIp(), userSession);
            portState.setSessions(map);
        }
        else {
            // A session already stored for this IP is replaced.
            portState.getSessions().put(userSession.getClientIp(), userSession);
        }


        // With listen 0 this caller claims the port: it binds the mode and network and moves the
        // port to starting (2), so later callers get code 3 instead of starting a second listener.
        if (portState.getListen() == 0) {
            portState.setIsHttps(nIsHttps);
            portState.setNetwork(network);
            portState.setListen(2);
            resultCode = PORT_IS_NOT_LISTENED;
            return true;
        }
        if (portState.getListen() == 3) {
            resultCode = PORT_IS_LISTENED;
            return true;
        }

        resultCode = PORT_IS_STARTING_LISTEN;
        return true;
    }

}
