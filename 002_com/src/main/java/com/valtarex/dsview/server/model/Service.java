/*
 * Creates persisted services for a unit and gives a new one the name, TCP port and fail action of
 * a stored service of the same type, so services of one type start out alike. The constructor sets
 * type and unit before calling initSettings, which looks up the sample by that type.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Service as it is persisted (see AbstractService).
 */
@Entity
@DiscriminatorValue("Service")
public class Service extends AbstractService {

    public Service() {
    }

    /** A new service of the type for the unit, with the settings of its type (see initSettings). */
    public Service(TransactionManager tm, int type, Unit unit) throws SQLException {
        setType(type);
        setUnit(unit);
        initSettings(tm);
    }

    /**
     * Gives a new service of its type the settings that type has: the name, port and fail action of another
     * service of the same type, where one is stored; it is launchable.
     */
    public void initSettings(TransactionManager tm) throws SQLException {
        // When several services of the type are stored, find decides which one is the sample. When
        // none is stored, the fields keep their defaults and only launchable changes.
        Service sample = find(tm, "o.type = ?1", Integer.valueOf(type));
        // The identity check stops copying when find hands back this very object, as it can for a
        // service that is already stored.
        if (sample != null && sample != this) {
            name = sample.getName();
            tcpPort = sample.getTcpPort();
            failAction = sample.getFailAction();
        }
        launchable = true;
    }
}
