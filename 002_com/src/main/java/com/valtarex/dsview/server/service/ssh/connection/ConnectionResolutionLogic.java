/*
 * A single factory method. The raw Hashtable carries the resolved values, and a database failure
 * surfaces as SQLException.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Builds the map of what an SSH connection to a target needs (units, port,
 * address, connection, command).
 */
public interface ConnectionResolutionLogic
{
    public Hashtable createConnectionMap(Long userUnitOid, Long targetUnitOid, Long port,
            boolean isPeakConnect, String command) throws SQLException;
}
