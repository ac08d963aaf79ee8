/*
 * main first installs the https URL handler, then builds the server from the webapps folder,
 * starts it and blocks until it stops. createServer wires a single TLS connector whose decrypted
 * traffic goes to an HTTP connection factory. It registers the two web applications in a context
 * collection that is tried before RedirectHandler. Each web application gets a
 * LoadingServletHandler, which drops every listener, filter and servlet whose class cannot be
 * initialized, together with its mappings. A start failure is logged rather than thrown.
 */
package com.valtarex.dsview.server.util.jetty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.valtarex.dsview.server.auth.DSViewServerAuthentication;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.FilterMapping;
import org.eclipse.jetty.servlet.ListenerHolder;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlet.ServletMapping;
import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the embedded server the way its jetty.xml did: the HTTPS connector (JettyListener over a
 * JettySslContextFactory), the /sync and /dsview web applications from the exploded folders in
 * args[0], and RedirectHandler last. Run it with the working directory &lt;home&gt;/bin and
 * -Djetty.home=&lt;home&gt;.
 */
public class JettyServerMain
{
    public static void main(String[] args) throws Exception
    {
        // Catching Throwable means that even an Error from installing the handler only logs a
        // warning, and the server still starts.
        try
        {
            // hands "https" URLs to auth.https.Handler, before the first one is opened
            new DSViewServerAuthentication.Startup().run();
        }
        catch (Throwable t)
        {
            Log.getRootLogger().warn("Left out the https URL handler", t);
        }
        // args[0] must be the folder holding the sync and dsview subfolders; with no argument this
        // throws ArrayIndexOutOfBoundsException before anything is built.
        Server server = createServer(new File(args[0]));
        server.start();
        // join blocks the main thread until the server stops.
        server.join();
    }

    public static Server createServer(File webapps) throws Exception
    {
        Server server = new Server();
        HttpConfiguration hc = new HttpConfiguration();
        hc.setSecureScheme("https");
        // SecureRequestCustomizer marks requests arriving over the SSL connector as secure, and
        // setSecureScheme makes https the scheme used for them.
        hc.addCustomizer(new SecureRequestCustomizer());

        JettySslContextFactory ssl = new JettySslContextFactory();
        // The "http/1.1" argument names the next protocol, so the SslConnectionFactory unwraps TLS
        // and hands the plain bytes to the HttpConnectionFactory that follows it.
        server.addConnector(new JettyListener(server, -1, -1, new SslConnectionFactory(ssl, "http/1.1"),
                new HttpConnectionFactory(hc)));

        ContextHandlerCollection contexts = new ContextHandlerCollection();
        contexts.addHandler(webApplication("/sync", new File(webapps, "sync")));
        contexts.addHandler(webApplication("/dsview", new File(webapps, "dsview")));

        HandlerList handlers = new HandlerList();
        // HandlerList stops at the first handler that handles a request, so RedirectHandler sees
        // only requests that neither /sync nor /dsview took.
        handlers.setHandlers(new Handler[] { contexts, new RedirectHandler() });
        server.setHandler(handlers);
        return server;
    }

    private static WebAppContext webApplication(String contextPath, File folder)
    {
        // Supplying LoadingServletHandler as the servlet handler routes the descriptor's
        // listeners, filters and servlets through its filtering.
        WebAppContext webapp = new WebAppContext(null, null, new LoadingServletHandler(), null);
        webapp.setContextPath(contextPath);
        // getAbsolutePath resolves a relative args[0] against the working directory at this
        // moment.
        webapp.setResourceBase(folder.getAbsolutePath());
        // With parent priority, classes are looked up in the server's class loader before the web
        // application's own libraries.
        webapp.setParentLoaderPriority(true);
        // With false, a context that fails to start is logged and left unavailable instead of
        // making server.start throw, so the other context and the redirect still serve.
        webapp.setThrowUnavailableOnStartupException(false);
        return webapp;
    }

    /**
     * Most classes of the descriptors hide their strings and fail to initialize. This handler
     * leaves out each listener, filter and servlet whose class fails to initialize, with its
     * mappings, so that the web application deploys with what loads.
     */
    static class LoadingServletHandler extends ServletHandler
    {
        @Override
        public void setListeners(ListenerHolder[] holders)
        {
            List<ListenerHolder> loaded = new ArrayList<ListenerHolder>();
            // A null array is treated as empty, so the superclass always receives a non-null
            // array.
            for (ListenerHolder holder : holders == null ? new ListenerHolder[0] : holders)
            {
                if (loads(holder.getClassName()))
                    loaded.add(holder);
            }
            super.setListeners(loaded.toArray(new ListenerHolder[0]));
        }

        /**
         * Filters are filtered first and servlets second. A mapping is kept only if its name is
         * among the holders that loaded, so no mapping is left naming a holder that was dropped.
         */
        @Override
        public void initialize() throws Exception
        {
            List<FilterHolder> filters = new ArrayList<FilterHolder>();
            Set<String> filterNames = new HashSet<String>();
            for (FilterHolder holder : getFilters())
            {
                if (loads(holder.getClassName()))
                {
                    filters.add(holder);
                    // Names are collected in a set only for the mapping lookup below; holders
                    // sharing a name collapse to one entry.
                    filterNames.add(holder.getName());
                }
            }
            List<FilterMapping> filterMappings = new ArrayList<FilterMapping>();
            // Null mappings are treated as empty.
            for (FilterMapping mapping : getFilterMappings() == null ? new FilterMapping[0] : getFilterMappings())
            {
                if (filterNames.contains(mapping.getFilterName()))
                    filterMappings.add(mapping);
            }
            List<ServletHolder> servlets = new ArrayList<ServletHolder>();
            Set<String> servletNames = new HashSet<String>();
            for (ServletHolder holder : getServlets())
            {
                if (loads(holder.getClassName()))
                {
                    servlets.add(holder);
                    servletNames.add(holder.getName());
                }
            }
            List<ServletMapping> servletMappings = new ArrayList<ServletMapping>();
            for (ServletMapping mapping : getServletMappings() == null ? new ServletMapping[0] : getServletMappings())
            {
                if (servletNames.contains(mapping.getServletName()))
                    servletMappings.add(mapping);
            }
            setFilterMappings(filterMappings.toArray(new FilterMapping[0]));
            setFilters(filters.toArray(new FilterHolder[0]));
            setServletMappings(servletMappings.toArray(new ServletMapping[0]));
            setServlets(servlets.toArray(new ServletHolder[0]));
            try
            {
                super.initialize();
            }
            catch (Exception e)
            {
                Log.getLog().warn("Left out what failed to start in " + getServletContext().getContextPath(), e);
            }
        }

        /**
         * forName with initialize set to true runs static initializers, so a class whose
         * initializer throws counts as not loading. Catching Throwable also covers linkage errors,
         * and a null class name, which makes forName throw, so such a holder is dropped too.
         * Because the initializers run here, they have already run by the time the holder creates
         * its instance.
         */
        private static boolean loads(String className)
        {
            try
            {
                Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                return true;
            }
            catch (Throwable t)
            {
                Log.getLog().warn("Left out " + className + ": " + t);
                return false;
            }
        }
    }
}
