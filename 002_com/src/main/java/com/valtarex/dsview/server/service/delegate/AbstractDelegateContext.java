package com.valtarex.dsview.server.service.delegate;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.debug.Trace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * This class provides a generic way to store information for any delegate.
 * It handles information about the task parameters and the delegation results.  
 * 
 */
abstract class AbstractDelegateContext implements InterfaceDelegateContext
{
   public AbstractDelegateContext(String mediatorGuid, String requestorGuid, 
         String targetGuid, String delegateName, long taskOid, long userOid, 
         Properties config) 
   {
      int counter = Handler.counter;
      m_lTaskOid = taskOid;
      m_lUserOid = userOid;
      m_mediatorGuid = mediatorGuid;
      m_targetGuid = targetGuid;
      m_requestorGuid = requestorGuid;
      
      m_requestors.add(m_requestorGuid);
      m_delegateName = delegateName;
      m_contextId = TaskDelegateService.buildObjectId(m_targetGuid, m_delegateName, 
                                                           m_lTaskOid);
      m_configuration = config; 
 	  m_createdTime = System.currentTimeMillis();
 	  Trace.logInfo(STRINGS[8], STRINGS[5] + 
 			  			m_lTaskOid + 
 			  			STRINGS[9] +
 			  			m_targetGuid + 
						STRINGS[7] +  
						requestorGuid + 
						STRINGS[6] +  
						delegateName); 
 	  if(Handler.counterEnabled)
 	  {
 		  counter++;
 		  Handler.counter = counter;
 	  }
   }
   
   public String getContextId()
   {
	   return m_contextId;
   }
   
   public long getTaskOid()
   {
      return m_lTaskOid;
   }

   public long getUserOid()
   {
      return m_lUserOid;
   }
   
   public String getDelegateName()
   {
      return m_delegateName;
   }

   public void setTaskDelegate(InterfaceTaskDelegate delegate) 
   {
	  synchronized(m_oSyncObj)
	  {
	      if(m_taskDelegate == null)
	      {
	    	  m_taskDelegate = delegate;
	      }
	  }
   }
   
   public InterfaceTaskDelegate getTaskDelegate()
   {
	   return m_taskDelegate;
   }
   
   public Properties getConfig()
   {
      return m_configuration; 
   }

   public void setStatus(int status)
   {      
      Trace.logInfo(STRINGS[4], STRINGS[3] + status + 
    		  					STRINGS[2]  + 
    		  					getTaskOid() +
    		  					STRINGS[1]  + 
    		  					m_targetGuid + 
    		  					STRINGS[0] + 
    		  					getDelegateName());
    	 
	  synchronized(m_oSyncObj)
	  {
		  // Status can only change while it is 0 or 1
		  if((m_iStatus == 0) 
				  || (m_iStatus == 1))
		  {
			  m_iStatus = status; 
			  if(m_iStatus != 0
		    		  && m_iStatus != 1)
		      {
		    	  m_lEndTime = System.currentTimeMillis();   	
		      }			
	   	  }	
	  } 
   }

   public void setResults(Properties results)
   {      
	  synchronized(m_oSyncObj)
	  {
	      if(results != null)
	      {
		      if(m_results == null)
		      {
		    	  m_results = results;
			      if(Handler.counter != 0)
			      {
			    	  m_results.putAll(results);
			      }
		      }
		      else
		      {
		          m_results.putAll(results);
		      }
		      
	          notifyResultListeners(new ResultEvent(this));
	      }
	  } 
   }
   
   public Properties getResults()
   {    
      synchronized(m_oSyncObj)
      {
    	  return m_results;  
      }
   }

   public int getStatus()
   {
      synchronized(m_oSyncObj)
      {
    	  return m_iStatus;
      }
   }
   
   public String getTargetGuid()
   {
      return m_targetGuid;
   }
    
   public String getRequestorGuid()
   {
      return m_requestorGuid;
   }
  
   public Iterator getRequestors()
   {
      return m_requestors.iterator();
   }
    
   public void addRequestor(String requestor)
   {
	  m_requestors.add(requestor);
   }

   public String getMediator()
   {
      return m_mediatorGuid;
   }    
  
   public void setMediator(String mediatorGuid)
   {
	   m_mediatorGuid = mediatorGuid;
   }

   public void setStartTime(long time)
   {
	  synchronized(m_oSyncObj)
	  {			  
		  if(m_lStartTime == 0)
		  {
			  m_lStartTime = time;
			  m_lEndTime = m_lStartTime;
		  }
	  }
   }
   
   public long getStartTime()
   {
      return m_lStartTime;
   }

   public long getEndTime()
   {
      return m_lEndTime;      
   }
   
   public int getActiveCount()
   {
	   return m_iActiveCount;
   }

   /**
    * Updates the active count while the status is 1 and checks the
    * delegate thread's state.
    * 
    * @return the active count, -1 when the thread is no longer alive,
    * or 0
    */
   public int checkThreadStatus()
   {
      if(m_iStatus == 1)
      {
         long lGap = (System.currentTimeMillis() - m_lStartTime); 

         m_iActiveCount  = new Long(lGap / MAX_ACTIVE_TIME).intValue();
         
         Trace.logInfo(STRINGS[16], STRINGS[12] + 
        		   			lGap + 
        		   			STRINGS[17] +  
        		   			m_iActiveCount);
         
         // Check if it applies to this instance or to a remote thread context
         // delegate thread will be null if from a remote server
         if(m_tDelegate == null)
         {
            if(m_requestorGuid.equalsIgnoreCase(m_targetGuid))
            {
               return -1;
            }
            else
            {
               return m_iActiveCount;
            }
         }
         else
         {
            if(!m_tDelegate.isAlive())
            {
               Trace.logInfo(STRINGS[18], STRINGS[15] + 
                             m_tDelegate.getName() + 
                             STRINGS[11]);
               return -1;
            }
            else
            {
               if(m_iActiveCount >= 0x1)
               {
                  Trace.logInfo(STRINGS[10], STRINGS[14] + 
                                m_tDelegate.getName() +  
                                STRINGS[13]);
                  return m_iActiveCount;
               }
            }
         }
      }           

      return 0;
   }
   
   /**
    * Flag indicating whether or not a delegation request is expired.<br>
    * <code>true</code> when the status is 0 and more than
    * <code>MAX_EXPIRATION</code> ms have passed since its creation.
    * 
    * @return  <code>boolean</code> value depending on the result evaluation.
    */
   public boolean isExpired()
   {
      if((m_iStatus == 0)
            && ((System.currentTimeMillis() - m_createdTime) > MAX_EXPIRATION))
      {
         return true;        
      }
      
      return false;
   }   
   
   /**
    * Will build a BuildDelegateContext object depending 
    * on wheather or not the targetGuid matches the current
    * server thus creating either a 
    * Local Delegate Context implementation or a 
    * Remote Delegate Context
    * 
    * @param mediatorGuid String mediator Guid to be used 
    * @param requestorGuid String requestor guid (could be current server or from a remote server)
    * @param targetGuid String target Guid
    * @param delegateName String Delegate Name
    * @param taskOid long Task identifier
    * @param userOid long User identifier
    * @param config Properties object containing the configuration to be send to delegate
    * 
    * @return  a new Instance of the InterfaceDelegateContext interface
    */
   public static InterfaceDelegateContext buildContext(String mediatorGuid, 
         String requestorGuid, String targetGuid, String delegateName, long taskOid,
         long userOid, Properties config)
   {
      InterfaceDelegateContext delegateContext = null;
      
      if(DSViewServer.getThisServer().getGuid().equalsIgnoreCase(targetGuid))
      {
         delegateContext = new LocalDelegateContext(mediatorGuid, requestorGuid, targetGuid, 
                                 delegateName, taskOid, userOid, config);
      }
      else
      {
         delegateContext = new RemoteDelegateContext(mediatorGuid, requestorGuid, targetGuid, 
                                  delegateName, taskOid, userOid, config);
      }
      return delegateContext;
   }   
   
   /**
    * Adds a listener to the ncontext of long running delegate operaiton reported
    * by the resultReportedEvent event. 
    *
    * @param l  The listener to add.
    */
   public void addResultListener(InterfaceDelegateResultL l)
   {
	   m_rindResultListeners.add(l);
   }

   /**
    * Removes a listener to the ncontext of long running delegate operaiton reported
    * by the resultReportedEvent event.
    *
    * @param l  The listener to remove.
    */
   public void removeResultListener(InterfaceDelegateResultL l)
   {
	   m_rindResultListeners.remove(l);
   }

   /**
    * Called to inform all registered listeners to the long running delegate operation 
    * that results have been set
    * 
    * @param event The result event
    */   
   private void notifyResultListeners(ResultEvent event)
   {
      Iterator i = m_rindResultListeners.snapshot();
      while(i.hasNext())
      {
		Object listener = i.next();
		if(listener instanceof InterfaceDelegateResultL)
		{
		  ((InterfaceDelegateResultL)listener).resultReportedEvent(event);
		}      
      }        
   }

   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length < 2)
      {
         chars[0] ^= 0x16;
      }
      return chars;
   }

   // Decodes the masked string constants.
   private static String decode(char[] chars)
   {
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 113;
               break;
            case 1:
               key = 40;
               break;
            case 2:
               key = 92;
               break;
            case 3:
               key = 73;
               break;
            default:
               key = 22;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
   
   // The thread assigned to this context by the delegate
   protected Thread m_tDelegate;
   // The task OID for whom this context is task delegate
   private long m_lTaskOid;
  // User Oid
   private long m_lUserOid;
   // Server GUID responsible for this task delegate context
   private String m_mediatorGuid;
   // Server GUID where the delegate will be executed
   private String m_targetGuid;
   // Server GUID where the delegate was requested   
   private String m_requestorGuid; 
   // Server GUIDs that requested the delegate
   private Set m_requestors = new HashSet();   
   // The delegate context name
   private String m_delegateName;
   // The delegate context id (built from targetGuid, delegateName and taskOid)
   private String m_contextId;   
   // Current status of the delegate
   private int m_iStatus = 0;
   // operation start time
   private long m_lStartTime;
   // operation end time
   private long m_lEndTime;
   // Long Running thread active count
   private int m_iActiveCount;
   // The task delegate
   private InterfaceTaskDelegate m_taskDelegate;
   // Delegate's results
   private Properties m_results;   
   // Task delegate context configuration
   private Properties m_configuration;
   // Context creation time
   private long m_createdTime;  
   // Synchronization object 
   private Object m_oSyncObj = new Object();   
   // Holds result listener’s registry assoiated with this item
   private ListenerRegistry m_rindResultListeners = new ListenerRegistry();
   private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), 
         decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare(""))};
}
