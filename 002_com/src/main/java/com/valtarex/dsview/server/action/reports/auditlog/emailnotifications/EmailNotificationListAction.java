/*
 * Gives the sorted-list base class the attribute name emailNotifications and requires
 * DOMAIN_AUDIT_LOG_VIEW to read. findAll loads every stored notification, and isListed keeps only
 * the rows whose domain id equals the active domain of the user bound to the current thread.
 */
package com.valtarex.dsview.server.action.reports.auditlog.emailnotifications;

import com.valtarex.dsview.server.action.AbstractSortedListAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.EmailNotification;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists the e-mail notifications of the audit log of the user's active domain, sorted by the column of the request parameter {@value #SORT}, in the request
 * under {@value #LIST}.
 */
public class EmailNotificationListAction extends AbstractSortedListAction
{
    public static final String LIST = "emailNotifications";

    public EmailNotificationListAction()
    {
        super(LIST);
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_AUDIT_LOG_VIEW");
    }

    @Override
    protected List findAll() throws SQLException
    {
        return EmailNotification.findAll();
    }

    @Override
    protected boolean isListed(Object row) throws SQLException
    {
        EmailNotification item = (EmailNotification) row;
        // Rows of every other domain are dropped here, so switching the active domain changes what
        // the same request lists.
        return item.getDomainId() == User.getThreadUser().getActiveDomainId();
    }
}
