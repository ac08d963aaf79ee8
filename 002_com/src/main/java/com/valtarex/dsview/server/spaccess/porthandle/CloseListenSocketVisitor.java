/*
 * Closes a port's listening server socket while PortVisitor.visit holds the port lock, and records
 * the outcome in the port's listen field. The field is set to 1 while closing, then to 0 once the
 * socket is closed or was absent. If closing throws, the field becomes 0 or 3 depending on whether
 * the socket ended up closed. A failure also sets the result code to -1, which visit keeps because
 * it is negative.
 */
package com.valtarex.dsview.server.spaccess.porthandle;

import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.utils.Logger;

import java.net.ServerSocket;

public class CloseListenSocketVisitor extends PortVisitor {
    static Logger logger = Logger.getLogger(CloseListenSocketVisitor.class);
    /**
     * Socket handed in by the caller; it may be null, in which case only the listen state changes.
     */
    private ServerSocket listenSocket;

    public CloseListenSocketVisitor(String port, ServerSocket listenSocket) {
        super(port);
        this.listenSocket = listenSocket;
    }

    @Override
    protected boolean handle(PortState portState) {
        // State 1 is the same closing value that the block and session visitors set when they ask
        // for a stop.
        portState.setListen(1);
        try {
            if (null != listenSocket && !listenSocket.isClosed()) {
                listenSocket.close();
                logger.info(messages[1] + _port + messages[0]);
            }
        } catch (Throwable t) {
            logger.error(messages[3] + _port + messages[2]);
            logger.error(t);

            // A close that threw may still have closed the socket, so the state follows the socket
            // itself: 0 if it is closed, 3 (still listening) otherwise.
            if (listenSocket.isClosed()) {
                portState.setListen(0);
            } else {
                portState.setListen(3);
            }
            resultCode = -1;
            return false;
        }
        // Reached when the socket was closed here, was already closed, or was null.
        portState.setListen(0);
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
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // 解密混淆的字符串常量：按位置循环异或
    private static String xorDecodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
