/*
 * Concrete subclass of AbstractRPMTempFileRecord; all state and behaviour come from that parent.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempFileRecord extends AbstractRPMTempFileRecord {

}
