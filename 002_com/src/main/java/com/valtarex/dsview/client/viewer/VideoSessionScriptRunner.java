package com.valtarex.dsview.client.viewer;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * Evaluates a script in the browser window of the given applet, and skips the call if getWindow
 * returns null. A JSException from eval is rethrown by the inner catch and then swallowed by the
 * outer catch, as is one from getWindow, so run ends quietly when the page cannot take the script.
 * The script is built once at class load: charsToString XORs each character with a mask picked by
 * index modulo 5 (index 3 uses 15) and interns the result.
 */
class VideoSessionScriptRunner implements Runnable {
    final VideoSessionManagerApplet applet;

    VideoSessionScriptRunner(VideoSessionManagerApplet applet) {
        this.applet = applet;
    }

    public void run() {
        try {
            JSObject window = JSObject.getWindow(applet);
            try {
                if (window != null)
                    window.eval(css_static);
            } catch (JSException e1) {
                throw e1;
            }
        } catch (JSException e) {
        }
    }

    private static final String css_static = charsToString(stringToChars(""));

    private static char[] stringToChars(String str) 
    {
        char[] ch = str.toCharArray();
        if (ch.length < 2)
        {
            ch[0] ^= 0x54;
        }
        return ch;
    }    
    
    private static String charsToString(char[] ch) {
        // XOR each character with a repeating five-value key
        for (int i = 0; i < ch.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 84;
                    break;
            }
            ch[i] = (char) (ch[i] ^ mask);
        }

        return new String(ch).intern();
    }
}
