/*
 * Adds nothing to AbstractDSVTempEmailNotification and only gives it a concrete class.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempEmailNotification extends AbstractDSVTempEmailNotification {
}
