package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.lifecycle.DSViewServicesConfigurationListener;
import com.valtarex.dsview.server.util.DsConsoleHandler;
import com.valtarex.dsview.server.util.security.DSViewX509SecurityProvider;
import com.valtarex.lib.debug.Trace;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.struts.action.ActionFormBean;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.config.ModuleConfig;

/**
 * Servlet engine for the application.
 * 
 * Keeps the default ModuleConfig accessible and calculates the default
 * forwards.
 */
public class ActionServletDSView extends ActionServlet
{
    private DSViewDatabase m_dsViewDatabase = null;

    private static ModuleConfig m_defaultModuleConfig;
    private static Set m_defaultForwards;
    private static ServletContext m_servletContext;

    private final static String[] decodedStrings =
    { decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")) };

    static
    {
        m_servletContext = new StubServletContext();
    }

    public ActionServletDSView()
    {

    }

    @Override
    protected ModuleConfig initModuleConfig(String name, String config) throws ServletException
    {
        ModuleConfig mc = super.initModuleConfig(name, config);

        if (name.length() == 0)
        {
            // this is the main (default) module. Save a reference to it.
            m_defaultModuleConfig = mc;

            // calculate the list of default forwards (ie. the inputs of all
            // actions and all of their forwards which don't have the
            // "redirect" flag set)
            Set forwards = new HashSet();
            ActionConfig[] acs = mc.findActionConfigs();
            for (int i = 0; i < acs.length; i++)
            {
                forwards.add(acs[i].getInput());
                ForwardConfig[] fcs = acs[i].findForwardConfigs();
                for (int j = 0; j < fcs.length; j++)
                {
                    if (!fcs[j].getRedirect())
                    {
                        forwards.add(fcs[j].getPath());
                    }
                }
            }
            forwards.remove("");
            m_defaultForwards = forwards;
        }

        return mc;
    }

    /**
     * Find the ForwardConfig object for the specified global forward key.
     * 
     * @param name
     *        Global forward key to look up.
     */
    public static ActionForward findActionForward(String name)
    {
        if (m_defaultModuleConfig == null)
            return null;
        return (ActionForward) m_defaultModuleConfig.findForwardConfig(name);
    }

    /**
     * Find the ActionConfig object for the specified path.
     * 
     * @param name
     *        Path key to look up.
     */
    public static ActionMapping findActionMapping(String name)
    {
        if (m_defaultModuleConfig == null)
            return null;
        return (ActionMapping) m_defaultModuleConfig.findActionConfig(name);
    }

    /**
     * Find the FormBeanConfig object for the specified key.
     * 
     * @param name
     *        Form bean name to look up.
     */
    public static ActionFormBean findActionFormBean(String name)
    {
        if (m_defaultModuleConfig == null)
            return null;
        return (ActionFormBean) m_defaultModuleConfig.findFormBeanConfig(name);
    }

    /**
     * Returns True if the object is available as a forward target from any
     * action.
     * 
     * @param name
     *        Path to check.
     */
    public static boolean isAvailableAsForward(String name)
    {
        // if forwards list isn't defined, return true.
        if (m_defaultForwards == null)
            return true;
        return m_defaultForwards.contains(name);
    }

    public static ServletContext findServletContext()
    {
        return m_servletContext;
    }

    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        m_servletContext = config.getServletContext();

        // start the trace logger.
        if (!Trace.isTraceEnabled())
            Trace.startLogging(null);

        // set up the console log handler
        String level = System.getProperty(decodedStrings[0]);
        Level l = Level.OFF;
        try
        {
            if (level != null)
                l = Level.parse(level);
        }
        catch (IllegalArgumentException e)
        {

        }
        Logger log = Logger.getLogger(decodedStrings[1]);
        log.setUseParentHandlers(false);
        log.addHandler(new DsConsoleHandler());
        log.setLevel(Level.OFF);

        // set loggers from system property
        String loggers = System.getProperty(decodedStrings[2]);
        if (loggers != null)
        {
            StringTokenizer st = new StringTokenizer(loggers, "");
            while (st.hasMoreTokens())
            {
                log = Logger.getLogger(st.nextToken());
                log.setLevel(l);
            }
        }

        DSViewX509SecurityProvider.install();
        DSViewServicesConfigurationListener.startDSViewServices();
    }

    private static String decode(char[] ca)
    {
        for (int i = 0, len = ca.length; i < len; i++)
        {
            char c = ca[i];
            int temp = i % 5;
            if (temp == 0)
            {
                c = (char) (c ^ 57);
            }
            else if (temp == 1)
            {
                c = (char) (c ^ 41);
            }
            else if (temp == 2)
            {
                c = (char) (c ^ 74);
            }
            else if (temp == 3)
            {
                c = (char) (c ^ 110);
            }
            else
            {
                c = (char) (c ^ 95);
            }
            ca[i] = c;
        }
        return new String(ca).intern();
    }

    private static char[] prepareChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
        {
            ca[0] = (char) (ca[0] ^ 95);
        }
        return ca;
    }

}
