/*
 * Subclass that adds nothing to AbstractMappingNmmDefinition.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingNmmDefinition extends AbstractMappingNmmDefinition {
}
