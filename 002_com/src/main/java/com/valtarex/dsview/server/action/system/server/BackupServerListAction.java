package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.DSViewServer;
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
 * Lists the backup (secondary) servers, sorted by the column of the request parameter {@value #SORT}, in the request
 * under {@value #LIST}.
 */
public class BackupServerListAction extends AbstractDSViewAction
{
    public static final String SORT = "sort";
    public static final String LIST = "backupServers";

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_SYSTEM_SETTINGS_VIEW");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        List list = new ArrayList();
        try
        {
            for(Iterator i = DSViewServer.findAll().iterator(); i.hasNext();)
            {
                DSViewServer item = (DSViewServer)i.next();
                if(item.getRole() == 2)
                    list.add(item);
            }
        }
        catch(SQLException e)
        {
            Trace.logError(BackupServerListAction.class.getName(), e.toString(), e);
            markInError(request);
            return;
        }
        request.setAttribute(LIST, ActionUtils.getFilteredList(request, list, request.getParameter(SORT),
            BackupServerListAction.class.getName()));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        return mapping.getInputForward();
    }
}
