package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.Comparator;

/**
 * implementation of Comparator interface. compares port strings numerically when both are integers,
 * otherwise with the locale collator. returns -1 if either object is not a String.
 */
public class UnitHelper$PortComparator implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2)
	{
		if(!(obj1 instanceof String) || !(obj2 instanceof String)){
			return -1;
		}

		String stringObj1 = (String)obj1;
		String stringObj2 = (String)obj2;

		try{
		return new Integer(stringObj1).compareTo(new Integer(stringObj2));
		} catch (NumberFormatException e){} //not an issue
		
		//if we're here then the strings weren't ints anyway
		return DSViewI18n.getCollator().compare(stringObj1, stringObj2);
	}
}
