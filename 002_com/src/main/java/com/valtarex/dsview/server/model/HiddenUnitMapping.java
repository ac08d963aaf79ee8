package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("HiddenUnitMapping")
public class HiddenUnitMapping extends AbstractHiddenUnitMapping {
    
    // provides quick access to the ids without going to the
    // database, this table holds information about which
    // units have been hidden for each user
    private static LinkedHashMap m_lhmCache = new LruCache( 100, 0.75f, true );
    
    // the listener is created once when the class is loaded
    static {
        new HiddenUnitCacheInvalidator();
    }
    
    public static boolean isHidden(User user, Unit unit) throws SQLException {
        
        // get the hidden units for the given user
        long[][] ids = loadHiddenUnits(user);
        
        // test to see if unit is in the list
        return Arrays.binarySearch(ids[0], unit.getOid()) >= 0;
    }
    
    public static boolean isHidden(User user, long unitId) throws SQLException {
        
        // get the hidden units for the given user
        long[][] ids = loadHiddenUnits(user);
        
        // test to see if unit is in the list
        return Arrays.binarySearch(ids[0], unitId) >= 0;
    }
    
    public static void filterList(User user,
        List list) throws SQLException {
        
        // get the hidden units for the given user
        long[][] ids = loadHiddenUnits(user);
        
        long oid = 0;
        
        for (Iterator i = list.iterator(); i.hasNext(); ) {

            Object o = i.next();
            
            oid = o instanceof Unit
                ? ((Unit) o).getOid()
                : ( (Long) ((CachingBeanWrapper) o).get(encodedStrings[0]) ).longValue();
            
            if (Arrays.binarySearch(ids[0], oid) >= 0) {
                i.remove();
            }
        }
    }
    
    public static boolean isHidden(TransactionManager transactionManager, User user, Unit unit) throws SQLException {
        
        if (user == null) {
            return false;
        }
        
        // get the hidden units for the given user
        long[][] ids = loadHiddenUnits(transactionManager, user);
        
        // test to see if unit is in the list
        return Arrays.binarySearch(ids[0], unit.getOid()) >= 0;
    }
    
    public static boolean isHidden(TransactionManager transactionManager, User user, long unitId) throws SQLException {
        
        if (user == null) {
            return false;
        }
        
        // get the hidden units for the given user
        long[][] ids = loadHiddenUnits(transactionManager, user);
        
        // test to see if unit is in the list
        return Arrays.binarySearch(ids[0], unitId) >= 0;
    }
    
    public static void filterList(TransactionManager transactionManager,
        User user, List list) throws SQLException {
        
        if (user == null) {
            return;
        }
        
        // get the hidden units for the given user
        long[][] ids = loadHiddenUnits(transactionManager, user);
        
        long oid = 0;
        
        for (Iterator i = list.iterator(); i.hasNext(); ) {

            Object o = i.next();
            
            oid = o instanceof Unit
                ? ((Unit) o).getOid()
                : ( (Long) ((CachingBeanWrapper) o).get(encodedStrings[1]) ).longValue();
            
            if (Arrays.binarySearch(ids[0], oid) >= 0) {
                i.remove();
            }
        }
    }
        
    private static long[][] loadHiddenUnits(TransactionManager transactionManager,
        User user) throws SQLException {
    
        long[][] ids = null;
        
        // see if we have the unit ids stored in the cache
        synchronized (m_lhmCache) {
            
            ids = (long[][]) m_lhmCache.get(new Long(user.getOid()));
            
            if (ids == null) {
                
                // none found, create one
                ids = new long[2][];
                                
                m_lhmCache.put(new Long(user.getOid()), ids);
            }
        }
        
        synchronized (ids) {
        
            if (ids[0] == null) {
                
                // load the hidden id unit list for the user
                List mappings = user.getHiddenUnitMapping(transactionManager); 
                
                long[] unitIds = new long[mappings.size()];
                
                long[] mappingIds = new long[mappings.size()];
                
                int i = 0;
                
                // collect hidden unit ids, used to build the search list
                for (Iterator j = mappings.iterator(); j.hasNext(); ++i) {

                    HiddenUnitMapping mapping = (HiddenUnitMapping) j.next();
                    
                    unitIds[i] = mapping.getUnitId();
                    
                    mappingIds[i] = mapping.getOid();
                }
                
                Arrays.sort(unitIds);
                
                Arrays.sort(mappingIds);
                
                ids[0] = unitIds;
                
                ids[1] = mappingIds;
            }
        }
        
        // sorted unit ids ready to test
        return ids;
    }
        
    private static long[][] loadHiddenUnits(User user) throws SQLException {
    
        long[][] ids = null;
        
        // see if we have the unit ids stored in the cache
        synchronized (m_lhmCache) {
            
            ids = (long[][]) m_lhmCache.get(new Long(user.getOid()));
            
            if (ids == null) {
                
                // none found, create one
                ids = new long[2][];
                                
                m_lhmCache.put(new Long(user.getOid()), ids);
            }
        }
        
        synchronized (ids) {
        
            if (ids[0] == null) {
                
                // load the hidden id unit list for the user
                List mappings = user.getHiddenUnitMapping(); 
                
                long[] unitIds = new long[mappings.size()];
                
                long[] mappingIds = new long[mappings.size()];
                
                int i = 0;
                
                // collect hidden unit ids, used to build the search list
                for (Iterator j = mappings.iterator(); j.hasNext(); ++i) {

                    HiddenUnitMapping mapping = (HiddenUnitMapping) j.next();
                    
                    unitIds[i] = mapping.getUnitId();
                    
                    mappingIds[i] = mapping.getOid();
                }
                
                Arrays.sort(unitIds);
                
                Arrays.sort(mappingIds);
                
                ids[0] = unitIds;
                
                ids[1] = mappingIds;
            }
        }
        
        // sorted unit ids ready to test
        return ids;
    }
    
    static LinkedHashMap getCache() {
        
        return m_lhmCache;
    }

    private final static String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) { // single-character strings get an extra mask
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decodeString(char[] encodedString) {
        for (int i = 0, n = encodedString.length; i < n; ++i) {
            encodedString[i] ^= (i % 5) == 0 ? 0x78
                : (i % 5) == 1 ? 0x2
                : (i % 5) == 2 ? 0x50
                : (i % 5) == 3 ? 0x1b : 0x4a;
        }
        return new String(encodedString).intern();
    }
}
