/*
 * A CachingBeanWrapper that also carries a category, a blade card and a port, all fixed at
 * construction, and serves property lookups for them directly. get compares the requested property
 * against three names from a static table built at class load. On a match it returns the stored
 * value; otherwise it falls back to the superclass lookup on the wrapped bean.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;

import java.text.Collator;

/**
 * A special BeanWrapper with added information of port number, category and blade card.
 */
public class ListViewUnitListProducer$DisplayNode extends CachingBeanWrapper
{

    /**
     * The object and the collator go to the superclass unchanged. The three extra values are set
     * only here and have no setters.
     */
    public ListViewUnitListProducer$DisplayNode( Object object, Collator collator,
                                                 int category, String bladeCard, int port )
    {
        super( object, collator );
        this.category = category;
        this.bladeCard = bladeCard;
        this.port = port;
    }

    /**
     * @see com.valtarex.dsview.server.util.bean.CachingBeanWrapper#get(java.lang.Object)
     */
    @Override
    public Object get( Object property )
    {
        // equals is called on the argument, so a null property throws NullPointerException instead
        // of reaching the superclass.
        if ( property.equals( strings[0] ) )
        {
            // The int is autoboxed, so callers receive an Integer; getPort behaves the same way.
            return getCategory();
        }
        else if ( property.equals( strings[2] ) )
        {
            return getBladeCard();
        }
        else if ( property.equals( strings[1] ) )
        {
            return getPort();
        }
        else
        {
            // Any property other than the three table names is handled by the wrapped bean's
            // lookup.
            return super.get( property );
        }
    }

    public int getCategory() { return category; }

    public String getBladeCard() { return bladeCard; }

    public int getPort() { return port; }

    private int category;

    private String bladeCard;

    private int port;

    /**
     * get reads these entries by index: 0 for category, 2 for blade card and 1 for port.
     */
    private final static String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            // Applies only to arrays shorter than two characters, before xorDecode runs.
            chars[0] ^= 29;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters; for example, index 8 gives 8 % 5 = 3, so key
            // 77.
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
