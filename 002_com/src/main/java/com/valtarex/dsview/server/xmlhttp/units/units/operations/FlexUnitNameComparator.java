/*
 * Sorts FlexUnit objects by name using the collator that DSViewI18n supplies, so the order follows
 * that collator's locale rules instead of raw character codes.
 */
package com.valtarex.dsview.server.xmlhttp.units.units.operations;

import com.valtarex.dsview.server.action.units.units.FlexUnit;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.Collator;
import java.util.Comparator;

final class FlexUnitNameComparator implements Comparator<FlexUnit>
{
    // using a collator allows locale-aware ordering
    private Collator collator = DSViewI18n.getCollator();

    @Override
    public int compare( FlexUnit first, FlexUnit second )
    {
        // The result is negative, zero or positive as the first name sorts before, equal to, or
        // after the second.
        int result = collator.compare( first.getName(), second.getName() );
        
        return result;
    }
}
