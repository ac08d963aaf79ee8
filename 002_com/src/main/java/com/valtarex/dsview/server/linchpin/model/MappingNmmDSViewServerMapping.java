/*
 * Subclass that adds nothing to AbstractMappingNmmDSViewServerMapping.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingNmmDSViewServerMapping extends
		AbstractMappingNmmDSViewServerMapping {
}
