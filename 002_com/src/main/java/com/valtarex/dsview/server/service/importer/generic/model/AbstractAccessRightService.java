/*
 * Keeps two name-keyed stores of access rights, one for users and one for user groups, which
 * subclasses fill through the add methods. An add keeps the first right stored under a name and
 * ignores later rights with that name. Reads return new AccessRightElement objects built with the
 * copy constructor, so a caller renaming a returned element leaves the stored one unchanged. Each
 * map is locked on itself for adds and reads, while containsDSViewAdminRole reads the group map
 * without taking that lock. The string constant is built once at class load by passing a char
 * array through xorDecode.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractAccessRightService {
    /**
     * Maps a right's name to the AccessRightElement stored for users. The map is a raw type, so
     * values are cast on the way out, and it is guarded by synchronizing on the map itself.
     */
    protected final Map m_userRights = new HashMap();
    /**
     * Same layout and locking as m_userRights, for user groups. containsDSViewAdminRole also reads
     * it.
     */
    protected final Map m_userGroupRights = new HashMap();
    /**
     * The group-right key that containsDSViewAdminRole looks for, computed by xorDecode during
     * class initialisation.
     */
    private static final String ADMIN_ROLE_NAME = xorDecode(toXorChars(""));
    
    /**
     * Builds a fresh list with one copy per stored user right, in HashMap iteration order, which
     * is unspecified. The list is empty when nothing has been added.
     */
    public List getUserAccessRights() {
        List rights = new ArrayList();
        synchronized(m_userRights) {
            Iterator it = m_userRights.values().iterator();
            while (it.hasNext()) {
                rights.add(new AccessRightElement((AccessRightElement) it.next()));
            }
        }
        return rights;
    }
    
    /**
     * The first write wins: if a right with the same name is already stored, the new one is
     * dropped without notice. The argument itself is stored, not a copy, so later changes the
     * caller makes to it show in the map.
     */
    public void addUserAccessRight(AccessRightElement accessRight) {
        synchronized(m_userRights) {
            if(!m_userRights.containsKey(accessRight.getName())) {
                m_userRights.put(accessRight.getName(), accessRight);
            }
        }
    }

    /**
     * Scans the keys with equals, fetches the match by name and returns a copy of it. Returns null
     * when no key matches, for example when name is null or unknown.
     */
    public AccessRightElement getUserAccessRightByName(String name) {
        synchronized(m_userRights) {
            Iterator it = m_userRights.keySet().iterator();
            while (it.hasNext()) {
                String keyName = (String) it.next();
                if(keyName.equals(name)) {
                    AccessRightElement right = (AccessRightElement) m_userRights.get(name);
                    return new AccessRightElement(right);
                }
            }
        }
        return null;
    }    
    
    /**
     * Does the same as getUserAccessRights, over the group map and under the group map's lock.
     */
    public List getUserGroupAccessRights() {
        List rights = new ArrayList();
        synchronized(m_userGroupRights) {
            Iterator it = m_userGroupRights.values().iterator();
            while (it.hasNext()) {
                rights.add(new AccessRightElement((AccessRightElement) it.next()));
            }
        }
        return rights;
    }

    /**
     * Follows the same first-wins rule as addUserAccessRight, for group rights.
     */
    public void addUserGroupAccessRight(AccessRightElement accessRight) {
        synchronized(m_userGroupRights) {
            if(!m_userGroupRights.containsKey(accessRight.getName())) {
                m_userGroupRights.put(accessRight.getName(), accessRight);
            }
        }
    }

    /**
     * Does the same linear scan and copy as getUserAccessRightByName, over the group map. It
     * returns null when there is no match.
     */
    public AccessRightElement getUserGroupAccessRightByName(String name) {
        synchronized(m_userGroupRights) {
            Iterator it = m_userGroupRights.keySet().iterator();
            while (it.hasNext()) {
                String keyName = (String) it.next();
                if(keyName.equals(name)) {
                    AccessRightElement right = (AccessRightElement) m_userGroupRights.get(name);
                    return new AccessRightElement(right);
                }
            }
        }
        return null;
    }    
    
    /**
     * Checks only for an exact key in the group map. Rights added through addUserAccessRight never
     * count.
     */
    public boolean containsDSViewAdminRole() {
        return m_userGroupRights.containsKey(ADMIN_ROLE_NAME);
    }
    /* BEGIN_OBFUSCATION */
    private static char[] toXorChars(String buf) {
        char[] charBuf = buf.toCharArray();
        if (charBuf.length < 2) {
            charBuf[0] ^= 'A';
        }
        return charBuf;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5: positions 0, 5 and 10
     * use '{', positions 1 and 6 use 'x', and so on. A 7-character array therefore uses the five
     * keys in order and then restarts with '{' and 'x'. The result is interned, so equal constants
     * share one String instance.
     */
    private static String xorDecode(char[] charBuf) {
        int i = 0;
        for (int len = charBuf.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                charBuf[i] ^= '{';
                break;    
            case 1:
                charBuf[i] ^= 'x';
                break;    
            case 2:
                charBuf[i] ^= '~';
                break;    
            case 3:
                charBuf[i] ^= '\22';
                break;    
            default:
                charBuf[i] ^= 'A';
            }
        }
        return (new String(charBuf)).intern();
    }
    /* END_OBFUSCATION */
}
