/*
 * Adds nothing to AbstractDSVTempFileRecord and only gives it a concrete class.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempFileRecord extends AbstractDSVTempFileRecord {
}
