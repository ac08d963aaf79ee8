/*
 * Describes one client session: its identifier, client address and user, local and umg port
 * arrays, SSL flags, an umg address, a certificate, a timeout and a state taken from the constants
 * declared here. lastActTime is volatile so that a time written by updateLastActTime on one thread
 * is seen by readers on others. equals and hashCode use only fields that no public setter changes,
 * while toString adds state and activity time, so a session can be updated through setState or
 * updateLastActTime while it sits in a hash-based collection.
 */
package com.valtarex.dsview.server.spaccess.model;

import java.security.cert.Certificate;
import java.util.Arrays;

public class UserSession {

    private String sessionID;

    /**
     * Holds one of NOCOMPLETE, SUCCESS, FAILED or DESTROYED; setState accepts any int and checks
     * neither the value nor the transition.
     */
    private int state;

    private String clientIp;

    private String userName;

    private int[] localPorts;

    private int[] umgPorts;

    private String umgIp;

    /**
     * Volatile makes the latest timestamp visible across threads; it does not make a read followed
     * by a write atomic.
     */
    private volatile long lastActTime;

    private boolean[] ssl;

    /**
     * Stored as passed and left out of equals, hashCode and toString.
     */
    private Certificate cer;
    
    private int sessionTimeOut;

    //state  
    public static final int NOCOMPLETE = 0;  

    public static final int SUCCESS = 1;  
      
    public static final int FAILED = 2; 
    
    public static final int DESTROYED = 3; 

    UserSession() {
        super();
    }

    public String getSessionID() {
        return sessionID;
    }

    void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    
    public String getClientIp() {
        return clientIp;
    }

    void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getUserName() {
        return userName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    public int[] getLocalPorts() {
        return localPorts;
    }

    void setLocalPorts(int[] localPorts) {
        this.localPorts = localPorts;
    }

    public int[] getUmgPorts() {
        return umgPorts;
    }

    void setUmgPorts(int[] umgPorts) {
        this.umgPorts = umgPorts;
    }

    public String getUmgIp() {
        return umgIp;
    }

    void setUmgIp(String umgIp) {
        this.umgIp = umgIp;
    }

    public long getLastActTime() {
        return lastActTime;
    }

    void setLastActTime(long lastActTime) {
        this.lastActTime = lastActTime;
    }
    
    public boolean[] getSsl() {
        return ssl;
    }

    void setSsl(boolean[] ssl) {
        this.ssl = ssl;
    }

    
    public Certificate getCer() {
        return cer;
    }

    void setCer(Certificate cer) {
        this.cer = cer;
    }

    public int getSessionTimeOut() {
        return sessionTimeOut;
    }

    void setSessionTimeOut(int sessionTimeOut) {
        this.sessionTimeOut = sessionTimeOut;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof UserSession) {
            UserSession userSession = (UserSession) object;         

            // Compares seven fields null-safely, arrays element by element; state, lastActTime,
            // cer and sessionTimeOut are ignored, so sessions differing only in activity or state
            // are equal.
            boolean result = (sessionID == null ? userSession.getSessionID() == null : userSession.getSessionID() != null && sessionID.equals(userSession.getSessionID()));
            result = result && (clientIp == null ? userSession.getClientIp() == null : userSession.getClientIp() != null && clientIp.equals(userSession.getClientIp()));
            result = result && Arrays.equals(localPorts, userSession.getLocalPorts());
            result = result && Arrays.equals(ssl, userSession.getSsl());
            result = result && (umgIp == null ? userSession.getUmgIp() == null : userSession.getUmgIp() != null && umgIp.equals(userSession.getUmgIp()));
            result = result && Arrays.equals(umgPorts, userSession.getUmgPorts());
            result = result && (userName == null ? userSession.getUserName() == null : userSession.getUserName() != null && userName.equals(userSession.getUserName()));
            
            return result;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Builds the hash text from six of the fields equals compares, leaving out ssl, so equal
        // sessions always hash alike and the hash is not affected by state or activity updates.
        String localPortsStr = Arrays.toString(localPorts);
        String umgPortsStr = Arrays.toString(umgPorts);
        // Uses the separators at indices 0 to 5 of encodedStrings, while toString uses indices 6
        // to 14.
        String hashCodeStr = encodedStrings[3]+this.sessionID+encodedStrings[1]+this.clientIp+encodedStrings[4]+this.userName+
        encodedStrings[5]+localPortsStr+encodedStrings[2]+umgPortsStr+encodedStrings[0]+
        this.umgIp+"";
        return hashCodeStr.hashCode();
    }

    
    /**
     * A single volatile write of the current clock, so concurrent calls leave whichever time was
     * written last.
     */
    public void updateLastActTime() {
        this.lastActTime = System.currentTimeMillis();
    }
    
    @Override
    public String toString() {
        // Unlike hashCode this includes state, lastActTime and ssl, so its text changes with every
        // update and does not suit use as a hash source.
        String sslStr = Arrays.toString(ssl);
        String localPortsStr = Arrays.toString(localPorts);
        String umgPortsStr = Arrays.toString(umgPorts);
        return encodedStrings[10]+this.sessionID+encodedStrings[12]+this.state+encodedStrings[14]+this.clientIp+encodedStrings[13]+this.userName+
        encodedStrings[9]+localPortsStr+encodedStrings[6]+umgPortsStr+encodedStrings[7]+
        this.umgIp+encodedStrings[8]+this.lastActTime+encodedStrings[11]+sslStr+""; 
    }
    
    /**
     * Fifteen separator texts, built once at class initialization and shared by hashCode and
     * toString.
     */
    private static final String[] encodedStrings = { 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")) };

    /**
     * Returns the characters of the given text; for text shorter than two characters it first XORs
     * the first character with one extra key.
     */
    private static char[] toXorChars(final String cipherText) {
        final char[] chars = cipherText.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0024';
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5 and returns an
     * interned String.
     */
    private static String xorDecode(final char[] xorChars) {
        final int length = xorChars.length;
        for (int i = 0; i < length; ++i) {
            final char c = xorChars[i];
            char xor = '\0';
            switch (i % 5) {
            case 0: {
                xor = ']';
                break;
            }
            case 1: {
                xor = 'R';
                break;
            }
            case 2: {
                xor = '\u0010';
                break;
            }
            case 3: {
                xor = '&';
                break;
            }
            default: {
                xor = '$';
                break;
            }
            }
            xorChars[i] = (char)(c ^ xor);
        }
        return new String(xorChars).intern();
    }
}
