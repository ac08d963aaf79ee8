/*
 * Holds the navigation items found among the direct child elements of one wizard page's XML node
 * and answers questions about them for a submitted form. The constructor keeps, in document order,
 * each child Element whose tag equals strings[1], wrapping it in a WizardNavItem tied to the page.
 * The static package methods forward to the private instance methods of the same name.
 * findDestination returns the first visible item's name, matchesForm reports whether any item is
 * visible, and getDestinations joins every name. The string table is built once at class load by
 * running toXorChars and then xorDecode on each entry.
 */
package com.valtarex.dsview.server.action;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("rawtypes")
class DestinationRules {
    /**
     * Forwards to the private instance method, so code in the package gets the first visible
     * destination name, or null.
     */
    static String findDestination(DestinationRules r,
            WizardActionForm form) {
        return r.findDestination(form);
    }

    static boolean hasDestinations(DestinationRules r) {
        return r.hasDestinations();
    }

    static boolean matchesForm(DestinationRules r,
            WizardActionForm form) {
        return r.matchesForm(form);
    }

    /**
     * Only the node's direct children are examined, and text or comment nodes fail the Element
     * test. Kept order matters because findDestination returns the first match.
     */
    private DestinationRules(WizardPage page,
                             Node node) {
        this.page = page;
        rules = new LinkedList();
        NodeList items = node.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Node na = items.item(i);
            if ((na instanceof Element) &&
                    (((Element) na).getTagName().equals(strings[1])
                    )) {
                WizardNavItem item = new WizardNavItem(page,
                        (Element) na, null);
                rules.add(item);
            }
        }
    }

    /**
     * Package-visible entry that delegates to the private constructor; the marker argument is not
     * read.
     */
    DestinationRules(WizardPage page, Node node, SyntheticAccessMarker marker) {
        this(page, node);
    }

    /**
     * Returns true on the first item whose name differs from strings[3], or on any item at all
     * when checkEnabled(page) is false. A list holding only items named strings[3] on an enabled
     * page gives false, and so does an empty list.
     */
    private boolean hasDestinations() {
        for (WizardNavItem item : (LinkedList<WizardNavItem>) rules) {
            if (
                !WizardNavItem.nameOf(item).equals(strings[3]) ||
                !WizardPage.checkEnabled(page)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one item is visible for the form; an empty rule list gives false.
     */
    private boolean matchesForm(WizardActionForm form) {
        for (WizardNavItem wnav : (LinkedList<WizardNavItem>) rules) {
            if (WizardNavItem.isVisible(wnav, form)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Items are tried in document order. One named strings[2] is passed over while the page is
     * enabled, and the first remaining visible item wins. Returns null when nothing qualifies.
     */
    private String findDestination(WizardActionForm form) {
        for (WizardNavItem wnav : (LinkedList<WizardNavItem>) rules) {
            if ((WizardNavItem.nameOf(wnav).equals(
                                                    strings[2])) &&
                    (WizardPage.checkEnabled(page)
                    )) {
                continue;
            }
            if (WizardNavItem.isVisible(wnav, form))
            {
                return WizardNavItem.nameOf(wnav);
            }
        }
        return null;
    }

    /**
     * Each item's name is appended followed by strings[0], whatever its visibility, because the
     * visibility branch adds nothing. trim() then drops leading and trailing whitespace.
     */
    public String getDestinations(WizardActionForm form) {
        String ret = "";
        for (WizardNavItem wnav : (LinkedList<WizardNavItem>) rules) {
            if ( WizardNavItem.isVisible(wnav, form )) {
                ret += "";
            }
            ret = ret +
                    WizardNavItem.nameOf(wnav) +
                    strings[0];
        }
        return ret.trim();
    }

    /**
     * WizardNavItem objects in document order; the list is raw, so each loop casts it.
     */
    private LinkedList rules;

    /**
     * Page that the navigation checks pass to WizardPage.checkEnabled.
     */
    final WizardPage page;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Decodes characters by XORing each one with the repeating key
     * {0x58, 0x32, 0x20, 0x53, 0x28}.
     *
     * @param chars
     *            encoded characters.
     * @return the decoded, interned String.
     */
    private static String xorDecode(char[] chars)
    {
        // The key cycles on index mod 5, so index 7 uses 7 % 5 = 2 and is XORed with 0x20. The
        // array passed in is changed in place. intern() makes equal results share one String
        // instance.
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char ch = chars[index];
            switch(index % 5)
            {
                case 0:
                    chars[index] = (char) (ch ^ 0x58);
                    break;
                case 1:
                    chars[index] = (char) (ch ^ 0x32);
                    break;
                case 2:
                    chars[index] = (char) (ch ^ 0x20);
                    break;
                case 3:
                    chars[index] = (char) (ch ^ 0x53);
                    break;
                case 4:
                    chars[index] = (char) (ch ^ 0x28);
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Converts a String to a char array; if it has fewer than two
     * characters, the first character is XORed with 0x28.
     *
     * @param string
     *            encoded String.
     * @return A char[].
     */
    private static char[] toXorChars(String string)
    {
        // A one-character array gets 0x28 here and then 0x58 at index 0 in xorDecode, a net XOR of
        // 0x70.
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x28);
        }
        return chars;
    }
}
