/*
 * Concrete subclass of AbstractRPMTempKVMProfile with no members of its own.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempKVMProfile extends AbstractRPMTempKVMProfile {

}
