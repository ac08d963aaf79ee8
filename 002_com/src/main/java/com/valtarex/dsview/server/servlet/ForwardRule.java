package com.valtarex.dsview.server.servlet;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Redirect the url based on a regular expression match against the request URI and a file existence
 * check in the web application's path.
 */
class ForwardRule implements Comparable
{
    final HttpServletUAFilter filter;

    /** The sorting priority.  Lower numbers appear first. */
    private int priority;

    /** The target for this forward rule. */
    private String target;

    /** Pattern used to match the urls. */
    private Pattern pattern;

    /** Cache of file existence results. */
    private HashMap existenceCache;

    /**
     * Constructor.
     * @param filter_ the HttpServletUAFilter
     * @param priority_ the sorting priority
     * @param target_ target of this forward rule
     * @param patternString_ pattern used for matching urls
     */
    public ForwardRule(HttpServletUAFilter filter_, int priority_, String target_, String patternString_)
    {
        filter = filter_;
        existenceCache = new HashMap();
        priority = priority_;
        target = target_;
        pattern = Pattern.compile(patternString_);
    }

    /**
     * Return a forward for the given request URI.
     * @param requestURI_ the request URI of interest
     * @param webappFolder_ the part of the checked file path before the target
     * @param extendedWebappFolder_ the part of the checked file path after the target
     * @param before_ the before part of the resource folder
     * @param after_ the after part of the resource folder
     * @return the target if rule matched and file exists. null otherwise.
     */
    public String getForward(String requestURI_, String webappFolder_, String extendedWebappFolder_, String before_, String after_)
    {
        if(fileExistsCached(webappFolder_ + target + extendedWebappFolder_)) {
            if(pattern.matcher(requestURI_).matches()) {
                return(before_ + target + after_);
            }
        }
        return(null);
    }

    /**
     * Check file existence by checking the cache.  If the file is not in
     * the cache or the cached entry has expired, check the real filesystem.
     * @param path_ the path to check for
     * @return true if file exists, false otherwise
     */
    private boolean fileExistsCached(String path_)
    {
        Object tmp = null;
        synchronized(existenceCache) {
            tmp = existenceCache.get(path_);
        }
		
        // See if we're in the cache
        long wakeTime;
        if(tmp == null) {
            // Not in cache
            wakeTime = 0;
        } else {
            // In the cache
            wakeTime = ((Long) tmp).longValue();
        }
		
        // A positive cached time means the file existed at the last check.
        boolean ret = (wakeTime > 0);

        // If time is negative, convert to positive
        if(!ret) {
            wakeTime = -wakeTime;
        }
		
        if(System.currentTimeMillis() > wakeTime) {
            // Entry expired or missing: check the real filesystem.
            ret = new File(path_).exists();

            synchronized(existenceCache) {				
                // Add/update cache entry
                wakeTime = System.currentTimeMillis() + 60000;				
                existenceCache.put(path_, new Long(ret ? wakeTime : -wakeTime));
            }
        }		
		
        return(ret);
    }

    /**
     * Compares two ForwardRule objects. The sort order for this class is the
     * following: <br>
     * 1) priority <br>
     * 2) target <br> 
     * 3) pattern <br>
     */
    public int compareTo(Object obj_)    
    {
        ForwardRule other = (ForwardRule) obj_;
        int result = priority - other.priority;
        if(result == 0) {
            result = target.compareTo(other.target);
        }		
        if(result == 0) {
            result = pattern.pattern().compareTo(other.pattern.pattern());
        }
        return(result);
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj_)
    {
        return(compareTo(obj_) == 0);
    }
}
