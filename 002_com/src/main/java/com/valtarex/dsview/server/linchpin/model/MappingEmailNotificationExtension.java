/*
 * Concrete, unannotated subclass that adds nothing to AbstractMappingEmailNotificationExtension.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingEmailNotificationExtension extends
		AbstractMappingEmailNotificationExtension {

}
