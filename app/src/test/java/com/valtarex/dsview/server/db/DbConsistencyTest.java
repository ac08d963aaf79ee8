/*
 * Pins how mangleName makes a new name within a length limit.
 */
package com.valtarex.dsview.server.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DbConsistencyTest {
    @Test
    public void mangledNamesCountUpAndKeepTheLength() {
        assertEquals("rack_1", DbConsistency.mangleName("rack", 64));
        // A trailing number is raised, 2 to 3, rather than given a second suffix.
        assertEquals("rack_3", DbConsistency.mangleName("rack_2", 64));
        // Limit 5: the base is cut to "rac" so "rac_1" fits.
        assertEquals("rac_1", DbConsistency.mangleName("rack", 5));
        assertEquals("a_b_1", DbConsistency.mangleName("a_b", 64));
    }

}
