/*
 * Concrete, unannotated subclass that adds nothing to AbstractMappingEmailNotification.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingEmailNotification extends AbstractMappingEmailNotification {


}
