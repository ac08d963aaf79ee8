package com.valtarex.dsview.server.service.cachedcredentialservice;

/**
 * We will need to periodically remove user credentials for any session that has already 
 * timed out.
 */
class CredentialCleaner extends Thread
{
    long interval = 1000*60*60;  // 1 hour

    @Override
    public void run() 
    {
        while (true)
        {
            try {
            	CachedCredential.runCleanup(CachedCredential.getInstance()); 
            	Thread.sleep(interval);
            }
            catch (Exception error) {}
        }
    }
}
