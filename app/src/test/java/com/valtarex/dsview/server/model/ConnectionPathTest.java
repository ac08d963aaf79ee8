/*
 * Builds a ConnectionPath from one UnitConnection or from a list of segments ordered from the user
 * side to the target side. It then checks which segment each port getter reads.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ConnectionPathTest {
    private static UnitConnection segment(long oid, int userPort, int targetPort) {
        UnitConnection c = new UnitConnection();
        c.setOid(oid);
        c.setUserPort(userPort);
        c.setTargetPort(targetPort);
        return c;
    }

    @Test
    public void cascadePortIsTheLastSegmentsUserPortOnlyThroughACascade() {
        ConnectionPath direct = new ConnectionPath(segment(1, 3, 7));
        assertEquals(3, direct.getUserPort());
        // One segment means no cascade, so the cascade port is 0 while the target port, 7, comes
        // from that same segment.
        assertEquals(0, direct.getCascadeDevicePort());
        assertEquals(7, direct.getChassisTargetPort());

        // Two segments: the user port, 3, comes from the first; the cascade port, 5, is the last
        // segment's user port; the target-side segment is the last, oid 2.
        ConnectionPath cascaded = new ConnectionPath(Arrays.asList(segment(1, 3, 1), segment(2, 5, 0)));
        assertEquals(3, cascaded.getUserPort());
        assertEquals(5, cascaded.getCascadeDevicePort());
        assertEquals(2, cascaded.getTargetSideSegment().getOid());
        // Each segment's oid in brackets, in path order.
        assertEquals("[1][2]", cascaded.toString());
    }
}
