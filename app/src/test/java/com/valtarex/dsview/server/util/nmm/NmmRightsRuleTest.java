/*
 * Checks how NmmRightsRule reads its rule text. Null, empty or blank text gives a rule whose test
 * passes for any input and which prints as an empty string. Text with an unbalanced parenthesis,
 * an empty group, or a lone or dangling operator is refused by the constructor with
 * IllegalArgumentException.
 */
package com.valtarex.dsview.server.util.nmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * A plug-in's rights rule: an empty rule allows everyone, a malformed one is refused when read
 * (the right names themselves are the plug-in's, whose table hides its strings).
 */
public class NmmRightsRuleTest
{
    @Test
    public void anEmptyRuleAllowsEveryoneAndAMalformedOneIsRefused()
    {
        for (String empty : new String[] {null, "", "  "})
        {
            NmmRightsRule rule = new NmmRightsRule(null, empty);
            assertTrue(rule.test(null, null));
            assertEquals("", rule.toString());
        }
        for (String malformed : new String[] {"(", ")", "()", "!", "&& ", "|"})
        {
            try
            {
                new NmmRightsRule(null, malformed);
                fail("read " + malformed);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
    }
}
