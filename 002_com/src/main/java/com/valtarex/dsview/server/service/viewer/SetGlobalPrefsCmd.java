/*
 * Stores preferences shared by a whole domain: owner and target are both the thread user's active
 * domain id, so there is one record per domain and settings name. execute hands off to
 * SetPrefsCmd.execute only when the user's domain rights include right 12.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.sql.SQLException;

import org.w3c.dom.Element;

public class SetGlobalPrefsCmd extends SetPrefsCmd
{
    private static final String[] keys = {
            decode(toChars("")),
            decode(toChars("")) };

    @Override
    public long getSettingsOwnerId(Element elem)
    {
        // Both ids resolve to the same domain id, so the owner and the target are the same value.
        User user = User.getThreadUser();
        return user.getActiveDomainId();
    }

    @Override
    public long getSettingsTargetId(Element elem)
    {
        User user = User.getThreadUser();
        return user.getActiveDomainId();
    }
    
    @Override
    public void execute(InetAddress remoteAddress, Element userData,
            Element responseData)
    {
        User user;
        try
        {
            user = User.getThreadUser();
            // Without the right, nothing is written to responseData, so the caller gets no result
            // value at all rather than the base command's 1.
            if (user.getDomainRights().hasRight(12))
            {
                super.execute(remoteAddress, userData, responseData);
            }
        }
        catch (SQLException e)
        {
            // A SQLException from reading the rights is logged, and the response is also left
            // without a result value.
            Trace.logError(keys[1], keys[0], e);
        }
    }
    private static char[] toChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7C;
        }
        return chars;
    }

    private static String decode(char[] data)
    {
        for (int i = 0, len = data.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    data[i] ^= 0x23;
                    break;
                case 1:
                    data[i] ^= 0x2E;
                    break;
                case 2:
                    data[i] ^= 0x62;
                    break;
                case 3:
                    data[i] ^= 0x3F;
                    break;
                default:
                    data[i] ^= 0x7C;
                    break;
            }
        }
        return new String(data).intern();
    }
}
