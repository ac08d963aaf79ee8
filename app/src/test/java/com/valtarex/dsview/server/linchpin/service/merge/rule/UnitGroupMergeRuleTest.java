/*
 * Checks UnitGroupMergeRule.isSameOwner against the static domain and user mapping maps, which it
 * reads as global state. The test swaps in two small maps and restores the originals in finally,
 * so other tests keep the shared maps even if an assertion fails. -1 is the owner value for a
 * group with none.
 */
package com.valtarex.dsview.server.linchpin.service.merge.rule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;

import org.junit.Test;

public class UnitGroupMergeRuleTest {

    @Test
    public void groupOwnersAreTheSameWhenNeitherHasOneOrTheDomainElseTheUserIsMappedOntoTheOther() {
        // Keeps the shared maps for the finally block.
        DuplexMap<Long, Long> domains = MappingDomain.mappingMap, users = MappingUser.mappingMap;
        MappingDomain.mappingMap = new DuplexMap<Long, Long>();
        MappingDomain.mappingMap.put(10L, 20L);
        MappingUser.mappingMap = new DuplexMap<Long, Long>();
        MappingUser.mappingMap.put(11L, 21L);
        try {
            assertTrue(UnitGroupMergeRule.isSameOwner(-1, -1));
            assertFalse(UnitGroupMergeRule.isSameOwner(-1, 20));
            assertFalse(UnitGroupMergeRule.isSameOwner(10, -1));
            // 10 maps to 20 in the domain map.
            assertTrue(UnitGroupMergeRule.isSameOwner(10, 20));
            // 11 to 21 is not a domain pair, so the match comes from the user map.
            assertTrue(UnitGroupMergeRule.isSameOwner(11, 21));
            // 10 is a mapped domain and 21 a mapped user, but the two maps are not mixed, so there
            // is no match.
            assertFalse(UnitGroupMergeRule.isSameOwner(10, 21));
            // Equal ids alone don't match: 12 is in neither map.
            assertFalse(UnitGroupMergeRule.isSameOwner(12, 12));
        } finally {
            MappingDomain.mappingMap = domains;
            MappingUser.mappingMap = users;
        }
    }
}
