/*
 * Orders keys with the collator from DSViewI18n. When the view node is grouped by type, it
 * compares unit display type names instead of raw keys.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.ResourceBundle;

class UnitDisplayTypeComparator implements Comparator
{	
	private ResourceBundle bundle = DSViewI18n.getResourceBundle();
	private Collator collator = DSViewI18n.getCollator();
	final ViewNode viewNode;

	UnitDisplayTypeComparator(ViewNode viewNode)
	{
		this.viewNode = viewNode;
	}

	public int compare(Object arg0, Object arg1)
	{
		if (ViewNode.isGroupedByType(viewNode))
		{
			// strip the one-character prefix and compare the display names of the unit types
			arg0 = TypeUtil.getUnitDisplayType(((String)arg0).substring(1), true);
			// In that case both keys must be Strings of at least one char, or the cast or
			// substring throws.
			arg1 = TypeUtil.getUnitDisplayType(((String)arg1).substring(1), true);
		}
		return collator.compare(arg0, arg1);
	}

}
