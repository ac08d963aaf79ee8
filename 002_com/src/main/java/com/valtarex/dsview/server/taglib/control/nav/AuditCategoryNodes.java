/*
 * Navigation generator that lists audit categories as top-level nodes. init keeps the URL template
 * from the element, and init must run before generate, since the template is otherwise null.
 * generate works only with no node and no subjects. It builds one NavNode per category, iterated
 * through a ValueSortedSet under the current locale, with the category key substituted into the
 * template.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.taglib.control.NavNode;
import com.valtarex.dsview.server.taglib.control.NavNodeGenerator;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class AuditCategoryNodes implements NavNodeGenerator
{
    private String urlTemplate;
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
    
    public void init(Element element)
    {
        urlTemplate = element.getAttribute(strings[1]);
    }
    
    public List generate(DbBean theMnode, Collection new_subjects)
    {
        // Any parent node or non-empty subject collection yields the shared immutable empty list,
        // so categories appear only at the root.
        if (theMnode != null || (new_subjects != null && new_subjects.size() > 0))
            return Collections.EMPTY_LIST;
        
        List nodes = new ArrayList();
        
        Iterator catIt = new ValueSortedSet(DSViewI18n.getLocale(), AuditEvent.getAuditCategories()).iterator();
        while (catIt.hasNext())
        {
            Map.Entry category = (Map.Entry)catIt.next();
            // replaceAll treats strings[0] as a regex and the key text as a replacement, so every
            // match becomes, for key 7, the text 7. A dollar sign or backslash in a key would be
            // read as replacement syntax.
            String url = urlTemplate.replaceAll(strings[0], category.getKey() + "");
            
            // The node id is the key as text and the title is the category value, which must be a
            // String or the cast fails.
            nodes.add(new NavNode(category.getKey()+"", 
                    (String) category.getValue(),
                    url,
                    theMnode,
                    new_subjects));
        }
        return nodes;
    }
    
    /**
     * Converts the text to chars, flipping the first char with an XOR when the text is shorter than two chars.
     */
    private static char[] toXorChars(String text)
    {
        char[] charArray = text.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] = (char)(charArray[0] ^ 0x30);
        }
        return charArray;
    }

    /**
     * Decode the passed a char array.  Use some simple XOR operations to decode.  Different operation for positions based on index 
     */
    private static String decodeString(char[] theChars)
    {
        for (int j = 0, n = theChars.length; j < n; j++)
        {
            theChars[j] = (char)(theChars[j] ^ (char)(j % 5 == 0 ? 0x4d
                            : (j % 5 == 1 ? 0x18 : (j % 5 == 2 ? 0x22 : (j % 5 == 3 ? 0x33 : 0x30)))));
        }
        return new String(theChars).intern();
    }
}
