/*
 * Reloads a cached PKIPolicy whenever a model event carries the oid of that policy's Settings.
 */
package com.valtarex.dsview.server.service.pki;

import com.valtarex.dsview.server.model.ModelListener;

final class PKIPolicyModelListener implements ModelListener
{
    
    @Override
    public void modelEvent(Class clss, long oid, String name)
    {
        PKIPolicy pkiPolicy;
        
        // This is the same lock the constructor holds while registering. The reset runs after the
        // lock is released.
        synchronized(PKIPolicy.getPoliciesByDomain())
        {
            pkiPolicy = (PKIPolicy) PKIPolicy.getPoliciesByOid().get(new Long(oid));
        }
        
        if (pkiPolicy != null)
        {
            PKIPolicy.resetPolicy(pkiPolicy);
        }
        
    }
    
}
