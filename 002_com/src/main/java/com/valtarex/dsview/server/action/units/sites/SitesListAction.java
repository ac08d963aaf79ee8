package com.valtarex.dsview.server.action.units.sites;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Lists the sites of the active domain (the site records of type 1), and deletes the
 * selected ones: the units that name a deleted site are left without one. AddSiteAction
 * and ModifySiteAction beside it add and change them.
 */
public class SitesListAction extends AbstractDSViewAction
{
    @Inject
    protected static TransactionManager transaction;

    // the type of the records this list shows (see AddSiteAction)
    private static final int TYPE = 1;

    // form properties: the list's action and the oids of the selected records
    private static final String ACTION = "action";
    private static final String DELETE = "delete";
    private static final String SELECTED = "selected";

    // request attribute: the listed records
    private static final String LIST = "sites";

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_UNIT_VIEW");
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule("DOMAIN_UNIT_EDIT");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
            boolean modify)
    {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        DynaActionForm actionForm = (DynaActionForm) form;
        String selected = (String) actionForm.get(SELECTED);
        if (!DELETE.equals(actionForm.get(ACTION)) || selected == null)
        {
            return mapping.getInputForward();
        }
        User user = User.getThreadUser();
        try
        {
            transaction.begin();
            for (StringTokenizer st = new StringTokenizer(selected, " ,"); st.hasMoreTokens();)
            {
                SiteLocDept record = SiteLocDept.find(transaction, Long.parseLong(st.nextToken()));
                if (record == null || record.getType() != TYPE)
                {
                    continue;
                }
                for (Unit unit : Unit.findAll(transaction, "o.siteId = ?1", new Object[] { Long.valueOf(record.getOid()) }))
                {
                    unit.setSiteId(0);
                    unit.save(transaction);
                }
                record.delete(transaction);
                AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_UNIT_SITE_DELETED, user.getName(),
                        new String[] { record.getName() });
            }
        }
        catch (SQLException e)
        {
            transaction.setRollbackOnly();
            Trace.logError(SitesListAction.class.getName(), "deleting failed", e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database"));
        }
        finally
        {
            transaction.end();
        }
        if (errors.size() > 0)
        {
            return sendInError(mapping);
        }
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        List list = ActionUtils.getList(request, SiteLocDept.class, "o.domainId = ?1 and o.type = ?2",
                new Object[] { Long.valueOf(User.getThreadUser().getActiveDomainId()), Integer.valueOf(TYPE) },
                "name", null, true);
        request.setAttribute(LIST, list);
    }
}
