package com.valtarex.dsview.server.service.delegate;

import java.util.Properties;

/**
 * This class provides a local delegate context, a place where 
 * the delegate thread is visible as well as the rest of the context
 * parameters.   
 * 
 * @see com.valtarex.dsview.server.service.delegate.InterfaceDelegateContext
 * 
 */
class LocalDelegateContext extends AbstractDelegateContext
{    
   public LocalDelegateContext(String mediatorGuid, String requestorGuid, 
                               String targetGuid, String delegateName, long taskOid, 
                               long userOid, Properties configuration)
   {
      super(mediatorGuid, requestorGuid, targetGuid, delegateName, taskOid, 
            userOid, configuration);
   }
   
   /**
    * Sets the delegate thread for this context. 
    * 
    * @param t Thread delegate's thread. 
    */
   public void  setDelegateThread(Thread t)
   {
       super.m_tDelegate = t;
   }
}
