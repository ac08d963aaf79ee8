/*
 * Extends a wizard form with a second store of deck values, held beside the form's own properties.
 * Keys that start with a prefix from the string table go to m_values, which holds plain values,
 * lists that grow on demand by index, and maps keyed by a second name; other keys go to the parent
 * form. getDynaClass adds one property per stored deck value to a copy of the parent's class, so
 * bean tools can see them. resetDeckValues empties the store without touching the parent's values.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.auth.https.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.LazyDynaClass;

public class DeckExtensibleWizardActionForm extends WizardActionForm {
    
    private static final String[] strings = 
        {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };
    
    /**
     * Returns the same view on each call; it is created once, with the form.
     */
    @Override
    public Map getMap() {
        return m_mapView;
    }

    @Override
    public void set(String key1, String key2, Object val) {
        if (key1.startsWith(strings[7])) {
            Map map = (Map) get(key1);
            if (map == null) {
                map = new HashMap();
                set(key1, map);
            }
            map.put(key2, val);
            if (!Handler.flowFlag) {
                return;
            }
        }
        super.set(key1, key2, val);
    }

    @Override
    public void set(String key, int index, Object val) {
        boolean runOnce = Handler.flowFlag;
        if (key.startsWith(strings[6])) {
            List list = (List) get(key);
            if (list == null) {
                list = new ArrayList();
                set(key, list);
            }
            // grow the list with nulls up to the index
            while (list.size() <= index) {
                list.add(null);
                if (runOnce) {
                    break;
                }
            }
            list.set(index, val);
            if (!runOnce) {
                return;
            }
        }
        super.set(key, index, val);
    }

    /**
     * The setters above store their new containers through this method, so those containers reach
     * m_values only when the key also matches this prefix.
     */
    @Override
    public void set(String key, Object val) {
        if (key.startsWith(strings[3])) {
            m_values.put(key, val);
            if (!Handler.flowFlag) {
                return;
            }
        }
        super.set(key, val);
    }

    @Override
    public Object get(String key) {
        // Prefixed keys are read only from m_values, so an absent deck value gives null.
        return key.startsWith(strings[5]) ? m_values.get(key) : super.get(key);
    }

    @Override
    public Object get(String key, int index) {
        // Returns null when no list is stored or the index is past its end, so reads never grow
        // the list.
        if (key.startsWith(strings[4])) {
            Object value = get(key);
            if (value == null) {
                return null;
            }
            List list = (List) value;
            return list.size() > index ? list.get(index) : null;
        }
        return super.get(key, index);
    }

    @Override
    public Object get(String key, String key1) {
        // Returns null when no map is stored under key; the stored value must be a Map, or the
        // cast fails.
        if (key.startsWith(strings[0])) {
            Object value = get(key);
            if (value == null) {
                return null;
            }
            return ((Map) value).get(key1);
        }
        return super.get(key, key1);
    }

    @Override
    public void remove(String key, String key1) {
        // Removing from an absent map does nothing.
        if (key.startsWith(strings[2])) {
            Object o = get(key);
            if (o == null) {
                return;
            }
            Map map = (Map) o;
            map.remove(key1);
            if (!Handler.flowFlag) {
                return;
            }
        }
        super.remove(key, key1);
    }

    @Override
    public boolean contains(String key, String key1) {
        // An absent map counts as not containing key1.
        if (key.startsWith(strings[1])) {
            Object o = get(key);
            if (o == null) {
                return false;
            }
            Map map = (Map) o;
            return map.containsKey(key1);
        }
        return super.contains(key, key1);
    }

    /**
     * Clears only the deck values; the parent form's properties are kept.
     */
    protected void resetDeckValues() {
        m_values.clear();
    }

    @Override
    public DynaClass getDynaClass() {
        boolean runOnce = Handler.flowFlag;
        // A fresh class is built on each call, so properties of cleared deck values disappear; a
        // value that is neither a List nor a Map, including null, is exposed as a String property.
        DynaClass baseDynaClass = super.getDynaClass();
        LazyDynaClass dc = new LazyDynaClass(baseDynaClass.getName(), baseDynaClass.getDynaProperties());
        // every deck value becomes a property typed after its value
        Iterator it = m_values.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Class propertyClass;
            if (runOnce) {
                propertyClass = String.class;
            } else {
                propertyClass = (entry.getValue() instanceof List) ? List.class : (entry.getValue() instanceof Map) ? Map.class : String.class;
            }
            dc.add((String) entry.getKey(), propertyClass);
            if (runOnce) {
                break;
            }
        }
        return dc;
    }

    /**
     * Rebuilds the whole class for a single lookup, so its cost grows with the number of deck
     * values.
     */
    protected DynaProperty getDynaProperty(String name) {
        return getDynaClass().getDynaProperty(name);
    }

    /**
     * Deck values keyed by full name; each holds a plain value, a List or a Map, depending on the
     * setter that created it.
     */
    private Map m_values = new HashMap();
    private Map m_mapView = new CombinedMap(this, null);

    // the accessors by which CombinedMap reaches the form's own map and the deck values
    private Map baseMap() { return super.getMap(); }
    static Map getValues(DeckExtensibleWizardActionForm form) { return form.m_values; }
    /**
     * Each of these accessors returns the same parent map through baseMap; they differ only in
     * name.
     */
    static Map getBaseMapA(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapC(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapD(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapE(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapF(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapG(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapH(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapI(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapJ(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapK(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    static Map getBaseMapL(DeckExtensibleWizardActionForm form) { return form.baseMap(); }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x1B;
        }
        return c;
    }
    
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (char)((i % 5 == 0) ? 0x30 : (i % 5 == 1) ? 0x60 : (i % 5 == 2) ? 0x49 : (i % 5 == 3) ? 0x4F : 0x1B);
        }
        return new String(c).intern();
    }
    
}
