package com.valtarex.dsview.client.viewer;

import netscape.javascript.JSObject;

/**
 * Runs a script in the browser window that hosts the given applet, using JSObject.getWindow and
 * then eval, and is shaped as a Runnable so another thread or queue can execute it. The script
 * text is built once when the class loads. stringToChars turns the literal into a char array.
 * charsToString then XORs each position with one of five masks, picked by index modulo 5 (index 7
 * gives 7 % 5 = 2, so mask 23), and interns the result.
 */
class CloseOpenSessionsRunner implements Runnable {
    final CloseOpenSessionsApplet applet;

    CloseOpenSessionsRunner(CloseOpenSessionsApplet applet) {
        this.applet = applet;
    }

    public void run() {
        JSObject window = JSObject.getWindow(applet);
        window.eval(script);
    }

    private static final String script = charsToString(stringToChars(""));

    private static char[] stringToChars(String str) 
    {
        char[] ch = str.toCharArray();
        if (ch.length < 2)
        {
            ch[0] ^= 0x13;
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
                    mask = 4;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 19;
                    break;
            }
            ch[i] = (char) (ch[i] ^ mask);
        }

        return new String(ch).intern();
    }
}
