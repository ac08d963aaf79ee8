/*
 * Adds nothing to AbstractDSVTempEmailNotificationExtension and only gives it a concrete class.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempEmailNotificationExtension extends AbstractDSVTempEmailNotificationExtension {
}
