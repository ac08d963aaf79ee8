/*
 * Subclass that adds nothing to AbstractMappingLicenseKey.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingLicenseKey extends
		AbstractMappingLicenseKey {
}
