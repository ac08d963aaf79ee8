/*
 * Links one kind of notification data, identified by its data id, to the filters that can be
 * applied to that kind.
 */
package com.valtarex.dsview.server.service.notification;

/**
 * Evaluates one kind of notification data (named by its data id): the
 * filters it accepts are given each data object of that kind.
 */
public interface Evaluator
{
    public String getDataId();

    public boolean isValidFilter(Filter filter);
}
