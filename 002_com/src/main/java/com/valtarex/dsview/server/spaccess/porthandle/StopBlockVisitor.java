/*
 * Releases one allocation of a port under the port lock. When the count reaches zero, it resets
 * the secure state and moves the port's network into this visitor for the caller to stop. If the
 * listen state is 3 or 2, it is set to closing (1) with STOPNEEDED or WAITSTOPNEEDED respectively.
 * handle always returns true, so the result code stays 1 unless a stop is requested.
 */
package com.valtarex.dsview.server.spaccess.porthandle;

import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.relay.NetWork;

public class StopBlockVisitor extends PortVisitor {
    public static final int STOPNEEDED=2;
    
    public static final int WAITSTOPNEEDED=3;

    public StopBlockVisitor(String port) {
        super(port);
    }

    protected boolean handle(PortState portState) {
        portState.decreaseAllocatednum();

        // A negative count is only logged, not corrected.
        if(portState.getAllocated_num() <0)
        {
            log.error(message + portState);
        }

        if (portState.getAllocated_num() == 0) {
            portState.setIsHttps(0);
            NetWork net = portState.getNetwork();
            // With no network on the port, nothing is captured, the listen state is left as is,
            // and the result stays 1.
            if(null != net){
                setNetwork(net);
                portState.setNetwork(null);
                // Listen states 0 and 1 match no case and leave the result at 1, even though the
                // network was taken.
                switch(portState.getListen())
                {
                    case 3:
                        resultCode = STOPNEEDED;
                        portState.setListen(1);
                        break;
                    // Unlike the session release, a starting listener here is marked closing at
                    // once and the count stays at zero.
                    case 2:
                        resultCode = WAITSTOPNEEDED;
                        portState.setListen(1);
                        break;
                }
            }
        }

        return true;
    }

    public void setNetwork(NetWork network) {
        this.network = network;
    }

    public NetWork getNetwork() {
        return network;
    }

    private NetWork network;
    
    private static final String message = xorDecodeString(toKeyedChars(""));

    // 解密混淆的字符串常量：第一步处理短字符串
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // 解密混淆的字符串常量：按位置循环异或
    private static String xorDecodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
