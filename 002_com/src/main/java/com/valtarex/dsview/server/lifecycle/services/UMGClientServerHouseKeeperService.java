/*
 * Starts and stops a unit of work by loading classes named in classNames, building them with their
 * no-argument constructors and running them as Runnables through a CallerThreadExecutor. Startup
 * runs entry 1 and, when tracing is on, also exposes Hibernate statistics and Ehcache cache
 * statistics as MBeans on the platform MBean server, using entry 2 as the Hibernate object name.
 * Shutdown runs entry 3. classNames is decoded once, at class initialisation, through toXorChars
 * and then decodeString.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.common.JPAModule;
import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.management.ManagementService;

import org.hibernate.SessionFactory;
import org.hibernate.ejb.HibernateEntityManagerFactory;
import org.hibernate.jmx.StatisticsService;

public class UMGClientServerHouseKeeperService extends BaseDSViewCoreService {

    private Executor executor = new CallerThreadExecutor();
    @Override
    public void executeStartup() throws DSViewServiceException {       
        try {
            // The start task has to succeed before any MBean is registered: each of these catches
            // throws, so the trace block below is not reached on failure.
            executor.execute((Runnable) Class.forName(classNames[1]).newInstance());
        } catch(ClassNotFoundException cnfe) {
            throw new DSViewServiceException(serviceName, cnfe);
        } catch(InstantiationException instanceEx) {
            throw new DSViewServiceException(serviceName, instanceEx);
        } catch(IllegalAccessException iae) {
            throw new DSViewServiceException(serviceName, iae);
        }
        // The MBean setup runs only while tracing is enabled, and any exception it raises is
        // caught, so a monitoring problem never fails startup.
        if(Trace.isTraceEnabled()) {
            try {
                GlobalInjectService.getInstance();
                JPAModule jpaModule = GlobalInjectService.getService(JPAModule.class);
                // The cast assumes the JPA module provides a Hibernate-backed factory. If it does
                // not, a ClassCastException is thrown, caught below and logged.
                org.hibernate.ejb.HibernateEntityManagerFactory hemf = 
                    (HibernateEntityManagerFactory) jpaModule.provideEntityManagerFactory();
                SessionFactory sessionFactory = hemf.getSessionFactory();
                
                MBeanServer mserver = ManagementFactory.getPlatformMBeanServer();

                // Entry 2 must form a valid JMX ObjectName, otherwise a
                // MalformedObjectNameException is thrown and handled by the general catch.
                ObjectName name = new ObjectName(classNames[2]);

                StatisticsService mBean = new StatisticsService();
                mBean.setStatisticsEnabled(true);
                mBean.setSessionFactory(sessionFactory);

                // Registering under a name that is already present throws, for example on a second
                // startup in the same JVM. That failure is logged below, and the Ehcache
                // registration on the next line is then skipped.
                mserver.registerMBean(mBean, name);

                // The four flags select which Ehcache MBeans to register: cache manager, caches,
                // cache configurations and cache statistics. Only the statistics flag is true.
                ManagementService.registerMBeans(CacheManager.getInstance(), ManagementFactory.getPlatformMBeanServer(), false, false, false, true);
            } catch(Exception e) {
                // Entry 0 serves as a prefix for the warning text, to which the exception message
                // is appended.
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, classNames[0] + e.getMessage());
                Trace.logError(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
    
    @Override
    public void executeShutdown() {
        try {
            // Shutdown runs entry 3, not entry 0. Each failure is logged and not rethrown, and the
            // registered MBeans are not unregistered here.
            executor.execute((Runnable) Class.forName(classNames[3]).newInstance());
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(UnitStatusService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        } catch (InstantiationException ex) {
            Logger.getLogger(UnitStatusService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        } catch (IllegalAccessException ex) {
            Logger.getLogger(UnitStatusService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        }
    }
    
    private static final String[] classNames = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    /**
     * Copies the literal into a new char array. Only for inputs shorter than two chars is the
     * first char XORed with 117, matching the value decodeString uses when index % 5 is 4.
     */
    private static char[] toXorChars(String original) {
        char[] charArray = original.toCharArray();
        if(charArray.length < 2) {
          charArray[0] = (char) ((char) charArray[0] ^ 117);
        }
        return charArray;
    }
    /**
     * XORs each char in place with one of five values chosen by index % 5; index 12, for example,
     * gives 12 % 5 = 2 and so 116. The result is interned.
     */
    private static String decodeString(char[] decodePlain) {
        char[] decode = decodePlain;
        for (int decodeIndex = 0; decodeIndex < decode.length; ++decodeIndex) {
           int codeByte;
           switch(decodeIndex % 5) {
             case 0:  codeByte = 13;
                break;
             case 1:  codeByte = 77;
                break;
             case 2:  codeByte = 116;
                break;
             case 3:  codeByte = 89;
                break;
             default:  codeByte = 117;
           }
           decode[decodeIndex] = (char) ((char) decode[decodeIndex] ^ codeByte);
        }
        String decodedString = new String(decode).intern();
        return decodedString;
    }
}
