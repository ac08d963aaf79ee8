package com.valtarex.dsview.server.service.notification;

class NotificationAccessTag {
    /**
     * Allows access to method that should only be called by the Notification API.
     * Call the private constructor of the object that you need to access.
     */
    NotificationAccessTag() {
    }
}
