/*
 * Tracks the live state of one port: how many allocations hold it, the NetWork bound to it, the
 * user sessions keyed by string, HTTPS and listen values, and when it last stopped. The increment
 * and decrement calls do no locking themselves; lock() and unlock() expose the port's own
 * ReentrantLock for callers to hold around such updates. simpleClone makes a reduced copy, and
 * equals, hashCode and toString each work on their own subset of the fields.
 */
package com.valtarex.dsview.server.spaccess.model;

import com.valtarex.dsview.server.spaccess.relay.NetWork;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PortState {  
  
    private String port;  
  
    /**
     * Count of current holders; it is never bounds-checked, so a decrease without a matching
     * increase takes it below zero.
     */
    private int allocatedNum; 

    private NetWork network;
  
    private Map<String, UserSession> sessions; 
    
    /**
     * One lock per PortState instance; every object, including one made by simpleClone, gets its
     * own.
     */
    private final Lock portLock = new ReentrantLock();
    
    private int isHttps;
    
    private int listen;
    
    private long lastStopTime;

    /**
     * @return the listen
     */
    public int getListen() {
        return listen;
    }

    /**
     * @param listen the listen to set
     */
    public void setListen(int listen) {
        this.listen = listen;
    }

    /**
     * @return the lastStopTime
     */
    public long getLastStopTime() {
        return lastStopTime;
    }

    /**
     * @param lastStopTime the lastStopTime to set
     */
    public void setLastStopTime(long lastStopTime) {
        this.lastStopTime = lastStopTime;
    }
    
    
    /**
     * Read-modify-write without synchronization; concurrent callers need to hold lock() or updates
     * can be lost.
     */
    public void increaseAllocatednum() {
        this.allocatedNum += 1;
    }

    public void decreaseAllocatednum() {
        this.allocatedNum -= 1;
    }
    
    /**
     * Blocks until the lock is free; the lock is reentrant, so the same thread may take it again
     * but must then call unlock() once per lock().
     */
    public void lock() {
        portLock.lock();
    }
    
    /**
     * Must be called by the thread holding the lock, otherwise ReentrantLock throws
     * IllegalMonitorStateException; calling it from a finally block keeps an exception from
     * leaving the port locked.
     */
    public void unlock() {
        portLock.unlock();
    }
  
    PortState() {  
        super();  
    }  
  
    public String getPort() {  
        return port;  
    }  
  
    void setPort(String port) {  
        this.port = port;  
    }  

    public NetWork getNetwork() {
        return network;
    }

    public void setNetwork(NetWork network) {
        this.network = network;
    }
  
    public Map<String, UserSession> getSessions() {  
        return sessions;
    }  
  
    public void setSessions(Map<String, UserSession> sessions) {  
        this.sessions = sessions;  
    }  
  
    @Override  
    public boolean equals(Object object) {  
        if (object instanceof PortState) {  
            PortState portState = (PortState) object;  
            // result collects a difference: it becomes true as soon as a compared field differs,
            // and the method returns its negation. Port and network are compared null-safely
            // first.
            boolean result = (this.port == null ? portState.getPort() != null : portState.getPort() == null || !this.port.equals(portState.getPort()));  
            result = result || (this.network == null ? portState.getNetwork() != null : portState.getNetwork() == null || !this.network.equals(portState.getNetwork()));  
            // Session map, allocatedNum, isHttps, lastStopTime and listen are compared only when
            // this object has a session map; with a null map only port, network and whether the
            // other side's map is also null decide.
            if (this.sessions != null) {
                result = result || portState.getSessions() == null || !this.sessions.equals(portState.getSessions());  
                result = result || this.allocatedNum != portState.getAllocated_num();
                result = result || this.isHttps != portState.getIsHttps();
                result = result || this.lastStopTime != portState.getLastStopTime();
                result = result || this.listen != portState.getListen();
            } else {
                result = result || portState.getSessions() != null;  
            } 
            return !result;  
        }  
  
        return false;  
    }  
  
    @Override  
    public int hashCode() {  
        // Hashes the toString text, which includes allocatedNum, the session keys and
        // lastStopTime, so the hash changes with every increment, decrement or change to the
        // session keys.
        return toString().hashCode();  
    }  
  
    /**
     * Copies only port, allocatedNum and isHttps; network and sessions stay null, listen and
     * lastStopTime zero, and the copy has a fresh unlocked lock.
     */
    public PortState simpleClone() {  
        PortState portState = new PortState();  
        portState.port = this.port;   
        portState.allocatedNum = this.allocatedNum;  
        portState.isHttps = this.isHttps;
        return portState;  
    } 
    
    public int getAllocated_num() {
        return allocatedNum;
    }

    public void setAllocated_num(int allocated_num) {
        this.allocatedNum = allocated_num;
    }
    
    public int getIsHttps() {
        return isHttps;
    }

    public void setIsHttps(int isHttps) {
        this.isHttps = isHttps;
    }

    @Override  
    public String toString() {  
        // With a null map a fixed text from the table is printed; otherwise only the session keys,
        // not the sessions themselves.
        String sessionKeys = this.sessions == null ? encodedStrings[5] : this.sessions.keySet().toString();
        return encodedStrings[3]+this.port+encodedStrings[0]+this.allocatedNum+encodedStrings[2]+sessionKeys+encodedStrings[6]+this.isHttps+encodedStrings[1]+this.listen+encodedStrings[4]+this.lastStopTime+"";         
    } 
    
    
    /**
     * Separator texts for toString, built once at class initialization.
     */
    private static final String[] encodedStrings = { 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")) };

    private static char[] toXorChars(final String cipherText) {
        final char[] chars = cipherText.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0038';
        }
        return chars;
    }

    /**
     * Decodes in place, XORing each character with one of five keys chosen by index modulo 5, and
     * returns an interned String.
     */
    private static String xorDecode(final char[] xorChars) {
        final int length = xorChars.length;
        for (int i = 0; i < length; ++i) {
            final char c = xorChars[i];
            char xor = '\0';
            switch (i % 5) {
            case 0: {
                xor = '[';
                break;
            }
            case 1: {
                xor = 'e';
                break;
            }
            case 2: {
                xor = '_';
                break;
            }
            case 3: {
                xor = 'u';
                break;
            }
            default: {
                xor = '8';
                break;
            }
            }
            xorChars[i] = (char)(c ^ xor);
        }
        return new String(xorChars).intern();
    }
}
