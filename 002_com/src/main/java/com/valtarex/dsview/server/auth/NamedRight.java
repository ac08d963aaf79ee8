package com.valtarex.dsview.server.auth;

/**
 * Rights name predicate.
 */
class NamedRight implements RightsPredicate
{
    private int rightValue;
    private boolean prefixed;
    private String name;
    private static final String[] strings =
        new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
        };

    /**
     * Initialize this predicate with a named right.  The right
     * must be defined in {@link Rights}.  If the name starts with the
     * recognized prefix the right is tested in the <i>current</i> set of
     * rights; otherwise it is tested in the <i>affected</i> set of rights.
     *
     * @param right The name of the right to test.  Must match the name of a
     *        static field in the {@link Rights} class.
     */
    private NamedRight(String right)
    {
        right = right.toUpperCase();
        this.name = right;
        try
        {
            this.rightValue =
                ((Integer)Rights.class.getField(right).get(null)).intValue();
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException(strings[1] + right);
        }
        this.prefixed = right.startsWith(strings[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean test(Rights currentTarget, Rights targetAffected)
    {
        try
        {
            if (this.prefixed)
                return currentTarget.hasRight(this.rightValue);
        }
       	catch (IllegalArgumentException ex)
       	{
       		throw ex;
       	}
        return targetAffected.hasRight(this.rightValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return this.name;
    }

    NamedRight(String right, ConstructorMarker constructorMarker)
    {
        this(right);
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0xA);
        }
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
