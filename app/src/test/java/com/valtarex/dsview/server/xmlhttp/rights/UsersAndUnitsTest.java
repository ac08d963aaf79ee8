/*
 * Checks the input guards of the static UsersAndUnits helpers: returnApplyRights refuses a state
 * that is malformed or null, and deleteRights returns an empty string when the lists hold no
 * pairs.
 */
package com.valtarex.dsview.server.xmlhttp.rights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The rights pages' requests that carry nothing to do. Reading and setting rights on real pairs runs
 * through Rights and AuthorizerHelper, whose strings are hidden, so it can't run here.
 */
public class UsersAndUnitsTest
{
    @Test
    public void statesWithoutAllowDenyAndInheritPartsAreRefusedAndNoPairsAreNothingToRemove()
    {
        assertFalse(UsersAndUnits.returnApplyRights("TF", "1", "2"));
        assertFalse(UsersAndUnits.returnApplyRights(null, "1", "2"));
        // " , " holds only a comma and blanks, so there is no pair to remove.
        assertEquals("", UsersAndUnits.deleteRights("", " , "));
    }
}
