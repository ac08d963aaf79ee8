/*
 * Concrete, unannotated subclass that adds nothing to AbstractMappingDBaseVersion.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingDBaseVersion extends AbstractMappingDBaseVersion {

}
