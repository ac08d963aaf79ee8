package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.taglib.control.NavNode;
import com.valtarex.dsview.server.taglib.control.NavNodeGenerator;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

/**
 * Builds an advanced power link
 * 
 */
public class NmmPowerPluginNodes implements NavNodeGenerator
{
    /**
     * Attribute read from the generator's xml element
     */
    private String attributeValue;

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };

    /**
     * Constructor
     */
    public NmmPowerPluginNodes()
    {
    }

    /**
     * This initializes the node, reading an attribute of the element.
     * 
     * @param element The xml element that started this node generator.
     *            Holds attributes from this node.
     */
    @Override
    public void init(Element element)
    {
        attributeValue = ((Element) element).getAttribute(strings[0]);
    }

    /**
     * @see com.valtarex.dsview.server.taglib.control.NavNodeGenerator#generate(com.valtarex.dsview.server.db.DbBean,
     *      java.util.Collection)
     */
    @Override
    public List generate(DbBean target, Collection parentNavResources)
    {
        boolean hidePower = false;
        List advancedPowerNodes = new ArrayList();

        Trace.logInfo(strings[3], strings[1]);

        try
        {
            Iterator i = parentNavResources.iterator();

            // the power node is hidden as soon as a resource id lacks the
            // marker string
            while (i.hasNext())
            {
                Object resource = i.next();
                if (resource instanceof NavResource)
                {
                    NavResource navResource = (NavResource) resource;

                    if (navResource.getId().indexOf(strings[5]) < 0)
                    {
                        hidePower = true;
                        break;
                    }
                }
            }

            // no resource hid it, so add the advanced power node
            if (!hidePower)
            {
                ResourceBundle bundle = DSViewI18n.getResourceBundle();
                String label = bundle.getString(strings[2]);

                advancedPowerNodes.add(new NavNode(strings[6], label, strings[7], target,
                        parentNavResources));
            }
        }
        catch (Exception e)
        {
            Trace.logError(strings[8], strings[4] + e.getMessage(), e);
        }

        return advancedPowerNodes;
    }

    /*
     * XORs the character of a one-character input with a fixed key; longer
     * inputs are returned unchanged.
     */
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 54;
        }
        return chars;
    }

    /*
     * XORs each character with a key taken from a five-key cycle and returns
     * the interned result.
     */
    private static String xorDecode(char[] input)
    {
        int size = input.length;
        for (int i = 0; i < size; i++)
        {
            int xorChar;
            switch (i % 5)
            {
                case 0:
                    xorChar = 49;
                    break;
                case 1:
                    xorChar = 41;
                    break;
                case 2:
                    xorChar = 45;
                    break;
                case 3:
                    xorChar = 18;
                    break;
                default:
                    xorChar = 54;
            }
            input[i] ^= xorChar;
        }
        return new String(input).intern();
    }
}
