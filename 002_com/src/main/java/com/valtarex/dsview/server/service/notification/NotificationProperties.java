/*
 * Supplies a notification's data as a Map built for a given NMM, along with its classification
 * text.
 */
package com.valtarex.dsview.server.service.notification;

import com.valtarex.dsview.server.service.nmm.Nmm;

import java.util.Map;

/**
 * The data of a notification as it is handed to a plug-in.
 */
public interface NotificationProperties
{
    public Map getNotificationData(Nmm nmm);

    public String getClassification();
}
