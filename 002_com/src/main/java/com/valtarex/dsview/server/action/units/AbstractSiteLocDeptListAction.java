/*
 * Serves one list page of SiteLocDept records of a single type for the active domain.
 * completeAction puts the records of that type, queried by domain and type and ordered by name,
 * into the request. startAction deletes the records named in the form when its action is delete.
 * Each deletion first clears the record from every unit that names it, through the subclass's
 * column and clearRecord, then deletes the record and writes the subclass's audit event, all
 * inside the shared transaction.
 */
package com.valtarex.dsview.server.action.units;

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
 * Lists the site, location or department records of the active domain (the SiteLocDept records of one type), and
 * deletes the selected ones: the units that name a deleted record are left without one. SitesListAction,
 * LocationsListAction and DepartmentsListAction give the type, the unit column that names it, the audit event and
 * the request attribute.
 */
public abstract class AbstractSiteLocDeptListAction extends AbstractDSViewAction
{
    /**
     * Static, so one injected transaction manager is shared by all instances of every subclass.
     */
    @Inject
    protected static TransactionManager transaction;

    // form properties: the list's action and the oids of the selected records
    private static final String ACTION = "action";
    private static final String DELETE = "delete";
    private static final String SELECTED = "selected";

    // the type of the records this list shows (see its Add action)
    private final int type;

    // the unit column that names a record of this type
    private final String unitColumn;

    /**
     * Logged once per deleted record, with the record's name as its only argument.
     */
    private final AuditEvent deletedEvent;

    // request attribute: the listed records
    private final String listAttribute;

    protected AbstractSiteLocDeptListAction(int type, String unitColumn, AuditEvent deletedEvent,
            String listAttribute)
    {
        this.type = type;
        this.unitColumn = unitColumn;
        this.deletedEvent = deletedEvent;
        this.listAttribute = listAttribute;
    }

    /** Leaves the unit without a record of this type. */
    protected abstract void clearRecord(Unit unit);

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

    /**
     * Does nothing; the list comes from completeAction.
     */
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
        // Any other action, or no selection, just shows the page again without touching the
        // database.
        if (!DELETE.equals(actionForm.get(ACTION)) || selected == null)
        {
            return mapping.getInputForward();
        }
        User user = User.getThreadUser();
        try
        {
            transaction.begin();
            // Ids may be separated by spaces, commas or both: "12, 15 18" yields 12, 15 and 18.
            for (StringTokenizer st = new StringTokenizer(selected, " ,"); st.hasMoreTokens();)
            {
                SiteLocDept record = SiteLocDept.find(transaction, Long.parseLong(st.nextToken()));
                // Ids that match no record, a record of another type or a record of another domain
                // are skipped without an error.
                if (record == null || record.getType() != type
                        || record.getDomainId() != user.getActiveDomainId())
                {
                    continue;
                }
                // Units are cleared and saved before the record is deleted, so no unit is left
                // naming a deleted record within the transaction.
                for (Unit unit : Unit.findAll(transaction, "o." + unitColumn + " = ?1",
                        new Object[] { Long.valueOf(record.getOid()) }))
                {
                    clearRecord(unit);
                    unit.save(transaction);
                }
                record.delete(transaction);
                AuditLogService.log(user.getActiveDomain(), deletedEvent, user.getName(),
                        new String[] { record.getName() });
            }
        }
        catch (SQLException e)
        {
            // One database error marks the whole transaction rollback-only, and the finally block
            // ends the transaction in every case, including after a runtime exception.
            transaction.setRollbackOnly();
            Trace.logError(getClass().getName(), "deleting failed", e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database"));
        }
        finally
        {
            transaction.end();
        }
        // Any error in the collection, not only the database one added above, sends the page in
        // error.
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
                new Object[] { Long.valueOf(User.getThreadUser().getActiveDomainId()), Integer.valueOf(type) },
                "name", null, true);
        request.setAttribute(listAttribute, list);
    }
}
