/*
 * Concrete, unannotated subclass that adds nothing to AbstractDSVTempViews.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempViews extends AbstractDSVTempViews {

}
