/*
 * Session binding listener that only logs when it is bound to a session and, when it is unbound,
 * logs and then releases the exclusive hold on the DBSyncService semaphore. The servlet container
 * unbinds it when the attribute holding it is removed or replaced, or when the session is
 * invalidated or times out, so the release follows the session's lifetime.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Releases exclusive access to DBSync Semaphore when a session is unbound.
 */
class SessionReleaseListener implements HttpSessionBindingListener
{
    private static final String[] strings = {
       xorToString(toCharArrayXor("")),
       xorToString(toCharArrayXor("")),
       xorToString(toCharArrayXor("")),
       xorToString(toCharArrayXor(""))
    };
    
    
    final FilterDSViewServerAuthentication authentication;
	
    /**
     * Constructor.
     */
    SessionReleaseListener(FilterDSViewServerAuthentication fdsa_)		
    {
        authentication = fdsa_;
    }
	
    /*
     * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
     */
    public void valueBound(HttpSessionBindingEvent event_)
    {
        // Binding only logs; this method takes no hold on the semaphore.
        Trace.logInfo(strings[1], strings[0]);
    }

    /*
     * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
     */
    public void valueUnbound(HttpSessionBindingEvent event_)
    {
        Trace.logInfo(strings[3], strings[2]);
        // Called once per unbind of this instance, with no check of which session or thread took
        // the exclusive hold.
        DBSyncService.getSemaphore().releaseExclusive();
    }

    private static char[] toCharArrayXor(String input_)
    {
        char[] arr = input_.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)(arr[0] ^ '%');
        }
        return(arr);
    }

    /**
     * XORs each char with one of five keys chosen by index mod 5, so index 4 and index 9 both use
     * '%', and interns the result.
     */
    private static String xorToString(char[] input_)
    {
        for(int i = 0; i < input_.length; ++i) {
            switch(i % 5) {
            case 0:
                input_[i] = (char)(input_[i] ^ 127);
                break;
            case 1:
                input_[i] = (char)(input_[i] ^ 0x34);
                break;
            case 2:
                input_[i] = (char)(input_[i] ^ 'H');
                break;
            case 3:
                input_[i] = (char)(input_[i] ^ 'k');
                break;
            case 4:
            default:
                input_[i] = (char)(input_[i] ^ '%');
            }
        }

        final String str = new String(input_);
        final String res = str.intern();
        return(res);
    }
}
