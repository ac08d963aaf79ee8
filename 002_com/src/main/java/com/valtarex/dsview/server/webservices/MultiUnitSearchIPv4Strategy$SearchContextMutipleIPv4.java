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

public class MultiUnitSearchIPv4Strategy$SearchContextMutipleIPv4
implements MultiUnitSearchIPv4Strategy$SearchContext {

    private ArrayList addresses;
    private String currentAddress;
    private int addressIndex;
    private Set threads;
    private HashMap discoveredUnitsMap;
    private ArrayList discoveredUnitsList;
    private ArrayList unusedFirst;
    private ArrayList unusedSecond;
    final MultiUnitSearchIPv4Strategy strategy;
    private static final String[] strings;

    @Override
    public void registerThread() {
        this.threads.add(Thread.currentThread());
    }

    @Override
    public synchronized void shutdown() {
        this.currentAddress = null;
    }

    @Override
    public void join() throws InterruptedException {
        boolean flag = Handler.controlFlag;
        long total = this.addresses.size();
        String string = DSViewI18n.getResourceBundle().getString(strings[3]);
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
                    int n = (int)(100L * (long)(this.addressIndex - this.threads.size()) / total);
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
        try {
            if (this.currentAddress == null) {
                return this.currentAddress;
            }
            try {
                if (this.addressIndex >= this.addresses.size()) {
                    this.currentAddress = null;
                    if (!Handler.controlFlag) {
                        return this.currentAddress;
                    }
                }
                try {
                    this.currentAddress = (String)this.addresses.get(this.addressIndex);
                }
                catch (ConcurrentModificationException e) {
                    throw e;
                }
                ++this.addressIndex;
            }
            catch (ConcurrentModificationException e) {
                throw e;
            }
        }
        catch (ConcurrentModificationException e) {
            throw e;
        }
        return this.currentAddress;
    }

    @Override
    public synchronized void addDisoveredUnit(DiscoveredUnit discoveredUnit) {
        Trace.logInfo(strings[1], strings[0] + discoveredUnit.getAddress());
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
            cArray[0] = (char)(c ^ 55);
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
                    c = (char)(c ^ 83);
                    break;
                }
                case 1: {
                    c = (char)(c ^ 97);
                    break;
                }
                case 2: {
                    c = (char)(c ^ 34);
                    break;
                }
                case 3: {
                    c = (char)(c ^ 65);
                    break;
                }
                default: {
                    c = (char)(c ^ 55);
                }
            }
            cArray2[n2] = c;
            ++n2;
        }
        return new String(cArray2).intern();
    }

    public MultiUnitSearchIPv4Strategy$SearchContextMutipleIPv4(MultiUnitSearchIPv4Strategy multiUnitSearchIPv4Strategy, ArrayList arrayList) {
        this.strategy = multiUnitSearchIPv4Strategy;
        this.addresses = new ArrayList();
        this.currentAddress = null;
        this.addressIndex = 0;
        this.threads = Collections.synchronizedSet(new HashSet());
        this.discoveredUnitsMap = new HashMap();
        this.discoveredUnitsList = new ArrayList();
        this.unusedFirst = new ArrayList();
        this.unusedSecond = new ArrayList();
        this.addresses = arrayList;
        this.currentAddress = (String)this.addresses.get(0);
    }

    static {
        strings = new String[]{decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
    }
}
