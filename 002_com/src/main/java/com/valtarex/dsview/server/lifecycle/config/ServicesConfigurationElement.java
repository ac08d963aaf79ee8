/*
 * Collects core and auxiliary service entries, hands out deep copies of them, and turns them into
 * live service objects by reflection. Entries sit in copy-on-write lists, so each creation loop
 * walks a snapshot even if entries are added meanwhile. setServletContext should run before the
 * create methods, because each created service gets whatever context is stored when it is built.
 * Core creation passes on the execution plan, fail flag, resources and dependent services, and
 * registers services whose display status is true. Auxiliary creation passes on only name, context
 * and resources.
 */
package com.valtarex.dsview.server.lifecycle.config;

import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.dsview.server.lifecycle.IDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.IDSViewService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.ServletContext;

public class ServicesConfigurationElement {

    /**
     * addIfAbsent compares with ServiceElement.equals, so an entry with the same name and class
     * name as one already stored is dropped and the first one stays.
     */
    private final CopyOnWriteArrayList<ServiceElement> coreServices = new CopyOnWriteArrayList<ServiceElement>();

    private final CopyOnWriteArrayList<ServiceElement> auxServices = new CopyOnWriteArrayList<ServiceElement>();

    private ServletContext servletContext;

    // -----------------------------------------------------------------------
    // Core Services
    // -----------------------------------------------------------------------

    public void addCoreService(ServiceElement entry) {
        coreServices.addIfAbsent(entry);
    }

    /**
     * Each entry is copied through the copy constructor, so callers can edit the result without
     * touching the stored configuration; the final ArrayList gives indexed access.
     */
    public List<ServiceElement> getCoreServices() {
        List<ServiceElement> copyOfCoreServices = new LinkedList<ServiceElement>();
        for (ServiceElement entry : coreServices) {
            copyOfCoreServices.add(new ServiceElement(entry));
        }
        return new ArrayList<ServiceElement>(copyOfCoreServices);
    }

    // -----------------------------------------------------------------------
    // Auxiliary Services
    // -----------------------------------------------------------------------

    public void addAuxService(ServiceElement entry) {
        auxServices.addIfAbsent(entry);
    }

    public List<ServiceElement> getAuxServices() {
        List<ServiceElement> copyOfAuxServices = new LinkedList<ServiceElement>();
        for (ServiceElement entry : auxServices) {
            copyOfAuxServices.add(new ServiceElement(entry));
        }
        return new ArrayList<ServiceElement>(copyOfAuxServices);
    }

    // -----------------------------------------------------------------------
    // Service Creation
    // -----------------------------------------------------------------------

    public List<IDSViewCoreService> createCoreServices() throws DSViewServiceException {
        // Services are created in the order their entries were added.
        List<IDSViewCoreService> list = new LinkedList<IDSViewCoreService>();
        for (ServiceElement serviceEntry : coreServices) {
            try {
                // The class needs an accessible no-arg constructor; if it does not implement
                // IDSViewCoreService, the ClassCastException is not caught here.
                IDSViewCoreService service = (IDSViewCoreService) Class.forName(serviceEntry.getClassName())
                        .newInstance();
                service.setServiceName(serviceEntry.getName());
                service.setServletContext(servletContext);
                // valueOf throws IllegalArgumentException when the stored plan string is not a
                // constant name, and that exception is not caught here.
                service.setExecutionPlan(
                        IDSViewCoreService.ExecutionPlan.valueOf(serviceEntry.getExecutionPlan()));
                service.setAllowedToFail(serviceEntry.getAllowedToFail());
                for (Map.Entry<String, String> resourceEntry : serviceEntry.getResources().entrySet()) {
                    service.addResource(resourceEntry.getKey(), resourceEntry.getValue());
                }
                for (String key : serviceEntry.getDependentServiceNames()) {
                    String dependentServiceClassName = serviceEntry.getDependentServiceClass(key);
                    // A ClassNotFoundException from createDependentService is wrapped below; on a
                    // logged instantiation or access failure it returns null, which is passed on
                    // as is.
                    Runnable dependentService = serviceEntry.createDependentService(dependentServiceClassName);
                    service.addDependentService(key, dependentService);
                }

                // The service is added to the list first; register is called only when display
                // status is true.
                list.add(service);
                if (serviceEntry.getDisplayStatus()) {
                    service.register();
                }
            } catch (InstantiationException e) {
                // Core failures carry the class name; the first failure ends the loop and the
                // services built so far are not returned.
                throw new DSViewServiceException(serviceEntry.getClassName(), e);
            } catch (IllegalAccessException e) {
                throw new DSViewServiceException(serviceEntry.getClassName(), e);
            } catch (ClassNotFoundException e) {
                throw new DSViewServiceException(serviceEntry.getClassName(), e);
            }
        }
        // Callers get a read-only list.
        return Collections.unmodifiableList(list);
    }

    public List<IDSViewService> createAuxServices() throws DSViewServiceException {
        List<IDSViewService> list = new LinkedList<IDSViewService>();
        for (ServiceElement serviceEntry : auxServices) {
            try {
                IDSViewService service = (IDSViewService) Class.forName(serviceEntry.getClassName()).newInstance();
                service.setServiceName(serviceEntry.getName());
                service.setServletContext(servletContext);
                for (Map.Entry<String, String> resourceEntry : serviceEntry.getResources().entrySet()) {
                    service.addResource(resourceEntry.getKey(), resourceEntry.getValue());
                }
                list.add(service);
            } catch (InstantiationException e) {
                // Auxiliary failures carry the service name rather than the class name.
                throw new DSViewServiceException(serviceEntry.getName(), e);
            } catch (IllegalAccessException e) {
                throw new DSViewServiceException(serviceEntry.getName(), e);
            } catch (ClassNotFoundException e) {
                throw new DSViewServiceException(serviceEntry.getName(), e);
            }
        }
        return Collections.unmodifiableList(list);
    }

    // -----------------------------------------------------------------------
    // Servlet Context Configuration
    // -----------------------------------------------------------------------

    public void setServletContext(ServletContext servletContext) {
        // Only services created after this call receive the new context; services already created
        // keep the one they were given.
        this.servletContext = servletContext;
    }

}
