/*
 * Resolves this host's name to all of its addresses and returns the last one that is site-local
 * and not loopback, or null when none qualifies.
 */
package com.valtarex.dsview.server.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Finds a site-local, non-loopback address of this host.
 */
public class LocalIP
{
    private static final String stringKey = decode(toEncodedChars(""));


    public LocalIP(){
    }

    public static InetAddress ipAddress()
            throws UnknownHostException{
        InetAddress ip = null;
        InetAddress localIp = null;

        //get local host name first
        String localhostname = InetAddress.getLocalHost().getHostName();

        // find all ip address of nic card in the box
        InetAddress ipaddresses[] = InetAddress.getAllByName(localhostname);
        String hostAddress = stringKey;
        for(int i = 0;i < ipaddresses.length;i++){
            ip = ipaddresses[i];

            if(!ip.isLoopbackAddress() && ip.isSiteLocalAddress()){
                hostAddress = ip.getHostAddress();
                localIp = ip;
            }
        }
        return localIp;
    }

    private static char[] toEncodedChars(String s){
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 61;
        }
        return chars;
    }

    private static String decode(char chars[]){
        int j = chars.length;
        for(int i = 0;i < (j = j);i++){
            chars[i] ^= ((char)(i % 5) != 0 ? ((char)(i % 5) != 1 ? ((char)(i % 5) != 2 ? ((char)(i % 5) != 3 ? '=' : '1') : '7') : '/') : '\022');
        }
        return (new String(chars)).intern();
    }
}
