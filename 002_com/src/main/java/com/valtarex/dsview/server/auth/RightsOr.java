/*
 * Combines two rights predicates with a logical or. The two children are fixed at construction,
 * and test checks the left one first, then the right one. The package-level constructor takes a
 * marker and passes the two children on to the private one. toString shows the whole expression by
 * putting the static strings around and between the two child texts.
 */
package com.valtarex.dsview.server.auth;

/**
 * Logical 'or' predicate.
 */
class RightsOr implements RightsPredicate
{
    private RightsPredicate first;
    private RightsPredicate second;
    private static final String[] strings =
        new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        };

    /**
     * Create an predicate representing the logical-or of two child predicates.
     *
     * @param childOne The left operand of the logical-or expression.
     * @param childTwo The right operand of the logical-or expression.
     */
    private RightsOr(RightsPredicate childOne, RightsPredicate childTwo)
    {
        this.first = childOne;
        this.second = childTwo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean test(Rights currentTarget, Rights targetAffected)
    {
        // The || short-circuits: when the first child returns true, the second child's test is
        // never called.
        return this.first.test(currentTarget, targetAffected)
 || this.second.test(currentTarget, targetAffected);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // The order of the array matters: strings[1] goes first, strings[2] between the children
        // and strings[0] last.
        return strings[1] + this.first.toString() + strings[2] +
            this.second.toString() + strings[0];
    }

    RightsOr(
        RightsPredicate childOne,
        RightsPredicate childTwo,
        ConstructorMarker constructorMarker)
    {
        // The marker is not used; it only selects this constructor.
        this(childOne, childTwo);
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0x6d);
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
                    key = 124;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 109;
                    break;
            }
            // The key repeats every five positions, so index 7 takes the key of case 2.
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
