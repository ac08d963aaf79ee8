/*
 * A JPA entity listener for DbBean entities that, after each persist, update or remove, queues an
 * INSERT, UPDATE or DELETE event with ModelEventManager under the bean's transaction id; the load
 * and pre-write hooks do nothing.
 */
package com.valtarex.dsview.event;

import com.valtarex.dsview.server.db.DbBean;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

public class ModelBeanJPAListener {
	
	@PostPersist
	public void postJPAPersistAction( DbBean bean )
	{
		firePostJPAActionEvent(CRUDEventType.INSERT, bean);	
	}
	
	@PostUpdate
	public void postJPAUpdateAction( DbBean bean )
	{
		firePostJPAActionEvent(CRUDEventType.UPDATE, bean);
	}
	
	@PostRemove
	public void postJPARemoveAction( DbBean bean )
	{
		firePostJPAActionEvent(CRUDEventType.DELETE, bean);
	}
	
	@PostLoad
	public void postJPALoadAction( DbBean bean )
	{
	}
	
	@PrePersist
	@PreUpdate
	protected void preJPAAction( DbBean bean )
	{

	}
	
	/**
	 * Events are only queued here, and listeners hear of them when notifyEvent runs for the
	 * transaction.
	 */
	protected void firePostJPAActionEvent(CRUDEventType crudEvent, DbBean bean)
	{
        int transactionID = bean.getTransaction().getTransactionID();
        ModelEventManager.getInstance().propogateEvent(transactionID, bean, crudEvent);        
	}
}
