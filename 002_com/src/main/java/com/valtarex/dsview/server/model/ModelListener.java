/*
 * Callback interface for row changes; the event argument is one of the three constant strings
 * below.
 */
package com.valtarex.dsview.server.model;

/**
 * Told, on the event thread, when a row of a model class it registered with (X.addModelListener) is
 * inserted, updated or deleted.
 */
public interface ModelListener {
    String EVENT_INSERT = "INSERT";

    String EVENT_UPDATE = "UPDATE";

    String EVENT_DELETE = "DELETE";

    void modelEvent(Class clazz, long oid, String event);
}
