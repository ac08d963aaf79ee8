/*
 * Searches IPv4 addresses for manageable appliances with the discover features of the chosen
 * plug-ins, using ten worker threads. execute turns the request's settings into a SearchContext,
 * which is either an explicit address list or an inclusive numeric range. It then starts Searcher
 * threads that take addresses from that shared context, ask each plug-in in turn and add each
 * manageable unit they find. The calling thread waits on a latch until every worker has
 * registered, then the context's join polls the workers and writes a percentage into
 * UnitServiceHelper.addAppStatusMap until all have ended.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.nmms.discover.DiscoverHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.webservices.units.schema.IPAddressSettings;
import com.valtarex.dsview.server.webservices.units.schema.PluginSettings;
import com.valtarex.dsview.server.webservices.units.schema.SNMPV1Settings;
import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Searches the IPv4 addresses of an add-appliances request of the unit service for appliances,
 * with the discover feature of the plug-ins the request names (all that discover when it names
 * none), and hands the ones found to DiscoverAddApps. The search's progress is written to the
 * unit service's status map under the request's token.
 */
public class MultiUnitSearchIPv4Strategy
{
    private static final Logger logger = Logger.getLogger(MultiUnitSearchIPv4Strategy.class.getName());

    /** How long, in milliseconds, a wait for one search thread lasts before the progress is written. */
    static final long MAX_JOIN_PERIOD = 1000L;

    /** Search threads of one request. */
    static final int SEARCH_THREADS = 10;

    /** Keys of the parameters that the unit service hands on. */
    static final String IP_ADDRESS_SETTINGS = "ipAddressSettings";
    static final String PLUGIN_SETTINGS = "pluginSettings";
    static final String SNMPV1_SETTINGS = "snmpV1Settings";

    /** Keys of the attributes handed to DiscoverAddApps; the keys it reads are hidden in it. */
    static final String TOKEN = "token";
    static final String DISCOVERED_UNITS = "discoveredUnits";

    /**
     * Set by execute before any thread starts and read by the contexts through getStatusKey; a
     * second execute on the same instance replaces it.
     */
    private long token;

    /**
     * Lets the context classes read their strategy's token; the status key they write is this
     * number with a suffix from their text table appended.
     */
    static long getStatusKey(MultiUnitSearchIPv4Strategy strategy)
    {
        return strategy.token;
    }

    /**
     * Searches the addresses the parameters give, a list when the settings hold one, else the range.
     *
     * @return the attributes for DiscoverAddApps: the token and the units found
     */
    public HashMap execute(long token, HashMap parameters)
    {
        this.token = token;
        IPAddressSettings ip = (IPAddressSettings) parameters.get(IP_ADDRESS_SETTINGS);
        PluginSettings plugins = (PluginSettings) parameters.get(PLUGIN_SETTINGS);
        SNMPV1Settings snmp = (SNMPV1Settings) parameters.get(SNMPV1_SETTINGS);
        SearchContext context;
        if (ip.getIpV4AddressList() != null && ip.getIpV4AddressList().trim().length() > 0)
        {
            ArrayList<String> addresses = new ArrayList<String>();
            for (String address : ip.getIpV4AddressList().trim().split("[,;\\s]+"))
            {
                addresses.add(address);
            }
            context = new SearchContextMutipleIPv4(this, addresses);
        }
        else
        {
            // The bounds become numbers so the context can count through them; a malformed bound
            // makes toLong throw IllegalArgumentException before any thread starts.
            context = new SearchContextIPv4byRange(this, toLong(ip.getIpV4FromAddress()),
                    toLong(ip.getIpV4ToAddress()));
        }
        // With no plug-in settings or no ids, every plug-in that supports discovery is asked;
        // otherwise only those the ids select.
        List nmms = plugins == null || plugins.getPluginIds() == null
                ? DiscoverHelper.getAllNmmSupportDiscover()
                : DiscoverHelper.getNmmSupportDiscoverForWS(plugins.getPluginIds());
        // A null community means the Searchers leave the read community out of the discover
        // parameters.
        String community = snmp == null ? null : snmp.getReadCommunity();
        // Each Searcher counts this down right after registering with the context, so awaiting it
        // ensures join sees all ten threads; without it join could find an empty set and return
        // while workers are still starting.
        CountDownLatch registered = new CountDownLatch(SEARCH_THREADS);
        for (int i = 0; i < SEARCH_THREADS; i++)
        {
            // The thread name carries the token and the worker index, for example "unit search
            // 42-3".
            new Thread(new Searcher(context, nmms, community, registered), "unit search " + token + "-" + i).start();
        }
        try
        {
            registered.await();
            context.join();
        }
        catch (InterruptedException e)
        {
            // On interrupt the context hands out no more addresses, so workers stop after their
            // current one, and the interrupt status is restored for the caller.
            context.shutdown();
            Thread.currentThread().interrupt();
        }
        // The list put here is the context's own list, not a copy.
        HashMap attributes = new HashMap();
        attributes.put(TOKEN, Long.valueOf(token));
        attributes.put(DISCOVERED_UNITS, context.getDiscoveredUnitsList());
        return attributes;
    }

    /** The dotted IPv4 address as a number. */
    static long toLong(String address)
    {
        String[] parts = address.trim().split("\\.");
        if (parts.length != 4)
        {
            throw new IllegalArgumentException("no IPv4 address: " + address);
        }
        long value = 0;
        for (String part : parts)
        {
            int octet = Integer.parseInt(part);
            if (octet < 0 || octet > 255)
            {
                throw new IllegalArgumentException("no IPv4 address: " + address);
            }
            value = value * 256 + octet;
        }
        return value;
    }

    /** The number as a dotted IPv4 address. */
    static String toAddress(long value)
    {
        return ((value >> 24) & 255) + "." + ((value >> 16) & 255) + "." + ((value >> 8) & 255) + "." + (value & 255);
    }

    /** Takes addresses from the context until none is left and asks each plug-in's discover feature. */
    static class Searcher implements Runnable
    {
        private final SearchContext context;
        private final List nmms;
        private final String community;
        private final CountDownLatch registered;

        Searcher(SearchContext context, List nmms, String community, CountDownLatch registered)
        {
            this.context = context;
            this.nmms = nmms;
            this.community = community;
            this.registered = registered;
        }

        @Override
        public void run()
        {
            // Registration comes before the countdown, so once the latch opens every worker is
            // already in the context's thread set.
            context.registerThread();
            registered.countDown();
            String next;
            // The loop ends on null or an empty string. The range context hands out decimal
            // numbers and the list context hands out the entries as given, so a string without a
            // dot is turned back into dotted form with toAddress.
            while ((next = context.getNextIpAdress()) != null && next.length() > 0)
            {
                String address = next.indexOf('.') < 0 ? toAddress(Long.parseLong(next)) : next;
                // Plug-ins are tried in list order for each address. The first that returns a
                // manageable unit wins, and the break skips the rest, so one address yields at
                // most one unit.
                for (Iterator i = nmms.iterator(); i.hasNext();)
                {
                    DiscoverFeatureInterface discover = (DiscoverFeatureInterface) ((Nmm) i.next())
                            .getFeatureInterface(DiscoverFeatureInterface.FEATURE_NAME);
                    HashMap params = new HashMap();
                    params.put(DiscoverFeatureInterface.ADDRESS_ATTR, address);
                    if (community != null)
                    {
                        params.put(DiscoverFeatureInterface.READ_COMMUNITY_ATTR, community);
                    }
                    try
                    {
                        DiscoveredUnit unit = discover.discover(params, new HashMap());
                        if (unit != null && unit.isManagable())
                        {
                            context.addDisoveredUnit(unit);
                            break;
                        }
                    }
                    catch (NmmOperationException e)
                    {
                        // A failing plug-in is only logged at FINE and the next plug-in is tried,
                        // so one plug-in's error does not end the search of that address.
                        logger.log(Level.FINE, "discover of " + address + " failed", e);
                    }
                }
            }
        }
    }

/**
 * Shared work source of the Searchers: it hands out addresses one at a time under its lock,
 * collects found units and tracks worker threads so join can wait for them and report progress.
 * registerThread must run before a worker takes addresses, and shutdown makes later
 * getNextIpAdress calls report the end.
 */
public interface SearchContext {

    public void registerThread();

    public void shutdown();

    public void join() throws InterruptedException;

    public String getNextIpAdress();

    public void addDisoveredUnit(DiscoveredUnit discoveredUnit);

    public HashMap getDiscoveredUnitsMap();

    public ArrayList getDiscoveredUnitsList();
}

/**
 * Hands out the inclusive range firstAddress..lastAddress as decimal strings, counting nextAddress
 * up under the object's lock.
 */
static class SearchContextIPv4byRange
implements SearchContext {

    /**
     * Next number to hand out; it is above lastAddress once the range is used up, and nextAddress
     * minus firstAddress is the count handed out so far.
     */
    private long nextAddress;
    private long firstAddress;
    private long lastAddress;
    /**
     * A synchronized set so workers can register concurrently; join iterates it without holding
     * its lock, hence the ConcurrentModificationException handling there.
     */
    private Set threads;
    private HashMap discoveredUnitsMap;
    private ArrayList discoveredUnitsList;
    final MultiUnitSearchIPv4Strategy strategy;
    /**
     * Built once in the static block. Entry 0 is returned when the range is used up, entry 1 is
     * the progress message's resource key, entry 2 the status key suffix, and entries 3 and 4 the
     * trace texts.
     */
    private static final String[] strings;

    @Override
    public void registerThread() {
        this.threads.add(Thread.currentThread());
    }

    @Override
    public synchronized void shutdown() {
        // Moving nextAddress past lastAddress makes every later getNextIpAdress report the end, so
        // workers stop after their current address.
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
                        // Waits at most MAX_JOIN_PERIOD per thread, so the progress below is
                        // rewritten about once a second while a worker runs; a thread that has
                        // ended is dropped from the set.
                        thread.join(MultiUnitSearchIPv4Strategy.MAX_JOIN_PERIOD);
                        if (!thread.isAlive()) {
                            iterator.remove();
                        }
                    }
                    catch (ConcurrentModificationException e) {
                        throw e;
                    }
                    // Handed-out addresses minus live workers, as a share of the range. With 100
                    // addresses, nextAddress 50 past the start and 10 workers alive,
                    // (50-10)*100/100 gives 40, because each live worker's address counts as not
                    // yet done.
                    int n = (int)(100L * (this.nextAddress - this.firstAddress - (long)this.threads.size()) / total);
                    String[] args = new String[]{"" + n};
                    // The message replaces the previous percentage under the token plus the
                    // table's status suffix.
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
        // Once the range is used up, the table's first entry is returned on every call.
        if (this.nextAddress > this.lastAddress) {
            return strings[0];
        }
        // The number, not the dotted form, is handed out; Searcher turns it back with toAddress,
        // for example 167772161 into 10.0.0.1.
        String string = "" + this.nextAddress;
        ++this.nextAddress;
        return string;
    }

    @Override
    public synchronized void addDisoveredUnit(DiscoveredUnit discoveredUnit) {
        // Synchronized because several Searchers add concurrently. The map is keyed by address, so
        // a second unit at the same address replaces the name there while the list keeps both.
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

    /**
     * A one-character input has its character XORed with a fixed constant; longer inputs come back
     * unchanged.
     */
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
        // Each character is XORed in place with one of five constants chosen by its index modulo
        // 5, and the result is interned.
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

    /**
     * l and l2 are the first and last numeric addresses, both included; the defaults set first are
     * overwritten at once. When l is above l2, the first getNextIpAdress already reports the end.
     */
    public SearchContextIPv4byRange(MultiUnitSearchIPv4Strategy multiUnitSearchIPv4Strategy, long l, long l2) {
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
        // Fills the text table once when the class loads, before any context is built.
        strings = new String[]{decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
    }
}

/**
 * Hands out the entries of an address list in order, advancing addressIndex under the object's
 * lock.
 */
static class SearchContextMutipleIPv4
implements SearchContext {

    private ArrayList addresses;
    /**
     * The entry last handed out. Null once the list is exhausted or shutdown ran, and a null stops
     * every later call at its first check.
     */
    private String currentAddress;
    /**
     * Index of the next entry, which is also the count of entries handed out.
     */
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
        // With currentAddress null, getNextIpAdress returns null at its first check, so workers
        // stop after their current address.
        this.currentAddress = null;
    }

    @Override
    public void join() throws InterruptedException {
        boolean flag = Handler.controlFlag;
        // Always at least one, since execute builds this context only from a non-blank list, and
        // split then yields at least one entry.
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
                    // Entries handed out minus live workers, as a share of the list: 20 entries,
                    // index 12 and 10 workers alive give (12-10)*100/20 = 10.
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
            // Null means done, and it is returned as is.
            if (this.currentAddress == null) {
                return this.currentAddress;
            }
            try {
                // Past the last entry the field becomes null, so every later call ends at the
                // first check.
                if (this.addressIndex >= this.addresses.size()) {
                    this.currentAddress = null;
                    if (!Handler.controlFlag) {
                        return this.currentAddress;
                    }
                }
                try {
                    // Takes the entry and advances: the first call returns entry 0 and leaves
                    // addressIndex at 1.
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
        // Synchronized for concurrent Searchers; a unit at the same address overwrites the map
        // entry, but both stay in the list.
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

    /**
     * A one-character input has its character XORed with a fixed constant; longer inputs come back
     * unchanged.
     */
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
        // Each character is XORed in place with one of five constants chosen by its index modulo
        // 5, and the result is interned.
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

    /**
     * The list is kept, not copied, and must hold at least one entry because the first is read
     * into currentAddress; that non-null start is what lets getNextIpAdress begin handing out.
     */
    public SearchContextMutipleIPv4(MultiUnitSearchIPv4Strategy multiUnitSearchIPv4Strategy, ArrayList arrayList) {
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
        // Fills the text table once when the class loads, before any context is built.
        strings = new String[]{decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
    }
}
}
