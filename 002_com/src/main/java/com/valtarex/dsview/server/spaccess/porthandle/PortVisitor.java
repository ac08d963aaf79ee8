/*
 * Base for the port-state visitors. visit locks the PortState, runs the subclass's handle, and
 * unlocks in a finally block, so a throwing handler still releases the lock. The visitor itself is
 * returned, so callers can chain visit with getResultCode or a subclass getter.
 */
package com.valtarex.dsview.server.spaccess.porthandle;

import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.utils.Logger;

public abstract class PortVisitor {
    protected static Logger log = Logger.getLogger(xorDecodeString(toKeyedChars("")));

    protected final String _port;
    /**
     * Starts at 1, and subclasses overwrite it only on chosen paths, so 1 after a visit means no
     * path set another code.
     */
    protected int resultCode=1;
    
    public int getResultCode() {
        return resultCode;
    }

    public PortVisitor(String port) {
        this._port = port;
    }

    public String getPort() {
        return _port;
    }
    
    public PortVisitor visit(PortState portState) {
        portState.lock();
        try {
            // A false return with a positive code becomes 0, while a negative code set by the
            // handler is kept as the failure reason.
            if(!handle(portState) && resultCode > 0)
                resultCode = 0; 
        } finally {
            portState.unlock();
        }
        return this;
    }
    
    protected abstract boolean handle(PortState portState); 

    // 解密混淆的字符串常量：第一步处理短字符串
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // 解密混淆的字符串常量：按位置循环异或
    private static String xorDecodeString(char[] chars) {
        // Each char is XORed with one of five keys picked by its index modulo five; for example,
        // index 7 uses the case-2 key 56. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
