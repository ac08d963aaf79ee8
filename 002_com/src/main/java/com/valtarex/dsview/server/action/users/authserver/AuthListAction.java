package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the authentication servers of the user's active domain, sorted by the column of the request parameter {@value #SORT}, in the request
 * under {@value #LIST}.
 */
public class AuthListAction extends AbstractDSViewAction
{
    public static final String SORT = "sort";
    public static final String LIST = "authServers";

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_AUTH_SERVERS_VIEW");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        List list = new ArrayList();
        try
        {
            long domainId = User.getThreadUser().getActiveDomainId();
            for(Iterator i = AuthServer.findAll().iterator(); i.hasNext();)
            {
                AuthServer item = (AuthServer)i.next();
                if(item.getDomainId() == domainId)
                    list.add(item);
            }
        }
        catch(SQLException e)
        {
            Trace.logError(AuthListAction.class.getName(), e.toString(), e);
            markInError(request);
            return;
        }
        request.setAttribute(LIST, ActionUtils.getFilteredList(request, list, request.getParameter(SORT),
            AuthListAction.class.getName()));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        return mapping.getInputForward();
    }
}
