package com.valtarex.dsview.server.linchpin.model;

/**
 * Represents an email Notification.
 */
public class RPMTempEmailNotification extends AbstractRPMTempEmailNotification

{

}
