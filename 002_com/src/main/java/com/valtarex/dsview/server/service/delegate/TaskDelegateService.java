/*
 * Keeps the context of every delegate run in one map keyed by context id, guarded by locking the
 * map itself. startDelegate builds and stores a context, then either starts a DelegateThread for a
 * local one or ends it at once. delegateCompleted finds a context again through buildObjectId,
 * sets its status and hands it the final results. rpcRequest snapshots the map and records the
 * local contexts into an XML document, written and read through addProperties and getProperties.
 * getInstance, called by Startup, creates the instance lazily; Shutdown drops it and shuts it
 * down.
 */
package com.valtarex.dsview.server.service.delegate;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.debug.Trace;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs the delegates of tasks: each delegate run has a context, known by its
 * id (target server, delegate class, task). A delegate for this server runs on
 * its own DelegateThread; its results and final status reach the context's
 * listeners. A delegate for another server can't be reached from here: its
 * context ends at once with an error status.
 */
public class TaskDelegateService
{
    private static final String RESULTS_ELEMENT = "results";
    private static final String PROPERTY_ELEMENT = "property";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String VALUE_ATTRIBUTE = "value";

    /**
     * getInstance and Shutdown both lock the class, so Shutdown can't clear this while getInstance
     * is creating it.
     */
    private static TaskDelegateService m_instance;

    /** the delegate contexts, by context id */
    private final Map<String, InterfaceDelegateContext> m_contexts = new HashMap<String, InterfaceDelegateContext>();

    public static synchronized TaskDelegateService getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new TaskDelegateService();
        }
        return m_instance;
    }

    /**
     * Unlike getInstance, never creates an instance; null once Shutdown has run.
     */
    static TaskDelegateService getCurrentInstance()
    {
        return m_instance;
    }

    static void setCurrentInstance(TaskDelegateService service)
    {
        m_instance = service;
    }

    /** Stops the delegate threads of the service and forgets its contexts. */
    static void shutdownInstance(TaskDelegateService service)
    {
        // Holding the map lock keeps startDelegate and removeContext out during the sweep;
        // interrupting only signals each thread, which stops when its delegate code reacts.
        synchronized (service.m_contexts)
        {
            for (InterfaceDelegateContext ctx : service.m_contexts.values())
            {
                if (ctx instanceof LocalDelegateContext && ((LocalDelegateContext) ctx).m_tDelegate != null)
                {
                    ((LocalDelegateContext) ctx).m_tDelegate.interrupt();
                }
            }
            service.m_contexts.clear();
        }
    }

    public static String buildObjectId(String targetGuid, String delegateName, long taskOid)
    {
        return targetGuid + '/' + delegateName + '/' + taskOid;
    }

    /**
     * Runs the delegate (its class name) for the task on the target server with
     * the given configuration; the listener, if any, is told of its results.
     */
    public InterfaceDelegateContext startDelegate(String targetGuid, String delegateName, long taskOid,
            long userOid, Properties config, InterfaceDelegateResultL listener)
    {
        String thisGuid = DSViewServer.getThisServer().getGuid();
        InterfaceDelegateContext ctx = AbstractDelegateContext.buildContext(thisGuid, thisGuid, targetGuid,
                delegateName, taskOid, userOid, config);
        // The listener is added before the context is stored or its thread started, so it can't
        // miss an early result.
        if (listener != null)
        {
            ctx.addResultListener(listener);
        }
        synchronized (m_contexts)
        {
            m_contexts.put(ctx.getContextId(), ctx);
        }
        if (ctx instanceof LocalDelegateContext)
        {
            // The thread is not kept by this method; shutdownInstance reaches it later through the
            // context's m_tDelegate.
            new DelegateThread(ctx);
        }
        else
        {
            // The context id is logged and the context ended at once with status 503
            // (HTTP_UNAVAILABLE). The put above must come first, since delegateCompleted looks the
            // context up and would otherwise find nothing.
            Trace.logError(TaskDelegateService.class.getSimpleName(), ctx.getContextId());
            delegateCompleted(taskOid, targetGuid, delegateName,
                    Integer.toString(HttpURLConnection.HTTP_UNAVAILABLE), null);
        }
        return ctx;
    }

    /** Forgets a context that has ended. */
    public void removeContext(InterfaceDelegateContext ctx)
    {
        synchronized (m_contexts)
        {
            m_contexts.remove(ctx.getContextId());
        }
    }

    InterfaceDelegateContext getContext(String contextId)
    {
        synchronized (m_contexts)
        {
            return m_contexts.get(contextId);
        }
    }

    /**
     * Adds results to the context of a running delegate.
     */
    public void updateResults(String contextId, String targetGuid, String delegateName, Properties results)
    {
        // Unknown ids, such as those of removed contexts, are ignored.
        InterfaceDelegateContext ctx = getContext(contextId);
        if (ctx != null)
        {
            ctx.setResults(results);
        }
    }

    /**
     * Ends the context of a delegate with its final status (and results).
     */
    void delegateCompleted(long taskOid, String targetGuid, String delegateName, String status, Properties results)
    {
        // Example: target "g1", delegate "x.Y", task 42 give the id "g1/x.Y/42"; a context already
        // removed makes this call do nothing.
        InterfaceDelegateContext ctx = getContext(buildObjectId(targetGuid, delegateName, taskOid));
        if (ctx == null)
        {
            return;
        }
        int iStatus;
        try
        {
            // status is a decimal string; anything unparsable, including null, becomes 500
            // (HTTP_INTERNAL_ERROR). So "503" gives 503 and "done" gives 500.
            iStatus = Integer.parseInt(status);
        }
        catch (NumberFormatException e)
        {
            iStatus = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        ctx.setStatus(iStatus);
        // the listeners are told once more, with the final status set
        ctx.setResults(results == null ? new Properties() : results);
    }

    /**
     * Answers a request of another server with the state and results of the
     * delegates that run here.
     */
    public Document rpcRequest(InetAddress inetAddress, Object requestObj, Document document)
    {
        DelegateResultRecorder recorder = new DelegateResultRecorder();
        List<InterfaceDelegateContext> contexts;
        // The map is copied under its lock and walked unlocked, so recording doesn't hold up
        // startDelegate or removeContext.
        synchronized (m_contexts)
        {
            contexts = new ArrayList<InterfaceDelegateContext>(m_contexts.values());
        }
        for (InterfaceDelegateContext ctx : contexts)
        {
            if (ctx instanceof LocalDelegateContext)
            {
                recorder.addResults(ctx);
            }
        }
        return recorder.getResults();
    }

    /** Writes the properties as child elements of the element. */
    void addProperties(Element element, Properties properties)
    {
        // A null set writes nothing, not even the results element; getProperties then yields an
        // empty set, so null and empty read back the same.
        if (properties == null)
        {
            return;
        }
        Element results = XmlHelper.createChildElement(element, RESULTS_ELEMENT);
        for (Iterator i = properties.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            Element property = XmlHelper.createChildElement(results, PROPERTY_ELEMENT);
            // Keys and values go through String.valueOf, so entries that are not strings are
            // written as their text and read back as strings.
            property.setAttribute(NAME_ATTRIBUTE, String.valueOf(entry.getKey()));
            property.setAttribute(VALUE_ATTRIBUTE, String.valueOf(entry.getValue()));
        }
    }

    /** Reads the properties that addProperties wrote under the element. */
    Properties getProperties(Element element)
    {
        Properties properties = new Properties();
        // A null element or a missing results child gives empty properties, never null.
        Element results = (element == null) ? null : XmlHelper.getChildElement(element, RESULTS_ELEMENT);
        if (results != null)
        {
            for (Iterator i = XmlHelper.getChildElements(results, PROPERTY_ELEMENT).iterator(); i.hasNext();)
            {
                Element property = (Element) i.next();
                // When a name repeats, the later property read wins.
                properties.setProperty(property.getAttribute(NAME_ATTRIBUTE), property.getAttribute(VALUE_ATTRIBUTE));
            }
        }
        return properties;
    }

    public static class Shutdown implements Runnable
       {
          private static final String[] STRINGS = {decode(prepare("")),
                decode(prepare(""))};

          public void run()
          {
             Trace.logInfo(STRINGS[0], STRINGS[1]);

             // The class lock is the same one getInstance uses, so the check, clearing and
             // shutdown happen as one step. The instance is cleared before its threads are
             // interrupted, so getCurrentInstance gives null from then on, and a later getInstance
             // builds a fresh service.
             synchronized(TaskDelegateService.class)
             {
                if(TaskDelegateService.getCurrentInstance() != null) {
                   TaskDelegateService dsTemp = TaskDelegateService.getCurrentInstance();
                   TaskDelegateService.setCurrentInstance(null);
                   TaskDelegateService.shutdownInstance(dsTemp);
                }
             }
          }

          private static char[] prepare(String s)
          {
             char[] chars = s.toCharArray();
             if(chars.length < 2)
             {
                chars[0] ^= 9;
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
                      key = 90;
                      break;
                   case 1:
                      key = 19;
                      break;
                   case 2:
                      key = 83;
                      break;
                   case 3:
                      key = 100;
                      break;
                   default:
                      key = 9;
                      break;
                }
                chars[i] = (char)(chars[i] ^ key);
             }
             return new String(chars).intern();
          }
       }

    public static class Startup implements Runnable
       {
          private static final String[] STRINGS = {decode(prepare("")),
                decode(prepare(""))};

          public void run()
          {
             Trace.logInfo(STRINGS[1], STRINGS[0]);

             // Make sure we create the singleton on Startup.
             TaskDelegateService.getInstance();
          }

          private static char[] prepare(String s)
          {
             char[] chars = s.toCharArray();
             if(chars.length < 2)
             {
                chars[0] ^= 0x5e;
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
                      key = 21;
                      break;
                   case 1:
                      key = 105;
                      break;
                   case 2:
                      key = 48;
                      break;
                   case 3:
                      key = 79;
                      break;
                   default:
                      key = 94;
                      break;
                }
                chars[i] = (char)(chars[i] ^ key);
             }
             return new String(chars).intern();
          }
       }
}
