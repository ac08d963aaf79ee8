/*
 * Receives each matched data object together with the filter that matched it.
 */
package com.valtarex.dsview.server.service.notification;

/**
 * Told of each data object that one of its filters matches.
 */
public interface NotificationListener
{
    public void notification(Object data, Filter filter);
}
