package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * The persistence entity representing a DSViewServer.
 */
@Entity
@DiscriminatorValue(value = "DSViewServer")
public class RPMTempDSViewServer extends AbstractRPMTempDSViewServer
{

}
