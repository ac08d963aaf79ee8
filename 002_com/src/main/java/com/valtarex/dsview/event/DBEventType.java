/*
 * BaseAuthServer hands PerformInitialize to the load thread of each cached class.
 */
package com.valtarex.dsview.event;

/**
 * Database-wide events: initialization, reload and the phases of a replication snapshot or
 * incremental load.
 */
public enum DBEventType {
    UnInitialized, PerformInitialize, Initialized, PerformReload, PreSnapshot, PostSnapshot, PreIncremental,
    PostIncremental
}
