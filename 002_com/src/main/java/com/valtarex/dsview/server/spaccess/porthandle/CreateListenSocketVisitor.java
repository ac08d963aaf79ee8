/*
 * Opens the listening server socket for a port, plain or SSL, while PortVisitor.visit holds the
 * port lock, so other visitors on the same port wait until creation ends. The listen field moves
 * to 2 before creation and to 3 on success. On any Throwable it returns to 0, the stop time is
 * stamped and the result is CREATESOCKETERR. The created socket is read afterwards through
 * getServerSocket.
 */
package com.valtarex.dsview.server.spaccess.porthandle;

import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.relay.SocketFactory;
import com.valtarex.dsview.server.spaccess.utils.Logger;

import java.net.ServerSocket;

public class CreateListenSocketVisitor extends PortVisitor {
    static Logger logger = Logger.getLogger(CreateListenSocketVisitor.class);

    /**
     * Negative, so visit keeps it after handle returns false.
     */
    public static final int CREATESOCKETERR=-1;

    private boolean ssl;

    public CreateListenSocketVisitor(String port, boolean isSsl) {
        super(port);
        this.ssl = isSsl;
    }

    protected boolean handle(PortState portState) {
        // Starting (2) is set before the blocking create so that the state reads as in progress
        // until it ends.
        portState.setListen(2);
        try {
            if(ssl) {
                serverSocket = SocketFactory.createSSLServerSocket(_port);
            } else {
                serverSocket = SocketFactory.createServerSocket(_port);
            }

        } 
        catch (Throwable t) {
            logger.error(messages[0] + _port + messages[1], t);
            resultCode = CREATESOCKETERR;
            portState.setListen(0);
            // A failed start is recorded on the port as a stop time.
            portState.setLastStopTime(System.currentTimeMillis());
            return false;
        }

        portState.setListen(3);
        return true;
    }
    
    /**
     * Stays null when creation failed.
     */
    private ServerSocket serverSocket;
    public ServerSocket getServerSocket() {
        return serverSocket;
    }

    private static final String[] messages = {xorDecodeString(toKeyedChars("")),
        xorDecodeString(toKeyedChars(""))};

    // 解密混淆的字符串常量：第一步处理短字符串
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // 解密混淆的字符串常量：按位置循环异或
    private static String xorDecodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
