/*
 * Runs one task delegate on its own daemon thread and reports its outcome to TaskDelegateService.
 * The constructor copies the target, task, user, name and config from the context, loads the
 * delegate class by name through reflection, records the instance, start time and status 1 in the
 * context, registers itself there and starts. If the class cannot be loaded or instantiated,
 * completion is reported at once with code 500 and no thread starts. run calls the delegate, maps
 * codes outside 0 to 4 to 500 and reports the result the same way.
 */
package com.valtarex.dsview.server.service.delegate;

import com.valtarex.lib.debug.Trace;

import java.net.HttpURLConnection;
import java.util.Properties;

class DelegateThread extends Thread
{
	private String delegateName = null;
	/**
	 * Stays null when loading fails, but start() is reached only after it is set, so run always
	 * has it.
	 */
	private InterfaceTaskDelegate taskDelegate = null;
	private Properties config = null;
	private String targetGuid = null;
	
	private long taskOid;
	private long userOid;
	
	
	public DelegateThread(InterfaceDelegateContext ctx)
	{
		targetGuid = ctx.getTargetGuid();
		delegateName = ctx.getDelegateName();
		config = ctx.getConfig();
		taskOid = ctx.getTaskOid();
		userOid = ctx.getUserOid();
		
		Trace.logInfo(getString(5),  getString(2) + targetGuid +
				getString(12) + taskOid + getString(11) + delegateName);		
		try
		{	
			//set to daemon, so that the thread will not prevent JVM from exiting
			setDaemon(true);

			// The class needs an accessible no-argument constructor and must implement
			// InterfaceTaskDelegate; a ClassCastException is not caught here and leaves the
			// constructor.
			taskDelegate = (InterfaceTaskDelegate) Class.forName(delegateName).newInstance();
		
			//store the delegate in the context
			((AbstractDelegateContext) ctx).setTaskDelegate(taskDelegate);			
			
			//fill the context here...
			((AbstractDelegateContext) ctx).setStartTime(System.currentTimeMillis());
			((AbstractDelegateContext) ctx).setStatus(1);
			
			// The context id in the name lets the log line below and the one in run be tied to
			// this context.
			setName(getString(3) + ctx.getContextId() + "");
			//set context now
			((LocalDelegateContext) ctx).setDelegateThread(this);
			Trace.logInfo(getString(1), getString(9) + getName());
						
			// Called last, so run sees every field and a fully filled context.
			start();		
		}
		catch (InstantiationException e)
		{
			// Each failure branch reports 500 as text with null as the last argument, and the
			// thread is never started.
			Trace.logError(getString(0), getString(10), e);
			//return the task failed immediately and exit...
			TaskDelegateService.getInstance().delegateCompleted(taskOid, targetGuid, delegateName, 
					Integer.toString(HttpURLConnection.HTTP_INTERNAL_ERROR), null);
		}
		catch (IllegalAccessException e)
		{
			Trace.logError(getString(7), getString(4), e);
			//return the task failed immediately and exit...
			TaskDelegateService.getInstance().delegateCompleted(taskOid, targetGuid, delegateName, 
					Integer.toString(HttpURLConnection.HTTP_INTERNAL_ERROR), null);
		}
		catch (ClassNotFoundException e)
		{
			Trace.logError(getString(6), getString(8), e);
			//return the task failed immediately and exit...
			TaskDelegateService.getInstance().delegateCompleted(taskOid, targetGuid, delegateName, 
					Integer.toString(HttpURLConnection.HTTP_INTERNAL_ERROR), null);
		}
	}
	
	@Override
	public  void run()
	{
		// Runs on this thread; if runDelegate throws, delegateCompleted is not reached.
		int status = taskDelegate.runDelegate(taskOid, userOid, config);		

		//when done, invoke, completed to signal...
		Trace.logInfo(getString(15), getString(14) + getName() + getString(13) + status);
		//validate the return codes
		if (status > 4 ||
				status < 0)
		{
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
		}
		// The status goes as text, so 3 is sent as "3".
		TaskDelegateService.getInstance().delegateCompleted(taskOid, targetGuid, 
				delegateName, Integer.toString(status), null);
	}
	
	private static final String strings[] = new String[] {
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
	};
	private static String getString(int idx) {
	    return strings[idx];
	}
	private static char[] toXorChars(String val) {
	    char[] charArray = val.toCharArray();
	    if (charArray.length < 2)
	    {
	        charArray[0] = (char)(charArray[0] ^ 47);
	    }
	    return charArray;
	}	
	private static String xorToString(char[] charArray) {
	    final int size = charArray.length;
	 	    // Same position-mod-5 scheme as the other recorder class, with this class's keys;
	 	    // index 8 gives 8 % 5 = 3, so key 17, and position 4 keeps 47.
	 	    for(int i = 0 ; i < size ; i++) {
	        char key = 47;
	        switch(i % 5) {
	            case 0: {
	                key = 121;
	                break;
	            }
	            case 1: {
	                key = 107;
	                break;
	            }
	            case 2: {
	                key = 51;
	                break;
	            }
	            case 3: {
	                key = 17;
	                break;
	            }
	        }
	        charArray[i] = (char)(charArray[i] ^ key);
	    }
	    return new String(charArray).intern();
	}

}
