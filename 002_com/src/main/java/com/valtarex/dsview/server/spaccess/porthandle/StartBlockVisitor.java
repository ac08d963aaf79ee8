/*
 * Increments a port's allocation count when the requested secure state matches the port's, or when
 * the port has none yet (0), in which case the port adopts the requested state; a mismatch yields
 * -1 and leaves the count unchanged.
 */
package com.valtarex.dsview.server.spaccess.porthandle;

import com.valtarex.dsview.server.spaccess.model.PortState;

/**
 * 为端口登记一次使用，并检查端口的安全状态是否一致
 */

public class StartBlockVisitor extends PortVisitor {
  
    private int secureState;
    
    public StartBlockVisitor(String port,int secureState) {
        super(port);
        this.secureState = secureState;
    }
    
    protected boolean handle(PortState portState) {
        if (portState.getIsHttps()==0) {
            portState.setIsHttps(secureState);
            portState.increaseAllocatednum();
            return true;
        }
        
        // Example: with the port at 1 (plain) and a request for 2 (SSL), the request is refused
        // with -1 and the count is unchanged.
        if (portState.getIsHttps()!=secureState) {
            resultCode = -1;
            return false;
        }
        
        portState.increaseAllocatednum();
        return true;
    }

}
