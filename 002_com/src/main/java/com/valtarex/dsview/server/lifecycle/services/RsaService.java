package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Performs a lifecycle service's startup and shutdown by reflectively instantiating two classes
 * named in classNames and passing each instance as a Runnable to the executor. The indices are
 * swapped compared with some sibling services: startup reads index 1 and shutdown reads index 0.
 * At startup, checked reflection failures are wrapped in DSViewServiceException with serviceName.
 * At shutdown, they are logged at SEVERE and to Trace and then suppressed. The static block builds
 * both names once through toXorChars and decodeString, before any instance can call the lifecycle
 * methods.
 */
public class RsaService extends BaseDSViewCoreService 
{
	private Executor executor = new CallerThreadExecutor();
	/**
	 * Assigned only in the static initializer. Index 1 is the startup class and index 0 is the
	 * shutdown class.
	 */
	private static final String[] classNames;
	@Override
	public void executeStartup() throws DSViewServiceException
	{
			    	try
			    	{
			    		// Requires an accessible no-argument constructor and a Runnable type. A
			    		// wrong type raises an unwrapped ClassCastException.
			    		executor.execute((Runnable) Class.forName(classNames[1]).newInstance());
			    	}
			    	catch(ClassNotFoundException e)
			    	{
			    		throw new DSViewServiceException(serviceName, e);
			    	}
			    	catch(InstantiationException e)
			    	{
			    		throw new DSViewServiceException(serviceName, e);
			    	}
			    	catch(IllegalAccessException e)
			    	{
			    		throw new DSViewServiceException(serviceName, e);
			    	}
	
	}

	@Override
	public void executeShutdown()
	{
			    	
				try
			    	{
			    		executor.execute((Runnable) Class.forName(classNames[0]).newInstance());
			    	}
			    	catch(ClassNotFoundException e)
					{
						// The full exception goes to the JDK logger, and only its message goes to
						// Trace, under the inherited shutdown context.
						Logger.getLogger(RsaService.class.getName()).log(
								Level.SEVERE, serviceName, e);
						Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
					}
			    	catch(InstantiationException e)
					{
						Logger.getLogger(RsaService.class.getName()).log(
								Level.SEVERE, serviceName, e);
						Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
					}
					catch(IllegalAccessException e)
					{
						Logger.getLogger(RsaService.class.getName()).log(
								Level.SEVERE, serviceName, e);
						Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
					}

	}    
	
    static 
    {
        classNames = new String[]  
        { 
            decodeString(toXorChars("")), 
            decodeString(toXorChars(""))
        };        
    }    
    
    private static char[] toXorChars(final String s)
    {
        // strings shorter than two characters get an extra XOR on their first character
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2)
        {
            // ')' equals the position-4 key, so for one character this XOR is followed by '=' from
            // position 0, and the two keys combine.
            charArray[0] ^= ')';
        }
        return charArray;
    }

    private static String decodeString(final char[] array)
    {
        // Each position gets its key from l % 5. For example, index 4 uses ')' and index 5 starts
        // over with '='. The array is changed in place and turned into an interned String.
        for (int l = 0, __len = array.length; l < __len; l++)
            // XOR each character with a key picked by its position
            switch(l % 5)
            {
                case 0 :
                    array[l] ^= '=';
                    break;
                case 1 :
                    array[l] ^= '*';
                    break;
                case 2 :
                    array[l] ^= 22;
                    break;
                case 3 :
                    array[l] ^= 'H';
                    break;
                default :
                    array[l] ^= ')';
                    break;                
            }        
        return new String(array).intern();
    }
}
