/*
 * Declares a lifecycle service: setters for its name, timeout and servlet context, keyed resource
 * paths, a startup that may throw DSViewServiceException, shutdown and register, and checks for
 * finished initialization and an expired timeout.
 */
package com.valtarex.dsview.server.lifecycle;

import javax.servlet.ServletContext;

/**
 * A service of the server's lifecycle: named in the services configuration,
 * started and stopped by DSViewServicesConfigurationListener.
 */
public interface IDSViewService
{
    public void startup() throws DSViewServiceException;

    public void shutdown();

    public String getServiceName();

    public void setServiceName(String serviceName);

    public boolean isInitializationComplete();

    public void setTimeout(long timeout);

    public long getTimeout();

    public boolean isTimeExpired();

    public void register();

    public void addResource(String key, String path);

    public void setServletContext(ServletContext servletContext);

}
