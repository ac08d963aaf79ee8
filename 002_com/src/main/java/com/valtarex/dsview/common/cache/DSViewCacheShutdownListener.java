/*
 * Extends ehcache's web ShutdownListener so that servlet context start and stop are logged. On
 * stop, it asks the service event manager to fire a cache shutdown event before ehcache's own
 * shutdown runs in super.contextDestroyed.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.lib.debug.Trace;

import javax.servlet.ServletContextEvent;

import net.sf.ehcache.constructs.web.ShutdownListener;

public class DSViewCacheShutdownListener extends ShutdownListener
{
    /**
     * Log categories and messages, filled once by the static block below.
     */
    private static final String[] strings;
    
    
    static 
    {
        strings = new String[8];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
 
    }
    
    @Override
    public void contextInitialized(ServletContextEvent arg0)
    {
        Trace.logInfo(strings[0], strings[1]);
        // Delegates to ehcache after logging so its startup handling is unchanged.
        super.contextInitialized(arg0);
    }

    @Override
    public void contextDestroyed(ServletContextEvent arg0)
    {
        Trace.logInfo(strings[4], strings[3]);
        // Fire the cache shutdown event.
        try {
            // Fired before super.contextDestroyed so listeners act while ehcache is still running;
            // a failure is logged and shutdown continues.
            ServiceEventManager.getInstance().fireCacheShutDownEvent();
        } catch (Exception e) {
            Trace.logError(strings[7], strings[6], e);
        }
        Trace.logInfo(strings[2], strings[5]);
        super.contextDestroyed(arg0);
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // Same scheme as the properties class but with 0x50 for short arrays.
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars)
    {
        // Position-modulo-5 XOR with keys 102, 102, 23, 5 and 80; an earlier pass is undone by
        // applying it again.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
