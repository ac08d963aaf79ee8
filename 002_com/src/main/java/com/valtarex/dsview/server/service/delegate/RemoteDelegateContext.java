package com.valtarex.dsview.server.service.delegate;

import java.util.Properties;

/**
 * This class provides a remote delegate context, a place where 
 * the delegate is visible as well as the rest of the context
 * parameters. 
 * 
 * @see com.valtarex.dsview.server.service.delegate.InterfaceDelegateContext
 * 
 */
class RemoteDelegateContext extends AbstractDelegateContext
{
   public RemoteDelegateContext(String mediatorGuid, String requestorGuid, 
                                String targetGuid, String delegateName, long taskOid, 
                                long userOid, Properties configuration)
   {
      super(mediatorGuid, requestorGuid, targetGuid, delegateName, taskOid, 
            userOid, configuration);
   }
}
