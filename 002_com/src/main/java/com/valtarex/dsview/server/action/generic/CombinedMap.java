package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CombinedMap
     implements Map
{

    private CombinedMap(DeckExtensibleWizardActionForm form)
    {
        this.form = form;
    }

    public Collection values()
    {
        return new CombinedCollection(DeckExtensibleWizardActionForm.getBaseMapA(form).values(), DeckExtensibleWizardActionForm.getValues(form).values(), null);
    }

    public Set keySet()
    {
        return new UnionSet(DeckExtensibleWizardActionForm.getBaseMapC(form).keySet(), DeckExtensibleWizardActionForm.getValues(form).keySet(), null);
    }

    public Set entrySet()
    {
        return new UnionSet(DeckExtensibleWizardActionForm.getBaseMapD(form).entrySet(), DeckExtensibleWizardActionForm.getValues(form).entrySet(), null);
    }

    public int size()
    {
        return DeckExtensibleWizardActionForm.getValues(form).size() + DeckExtensibleWizardActionForm.getBaseMapE(form).size();
    }

    public Object put(Object obj, Object obj1)
    {
        
        if(obj instanceof String && ((String)obj).startsWith(strings[2]))
            return DeckExtensibleWizardActionForm.getValues(form).put(obj, obj1);
        else
            return DeckExtensibleWizardActionForm.getBaseMapF(form).put(obj, obj1);
    }

    public boolean isEmpty()
    {
        return DeckExtensibleWizardActionForm.getValues(form).isEmpty() && DeckExtensibleWizardActionForm.getBaseMapG(form).isEmpty();
    }

    public void clear()
    {
        DeckExtensibleWizardActionForm.getBaseMapH(form).clear();
        DeckExtensibleWizardActionForm.getValues(form).clear();
    }

    public Object remove(Object obj)
    {
        if(obj instanceof String && ((String)obj).startsWith(strings[0]))
            return DeckExtensibleWizardActionForm.getValues(form).remove(obj);
        else
            return DeckExtensibleWizardActionForm.getBaseMapI(form).remove(obj);
    }

    public void putAll(Map map)
    {
        boolean flag = Handler.w;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            put(entry.getKey(), entry.getValue());
            if(flag)
                break;
        }

    }

    public Object get(Object obj)
    {
        if(obj instanceof String && ((String)obj).startsWith(strings[1]))
            return DeckExtensibleWizardActionForm.getValues(form).get(obj);
        else
            return DeckExtensibleWizardActionForm.getBaseMapJ(form).get(obj);
    }

    public boolean containsValue(Object obj)
    {
        return DeckExtensibleWizardActionForm.getValues(form).containsValue(obj) || DeckExtensibleWizardActionForm.getBaseMapK(form).containsValue(obj);
    }

    public boolean containsKey(Object obj)
    {
        if(obj instanceof String && ((String)obj).startsWith(strings[3]))
            return DeckExtensibleWizardActionForm.getValues(form).containsKey(obj);
        else
            return DeckExtensibleWizardActionForm.getBaseMapL(form).containsKey(obj);
    }

    CombinedMap(DeckExtensibleWizardActionForm form, ConstructorTagA constructortaga)
    {
        this(form);
    }

    final DeckExtensibleWizardActionForm form;

    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    // First stage of the string constant decoding
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2) ac[0] ^= '#';
        return ac;
    }

    // Second stage of the string constant decoding: XOR with a five-character key
    private static String decodeString(char ac[])
    {
        int length = ac.length;
        for (char c1 = '\0'; length > c1; c1++)
        {
            char c2;
            switch (c1 % 5) {
                case 0: c2 = 'W'; break;
                case 1: c2 = '\u0007'; break;
                case 2: c2 = '^'; break;
                case 3: c2 = '@'; break;
                default: c2 = '#';
            }
            ac[c1] ^= c2;
        }
        return new String(ac).intern();
    }

}
