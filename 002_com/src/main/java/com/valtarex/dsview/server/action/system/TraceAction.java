/*
 * Shows and changes the server's trace level. init only reports whether tracing is on, while
 * startAction checks the sent level, restarts trace logging with it and reports the state again.
 * Reading requires DOMAIN_SYSTEM_MANAGEMENT.
 */
package com.valtarex.dsview.server.action.system;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.lib.debug.Trace;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Sets the server's trace level to the number sent in the request parameter {@value #LEVEL}
 * (the trace property {@value #TRACE_LEVEL}); any other value is an error. Whether tracing
 * is on goes in the request under {@value #ENABLED}.
 */
public class TraceAction extends AbstractDSViewAction
{
    public static final String LEVEL = "level";
    public static final String TRACE_LEVEL = "trace.level";
    public static final String ENABLED = "traceEnabled";

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_SYSTEM_MANAGEMENT");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        request.setAttribute(ENABLED, Boolean.valueOf(Trace.isTraceEnabled()));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        String level = request.getParameter(LEVEL);
        // A missing parameter, or one that TraceValue does not call numeric, marks the request in
        // error and returns no forward, so the trace settings stay as they were.
        if(level == null || !new TraceValue(this, level).isNumeric())
        {
            markInError(request);
            return null;
        }
        Properties properties = new Properties();
        // Only the level goes into the properties, and it is trimmed first, so " 3 " would be
        // stored as "3".
        properties.setProperty(TRACE_LEVEL, level.trim());
        Trace.startLogging(properties);
        // Set again after startLogging so the page shows the state the new level produced, not the
        // one init saw.
        request.setAttribute(ENABLED, Boolean.valueOf(Trace.isTraceEnabled()));
        return mapping.getInputForward();
    }
}
