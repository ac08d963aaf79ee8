/*
 * Servlet context listener that builds the server's service set from an XML configuration and
 * drives its startup and shutdown. When the context starts, it validates the configuration
 * resource against a schema, parses it with Digester rules into a ServicesConfigurationElement,
 * and fills the core and auxiliary lists. It then queues CoreStartupTask and AuxStartupTask on a
 * single-thread executor, so auxiliary startup waits for core startup, which itself blocks on a
 * static latch until startDSViewServices is called. When the context ends, it stops the auxiliary
 * services, then the core services in reverse order, then the executors and the Proxool pools.
 */
package com.valtarex.dsview.server.lifecycle;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.lifecycle.config.ServicesConfigurationElement;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.FromXmlRuleSet;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.quartz.SchedulerException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class DSViewServicesConfigurationListener implements
        ServletContextListener
{
    /**
     * Filled by loadServicesConfiguration, started in list order by CoreStartupTask and reversed
     * in place by contextDestroyed.
     */
    private final CopyOnWriteArrayList<IDSViewService> coreServices = new CopyOnWriteArrayList<IDSViewService>();
    /**
     * Stays empty if creating the aux services fails, because that failure is audited instead of
     * stopping the server.
     */
    private final CopyOnWriteArrayList<IDSViewService> auxServices = new CopyOnWriteArrayList<IDSViewService>();
    /**
     * One thread runs the two startup tasks in submission order, which is what makes aux startup
     * follow core startup.
     */
    private final ExecutorService startupExecutor = Executors
            .newSingleThreadExecutor();
    /**
     * Runs the aux service startups in parallel, creating pool threads as needed.
     */
    private final ExecutorService cachedExecutor = Executors
            .newCachedThreadPool();

    /**
     * Static with a count of one, so a single startDSViewServices call releases core startup for
     * every listener instance, and later calls leave it open.
     */
    private static final CountDownLatch startLatch = new CountDownLatch(1);

    /**
     * Log messages, init-parameter names, a schema language and a URL protocol, built once at
     * class load through decodeString.
     */
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    /**
     * The configuration must load completely before any service starts; on failure the process
     * exits with code 7 and neither startup task is queued.
     */
    public void contextInitialized(ServletContextEvent sce)
    {
        try
        {
            loadServicesConfiguration(sce.getServletContext());
        }
        catch (Exception e)
        {
            Throwable rootCause = (null == e.getCause()) ? e : e.getCause();

            Logger logger = Logger.getLogger(strings[11]);
            logger.setLevel(Level.SEVERE);
            logger.severe(strings[9]);
            logger.severe(strings[12]);
            logger.severe(strings[7]);
            logger.severe(strings[10] + e.getMessage());

            Trace.logError(this.getClass().getSimpleName(), strings[8],
                    rootCause);
            e.printStackTrace();
            System.exit(7);
            return;
        }

        // Both calls only queue work and return at once, so context initialization does not wait
        // for the services to start.
        startCoreServices();
        startAuxServices();
    }

    /**
     * Stops the aux services first, since they start last, and then the core services in reverse
     * start order.
     */
    public void contextDestroyed(ServletContextEvent sce)
    {
        boolean flowFlag = Handler.flowFlag;
        Trace.logInfo(this.getClass().getName(), strings[13]);
        for (IDSViewService auxService : auxServices)
        {
            Trace.logInfo(this.getClass().getName(), strings[15]
                    + auxService.getServiceName());
            auxService.shutdown();
            if (flowFlag)
            {
                break;
            }
        }

        // Reverses the shared list in place, so a second call to contextDestroyed would walk it in
        // the original order.
        Collections.reverse(coreServices);
        Trace.logInfo(this.getClass().getName(), strings[16]);
        for (IDSViewService coreService : coreServices)
        {
            Trace.logInfo(this.getClass().getName(), strings[14]
                    + coreService.getServiceName());

            coreService.shutdown();
            if (flowFlag)
            {
                break;
            }
        }
        try
        {
            // Each executor gets up to one second to finish; an interrupt during the first wait
            // skips the rest of this block, and ProxoolFacade.shutdown still runs.
            cachedExecutor.shutdown();
            cachedExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS);
            startupExecutor.shutdown();
            startupExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException ie)
        {
            // ignore
        }
        // Closes the Proxool connection pools once the service shutdown loops have returned.
        ProxoolFacade.shutdown();
    }

    /**
     * Turns a filesystem path from getRealPath into a URL with protocol strings[6] and no host,
     * since the schema factory and FromXmlRuleSet read from URLs.
     */
    private URL createUrl(String path) throws IOException
    {
        return new URL(strings[6], null, path);
    }

    /**
     * Reads three init parameters (configuration resource, schema path and Digester rules path),
     * validates and then parses the configuration, and fills both service lists. SAX errors are
     * rethrown with the configuration name added, while IO and service errors propagate unchanged
     * to contextInitialized.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void loadServicesConfiguration(ServletContext servletContext)
            throws SAXException, IOException, DSViewServiceException,
            SchedulerException
    {
        String configuration = servletContext
                .getInitParameter(strings[3]);
        String schema = servletContext.getInitParameter(strings[2]);
        String rules = servletContext
                .getInitParameter(strings[5]);

        ServicesConfigurationElement root = null;
        try
        {
            javax.xml.validation.SchemaFactory schemaFactory = javax.xml.validation.SchemaFactory
                    .newInstance(strings[4]);
            Schema s = schemaFactory.newSchema(createUrl(servletContext
                    .getRealPath(schema)));
            Validator v = s.newValidator();

            // The resource is opened here and again for parsing, because validation consumes this
            // stream.
            InputSource src = new InputSource(servletContext.getResource(
                    configuration).openStream());
            SAXSource source = new SAXSource(src);

            v.validate(source);

            XMLReader r = XMLReaderFactory.createXMLReader();
            Digester dig = new Digester(r);
            dig.addRuleSet(new FromXmlRuleSet(createUrl(servletContext
                    .getRealPath(rules))));
            // Digester builds an object tree from the rules file and returns its root, which must
            // be a ServicesConfigurationElement; the root gets the servlet context before any
            // services are created from it.
            root = (ServicesConfigurationElement) dig.parse(new InputSource(
                    servletContext.getResource(configuration).openStream()));
            root.setServletContext(servletContext);
        }
        catch (SAXException se)
        {
            if (se instanceof SAXParseException)
            {
                SAXParseException spe = (SAXParseException) se;
                SAXException exception = new SAXException(configuration
                        + strings[0] + spe.getLineNumber(), se);

                throw exception;
            }
            else
            {
                SAXException exception = new SAXException(
                        configuration + strings[1], se);

                throw exception;
            }
        }

        // A DSViewServiceException from creating core services becomes fatal through
        // contextInitialized, unlike the aux case below.
        coreServices.addAll(root.createCoreServices());
        try
        {
            auxServices.addAll(root.createAuxServices());
        }
        catch (DSViewServiceException e)
        {
            // addAll never ran, so auxServices stays empty and AuxStartupTask starts nothing.
            AuditLogService.log(AuditEvent.EVENT_SERVICE_STARTED_ERROR,
                    null,
                    new String[] { e.getServiceName() });
        }
        return;

    }

    /**
     * Called from outside this class to release the waiting CoreStartupTask and record the start
     * time that InitializationHelper.getServicesStartTime returns.
     */
    public static void startDSViewServices()
    {
        startLatch.countDown();
        InitializationHelper.setServicesStartTime();
    }

    private void startAuxServices()
    {
        startupExecutor.submit(new AuxStartupTask(this));
    }

    private void startCoreServices()
    {
        startupExecutor.submit(new CoreStartupTask(this));
    }

    // for inner class access
    static CopyOnWriteArrayList getAuxServices(
            DSViewServicesConfigurationListener listener)
    {
        // These package-level accessors return the live lists and executor rather than copies, and
        // they are raw-typed, which is why the startup tasks cast them unchecked.
        return listener.auxServices;
    }

    static ExecutorService getCachedExecutor(
            DSViewServicesConfigurationListener listener)
    {
        return listener.cachedExecutor;
    }

    static CountDownLatch getStartLatch()
    {
        return startLatch;
    }

    static CopyOnWriteArrayList getCoreServices(
            DSViewServicesConfigurationListener listener)
    {
        return listener.coreServices;
    }

    private static char[] toXorChars(String str)
    {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] ^= 25;
        }
        return charArray;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String decodeString(char[] cArray)
    {
        for (int i = 0, n = cArray.length; i < n; i++)
        {
            int mask = 25;
            // Positions where i % 5 == 4 keep the default mask of 25.
            switch (i % 5)
            {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 119;
                    break;
            }
            cArray[i] ^= mask;
        }
        return new String(cArray).intern();
    }
}
