/*
 * Holds one block record: a set of numeric ports barred for a client address and user, with the
 * block start and expiry as millisecond timestamps and a session timeout. The constructor and
 * setters are package-private, so objects are built and filled inside this package, as
 * TableFactory.createBlockedPort does, and read elsewhere through the public getters. equals and
 * toString work on the same seven fields, so the hash taken from toString stays consistent with
 * equality.
 */
package com.valtarex.dsview.server.spaccess.model;

import java.util.Arrays;

public class BlockedPort {

    private String blockedID;

    /**
     * Stored and returned by reference with no copy in this class, so a caller changing the array
     * returned by getPorts changes this record and its hash code.
     */
    private int[] ports;

    private long blockTime;

    /**
     * Milliseconds since the epoch; TableFactory sets it to blockTime plus the block length, e.g.
     * 60 seconds gives blockTime + 60000.
     */
    private long expireTime;

    private String clientIp;

    private String userName;

    private boolean[] isSSL;

    /**
     * Kept with the record but left out of equals, hashCode and toString, so two blocks differing
     * only here compare equal.
     */
    private int sessionTimeOut;

    BlockedPort() {
        super();
    }

    public String getBlockedID() {
        return blockedID;
    }

    void setBlockedID(String blockedID) {
        this.blockedID = blockedID;
    }

    public int[] getPorts() {
        return ports;
    }

    void setPorts(int[] ports) {
        this.ports = ports;
    }

    public long getBlockTime() {
        return blockTime;
    }

    void setBlockTime(long blockTime) {
        this.blockTime = blockTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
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

    public boolean[] getIsSSL() {
        return isSSL;
    }

    void setIsSSL(boolean[] isSSL) {
        this.isSSL = isSSL;
    }

    public int getSessionTimeOut() {
        return sessionTimeOut;
    }

    void setSessionTimeOut(int sessionTimeOut) {
        this.sessionTimeOut = sessionTimeOut;
    }

    @Override
    public boolean equals(Object object) {
        // Null-safe comparison of the same seven fields that toString prints; arrays are compared
        // element by element, and two null arrays count as equal.
        if (object instanceof BlockedPort) {
            BlockedPort blockedPort = (BlockedPort)object;
            
            boolean result = (blockedID == null ? blockedPort.getBlockedID() == null : blockedPort.blockedID != null && blockedID.equals(blockedPort.getBlockedID()));
            result = result && blockTime == blockedPort.getBlockTime();
            result = result && (clientIp == null ? blockedPort.getClientIp() == null : blockedPort.getClientIp() != null && clientIp.equals(blockedPort.getClientIp()));
            result = result && expireTime == blockedPort.getExpireTime();
            result = result && (userName == null ? blockedPort.getUserName() == null : blockedPort.getUserName() != null && userName.equals(blockedPort.getUserName()));
            result = result && Arrays.equals(isSSL, blockedPort.getIsSSL());
            result = result && Arrays.equals(ports, blockedPort.getPorts());
            
            return result;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the toString text; since that text is built from exactly the fields equals
        // compares, equal objects always give equal hashes. Changing any of those fields after the
        // object is put into a hash-based collection moves its hash.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Arrays.toString gives the text null for a null array, so a block created from a null
        // port list still prints.
        String isSSLStr = Arrays.toString(isSSL);
        String portsStr = Arrays.toString(ports);
        return encodedStrings[3]+this.blockedID+encodedStrings[0]+portsStr+encodedStrings[5]+this.blockTime+encodedStrings[4]+this.expireTime+encodedStrings[2]+this.clientIp+encodedStrings[1]+this.userName+encodedStrings[6]+isSSLStr+"";
    }

    /**
     * Separator texts for toString, built once at class initialization by the two helpers below.
     */
    private static final String[] encodedStrings = { 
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
            chars[0] ^= '\u0074';
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five key characters chosen by its index modulo 5,
     * so indices 0 and 5 share a key, then returns the result as an interned String.
     */
    private static String xorDecode(final char[] xorChars) {
        final int length = xorChars.length;
        for (int i = 0; i < length; ++i) {
            final char c = xorChars[i];
            char xor = '\0';
            switch (i % 5) {
            case 0: {
                xor = ',';
                break;
            }
            case 1: {
                xor = 'f';
                break;
            }
            case 2: {
                xor = '0';
                break;
            }
            case 3: {
                xor = '\"';
                break;
            }
            default: {
                xor = 't';
                break;
            }
            }
            xorChars[i] = (char)(c ^ xor);
        }
        return new String(xorChars).intern();
    }
}
