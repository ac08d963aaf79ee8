/*
 * Moves an appliance under this server's management. A caller learns the kind of source through
 * migratingFrom, may fetch the default images, and then runs one of two migrate calls; both take a
 * task delegate and a unit.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.task.UnitProcessingTaskDelegate;

import java.util.List;

/**
 * Migration of an appliance to a firmware that this server manages.
 */
public interface MigrationFeatureInterface extends FeatureInterface
{
    /** What an NMM migrates from: an appliance that is compatible already. */
    Integer DSVIEW_COMPATIBLE = Integer.valueOf(0);

    /** What an NMM migrates from: a plug-in managed appliance that needs no upgrade. */
    Integer NMM_PLUGIN_NO_UPGRADE = Integer.valueOf(1);

    /** @return what the NMM migrates from: one of the constants above */
    Integer migratingFrom();

    /** @return the firmware images a migration uses by default */
    List getDefaultMigrationImages() throws NmmOperationException;

    /**
     * Migrates with an admin user, the images to install, secure mode, two flags for how default
     * names are discovered and merged, and the appliance's login.
     */
    void migrate(UnitProcessingTaskDelegate delegate, Unit unit, User admin, List images,
            boolean secureMode, boolean discoverDefaultName, boolean discoverMergeSameName,
            String username, String password) throws NmmOperationException;

    /**
     * Migrates to a named target with the given firmware list; the force flag is left to the
     * implementation.
     */
    void migrate(UnitProcessingTaskDelegate delegate, Unit unit, String target, List firmwares,
            boolean force) throws NmmOperationException;
}
