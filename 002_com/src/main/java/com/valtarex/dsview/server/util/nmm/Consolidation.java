/*
 * Builds a read-only list of unique NMM ids from a DOM element. The constructor hands the element
 * to loadEntries. That method checks the root tag, then walks the child elements and turns each
 * entry element's two attributes into one id through NmmHelper.getUniqueNmmId. A wrong root tag or
 * an unexpected child element is logged through Trace and ends construction with
 * ExceptionConstructorFailed. getConsolidation then exposes the ids in document order.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the unique NMM ids read from the child elements of a consolidation element.
 */
public class Consolidation
{
    /**
     * Ids are kept in the order their entry elements appear; add does no duplicate check, so a
     * repeated entry yields a repeated id.
     */
    private List uniqueNmmIds = new ArrayList();
    
    /**
     * Log texts and tag and attribute names for this class, built once at class initialisation and
     * read only by index.
     */
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public Consolidation(final Element element) throws ExceptionConstructorFailed
    {
        super();
        try {
            // Any ExceptionRequestFailed from parsing is logged and rethrown wrapped, so no
            // Consolidation object is created with a partly filled list.
            loadEntries(element);
        }
        catch (ExceptionRequestFailed e) {
            Trace.logError(strings[0], strings[1]);
            throw new ExceptionConstructorFailed(e);
        }
    }
    
    private void loadEntries(final Element element) throws ExceptionRequestFailed
    {
        // When set, a matching entry is still rejected and the loop stops after one node.
        final boolean flowGuard = Handler.flowGuard != 0;
        
        try {
            // The root tag must equal strings[7]; on a mismatch the actual tag is appended to
            // strings[5] in the log, and no child is read.
            if (!element.getTagName().equals(strings[7])) {
                Trace.logError(strings[2], strings[5] + element.getTagName());
                throw new ExceptionRequestFailed();
            }
        }
        catch (ExceptionRequestFailed e2) {
            throw e2;
        }
        
        final NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); ++i) {
            final Node node = nodeList.item(i);
            if (node instanceof Element) {
                final Element element2 = (Element)node;
                final String tagName = element2.getTagName();
                if (tagName.equals(strings[8])) {
                    // getAttribute returns an empty string for an absent attribute, so the helper
                    // gets "" rather than null for a missing attribute.
                    final String uniqueNmmId = NmmHelper.getUniqueNmmId(element2.getAttribute(strings[9]), element2.getAttribute(strings[6]));
                    this.uniqueNmmIds.add(uniqueNmmId);
                    if (!flowGuard) {
                        continue;
                    }
                }
                // Reached for any child element whose tag is not strings[8]; its tag goes into the
                // log and the whole load fails.
                Trace.logError(strings[4], strings[3] + tagName);
                throw new ExceptionRequestFailed();
            }
            if (flowGuard) {
                break;
            }
        }
    }

    public List getConsolidation()
    {
        // Callers get a read-only view backed by the internal list, so they cannot add or remove
        // ids.
        return Collections.unmodifiableList(this.uniqueNmmIds);
    }
    
    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x53;
        }
        return c;
    }

    /**
     * Each char is XORed with one of five constants chosen by i % 5; for example, index 7 gives 7
     * % 5 = 2 and uses 0x7e. The result is interned.
     */
    private static String decodeString(char[] strings)
    {
        for (int i = 0, l = strings.length; i < l; i++) {
            strings[i] ^= ((i % 5 == 0) ? 0x28 : (i % 5 == 1) ? 0xf : (i % 5 == 2) ? 0x7e : (i % 5 == 3) ? 0x3c : 0x53);
        }
        return new String(strings).intern();
    }
}
