/*
 * Concrete subclass of AbstractRPMTempEmailNotificationExtension that adds no members of its own.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempEmailNotificationExtension extends AbstractRPMTempEmailNotificationExtension {

};
