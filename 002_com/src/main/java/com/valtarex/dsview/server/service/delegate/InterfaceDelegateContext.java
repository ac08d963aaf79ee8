/*
 * The contract TaskDelegateService relies on for one delegate run. The service stores contexts by
 * getContextId and tells local runs from others by the context's type. To end a run, it sets the
 * final status before handing over the last results. Start and end times, thread status and expiry
 * let a holder judge how long a run has gone on.
 */
package com.valtarex.dsview.server.service.delegate;

import java.util.Iterator;
import java.util.Properties;

/**
 * What is known of one delegate run: its task, user, target and requesting
 * servers, configuration, status and results.
 */
public interface InterfaceDelegateContext
{
    /** the running time (ms) that counts as one more active period of a delegate */
    public static final long MAX_ACTIVE_TIME = 60000L;

    /** how long (ms) a delegate that never started is kept */
    public static final long MAX_EXPIRATION = 300000L;

    /**
     * delegateCompleted finds a context only when this equals buildObjectId of its target,
     * delegate name and task oid.
     */
    public String getContextId();

    public long getTaskOid();

    public long getUserOid();

    public String getDelegateName();

    public Properties getConfig();

    public void setStatus(int status);

    public int getStatus();

    public void setResults(Properties results);

    public Properties getResults();

    public String getTargetGuid();

    public String getRequestorGuid();

    public Iterator getRequestors();

    public void addRequestor(String requestor);

    public String getMediator();

    public void setMediator(String mediatorGuid);

    public long getStartTime();

    public long getEndTime();

    public int checkThreadStatus();

    public boolean isExpired();

    public void addResultListener(InterfaceDelegateResultL l);

    public void removeResultListener(InterfaceDelegateResultL l);
}
