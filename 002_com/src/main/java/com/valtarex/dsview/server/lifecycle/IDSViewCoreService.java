package com.valtarex.dsview.server.lifecycle;

public interface IDSViewCoreService extends IDSViewService
{
    public void addDependentService(String serviceName, Runnable task);

    public void setExecutionPlan(IDSViewCoreService.ExecutionPlan plan);

    public void setAllowedToFail(Boolean allowedToFail);

    /**
     * sync: the dependent services run on the service's thread once it has started;
     * async: they are queued at once and wait for the service to start.
     */
    public enum ExecutionPlan
    {
        sync, async
    }

}
