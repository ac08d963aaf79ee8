package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.util.HashMap;

class LoggingMap extends HashMap
{
    /**
     * Construct the option map for the given configuration
     */
    LoggingMap(JaasConfiguration configuration)
    {
        super();
        this.owner = configuration;
    }

    public Object get(Object key)
    {
        Trace.logInfo(strings[1], strings[0] + key);
        return super.get(key);
    }
    
    final JaasConfiguration owner;

    private static final String strings[] = {decode(toChars("")),
        decode(toChars(""))};
    private static char[] toChars(String str){char ac[] = str.toCharArray();if (ac.length < 2){ac[0] = (char)(ac[0] ^ 'V');} return ac;}
    private static String decode(char obf[]){
            int len;char seed = 86;int iterations = (len = obf.length);for (int i = 0; iterations > i; i++) {
switch(i % 5){case 0: seed = '{'; break;case 1: seed = '\n'; break;case 2: seed = '1'; break; case 3: seed = '\u0004'; break;
default: seed='V';}
obf[i] = ((char) (((char)(seed ^ obf[i]))));}return new String(obf).intern();}
}
