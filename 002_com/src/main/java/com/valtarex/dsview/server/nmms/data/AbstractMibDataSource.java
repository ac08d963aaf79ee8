package com.valtarex.dsview.server.nmms.data;

import com.valtarex.lib.debug.Trace;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public abstract class AbstractMibDataSource extends AbstractDataSource
{
    public static class MIBVersion implements Comparable {
    	private ArrayList values;
    	final AbstractMibDataSource source;

    	private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    	};


    	/**
    	 * Constructs an MIBVersion instance from a version String.
    	 * @param version a String of integers separated by a delimiter; may be null or empty.
    	 * @param supportBlank determines the values used if version is <code>null</code>, empty,
    	 * negative or not parsable:
    	 * <UL>
    	 * <LI>if supportBlank is <code>true</code> the only value is <code>Integer.MAX_VALUE</code>.
    	 * <LI>if supportBlank is <code>false</code> the only value is zero.
    	 * </UL>
    	 */
    	public MIBVersion(AbstractMibDataSource owner, String version, boolean supportBlank) {
    		source = owner;
    		values = new ArrayList();

    		if ((version == null) || (version.length() == 0)) {
    			resetValues(supportBlank);
    			return;
    		}

    		StringTokenizer st = new StringTokenizer(version, "");
    		while (st.hasMoreTokens()) {
    			int number = 0;
    			try {
    				number = Integer.parseInt(st.nextToken());
    				if (number < 0) {
    					resetValues(supportBlank);
    					return;
    				}
    			} catch (Exception e) {
    				Trace.logError(messages[0], messages[1], e);
    				resetValues(supportBlank);
    				return;
    			}
    			values.add(new Integer(number));
    		}
    	}

    	/**
    	 * Constructs a MIBVersion instance from MIB version data stored in a list.
    	 * @param valueList the ArrayList with Integer values; may be null or empty.
    	 * @param supportBlank determines the values used if valueList is <code>null</code>, empty,
    	 * holds a negative number or a non-Integer:
    	 * <UL>
    	 * <LI>if supportBlank is <code>true</code> the only value is <code>Integer.MAX_VALUE</code>.
    	 * <LI>if supportBlank is <code>false</code> the only value is zero.
    	 * </UL>
    	 */
    	public MIBVersion(AbstractMibDataSource owner, ArrayList valueList, boolean supportBlank) {
    		source = owner;
    		values = new ArrayList();

    		if ((valueList == null) || valueList.isEmpty()) {
    			resetValues(supportBlank);
    			return;
    		}

    		Iterator i = valueList.iterator();
    		int number = 0;
    		while (i.hasNext()) {
    			try {
    				number = (Integer) i.next();
    				if (number < 0) {
    					resetValues(supportBlank);
    					return;
    				}
    			} catch (Exception e) {
    				Trace.logError(messages[3], messages[2], e);
    				resetValues(supportBlank);
    				return;
    			}
    			values.add(new Integer(number));
    		}
    	}

    	private void resetValues(boolean supportBlank) {
    		values.clear();
    		if (supportBlank) {
    			values.add(new Integer(Integer.MAX_VALUE));
    		} else {
    			values.add(new Integer(0));
    		}
    	}

    	protected ArrayList getValues() {
    		return values;
    	}

    	@Override
    	public int compareTo(Object anObject) {
    		Iterator i = values.iterator();
    		Iterator j = ((AbstractMibDataSource$MIBVersion) anObject).getValues().iterator();
    		Integer a;
    		Integer b;
    		boolean isValid;
    		do {
    			isValid = false;
    			a = new Integer(0);
    			b = new Integer(0);
    			if (i.hasNext()) {
    				a = (Integer) i.next();
    				isValid = true;
    			}
    			if (j.hasNext()) {
    				b = (Integer) j.next();
    				isValid = true;
    			}
    			if (!a.equals(b)) {
    				return a.compareTo(b);
    			}
    		} while (isValid);
    		// base case: this version and anObject have the same values in all their fields
    		return 0;
    	}

    	@Override
    	public boolean equals(Object anObject) {
    		if (anObject == null) {
    			return false;
    		} else {
    			return this.compareTo(anObject) == 0;
    		}
    	}

    	@Override
    	public String toString() {
    		String str = "";
    		for (Iterator it = values.iterator(); it.hasNext();) {
    			str = str + ((Integer) it.next()).intValue() + "";
    		}
    		if (str.length() != 0) {
    			str = str.substring(0, str.length() - 1); // strip off the last character
    		}
    		return str;
    	}

    	// utility methods for decoding strings
    	private static char[] toXorChars(String pString)
    	{
    		char[] c = pString.toCharArray();
    		 if (c.length < 2)
    			 c[0] ^= 0x72;
    			 return c;
    	}

    	private static String decodeString(char[] c)
    	{
    		for (int i=0; i<c.length; i++)
    		{
    			switch (i%5)
    			{
    			case 0:
    				c[i] ^= 0x44;
    				break;
    			case 1:
    				c[i] ^= 0x1D;
    				break;
    			case 2:
    				c[i] ^= 0x6D;
    				break;
    			case 3:
    				c[i] ^= 0x52;
    				break;
    				default:
    					c[i] ^= 0x72;
    					break;
    				}
    		}

    		return new String(c).intern();
    	}
    }
}
