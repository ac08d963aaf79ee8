package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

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

    /** A service of the unit, detected at the TCP port, to be saved in the transaction. */
    public Service(TransactionManager tm, int tcpPort, Unit unit) {
        setUnit(unit);
        setTcpPort(tcpPort);
    }
}
