/*
 * Adds nothing to AbstractDSVTempKVMProfile and only gives it a concrete class.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempKVMProfile extends AbstractDSVTempKVMProfile {
}
