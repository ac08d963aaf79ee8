/*
 * Turns an Nmm's add-on feature interface into a consolidation feature. The static factory looks
 * up the add-on interface on the given Nmm and fetches its consolidation data once. It wraps the
 * Nmm and that data in a new instance only when every step succeeds; otherwise it logs and returns
 * null. After that, getNmmsToConsolidate only hands back the list held by the stored data, and
 * init only logs. Every log text and the lookup key come from the static strings table, which is
 * built during class initialization.
 */
package com.valtarex.dsview.server.nmms.nmmconsolidation;

import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmConsolidationFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.Consolidation;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.List;

import org.w3c.dom.Element;

public class AddOnNmmConsolidationSupport implements NmmConsolidationFeatureInterface
{
    private Nmm nmm;
    private Consolidation consolidation;

    /**
     * Indexes are fixed: createFeature uses entry 8 as the feature lookup key and the other
     * entries as the two arguments of each Trace call, so reordering entries changes what each
     * call sees.
     */
    private static final String[] strings = {
            toXorChars(decodeText("")),
            toXorChars(decodeText("")),
            toXorChars(decodeText("")),
            toXorChars(decodeText("")),
            toXorChars(decodeText("")),
            toXorChars(decodeText("")),
            toXorChars(decodeText("")),
            toXorChars(decodeText("")),
            toXorChars(decodeText(""))};

    /**
     * Never called in the shown code; instances are made only by createFeature through the
     * two-argument constructor.
     */
    private AddOnNmmConsolidationSupport()
    // should not use this constructor
    {
    }

    // private constructor
    private AddOnNmmConsolidationSupport(Nmm nmm, Consolidation consolidation)
    {
        this.nmm = nmm;
        this.consolidation = consolidation;
    }

    @Override
    public void init(Nmm nmm, Element el) throws ExceptionRequestFailed
    {
        // nothing to do in AddOnNmmConsolidationSupport
        Trace.logInfo(strings[0], strings[1]);
    }

    // NmmConsolidationFeatureInterface factory
    //
    public static NmmConsolidationFeatureInterface createFeature(Nmm nmm)
    {
        AddOnFeatureInterface addOnFeatureIF = (AddOnFeatureInterface) nmm
                .getFeatureInterface(strings[8]);

        Consolidation consolidation = null;

        // A missing add-on interface yields null rather than an exception, as do the failure paths
        // at the catch and the null-data check below.
        if (addOnFeatureIF == null)
        {
            Trace.logInfo(strings[7],
                    strings[3]);

            return null;
        }

        try
        {
            consolidation = addOnFeatureIF.getConsolidationData();
        }
        catch (NmmOperationException ex)
        {
            // The NmmOperationException is logged with its cause and swallowed, so callers see
            // only the null result.
            Trace.logError(strings[4],
                    strings[6], ex);
            return null;

        }
        // A null data object is treated like a missing interface, so every instance built by this
        // factory holds non-null consolidation data.
        if (consolidation == null)
        {
            Trace.logInfo(strings[2],
                    strings[5]);

            return null;
        }

        return new AddOnNmmConsolidationSupport(nmm, consolidation);

    }

    @Override
    public List getNmmsToConsolidate() throws NmmOperationException
    {

        // Delegates on each call, so the result reflects whatever the stored Consolidation returns
        // at that moment.
        return this.consolidation.getConsolidation();
    }

    // flips the first character of strings shorter than two characters
    private static char[] decodeText(String s)
    {
        // Arrays of length two or more pass through unchanged; only shorter input has its first
        // character XORed with 0x73.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String toXorChars(char[] chars)
    {
        // The key is picked by index modulo 5; for example, index 6 gives 6 % 5 = 1, so key 104.
        // Applying the same pass twice restores the characters.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical instance, so equal results share one String
        // object.
        return new String(chars).intern();
    }

}
