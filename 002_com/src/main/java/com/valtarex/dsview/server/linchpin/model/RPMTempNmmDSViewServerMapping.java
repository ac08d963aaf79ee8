/*
 * Concrete subclass of AbstractRPMTempNmmDSViewServerMapping with no members of its own.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempNmmDSViewServerMapping extends AbstractRPMTempNmmDSViewServerMapping {

}
