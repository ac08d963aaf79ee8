package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.protocols.snmp.TypeConversion;

/**
 * <p>
 * Defines a field as binary data within a given range of bytes.
 * </p>
 */
public class BinaryDataFieldInfo implements DataFieldInfo
{
    private int lowerBound;

    private int upperBound;

    private String name;

    private boolean readable;

    private boolean writeable;
    private static final String[] strings = { decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

    /**
     * Constructs a binary field info object.
     * 
     * @param name the name of the field
     * @param lowerBound the minimum allowable size of the datum
     * @param upperBound the maximum allowable size of the datum
     * @param readable <code>true</code> if the field is readable; <code>false</code>
     *            otherwise
     * @param writeable <code>true</code> if the field is writeable; <code>false</code>
     *            otherwise
     */
    public BinaryDataFieldInfo(String name, int lowerBound, int upperBound,
            boolean readable, boolean writeable)
    {
        this.readable = readable;
        this.writeable = writeable;
        this.name = name;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFieldInfo#validate(java.lang.Object)
     */
    @Override
    public boolean validate(Object value)
    {
        byte[] bytes = TypeConversion.asByteArray(value);
        if (bytes == null)
        {
            return false;
        }
        int bytesLength = bytes.length;
        return bytesLength >= lowerBound && bytesLength <= upperBound;
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFieldInfo#getType()
     */
    @Override
    public int getType()
    {
        return 5;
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
     * @return Returns the lowerBound.
     */
    public int getLowerBound()
    {
        return lowerBound;
    }

    /**
     * @return Returns the upperBound.
     */
    public int getUpperBound()
    {
        return upperBound;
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
        return strings[0] + getName() + strings[5] + getType() + strings[3]
                + (isReadable() ? isWriteable() ? strings[2] : strings[6]
                        : (isWriteable() ? strings[4] : strings[1]))
                + strings[7] + getLowerBound() + "" + getUpperBound();
    }

    private static char[] toXorChars(String s)
    {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2)
            xorChars[0] ^= 'A';
        return xorChars;
    }

    private static String decodeXorChars(char[] xorChars)
    {
        char[] chars = xorChars;
        int size = chars.length;
        for (int i = 0; i < size; i++)
        {
            chars[i] ^= switch (i % 5)
            {
                case 0:
                    yield 'Z';
                case 1:
                    yield 'F';
                case 2:
                    yield 'k';
                case 3:
                    yield 'z';
                default:
                    yield 'A';
            };
        }
        return new String(chars).intern();
    }
}
