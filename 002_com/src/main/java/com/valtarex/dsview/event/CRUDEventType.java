/*
 * Three constants that tag row-change events by operation.
 */
package com.valtarex.dsview.event;

/**
 * Kinds of change to a persisted row.
 */
public enum CRUDEventType {
    INSERT, UPDATE, DELETE
}
