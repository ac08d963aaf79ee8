package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.addlocaluser;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.DeviceTable;
import com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.LocalUserHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.ConnectionPathHelper;

import java.sql.SQLException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddLocalUserWizard$DeviceAccessPage extends WizardPage
{
    private final static String[] strings;
    static
    {
        strings = new String[] {
            decodeString(toXorChars("")), // 0
            decodeString(toXorChars("")), // 1
            decodeString(toXorChars("")), // 2
            decodeString(toXorChars("")), // 3
            decodeString(toXorChars("")), // 4
            decodeString(toXorChars("")), // 5
            decodeString(toXorChars("")), // 6
            decodeString(toXorChars("")), // 7
        };
    }
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, 
            ActionErrors errors)
    {
        try
        {
            AddLocalUserWizard.traceInfo(strings[0], strings[7]);
            
            Unit unit = AddLocalUserWizard.resolveUnit(request, form, errors);
            if (WizardAction.isInError(request)) return;
            
            Map deviceMap = LocalUserHelper.getDeviceMap(unit, errors); 
            if (!errors.isEmpty())
            {
                WizardAction.markInError(request);
                return;            
            }
            try
            {
                DeviceTable deviceTable = LocalUserHelper.createDeviceTable(unit, deviceMap,
                        ConnectionPathHelper.getConnectionPaths(unit)); 
                form.set(strings[2], deviceTable);
                request.setAttribute(strings[1], deviceTable.getMap());
            }
            catch (SQLException sqlE)
            {
                AddLocalUserWizard.traceError(strings[5], strings[4], sqlE);
                errors.add(strings[6], new ActionError(strings[3]));
                WizardAction.markInError(request);
            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    // Decodes an obfuscated string constant
    private static java.lang.String decodeString(char[] chars)
    {
            int len = chars.length;
            for(int i = 0; i < len; i++)
            {
                    int mask;
                    switch (i%5)
                    {
                    case 1:
                            mask = 119;
                            break;
                    case 2:
                            mask = 123;
                            break;
                    case 3:
                            mask = 82;
                            break;
                    case 4:
                            mask = 124;
                            break;
                    default:
                            mask = 113;
                            break;
                    }
                    chars[i] ^= mask;
            }
            return new String(chars).intern();
    }
    private static char[] toXorChars(java.lang.String str)
    {
            char[] chars = str.toCharArray();
            if(chars.length < 2)
            {
                    chars[0] ^= 0x7c;
            }
            return chars;
    }
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
            throw (T) thrown;
    }
}
