/*
 * Loads every server record and keeps, through isListed, only those whose role equals 2, under the
 * list name backupServers. Viewing needs DOMAIN_SYSTEM_SETTINGS_VIEW.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.AbstractSortedListAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.DSViewServer;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists the backup (secondary) servers, sorted by the column of the request parameter {@value #SORT}, in the request
 * under {@value #LIST}.
 */
public class BackupServerListAction extends AbstractSortedListAction
{
    public static final String LIST = "backupServers";

    public BackupServerListAction()
    {
        super(LIST);
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_SYSTEM_SETTINGS_VIEW");
    }

    @Override
    protected List findAll() throws SQLException
    {
        return DSViewServer.findAll();
    }

    @Override
    protected boolean isListed(Object row) throws SQLException
    {
        DSViewServer item = (DSViewServer) row;
        // No domain test is made here, unlike the domain-filtered lists; any server with role 2 is
        // listed whatever the user's active domain.
        return item.getRole() == 2;
    }
}
