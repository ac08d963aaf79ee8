/*
 * Reads and writes an appliance's fields through SNMP access to its MIB, where each field's MIB
 * name is valid only within a range of MIB versions. Subclasses supply the access and the unit's
 * version. Every get or set follows the same order. It obtains the access, reads the version,
 * keeps the requested fields whose range contains that version, and keys them by MIB name. It then
 * does one batched read or write and always releases the access. MIBVersion holds a version as a
 * list of non-negative integers compared part by part, with missing parts counting as zero.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.snmp.AbstractMibAccess;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpOperationException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * A data source that reads and writes an appliance's data in its MIB, each
 * field valid from one MIB version on and before another.
 */
public abstract class AbstractMibDataSource extends AbstractDataSource
{
    /** @return the access to the MIB of the unit */
    protected abstract AbstractMibAccess getMibAccess(Unit unit) throws NmmOperationException;

    /** Gives back the access that {@link #getMibAccess(Unit)} handed out. */
    protected abstract void releaseMibAccess() throws NmmOperationException;

    /** @return the MIB version of the unit; the base knows none: the version before all others */
    protected MIBVersion getVersion(AbstractMibAccess access) throws SnmpOperationException
    {
        // An empty string with supportBlank false yields the version [0]. That equals "0" and
        // sorts below any version with a positive part.
        return new MIBVersion(this, "", false);
    }

    public AbstractFieldData createFieldData(Element element) throws ExceptionRequestFailed
    {
        // Every field description parsed for this source is a MibFieldData; validFields relies on
        // that cast.
        return new MibFieldData(this, element);
    }

    /** @return the fields of this source that the unit's MIB version has, by their names in the MIB */
    private Map validFields(Set fields, MIBVersion version)
    {
        // A field is kept when some field data matches it and the version lies in the half-open
        // range [validOnOrAfter, validBefore). For example, data valid from [2] and before [3]
        // matches version [2,5] but not [3].
        Map byMibName = new HashMap();
        for (Iterator i = fields.iterator(); i.hasNext();)
        {
            FieldName field = (FieldName) i.next();
            for (Iterator j = getFieldDataList().iterator(); j.hasNext();)
            {
                MibFieldData data = (MibFieldData) j.next();
                if (data.isSame(field)
                        && data.getValidOnOrAfterVersion().compareTo(version) <= 0
                        && version.compareTo(data.getValidBeforeVersion()) < 0)
                {
                    // Keyed by MIB name, so if two requested fields share a MIB name, only the one
                    // seen last is kept.
                    byMibName.put(data.getFieldName().getFullName(), field);
                }
            }
        }
        return byMibName;
    }

    public Map get(Unit unit, Set fields) throws NmmOperationException
    {
        Map values = new HashMap();
        // Obtained outside the try, so if getMibAccess itself fails, nothing is released.
        AbstractMibAccess access = getMibAccess(unit);
        try
        {
            Map byMibName = validFields(fields, getVersion(access));
            if (!byMibName.isEmpty())
            {
                // Only the MIB names valid for this version are read, in one request; with none
                // valid, no SNMP request is made.
                MibMap read = access.get(new HashSet(byMibName.keySet()));
                for (Iterator i = byMibName.entrySet().iterator(); i.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) i.next();
                    // Names the agent did not answer are left out, so the result can hold fewer
                    // fields than were asked for.
                    if (read.keySet().contains(entry.getKey()))
                    {
                        values.put(entry.getValue(), read.get((String) entry.getKey()));
                    }
                }
            }
        }
        catch (SnmpOperationException e)
        {
            // SNMP failures, including the version read, surface as communication errors.
            throw new NmmCommunicationException(e);
        }
        finally
        {
            // Runs on success and on failure, so every obtained access is given back once.
            releaseMibAccess();
        }
        return values;
    }

    public Set set(Unit unit, Map values) throws NmmOperationException
    {
        // Holds the fields that had a MIB name valid for this version; requested fields without
        // one are silently left out.
        Set written = new HashSet();
        AbstractMibAccess access = getMibAccess(unit);
        try
        {
            Map byMibName = validFields(values.keySet(), getVersion(access));
            Map toWrite = new HashMap();
            for (Iterator i = byMibName.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();
                // A field whose value is null in the map is written as null.
                toWrite.put(entry.getKey(), values.get(entry.getValue()));
                written.add(entry.getValue());
            }
            if (!toWrite.isEmpty())
            {
                // All valid values go in a single SNMP set. If it fails, the exception replaces
                // the set of written fields.
                access.set(toWrite);
            }
        }
        catch (SnmpOperationException e)
        {
            throw new NmmCommunicationException(e);
        }
        finally
        {
            releaseMibAccess();
        }
        return written;
    }

    /**
     * A MIB version as a list of non-negative integers. Invalid input collapses to the single
     * value 0, or to Integer.MAX_VALUE when supportBlank is true, which sorts after every real
     * version.
     */
    public class MIBVersion implements Comparable {
    	private ArrayList values;
    	/**
    	 * The data source this version belongs to.
    	 */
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
    	/**
    	 * Constructs an MIBVersion instance of this source from a version String.
    	 */
    	public MIBVersion(String version, boolean supportBlank) {
    		// Uses the enclosing data source as owner.
    		this(AbstractMibDataSource.this, version, supportBlank);
    	}

    	public MIBVersion(AbstractMibDataSource owner, String version, boolean supportBlank) {
    		source = owner;
    		values = new ArrayList();

    		// Null or empty input never fails; it collapses to [0], or to [MAX_VALUE] with
    		// supportBlank.
    		if ((version == null) || (version.length() == 0)) {
    			resetValues(supportBlank);
    			return;
    		}

    		StringTokenizer st = new StringTokenizer(version, "");
    		while (st.hasMoreTokens()) {
    			int number = 0;
    			try {
    				number = Integer.parseInt(st.nextToken());
    				// One negative number or an unparsable token discards every part read so far
    				// and resets to the single fallback value.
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

    		// Same fallback rules as the string form, applied to a list of Integers.
    		if ((valueList == null) || valueList.isEmpty()) {
    			resetValues(supportBlank);
    			return;
    		}

    		Iterator i = valueList.iterator();
    		int number = 0;
    		while (i.hasNext()) {
    			try {
    				// A non-Integer element throws ClassCastException and a null element throws on
    				// unboxing; both are caught below and reset the version.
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
    		// Clears parts already parsed, so the result is always a single value.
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
    		// Walks both lists together and pads the shorter with zeros. [1,2] against [1,2,0]
    		// compares equal; [1,3] is greater than [1,2,5] because the second part decides.
    		Iterator i = values.iterator();
    		Iterator j = ((MIBVersion) anObject).getValues().iterator();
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
    			// The first unequal part decides the order. When both lists run out, a and b are
    			// both zero, so the loop ends without returning and the versions are equal.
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
    			// Equality follows compareTo, so versions that differ only by trailing zeros are
    			// equal.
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
