package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.service.delegate.InterfaceDelegateResultL;
import com.valtarex.dsview.server.service.delegate.ResultEvent;

/**
 * This abstract class provides implementations of some of the work necessary
 * for tasks to be used by the scheduler.
 */
public abstract class AbsTask implements Task, InterfaceDelegateResultL
{
    static final long serialVersionUID = -4963779241490792729L;    
    
	private long m_lOid;
	
    @Override
    public void resultReportedEvent(ResultEvent ev)
    {
    }
    
    /**
     * Stop this task.
     */
    @Override
    public abstract void stop();
    
    /** 
     * Run this task. Throws a TaskException if it could not be completed.
     */
    @Override
    public abstract void run() throws TaskException;

    protected void setOid(long oid)
    {
        m_lOid = oid;
    }
    
    protected long getOid()
    {
        return m_lOid;
    }
}
