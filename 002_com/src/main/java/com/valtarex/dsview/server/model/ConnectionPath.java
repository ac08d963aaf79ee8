/*
 * Keeps its own ordered copy of the segments and derives the ends, ports and labels of the path
 * from its first and last segment. Unit getters go through the segments and throw SQLException;
 * the port and label getters only read segment values. Several getters are aliases of one another.
 * Every end accessor indexes the list, so an empty path throws IndexOutOfBoundsException from each
 * of them.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The chain of connections (segments) from the appliance that controls a target to the target:
 * segment 0 leaves the appliance (the user side), the last segment reaches the target (the target
 * side); the segments between pass through cascade devices.
 */
public class ConnectionPath implements Iterable<UnitConnection> {
    private final List<UnitConnection> segments;

    /** A path of one segment. */
    public ConnectionPath(UnitConnection segment) {
        // The single-element list is copied by the list constructor like any other list.
        this(Collections.singletonList(segment));
    }

    /** A path of the given segments, user side first. */
    public ConnectionPath(List<UnitConnection> segments) {
        // Copying means later changes to the caller's list do not change the path; a null list
        // throws NullPointerException.
        this.segments = new ArrayList<UnitConnection>(segments);
    }

    public int getLength() {
        return segments.size();
    }

    public UnitConnection getSegment(int index) {
        return segments.get(index);
    }

    public Iterator<UnitConnection> iterator() {
        return segments.iterator();
    }

    public UnitConnection getUserSideSegment() {
        return segments.get(0);
    }

    public UnitConnection getTargetSideSegment() {
        return segments.get(segments.size() - 1);
    }

    public Unit getUserSideUnit() throws SQLException {
        return getUserSideSegment().getUserSideUnit();
    }

    public Unit getUserSideUnit(TransactionManager tm) throws SQLException {
        return getUserSideSegment().getUserSideUnit(tm);
    }

    public Unit getTargetSideUnit() throws SQLException {
        return getTargetSideSegment().getTargetSideUnit();
    }

    public Unit getTargetSideUnit(TransactionManager tm) throws SQLException {
        return getTargetSideSegment().getTargetSideUnit(tm);
    }

    public Unit getTargetDevice() throws SQLException {
        return getTargetSideUnit();
    }

    /** The unit on the user side of segment index: 0 is the appliance. */
    public Unit getControllerUnit(int index) throws SQLException {
        // index must lie between 0 and getLength() - 1.
        return getSegment(index).getUserSideUnit();
    }

    /** The appliance's port. */
    public int getUserPort() {
        return getUserSideSegment().getUserPort();
    }

    public int getUserSidePort() {
        return getUserPort();
    }

    /** The port of the cascade device that the target hangs on; 0 on a path without one. */
    public int getCascadeDevicePort() {
        // With one segment, the last segment leaves the appliance itself. With segments [A, B],
        // B's user port is the cascade port.
        return segments.size() > 1 ? getTargetSideSegment().getUserPort() : 0;
    }

    public int getCascadePort() {
        return getCascadeDevicePort();
    }

    /** The port on the target side of the last segment (the slot of a chassis). */
    public int getChassisTargetPort() {
        // On a one-segment path this is the same segment's target port that
        // getControllerDevicePort reads.
        return getTargetSideSegment().getTargetPort();
    }

    /** The port where the appliance's segment enters the device on its far side. */
    public int getControllerDevicePort() {
        return getUserSideSegment().getTargetPort();
    }

    /** The label of the far side of the appliance's segment. */
    public String getRip() {
        return getUserSideSegment().getTargetPortLabel();
    }

    /** The units and ports that the path passes, the target left out. */
    public String getDisplayNameWithoutTarget() {
        StringBuilder name = new StringBuilder();
        // Segments are named user side first, joined by " / ", giving for example "appliance:3 /
        // cascade:7".
        for (UnitConnection segment : segments) {
            if (name.length() > 0) {
                name.append(" / ");
            }
            Unit unit;
            // A unit that can't be read counts as missing, so the name is still built from the
            // segment's own unit id.
            try {
                unit = segment.getUserSideUnit();
            } catch (SQLException e) {
                unit = null;
            }
            name.append(unit == null ? String.valueOf(segment.getUserSideUnitId()) : unit.getName());
            // The port label is used when there is one, and the port number otherwise.
            name.append(':').append(segment.getUserPortLabel() == null ? String.valueOf(segment.getUserPort())
                    : segment.getUserPortLabel());
        }
        return name.toString();
    }

    /** The oids of the segments: the same connections give the same text. */
    public String toString() {
        // Segments with oids 5 and 9 give "[5][9]".
        StringBuilder text = new StringBuilder();
        for (UnitConnection segment : segments) {
            text.append('[').append(segment.getOid()).append(']');
        }
        return text.toString();
    }
}
