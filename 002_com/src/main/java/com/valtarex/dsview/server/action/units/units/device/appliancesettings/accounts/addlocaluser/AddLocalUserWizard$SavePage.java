package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.addlocaluser;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.DeviceTable;
import com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.LocalUserHelper;
import com.valtarex.dsview.server.amp.Amp;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddLocalUserWizard$SavePage extends WizardPage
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
            decodeString(toXorChars("")), // 8
            decodeString(toXorChars("")), // 9
            decodeString(toXorChars("")), // 10
            decodeString(toXorChars("")), // 11
            decodeString(toXorChars("")), // 12
            decodeString(toXorChars("")), // 13
            decodeString(toXorChars("")), // 14
            decodeString(toXorChars("")), // 15
            decodeString(toXorChars("")), // 16
            decodeString(toXorChars("")), // 17
            decodeString(toXorChars("")), // 18
            decodeString(toXorChars("")), // 19
            decodeString(toXorChars("")), // 20
        };
    }
    @Override
    public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        try
        {
            AddLocalUserWizard.traceInfo(strings[2], 
                    strings[16]);

            Amp amp = (Amp)form.get(strings[11]);
            
            String userName = (String)LocalUserHelper.getAmpValueObject(
                    amp, strings[5], errors);
            
            if (AddLocalUserWizard.isTraceOn())
            {
                String obj = (String)LocalUserHelper.getAmpValueObject(amp, strings[12], errors);
                AddLocalUserWizard.traceInfo(strings[19], 
                        strings[17] + obj); 
            }
            
            try
            {
                if (!amp.save())
                {
                    AddLocalUserWizard.traceErrorMessage(strings[1], 
                            strings[4] + userName); 
                    errors.add(
                            strings[7], new ActionError(
                                    strings[14], new Object[] {userName}));
                    return strings[3];
                }
            }
            catch (IOException e)
            {
                AddLocalUserWizard.traceError(strings[20], 
                        strings[6], e);

                errors.add(strings[18], 
                        new ActionError(strings[15]));
                WizardAction.markInError(request);
                return strings[0];
            }
            
            String userFullName = (String)form.get(strings[9]);
            if (userFullName.trim().length() > 0)
            {
                DeviceTable deviceTable = (DeviceTable)form.get(strings[13]);
                try
                {
                    LocalUserHelper.grantAccess(userName, amp, userFullName, 
                            deviceTable, errors);
                        
                    if (!errors.isEmpty())
                    {
                        return strings[10];
                    }
                }
                catch (RuntimeException e)
                {
                    throw e;
                }
            }
            
            return strings[8];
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
                            mask = 127;
                            break;
                    case 2:
                            mask = 44;
                            break;
                    case 3:
                            mask = 34;
                            break;
                    case 4:
                            mask = 58;
                            break;
                    default:
                            mask = 53;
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
                    chars[0] ^= 0x3a;
            }
            return chars;
    }
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
            throw (T) thrown;
    }
}
