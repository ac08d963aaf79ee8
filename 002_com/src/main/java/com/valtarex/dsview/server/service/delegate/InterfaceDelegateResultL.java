/*
 * Registered on a delegate context with addResultListener and removed with removeResultListener.
 */
package com.valtarex.dsview.server.service.delegate;

import java.util.EventListener;

/**
 * Told when a long running delegate operation reports results.
 */
public interface InterfaceDelegateResultL extends EventListener
{
    public void resultReportedEvent(ResultEvent ev);
}
