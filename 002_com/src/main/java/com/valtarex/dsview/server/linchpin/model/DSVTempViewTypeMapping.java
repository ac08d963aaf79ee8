/*
 * Concrete, unannotated subclass that adds nothing to AbstractDSVTempViewTypeMapping.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempViewTypeMapping extends AbstractDSVTempViewTypeMapping {

}
