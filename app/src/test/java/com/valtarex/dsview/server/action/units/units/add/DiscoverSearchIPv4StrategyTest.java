/*
 * Tests DiscoverSearchIPv4Strategy: toIndex turns a dotted IPv4 address into a number, toAddress
 * turns the number back, and discoverAddress asks each discover feature about one address only
 * while no saved unit has that address. Feature is a stub that records every address it is asked
 * about and always fails, so discoverAddress never gets a unit from it.
 */
package com.valtarex.dsview.server.action.units.units.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The range of the appliance search and the asking of the discovering NMMs at one address. The wizard
 * form and the units found (DiscoveredUnit) hide their strings: the search itself can't run.
 */
public class DiscoverSearchIPv4StrategyTest {

    @Test
    public void rangeEndsAreIPv4AddressesCountedAcrossTheirParts() {
        // An octet over 255, too few or too many parts, null, a negative part and a non-digit part
        // must each give -1.
        for (String address : new String[] { "10.1.2.256", "10.1.2", "10.1.2.3.4", null, "10.1.2.-1", "10.1.2.x" })
            assertEquals(address, -1, DiscoverSearchIPv4Strategy.toIndex(address));
        // Spaces around the address are accepted.
        long last = DiscoverSearchIPv4Strategy.toIndex(" 10.1.2.255 ");
        assertEquals("10.1.3.0", DiscoverSearchIPv4Strategy.toAddress(last + 1));
        // The top address must round-trip, so its index has to be a long up to 2^32 - 1; as an int
        // it would turn negative and look like the -1 failure.
        assertEquals("255.255.255.255", DiscoverSearchIPv4Strategy.toAddress(DiscoverSearchIPv4Strategy.toIndex("255.255.255.255")));
    }

    /** A discover feature that finds nothing, noting the addresses it was asked for. */
    private static class Feature implements DiscoverFeatureInterface {
        private final List<Object> asked;

        Feature(List<Object> asked) {
            this.asked = asked;
        }

        /**
         * Records the requested address and throws, so every call counts as a failed discovery.
         */
        public DiscoveredUnit discover(Map args, Map options) throws NmmOperationException {
            asked.add(args.get(ADDRESS_ATTR));
            throw new NmmOperationException("none");
        }

        public DiscoveredUnit discover(Unit unit) {
            return null;
        }

        public List<DiscoveredUnit> discoverByRange(Map args, Map options) {
            return null;
        }

        public void init(Nmm nmm, Element element) {
        }
    }

    @Test
    public void asksEveryNmmOnlyWhereNoUnitOfTheAddressIsKnown() throws Exception {
        WebServiceTestSupport.open();
        // A random third part and a last part from 1 to 250 make it unlikely that an earlier run
        // saved a unit at the same address.
        String address = "198.51." + (System.nanoTime() & 255) + "." + (System.nanoTime() % 250 + 1);
        List<Object> asked = new ArrayList<Object>();
        // Both features are asked in order, and both failing makes the result null.
        assertNull(DiscoverSearchIPv4Strategy.discoverAddress(Arrays.asList(new Feature(asked), new Feature(asked)), address,
                new HashMap()));
        assertEquals(Arrays.asList(address, address), asked);

        Unit unit = new Unit();
        unit.setName("d" + System.nanoTime());
        unit.setType("DSR");
        unit.setIpAddress(address);
        unit.save();
        asked.clear();
        // Once a unit is saved with this address, discoverAddress returns null without asking the
        // feature at all.
        assertNull(DiscoverSearchIPv4Strategy.discoverAddress(Arrays.asList(new Feature(asked)), address, new HashMap()));
        assertEquals(0, asked.size());
    }
}
