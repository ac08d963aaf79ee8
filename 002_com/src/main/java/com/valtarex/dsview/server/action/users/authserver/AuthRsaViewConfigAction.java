/*
 * Does no work on the request: init is empty and startAction returns the mapping's input forward,
 * so the page renders from what its records supply. createRsaConfigRecord turns a DSViewServer
 * into an immutable record of its oid and name for the page.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.model.DSViewServer;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The RSA configuration page of an authentication server; it shows its input page.
 * {@link AuthRsaViewConfigAction$RsaConfigSource} lists its records, one for each DSView
 * server that has a role: the servers whose ids the update of the configuration
 * ({@link AuthRsaUpdateConfigAction}) is sent to.
 */
public class AuthRsaViewConfigAction extends AbstractDSViewAction
{
    /**
     * Nothing is put in the request here, whatever initOnly says.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        return mapping.getInputForward();
    }

    /** The record of a server on the page. */
    static RsaConfigRecord createRsaConfigRecord(DSViewServer server) throws SQLException
    {
        // Copies the server's oid and name once, so later changes to the server don't reach the
        // record.
        return new RsaConfigRecord(server.getOid(), server.getName());
    }

    /** A server on the page: its id and name. */
    public static class RsaConfigRecord
    {
        /**
         * Both fields are final and set only by the package-private constructor, so records can be
         * built only within this package.
         */
        private final long serverId;
        private final String serverName;

        RsaConfigRecord(long serverId, String serverName)
        {
            this.serverId = serverId;
            this.serverName = serverName;
        }

        public long getServerId()
        {
            return serverId;
        }

        public String getServerName()
        {
            return serverName;
        }
    }
}
