package com.valtarex.dsview.server.util;

import java.util.regex.Pattern;

/**
 * Installs a shutdown hook that halts the VM once the remaining non-daemon
 * threads have finished or MAX_SHUTDOWN_TIME has passed.
 */
public class FailsafeShutdown implements Runnable
{
    public static final long MAX_SHUTDOWN_TIME;
    private Pattern pattern;
    private static final String encodedStrings[] = {
        decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars(""))
    };

    public FailsafeShutdown(){
    }

    @Override
    public void run(){
        Thread thread = new Thread(new ForceShutdown(this));
        pattern = Pattern.compile((new StringBuilder()).append("").append(thread.getName().replaceAll(encodedStrings[1], "")).append(encodedStrings[2]).toString());
        thread.setName(encodedStrings[0]);
        thread.setDaemon(true);
        Runtime.getRuntime().addShutdownHook(thread);
    }

    static Pattern getPattern(FailsafeShutdown shutdown)
    {
        return shutdown.pattern;
    }

    private static char[] toEncodedChars(String s){
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 57;
        }
        return chars;
    }

    private static String decode(char chars[]){
        int j = chars.length;
        for(int i = 0;i < (j = j);i++){
            chars[i] ^= ((char)(i % 5) != 0 ? ((char)(i % 5) != 1 ? ((char)(i % 5) != 2 ? ((char)(i % 5) != 3 ? '9' : 'O') : '\035') : 'a') : '(');
        }
        return (new String(chars)).intern();
    }

    static 
    {
        MAX_SHUTDOWN_TIME = Long.getLong(decode(toEncodedChars("")), 30000L);
    }

}
