/*
 * Describes a data field whose valid values form a fixed set, copied from the caller's collection
 * at construction. validate turns the candidate into a string with TypeConversion.asString and
 * checks whether that string is in the set, so only string members can ever match. getValues
 * exposes the set read-only, getType reports the code 2 for this kind of field, and toString
 * assembles the name, type, access mode and values from a string table.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.protocols.snmp.TypeConversion;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Defines an enumerated set of data fields.
 * </p>
 */
public class EnumDataFieldInfo implements DataFieldInfo
{
    /**
     * Being a HashSet, it drops duplicate values; because it is filled by copying, later changes
     * to the constructor's collection do not affect it.
     */
    private HashSet values = new HashSet();

    private String name;

    private boolean readable;

    private boolean writeable;
    private static final String[] strings = { decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

    /**
     * Constructs an enum data field info object.
     * 
     * @param name the name of the field
     * @param values the valid values for the field
     * @param readable <code>true</code> if the field is readable; <code>false</code>
     *            otherwise
     * @param writeable <code>true</code> if the field is writeable; <code>false</code>
     *            otherwise
     */
    public EnumDataFieldInfo(String name, Collection values, boolean readable,
            boolean writeable)
    {
        this.readable = readable;
        this.writeable = writeable;
        this.name = name;
        // A null collection makes addAll throw a NullPointerException, so the field info is never
        // created with one.
        this.values.addAll(values);
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFieldInfo#validate(java.lang.Object)
     */
    @Override
    public boolean validate(Object value)
    {
        String str = TypeConversion.asString(value);
        // Matching uses equals on the converted string; a null conversion result matches only if
        // null was among the values.
        return values.contains(str);
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFieldInfo#getType()
     */
    @Override
    public int getType()
    {
        return 2;
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFieldInfo#getName()
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * @return Returns the values.
     */
    public Set getValues()
    {
        // A read-only view backed by the internal set, so callers cannot add or remove valid
        // values through it.
        return Collections.unmodifiableSet(values);
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFieldInfo#isReadable()
     */
    @Override
    public boolean isReadable()
    {
        return readable;
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFieldInfo#isWriteable()
     */
    @Override
    public boolean isWriteable()
    {
        return writeable;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Each of the four readable/writeable combinations picks its own table entry for the
        // access part of the text.
        return strings[1] + getName() + strings[5] + getType() + strings[0]
                + (isReadable() ? isWriteable() ? strings[6] : strings[3]
                        : (isWriteable() ? strings[4] : strings[2])) + strings[7]
                + getValues();
    }

    private static char[] toXorChars(String s)
    {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2)
            xorChars[0] ^= '*';
        return xorChars;
    }

    /**
     * Builds each table entry by xoring every character with a key chosen by its position mod 5,
     * then interns the result.
     */
    private static String decodeXorChars(char[] xorChars)
    {
        char[] chars = xorChars;
        int size = chars.length;
        for (int i = 0; i < size; i++)
        {
            chars[i] ^= switch (i % 5)
            {
                case 0:
                    yield '\020';
                case 1:
                    yield '*';
                case 2:
                    yield 'F';
                case 3:
                    yield '\027';
                default:
                    yield '*';
            };
        }
        return new String(chars).intern();
    }
}
