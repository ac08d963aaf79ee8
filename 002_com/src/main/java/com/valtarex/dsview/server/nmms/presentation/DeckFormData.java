/*
 * Exposes one form's properties by reading and writing the maps that DeckExecutorImpl's static
 * accessors return for the held executor. Each property name maps to a type tag from one map and
 * to a stored value in another. The tag decides the value's shape: some tags store the bare String
 * under the name, and others store an Object[] record whose slot 0 holds an options map and whose
 * slot 1 holds a single value or a List. Every accessor except isPropertyMultiValued first rejects
 * names outside propertyNames, then looks up the tag and branches on it.
 */
package com.valtarex.dsview.server.nmms.presentation;

import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DeckFormData implements FormData {
    /**
     * Names this form accepts; names outside it raise IllegalArgumentException with the name
     * appended to a table message.
     */
    private Set propertyNames;
    /**
     * Passed to DeckExecutorImpl's static accessors to reach the shared type, value and
     * prompt-classification maps.
     */
    final DeckExecutorImpl executor;

    @Override
    public boolean isPropertyMultiValued(String propertyName) {
        // There is no membership check here, so a name missing from the type map yields a null tag
        // and a NullPointerException at equals.
        String propertyType = (String) DeckExecutorImpl.propertyTypes(this.executor).get(propertyName);

        if (propertyType.equals(stringTable[6]) || propertyType.equals(stringTable[5]))
            return true;
        return false;
    }

    @Override
    public Set getPropertyNames() {
        return this.propertyNames;
    }

    @Override
    public void setPropertyValue(String propertyName, String value) {
        // The flag is read once; each branch below returns early only when it is false, and when
        // it is true control runs on into the later checks and the final assignment.
        boolean flag =Handler.controlFlag;
        if (!this.propertyNames.contains(propertyName)) {
            throw new IllegalArgumentException(stringTable[2] + propertyName);
        }

        String propertyType = (String) DeckExecutorImpl.propertyTypes(this.executor).get(propertyName);

        // This tag keeps the bare String as the map value, replacing any previous entry.
        if (propertyType.equals(stringTable[4])) {
            DeckExecutorImpl.propertyValues(this.executor).put(propertyName, value);
            if(!flag)return;
        }

        // This tag keeps an Object[] record; only slot 1 is replaced, so the options map in slot 0
        // survives.
        if (propertyType.equals(stringTable[3])) {
            Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
            pItem[1] = value;
            if(!flag)return;
        }

        // The remaining tags hold a List in slot 1, so one value is wrapped as a fixed-size
        // one-element list, e.g. "a" becomes [a].
        Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
        pItem[1] = Arrays.asList(new Object[] { value });
    }

    @Override
    public String getPropertyValue(String propertyName) {
        if (!this.propertyNames.contains(propertyName)) {
            throw new IllegalArgumentException(stringTable[20] + propertyName);
        }

        String propertyType = (String) DeckExecutorImpl.propertyTypes(this.executor).get(propertyName);

        if (propertyType.equals(stringTable[22])) {
            // Bare-String storage, so a missing entry returns null.
            return (String) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
        }

        if (propertyType.equals(stringTable[21])) {
            Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
            return (String) pItem[1];
        }

        Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
        List pValues = (List) pItem[1];

        // An empty list gives null instead of an exception, and a longer list returns only its
        // head, e.g. [x, y] gives x.
        if (pValues.size() == 0) {
            return null;
        }

        return (String) pValues.get(0);
    }

    @Override
    public void setPropertyValues(String propertyName, List values) {
        // As in setPropertyValue, early returns happen only while this flag is false.
        boolean flag =
        Handler.controlFlag;
        if (!this.propertyNames.contains(propertyName)) {
            throw new IllegalArgumentException(stringTable[16] + propertyName);
        }

        String propertyType = (String) DeckExecutorImpl.propertyTypes(this.executor).get(propertyName);

        if (propertyType.equals(stringTable[15])) {
            // Single-valued tags accept at most one value; an empty list clears the stored entry
            // to null.
            if (values.size() > 1) {
                throw new IllegalArgumentException(stringTable[19]);
            }
            if (values.size() == 0) {
                DeckExecutorImpl.propertyValues(this.executor).put(propertyName, null);
                if(!flag)return;
            }
        
            DeckExecutorImpl.propertyValues(this.executor).put(propertyName, (String) values.get(0));
            if(!flag)return;
        }

        if (propertyType.equals(stringTable[18])) {
            if (values.size() > 1) {
                throw new IllegalArgumentException(stringTable[17]);
            }
            if (values.size() == 0) {
            	// Clearing a record sets only slot 1 to null, keeping the options map in slot 0.
            	Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
            	pItem[1] = null;
            	if(!flag)return;
            }
           
            Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
            pItem[1] = values.get(0);
            if(!flag)return;
        }

        // toArray copies into a fresh String[], so every element must be a String or an
        // ArrayStoreException follows; the stored list is backed by that copy, not by the caller's
        // list.
        String[] array = (String[]) values.toArray(new String[values.size()]);
        Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
        pItem[1] = Arrays.asList(array);
    }

    @Override
    public List getPropertyValues(String propertyName) {
        if (!this.propertyNames.contains(propertyName)) {
            throw new IllegalArgumentException(stringTable[8] + propertyName);
        }
        String propertyType = (String) DeckExecutorImpl.propertyTypes(this.executor).get(propertyName);

        if (propertyType.equals(stringTable[9])) {
            // A scalar entry is wrapped in a one-element unmodifiable list; null gives the shared
            // immutable empty list.
            Object obj = DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
            if (obj == null) {
                return Collections.EMPTY_LIST;
            }
            return Collections.unmodifiableList(Arrays.asList(obj));
        }

        if (propertyType.equals(stringTable[7])) {
            Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
            Object obj = pItem[1];
            if (obj == null) {
                return Collections.EMPTY_LIST;
            }
            return Collections.unmodifiableList(Arrays.asList(obj));
        }

        Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
        // Returns an unmodifiable view over the list stored in slot 1.
        return Collections.unmodifiableList((List) pItem[1]);
    }

    @Override
    public Map getPropertyOptionsMap(String propertyName) {
        if (!this.propertyNames.contains(propertyName)) {
            throw new IllegalArgumentException(stringTable[1] + propertyName);
        }

        String propertyType = (String) DeckExecutorImpl.propertyTypes(this.executor).get(propertyName);

        // This tag has no record and thus no options; all other tags read slot 0 of their record.
        if (propertyType.equals(stringTable[0])) {
            return null;
        }

        Object[] pItem = (Object[]) DeckExecutorImpl.propertyValues(this.executor).get(propertyName);
        return (Map) pItem[0];
    }

    @Override
    public String getPromptClassification(String propertyName) {
        if (!this.propertyNames.contains(propertyName)) {
            throw new IllegalArgumentException(stringTable[13] + propertyName);
        }

        String propertyType = (String) DeckExecutorImpl.propertyTypes(this.executor).get(propertyName);

        // Only three tags carry a prompt classification; any other tag throws even for a known
        // name.
        if (!propertyType.equals(stringTable[11])
                && !propertyType.equals(stringTable[10])
                && !propertyType.equals(stringTable[14])) {
            throw new IllegalArgumentException(stringTable[12] + propertyName);
        }

        return (String) DeckExecutorImpl.promptClassifications(this.executor).get(propertyName);
    }

    @Override
    public Map getPromptClassificationsMap() {
        // Hands back the map the executor accessor returns, without a wrapper or a name check.
        return DeckExecutorImpl.promptClassifications(this.executor);
    }

    /**
     * Stores both arguments as given.
     */
    private DeckFormData(DeckExecutorImpl executor, Set propertyNames) {
        this.executor = executor;
        this.propertyNames = propertyNames;
    }

    DeckFormData(DeckExecutorImpl executor, Set propertyNames,
            PresentationMarker marker) {
        // The marker argument only selects this constructor and is not kept.
        this(executor, propertyNames);
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
                // The key cycles with period five, e.g. index 7 gives 7 % 5 = 2 and key 124.
                switch (index % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 65;
                }
                // The XOR writes into the caller's array, so the input is changed in place.
                chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical String instance for equal contents.
        return new String(chars).intern();
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        // Only arrays shorter than two characters have their first character changed; longer ones
        // come back unchanged.
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 65);
        return chars;
    }

    /**
     * Built once at class initialization in index order; the methods above pick tags and message
     * prefixes from it by index.
     */
    private static final String[] stringTable = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };
}
