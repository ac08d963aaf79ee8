/*
 * Builds readable unit text from numeric unit codes, keeping numerator and denominator codes in
 * two parallel sets: one for the short form and one for the long form. addNumerator and
 * addDenominator pass each code to addTerm. addTerm looks the code up through IpmiActionHelper and
 * may expand it into several factor codes, some of which can land on the opposite side of the
 * fraction. getShort and getLong render their lists lazily through formatTerms, joining terms with
 * resource-bundle patterns and building a quotient when there are denominators. The rendered text
 * is cached until the next add call clears it.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class DisplayableUnit
{
    public DisplayableUnit()
    {
    }

    /**
     * Records one code on the numerator side of both forms. The short and long forms are expanded
     * separately because each uses its own key suffix, so the same code may split into different
     * factors in each. Clearing both caches makes the next getShort or getLong render again.
     */
    public void addNumerator(Number numerator)
    {
        addTerm(strings[9], numerator, shortNumerators, shortDenominators);
        addTerm(strings[10], numerator, longNumerators, longDenominators);
        shortText = null;
        longText = null;
    }

    /**
     * Passing the denominator lists first makes addTerm put the code on the denominator side. Any
     * swap inside a composite expansion then moves factors to the numerator lists.
     */
    public void addDenominator(Number denominator)
    {
        addTerm(strings[7], denominator, shortDenominators, shortNumerators);
        addTerm(strings[8], denominator, longDenominators, longNumerators);
        shortText = null;
        longText = null;
    }

    /**
     * Renders once and reuses the cached text until an add call resets it to null.
     */
    public String getShort()
    {
        if(shortText == null)
            shortText = formatTerms(strings[3], strings[4], shortNumerators, shortDenominators);
        return shortText;
    }

    public String getLong()
    {
        if(longText == null)
            longText = formatTerms(strings[5], strings[6], longNumerators, longDenominators);
        return longText;
    }

    /**
     * Left-folds the numerator texts with one two-argument pattern, so terms a, b, c become
     * format(format(a, b), c). It then does the same for the denominator texts, always with the
     * singular suffix. With no denominators the numerator text alone is returned, which is an
     * empty string when both lists are empty.
     */
    private String formatTerms(String singularSuffix, String pluralSuffix, List numerators, List denominators)
    {
        String terms;
        String numext;
        // Both variables hold the same join pattern, which takes the text built so far as {0} and
        // the next term as {1}.
        terms = numext = DSViewI18n.getResourceBundle().getString(strings[11] + singularSuffix + strings[20]);
        String termList = "";
        for(Iterator i = numerators.iterator(); i.hasNext();)
        {
            Object term = i.next();
            // the last term uses the second suffix
            String path = strings[18] + (i.hasNext() ? singularSuffix : pluralSuffix) + strings[12];
            String text = IpmiActionHelper.getIpmiResource(path, term);
            if(termList.length() == 0)
            {
                termList = text;
                // When Handler.flowFlag is set, only the first term is used, and it is joined with
                // itself.
                if(Handler.flowFlag)
                    termList = MessageFormat.format(numext, new Object[] {
                        termList, text
                    });
            } else
            {
                termList = MessageFormat.format(numext, new Object[] {
                    termList, text
                });
            }
            if(Handler.flowFlag)
                break;
        }

        String denominator = "";
        for(Iterator i = denominators.iterator(); i.hasNext();)
        {
            String path = strings[15] + singularSuffix + strings[13];
            String text = IpmiActionHelper.getIpmiResource(path, i.next());
            if(denominator.length() == 0)
            {
                denominator = text;
                if(Handler.flowFlag)
                    denominator = MessageFormat.format(terms, new Object[] {
                        denominator, text
                    });
            } else
            {
                denominator = MessageFormat.format(terms, new Object[] {
                    denominator, text
                });
            }
            if(Handler.flowFlag)
                break;
        }

        // Grouping applies only to a side with more than one term, so a single term stays bare.
        // Both sides then go into the quotient pattern as {0} and {1}; an empty numerator list
        // still yields a quotient with an empty first argument.
        if(denominator.length() > 0)
        {
            String termListPattern = DSViewI18n.getResourceBundle().getString(strings[14] + singularSuffix + strings[16]);
            String quotientPattern = DSViewI18n.getResourceBundle().getString(strings[19] + singularSuffix + strings[17]);
            if(numerators.size() > 1)
                termList = MessageFormat.format(termListPattern, new Object[] {
                    termList
                });
            if(denominators.size() > 1)
                denominator = MessageFormat.format(termListPattern, new Object[] {
                    denominator
                });
            termList = MessageFormat.format(quotientPattern, new Object[] {
                termList, denominator
            });
        }
        return termList;
    }

    /**
     * numerators is the list that receives the code and denominators is the opposite side;
     * addDenominator swaps them. If the looked-up text starts with the literal prefix, its
     * remainder is split into tokens, with delimiters returned as tokens too. Each factor token is
     * then added recursively instead of the code itself.
     */
    private void addTerm(String singleSuffix, Number term, List numerators, List denominators)
    {
        String baseName = strings[2] + singleSuffix + strings[1];
        // getIpmiResource throws MissingResourceException when no key matches, and nothing here
        // catches it, so it leaves the add call.
        String text = IpmiActionHelper.getIpmiResource(baseName, term);
        Integer intTerm = new Integer(term.intValue());
        if(text.startsWith(""))
        {
            // composite unit: split into hex factors, recursing for each
            String unit = text.substring(1);
            StringTokenizer st = new StringTokenizer(unit, strings[0], true);
            do
            {
                if(!st.hasMoreTokens())
                    break;
                String factor = st.nextToken();
                if(!factor.equals(""))
                {
                    List t;
                    // A matching token swaps the local target and opposite lists. Every later
                    // factor in the same text then goes to the other side, until another such
                    // token swaps them back.
                    if(factor.equals(""))
                    {
                        t = numerators;
                        numerators = denominators;
                        denominators = t;
                        if(!Handler.flowFlag)
                            continue;
                    }
                    // Tokens are read as base 16, so "1F" becomes 31. The recursion uses the
                    // current, possibly swapped, lists and the same suffix.
                    int value = Integer.parseInt(factor, 16);
                    addTerm(singleSuffix, new Integer(value), numerators, denominators);
                }
                if(Handler.flowFlag)
                    break;
            } while(true);
            // With Handler.flowFlag clear, an expanded code contributes only its factors, never
            // itself.
            if(!Handler.flowFlag)
                return;
        }
        numerators.add(intTerm);
    }

    /**
     * A one-character entry is XORed with ',' here, then again with the index-0 key in
     * decodeString.
     */
    private static char[] toXorChars(String s)
    {
        char xorChars[] = s.toCharArray();
        if(xorChars.length < 2)
            xorChars[0] = (char)(xorChars[0] ^ ',');
        return xorChars;
    }

    // XOR-decodes a string table entry
    private static String decodeString(char xorChars[])
    {
        // Each character is XORed with a key chosen by its index modulo 5, with index 4 taking the
        // default. The result is interned, so equal entries share one instance.
        int i = 0;
        for(int len = xorChars.length; i < len; i++)
        {
            char c;
            switch(i % 5)
            {
            case 1: // '\001'
                c = 'J';
                break;

            case 2: // '\002'
                c = ']';
                break;

            case 3: // '\003'
                c = '"';
                break;

            case 0: // '\0'
                c = '\031';
                break;

            default:
                c = ',';
                break;
            }
            xorChars[i] ^= c;
        }

        return (new String(xorChars)).intern();
    }

    /**
     * Integer codes per side and per form. The same add calls fill the short and long lists, but
     * each is expanded independently.
     */
    private List shortNumerators = new ArrayList();
    private List shortDenominators = new ArrayList();
    private List longNumerators = new ArrayList();
    private List longDenominators = new ArrayList();
    /**
     * null marks the cached text as stale.
     */
    private String shortText = null;
    private String longText = null;
    private static final String strings[];

    /**
     * Filled once at class load with 21 entries, indices 0 to 20, which covers the highest index
     * used above.
     */
    static 
    {
        strings = (new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
            decodeString(toXorChars(""))
        });
    }
}
