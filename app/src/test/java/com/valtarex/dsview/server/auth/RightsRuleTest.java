/*
 * Checks RightsRule parsing: text with no rule always passes, and text that doesn't parse fails in
 * the constructor.
 */
package com.valtarex.dsview.server.auth;

import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import org.junit.Test;

/**
 * The rights rules that run (the named rights and the 'and'/'or' predicates hide their strings): an
 * empty rule, as a plug-in operation has, allows every user; a rule that doesn't parse is refused.
 */
public class RightsRuleTest {
    @Test
    public void anEmptyRuleAllowsAndAMalformedOneIsRefused() {
        // A null rule counts as empty, so test returns true even with no unit; the casts pick one
        // overload of test.
        assertTrue(new RightsRule(null).test(new User(), (Unit) null));
        // Whitespace-only text is also empty, and a null user is accepted as well.
        assertTrue(new RightsRule("  ").test((User) null, (Unit) null));
        // Each of these is refused when the rule is constructed, before any test call: a lone "(",
        // a lone "!", and parentheses with nothing inside.
        for (String malformed : new String[] { "(", "!", "( )" }) {
            try {
                new RightsRule(malformed);
                throw new AssertionError(malformed);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
