package com.valtarex.dsview.server.lifecycle;

public interface IDSViewCoreService extends IDSViewService
{
    public void addDependentService(String serviceName, Runnable task);

    public void setExecutionPlan(IDSViewCoreService.ExecutionPlan plan);

    public void setAllowedToFail(Boolean allowedToFail);

}
