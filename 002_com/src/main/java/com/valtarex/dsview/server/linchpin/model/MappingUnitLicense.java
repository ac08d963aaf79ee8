/*
 * Concrete type of its abstract base, with no entity annotations and no added members.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingUnitLicense extends AbstractMappingUnitLicense {
}
