/*
 * Concrete subclass adding no members to AbstractRPMTempDBaseVersion.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempDBaseVersion extends AbstractRPMTempDBaseVersion {

}
