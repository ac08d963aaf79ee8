/*
 * A servlet lifecycle listener that builds the replication engine holder when the web application
 * starts and stops it on shutdown. On start, it copies the web application's init parameters into
 * a DSViewSymmetricEngineHolder, stores the holder in the servlet context under
 * "symmetricEngineHolder", prepares and verifies the replication properties, and starts the
 * holder. On shutdown, it looks up the same attribute, stops the holder and removes the attribute.
 */
package org.jumpmind.symmetric.web;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DSViewSymmetricContextListener implements ServletContextListener {

	Logger logger = LoggerFactory.getLogger(SymmetricContextListener.class);
    public DSViewSymmetricContextListener() {

    }

    /*
     * @see ServletContextListener#contextInitialized(ServletContextEvent)
     */
    public void contextInitialized(ServletContextEvent sce) {
    	try
    	{
    		SymmetricEngineHolder engineHolder = new DSViewSymmetricEngineHolder();
    		ServletContext ctx = sce.getServletContext();

    		logger.info("*******************SymmetricDS Application start!********************");

    		String autoStart = ctx.getInitParameter("autoStart");

    		// A missing autoStart or autoCreate means true, while a missing multiServerMode or
    		// staticEnginesMode means false. Any value other than "true", ignoring case, means
    		// false.
    		engineHolder.setAutoStart(autoStart == null ? true : autoStart
    				.equalsIgnoreCase("true"));

    		String autoCreate = ctx.getInitParameter("autoCreate");

    		engineHolder.setAutoCreate(autoCreate == null ? true : autoCreate
    				.equalsIgnoreCase("true"));

    		String multiServerMode = ctx.getInitParameter("multiServerMode");
    		engineHolder.setMultiServerMode(multiServerMode != null
    				&& multiServerMode.equalsIgnoreCase("true"));

    		engineHolder.setSingleServerPropertiesFile(ctx
    				.getInitParameter("singleServerPropertiesFile"));
    		
    		String staticEnginesMode = ctx.getInitParameter("staticEnginesMode");
    		engineHolder.setStaticEnginesMode(staticEnginesMode != null &&  staticEnginesMode.equalsIgnoreCase("true"));

    		engineHolder.setDeploymentType(ctx.getInitParameter("deploymentType"));
    		
    		// The holder is stored before startup so that contextDestroyed can still find and stop
    		// it if a later step throws.
    		ctx.setAttribute("symmetricEngineHolder", engineHolder);
            // Properties are prepared and verified before start because the holder's starter
            // thread reads the engine properties file when it runs.
            SymmetricPropertiesInit.initSymmetricProperties();
            SymmetricPropertiesInit.verifySymmetricProperties();
    		engineHolder.start();
    		logger.info("*******************SymmetricDS Engine initialize over!********************");
    	}
    	catch(Exception ee)
    	{
    		logger.error("DSViewSymmetricContextListener:contextInitialized", ee);
    	}
    }

    /*
     * @see ServletContextListener#contextDestroyed(ServletContextEvent)
     */
    public void contextDestroyed(ServletContextEvent sce) {
		logger.info("********************SymmetricDS Application stop!********************");
        ServletContext ctx = sce.getServletContext();
        SymmetricEngineHolder engineHolder = (SymmetricEngineHolder) ctx.getAttribute("symmetricEngineHolder");
        // The attribute is absent if startup failed before it was set.
        if (engineHolder != null) {
            engineHolder.stop();
            ctx.removeAttribute("symmetricEngineHolder");
        }
    }
}
