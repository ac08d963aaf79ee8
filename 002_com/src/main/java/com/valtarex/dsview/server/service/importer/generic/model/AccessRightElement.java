/*
 * Models one named access right holding a list of RightElement entries, plus a factory that builds
 * the predefined flash-upgrade right from constant strings. hashCode and equals use the name
 * alone, so two elements with the same name but different entries are equal. The entry list is
 * locked on itself: getRightElements returns a new list of RightElement objects built from the
 * stored ones, and addRightElement skips an entry the list already contains. The copy constructor
 * reads its source through getRightElements, so the copy gets its own list. All constants are
 * produced by xorDecode at class load.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class AccessRightElement {
    /**
     * Public constants decoded once at class load. Nothing else in this class reads them.
     */
    public static final String INHERIT_RIGHT = xorDecode(toXorChars(""));
    public static final String DENY_RIGHT = xorDecode(toXorChars(""));
    public static final String ALLOW_RIGHT = xorDecode(toXorChars(""));
    /**
     * The factory reads these by index: element 1 becomes the right's name, element 2 the entry's
     * name and element 0 the entry's state.
     */
    private final static String[] flashUpgradeStrings = { xorDecode(toXorChars("")),
                                                        xorDecode(toXorChars("")),
                                                        xorDecode(toXorChars("")) };
    
    /**
     * Each call builds a new element holding exactly one RightElement entry, so callers may change
     * the result without affecting other callers.
     */
    public static AccessRightElement createDSViewAdminFlashUpgradeRight() {
        AccessRightElement right = new AccessRightElement();

        right.setName(flashUpgradeStrings[1]);
        
        RightElement rightUpgradeElement = new RightElement();
        rightUpgradeElement.setName(flashUpgradeStrings[2]);
        rightUpgradeElement.setState(flashUpgradeStrings[0]);
        right.addRightElement(rightUpgradeElement);

        return right;
    }    
    
    private String name;
    /**
     * Final list guarded by its own monitor in getRightElements and addRightElement. Duplicates
     * are kept out by addRightElement.
     */
    private final List rightElements = new ArrayList();

    public AccessRightElement() {
        // Empty
    }

    /**
     * Shares the name String, which is immutable, and fills the new list from getRightElements.
     * That call takes the source's lock and yields newly built RightElement objects. A null
     * argument fails with NullPointerException.
     */
    public AccessRightElement(AccessRightElement right) {
        this();
        name = right.name;
        rightElements.addAll(right.getRightElements());
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
    /**
     * Builds a new list under the lock, so changes to the returned list never reach this element.
     */
    public List getRightElements() {
        List rights = new ArrayList();
        
        synchronized(rightElements) {
            Iterator it = rightElements.iterator();
            while (it.hasNext()) {
                rights.add(new RightElement((RightElement) it.next()));
            }
        }
        return rights;
    }

    /**
     * The duplicate check relies on RightElement.equals through List.contains, which is a linear
     * scan. An equal entry that is already present is kept and the new one is dropped.
     */
    public void addRightElement(RightElement rightElement) {
        synchronized(rightElements) {
            if(!rightElements.contains(rightElement)) {
                rightElements.add(rightElement);
            }
        }
    }

    /**
     * Overrides Object hashCode method.
     */
    @Override
    public int hashCode() {
        // The hash comes from the name alone, matching equals. A null name hashes to 31 * 1 + 0 =
        // 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Equals method for Right object
     */
    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so an instance of a subclass never equals an
        // instance of this class.
        if (this == obj) { return true;
        } else if (obj == null) { return false;
        } else if (getClass() != obj.getClass()) { return false; }
        final AccessRightElement rhs = (AccessRightElement) obj;
        // Two null names count as equal. Otherwise the names are compared with String.equals.
        if (this.name == null) {
            if (rhs.name != null) { return false; }
        } else if (!this.name.equals(rhs.name)) { return false; }
        return true;
    }
    
    @Override
    public String toString() {
        // Prints every field found by reflection, including the entry list.
        return ToStringBuilder.reflectionToString(this);
    }
    /* BEGIN_OBFUSCATION */
    private static char[] toXorChars(String buf) {
        // Turns the text into a char array for xorDecode. A single-character input has its first
        // character XORed with 'Y' here as well.
        char[] charBuf = buf.toCharArray();
        if (charBuf.length < 2) {
            charBuf[0] ^= 'Y';
        }
        return charBuf;
    }

    /**
     * Works like the helper in AbstractAccessRightService but with this class's own five keys,
     * cycling by position modulo 5 ('f', '$', 'c', 'd', then 'Y'). It interns the result.
     */
    private static String xorDecode(char[] charBuf) {
        int i = 0;
        for (int len = charBuf.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                charBuf[i] ^= 'f';
                break;    
            case 1:
                charBuf[i] ^= '$';
                break;    
            case 2:
                charBuf[i] ^= 'c';
                break;    
            case 3:
                charBuf[i] ^= 'd';
                break;    
            default:
                charBuf[i] ^= 'Y';
            }
        }
        return (new String(charBuf)).intern();
    }
    /* END_OBFUSCATION */
}
