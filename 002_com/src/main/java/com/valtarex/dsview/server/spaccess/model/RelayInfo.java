/*
 * Links a relay identifier to its NetWork and the session identifier it serves. Objects are built
 * through the package-private constructor and setters, as TableFactory.createRelayInfo does, and
 * read through public getters. Equality covers all three fields, while the hash comes from a text
 * form that reduces the network to whether it is set.
 */
package com.valtarex.dsview.server.spaccess.model;

import com.valtarex.dsview.server.spaccess.relay.NetWork;

public class RelayInfo {

    private String relayID;

    private NetWork network;

    private String sessionID;

    RelayInfo() {
        super();
    }

    public String getRelayID() {
        return relayID;
    }

    void setRelayID(String relayID) {
        this.relayID = relayID;
    }

    public NetWork getNetwork() {
        return network;
    }

    void setNetwork(NetWork network) {
        this.network = network;
    }

    public String getSessionID() {
        return sessionID;
    }

    void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public boolean equals(Object object) {
        // All three fields are compared null-safely; for the network, equality is whatever
        // NetWork.equals defines.
        if (object instanceof RelayInfo) {
            RelayInfo relayInfo = (RelayInfo) object;
            boolean result = (relayID == null ? relayInfo.getRelayID() == null : relayInfo.getRelayID() != null && relayID.equals(relayInfo.getRelayID())) &&
            (network == null ? relayInfo.getNetwork() == null : relayInfo.getNetwork() != null && network.equals(relayInfo.getNetwork())) &&
            (sessionID == null ? relayInfo.getSessionID() == null : relayInfo.getSessionID() != null && sessionID.equals(relayInfo.getSessionID()));  
            return result;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes toString, which covers relayID, sessionID and only whether a network is set, so
        // equal objects still hash alike, while relays differing only in which non-null network
        // they hold get the same hash.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Picks one of two fixed texts depending on whether network is null; the network itself is
        // never printed.
        String networkStr = this.network==null?encodedStrings[3]:encodedStrings[1];
        return encodedStrings[2]+this.relayID+encodedStrings[4]+this.sessionID+encodedStrings[0]+networkStr+""; 
    }
    
    /**
     * Separator texts for toString, built once at class initialization.
     */
    private static final String[] encodedStrings = { 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")) };

    private static char[] toXorChars(final String cipherText) {
        final char[] chars = cipherText.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0011';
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
                xor = '/';
                break;
            }
            case 1: {
                xor = 'p';
                break;
            }
            case 2: {
                xor = 'B';
                break;
            }
            case 3: {
                xor = 'k';
                break;
            }
            default: {
                xor = '\u0011';
                break;
            }
            }
            xorChars[i] = (char)(c ^ xor);
        }
        return new String(xorChars).intern();
    }
}
