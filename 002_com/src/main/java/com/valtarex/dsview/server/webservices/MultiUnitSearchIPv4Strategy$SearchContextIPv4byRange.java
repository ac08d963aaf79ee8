package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MultiUnitSearchIPv4Strategy$SearchContextIPv4byRange
implements MultiUnitSearchIPv4Strategy$SearchContext {

    private long nextAddress;
    private long firstAddress;
    private long lastAddress;
    private Set threads;
    private HashMap discoveredUnitsMap;
    private ArrayList discoveredUnitsList;
    final MultiUnitSearchIPv4Strategy strategy;
    private static final String[] strings;

    @Override
    public void registerThread() {
        this.threads.add(Thread.currentThread());
    }

    @Override
    public synchronized void shutdown() {
        this.nextAddress = this.lastAddress + 1L;
    }

    @Override
    public void join() throws InterruptedException {
        boolean flag = Handler.controlFlag;
        long total = this.lastAddress - this.firstAddress + 1L;
        String string = DSViewI18n.getResourceBundle().getString(strings[1]);
        MessageFormat messageFormat = new MessageFormat(string);
        while (this.threads.size() > 0) {
            try {
                Iterator iterator = this.threads.iterator();
                while (iterator.hasNext()) {
                    Thread thread = (Thread)iterator.next();
                    try {
                        thread.join(MultiUnitSearchIPv4Strategy.MAX_JOIN_PERIOD);
                        if (!thread.isAlive()) {
                            iterator.remove();
                        }
                    }
                    catch (ConcurrentModificationException e) {
                        throw e;
                    }
                    int n = (int)(100L * (this.nextAddress - this.firstAddress - (long)this.threads.size()) / total);
                    String[] args = new String[]{"" + n};
                    UnitServiceHelper.addAppStatusMap.put(MultiUnitSearchIPv4Strategy.getStatusKey(this.strategy) + strings[2], messageFormat.format(args, new StringBuffer(), null).toString());
                    if (flag) {
                        break;
                    }
                }
                continue;
            }
            catch (ConcurrentModificationException e) {
                // the thread set changed while iterating, start over
                if (!flag) {
                    continue;
                }
            }
            break;
        }
    }

    @Override
    public synchronized String getNextIpAdress() {
        if (this.nextAddress > this.lastAddress) {
            return strings[0];
        }
        String string = "" + this.nextAddress;
        ++this.nextAddress;
        return string;
    }

    @Override
    public synchronized void addDisoveredUnit(DiscoveredUnit discoveredUnit) {
        Trace.logInfo(strings[4], strings[3] + discoveredUnit.getAddress());
        this.discoveredUnitsMap.put(discoveredUnit.getAddress(), discoveredUnit.getName());
        this.discoveredUnitsList.add(discoveredUnit);
    }

    @Override
    public HashMap getDiscoveredUnitsMap() {
        return this.discoveredUnitsMap;
    }

    @Override
    public ArrayList getDiscoveredUnitsList() {
        return this.discoveredUnitsList;
    }

    private static char[] decodeChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            char c = cArray[0];
            cArray[0] = (char)(c ^ 70);
        }
        return cArray;
    }

    // decodes an entry of the string table
    private static String decodeString(char[] cArray) {
        int n = cArray.length;
        char[] cArray2 = cArray;
        int n2 = 0;
        while (n > n2) {
            char c = cArray2[n2];
            switch (n2 % 5) {
                case 0: {
                    c = (char)(c ^ 120);
                    break;
                }
                case 1: {
                    c = (char)(c ^ 123);
                    break;
                }
                case 2: {
                    c = (char)(c ^ 60);
                    break;
                }
                case 3: {
                    c = (char)(c ^ 17);
                    break;
                }
                default: {
                    c = (char)(c ^ 70);
                }
            }
            cArray2[n2] = c;
            ++n2;
        }
        return new String(cArray2).intern();
    }

    public MultiUnitSearchIPv4Strategy$SearchContextIPv4byRange(MultiUnitSearchIPv4Strategy multiUnitSearchIPv4Strategy, long l, long l2) {
        this.strategy = multiUnitSearchIPv4Strategy;
        this.nextAddress = -1L;
        this.firstAddress = 0L;
        this.lastAddress = 0L;
        this.threads = Collections.synchronizedSet(new HashSet());
        this.discoveredUnitsMap = new HashMap();
        this.discoveredUnitsList = new ArrayList();
        this.nextAddress = l;
        this.firstAddress = l;
        this.lastAddress = l2;
    }

    static {
        strings = new String[]{decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
    }
}
