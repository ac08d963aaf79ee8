/*
 * Concrete subclass of AbstractRPMTempViews with no members and no JPA annotations.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempViews extends AbstractRPMTempViews {

}
