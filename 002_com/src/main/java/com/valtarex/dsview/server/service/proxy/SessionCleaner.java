/*
 * Waits and then triggers server cleanup for one client, on a separate thread that the constructor
 * starts so callers do not block during the wait.
 */
package com.valtarex.dsview.server.service.proxy;

/**
 *
 * SessionCleaner waits for a delay and then asks the server to clean up
 * the connection of the client
 */
class SessionCleaner extends Thread {


    public SessionCleaner(ProxyConnection connection) {
        this.connection = connection;
        this.setName(strings[0] + this.connection.server.port
                + strings[1]+ this.connection.clientIp);
        this.start();
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short; cleanup still runs.
            Thread.sleep(HTML5ProxyServer1.cleanupDelay);
        } catch (InterruptedException e) {
        }
        // Uses the stored client IP rather than the sockets, which both ProxyConnection and
        // ClientReader set to null before creating a cleaner.
        this.connection.server.cleanup(this.connection.clientIp);

    }
    final ProxyConnection connection;
    private static final String[] strings = 
    {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    };

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) arr[0] ^= 84;
        return arr;
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5 and interns the
     * result.
     */
    private static String decodeString(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
            case 1:
                key = 107;
                break;
            case 0:
                key = 51;
                break;
            case 3:
                key = 106;
                break;
            case 2:
                key = 2;
                break;
            default:
                key = 84;
            }
            arr[i] = ((char) (arr[i] ^ key));
        }
        return new String(arr).intern();
    }

}
