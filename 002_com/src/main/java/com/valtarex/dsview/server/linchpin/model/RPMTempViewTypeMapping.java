/*
 * Concrete subclass of AbstractRPMTempViewTypeMapping with no members and no JPA annotations.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempViewTypeMapping extends AbstractRPMTempViewTypeMapping {

}
