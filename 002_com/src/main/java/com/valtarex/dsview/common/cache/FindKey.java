/*
 * Identifies one cached find result and keeps its cached id list current as rows change. The
 * constructor flattens the where clause, filter, key type name and where vars into one array whose
 * element hashes are summed once; hashCode and equals use that array so the key can index the
 * cache. When a CRUD event arrives, acceptFindKeyEvent looks up this key's id list in the
 * DSViewLinkedCacheFindKey, adds a qualifying inserted id or removes a deleted one for Multiple
 * keys, and drops a Single key whose cached id was deleted. The dirty flag is read and written
 * under the object's own lock.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.FindKeyEventListener;
import com.valtarex.lib.debug.Trace;

import java.util.Arrays;
import java.util.List;

public class FindKey implements FindKeyEventListener {

    private FindKeyType findKeyType;
    private Object[] m_oVars;
    private String szWhere;
    /**
     * Where vars as given, not flattened; passed unchanged to the qualify check on insert.
     */
    private Object oVars;
    /**
     * Sum of element hashes, fixed at construction; elements must not change their hashes
     * afterward or lookups in hash-based maps miss.
     */
    private int m_nHashCode;
    private boolean isMultiFindKeyDirty = false;

    private static final String[] strings = {unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))};

    /**
     * Creates a key for a cached find. The key is made of the where clause,
     * the filter, the find key type and the where variables.
     * 
     * @param where
     *            where clause that inserted entities are qualified against.
     * 
     * @param whereVars
     *            vars that are passed into the qualify method; an Object[] is
     *            spread into the key.
     * 
     * @param filter
     *            filter that is part of the key.
     * 
     * @param findKeyType
     *            Multiple or Single
     * 
     */
    public FindKey(String where, Object whereVars, BaseFilter filter,
                    FindKeyType findKeyType) {
        this.findKeyType = findKeyType;
        this.szWhere = where;
        this.oVars = whereVars;

        // Slot count: for whereVars Object[]{7L, "x"} it is 3 + 2 = 5, for a single Long it is 4,
        // and for null it is 3.
        int keyCount = 3;
        if (whereVars != null) {
            keyCount += whereVars instanceof Object[] ? ((Object[]) whereVars).length
                                                     : 1;
        }
        m_oVars = new Object[keyCount];
        m_oVars[0] = where;
        m_oVars[1] = filter;
        m_oVars[2] = this.findKeyType.toString();
        if (whereVars != null) {
            if (whereVars instanceof Object[]) {
                // Copies the element references, so later writes to the caller's array slots don't
                // change the key.
                System.arraycopy(whereVars, 0, m_oVars, 3, keyCount - 3);
            } else {
                m_oVars[3] = whereVars;
            }
        }
        // Order-independent sum with null slots skipped; keys holding the same values in different
        // slots share a hash but still differ under equals.
        m_nHashCode = 0;
        for (int i = 0; i < keyCount; ++i) {
            if (m_oVars[i] != null) {
                m_nHashCode += m_oVars[i].hashCode();
            }
        }
    }

    @Override
    public int hashCode() {
        return m_nHashCode;
    }

    @Override
    public boolean equals(Object o) {
        // Compares every slot in order with each element's equals, so two keys match only when
        // where, filter, type and every var match position by position.
        FindKey fk = (FindKey) o;
        return Arrays.equals(m_oVars, fk.m_oVars);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void acceptFindKeyEvent(CRUDEventType eventType, long id,
                    DSViewLinkedCacheV2 cacheEntity, DSViewLinkedCacheFindKey key) {
        List<Long> keyList = key.get(this); // ids cached under this key
        if (keyList == null) {
            return; // nothing cached to process
        }

        switch (eventType) {
            case INSERT: {
                // only multiple-result keys take in inserted ids that qualify
                if (getFindKeyType() == FindKeyType.Multiple) {
                    boolean qualifies = false;
                    try {
                        // Qualification uses the original where vars, not the flattened array; an
                        // exception from the check counts as not qualifying.
                        qualifies = cacheEntity.qualified(szWhere, oVars, id);
                    } catch (Exception e) {
                        qualifies = false;
                    } finally {
                        if (qualifies) {
                            Trace.logFine(strings[1],
                                                          strings[12] + key.getCacheName() + strings[7] + id
                                                                           + "");
                            // Add and remove lock the id list itself, so they serialize with any
                            // other code that synchronizes on the same list.
                            synchronized (keyList) {
                                keyList.add(id);
                            }
                            // After the list changes, the dirty flag is set back to false.
                            setMultiFindKeyDirty(false);
                        }
                    }
                }
                break;
            }
            case DELETE: {
                if (getFindKeyType() == FindKeyType.Multiple) {
                    synchronized (keyList) {
                        // Removes the first entry equal to the id by value; if the id isn't cached
                        // the list stays as it is.
                        keyList.remove(Long.valueOf(id));
                        Trace.logFine(strings[4],
                                                      strings[0] + key.getCacheName() + strings[14] + id
                                                                       + "");
                        setMultiFindKeyDirty(false);
                    }
                } else if (getFindKeyType() == FindKeyType.Single && keyList.get(0) == id) {
                    // a single-result key is dropped when its cached id is deleted
                    Trace.logFine(strings[10],
                                                  strings[3] + key.getCacheName() + strings[5] + id
                                                                   + "");
                    key.remove(this);
                }
                break;
            }
        }
    }

    @Override
    public void setMultiFindKeyDirty(boolean isMultiFindKeyDirty) {
        // The flag is guarded by this object's monitor so a reader on another thread sees the
        // latest write.
        synchronized (this) {
            this.isMultiFindKeyDirty = isMultiFindKeyDirty;
        }

    }

    public boolean isMultiFindKeyDirty() {
        synchronized (this) {
            return isMultiFindKeyDirty;
        }
    }

    @Override
    public FindKeyType getFindKeyType() {
        return findKeyType;
    }

    /**
     * Whether a find key caches the ids of a findAll (Multiple) or of a find (Single).
     */
    public enum FindKeyType {
        Multiple, Single
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5, then interns the
     * resulting string.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        for (int i = 0, length = chars.length; i < length; ++i) {
            buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 22
                                                       : i % 5 == 1 ? 75
                                                                   : i % 5 == 2 ? 8
                                                                               : i % 5 == 3 ? 46
                                                                                           : 8));
        }
        return new String(buffer).intern();
    }

}
