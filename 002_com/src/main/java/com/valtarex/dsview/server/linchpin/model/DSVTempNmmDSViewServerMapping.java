/*
 * Adds nothing to AbstractDSVTempNmmDSViewServerMapping and only gives it a concrete class.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempNmmDSViewServerMapping extends AbstractDSVTempNmmDSViewServerMapping {
}
