/*
 * Filters unit notifications by classification for a single listener. match accepts only
 * UnitProperties data whose classification is non-null and, if a list was given, contained in that
 * list.
 */
package com.valtarex.dsview.server.service.notification.unitNotification;

import com.valtarex.dsview.server.service.notification.Filter;
import com.valtarex.dsview.server.service.notification.NotificationListener;

import java.util.Collections;
import java.util.List;

/**
 * Matches the unit notifications whose classification is one of the given
 * ones (all of them when none is given).
 */
public class UnitPropertiesFilter extends Filter
{
    private NotificationListener listener;
    private List classifications;

    public UnitPropertiesFilter(NotificationListener aListener, List classifications)
    {
        this.listener = aListener;
        // A null list becomes an empty one, which match treats as accepting every classification.
        this.classifications = (classifications == null) ? Collections.emptyList() : classifications;
    }

    @Override
    public NotificationListener getListener()
    {
        return listener;
    }

    @Override
    public boolean match(Object aData)
    {
        if (!(aData instanceof UnitProperties))
        {
            return false;
        }
        String classification = ((UnitProperties) aData).getClassification();
        return classification != null && (classifications.isEmpty() || classifications.contains(classification));
    }

    @Override
    public String getDataId()
    {
        // A new UnitPropertiesEvaluator is built on each call only to read its data id, which
        // keeps this filter's id the same as that evaluator's.
        return new UnitPropertiesEvaluator().getDataId();
    }
}
