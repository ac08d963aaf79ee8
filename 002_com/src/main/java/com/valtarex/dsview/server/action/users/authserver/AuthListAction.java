/*
 * Hands the sorted-list base class the full list of authentication servers and keeps only the rows
 * whose domain id matches the thread user's active domain. Reading the list needs the
 * DOMAIN_AUTH_SERVERS_VIEW right.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.AbstractSortedListAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists the authentication servers of the user's active domain, sorted by the column of the request parameter {@value #SORT}, in the request
 * under {@value #LIST}.
 */
public class AuthListAction extends AbstractSortedListAction
{
    public static final String LIST = "authServers";

    public AuthListAction()
    {
        super(LIST);
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_AUTH_SERVERS_VIEW");
    }

    @Override
    protected List findAll() throws SQLException
    {
        return AuthServer.findAll();
    }

    @Override
    protected boolean isListed(Object row) throws SQLException
    {
        AuthServer item = (AuthServer) row;
        // findAll itself doesn't filter, so the servers of other domains are loaded and then
        // dropped here by comparing domain ids.
        return item.getDomainId() == User.getThreadUser().getActiveDomainId();
    }
}
