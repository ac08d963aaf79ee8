package com.valtarex.dsview.event;

/**
 * A listener registered with the ServiceEventManager; the manager hands each event to the listeners
 * of the matching sub-interface.
 */
public interface ServiceEventListener {
}
