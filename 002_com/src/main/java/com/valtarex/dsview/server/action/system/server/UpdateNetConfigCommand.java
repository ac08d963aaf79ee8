package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.InterfaceActionCommand;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UpdateNetConfigCommand implements InterfaceActionCommand
{

    @Override
    public void execCommand(ActionMapping mapping, ActionForm form, HttpServletRequest request, ActionErrors errors, Settings settings) throws ExceptionRequestFailed
    {
        DynaActionForm dynForm = (DynaActionForm) form;
        String formName = mapping.getName();
        DSViewServer backupServer = null;

        String backupServerName = (String) dynForm.get(labels[9], labels[10]);
        String backupServerAddressIP = (String) dynForm.get(labels[1], labels[6]);
        String backupServerPort = (String) dynForm.get(labels[17], labels[13]);
        try
        {
            if (formName.equalsIgnoreCase(labels[15]))
            {
                backupServer = (DSViewServer) request.getAttribute(labels[18]);
                if (backupServerAddressIP != null)
                    backupServer.setBackupAddress(backupServerAddressIP);
            }
            else if (formName.equalsIgnoreCase(labels[11]))
            {
                backupServer = (DSViewServer) request.getAttribute(labels[3]);
                // update this server's address only if new address is given
                if (backupServerAddressIP != null)
                {
                    DSViewServer thisServer = DSViewServer.getThisServer();
                    thisServer.setPrimaryAddress(backupServerAddressIP);
                    thisServer.save();
                }
            }
            else
            {
                Trace.logError(labels[2], labels[8]);
                throw new ExceptionRequestFailed(labels[4] + formName);
            }

            if (backupServerName != null)
                backupServer.setName(backupServerName);
            if (backupServerPort != null)
                backupServer.setPort(Integer.parseInt(backupServerPort));
            backupServer.save();

            AuditLogService.log(
                    AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE,
                    User.getThreadUser().getName(),
                    new String[] { labels[7] });
        }
        catch (NumberFormatException e)
        {
            Trace.logError(labels[19], labels[16], e);
            throw new ExceptionRequestFailed(labels[14], e);
        }
        catch (SQLException sql)
        {
            Trace.logError(labels[12], labels[0], sql);
            throw new ExceptionRequestFailed(labels[5], sql);
        }
    }

    //---------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------
    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        final int key = (int)'-';
        char[] b = s.toCharArray();

        if (b.length < 2)
        {
            b[0] ^= key;
        }
        return b;
    }

    private static String xorDecode(char[] b)
    {
        final int[] key = { (int)'M', (int)'e', (int)'\u0002', (int)'@', (int)'-' };

        for (int i = 0; i < b.length; i++)
        {
            b[i] ^= key[i%key.length];
        }
        return new String(b).intern();
    }
}
