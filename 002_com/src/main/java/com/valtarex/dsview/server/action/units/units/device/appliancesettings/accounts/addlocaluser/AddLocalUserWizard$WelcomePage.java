package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.addlocaluser;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.LocalUserHelper;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.data.EnumDataFieldInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class AddLocalUserWizard$WelcomePage extends WizardPage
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
        };
    }
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, 
            ActionErrors errors)
    {
        AddLocalUserWizard.traceInfo(strings[15], strings[16]);
        
        Unit unit = AddLocalUserWizard.resolveUnit(request, form, errors);
        if (WizardAction.isInError(request)) return;
        
        initAmp(unit, request, form, errors);
        if (WizardAction.isInError(request)) return;
    }
    
    public void initAmp(Unit unit,
            HttpServletRequest request, WizardActionForm form, 
            ActionErrors errors)
    {
        // Shared flow counter kept in Handler
        int flowCounter = Handler.flowCounter;
        AddLocalUserWizard.traceInfo(strings[12],
                strings[13]);
        
        Amp amp = new Amp();
        amp.setDefinition(unit, strings[11]);
        
        LocalUserHelper.setAmpValue(amp, strings[14], strings[8], 
                errors);
        
        if (!errors.isEmpty())
        {
            WizardAction.markInError(request);
            return;
        }
        
        initAccessLevel(amp, form);
        if (WizardAction.isInError(request)) return;
        
        LocalUserHelper.setAmpValue(amp, strings[9], new Integer(4),
                errors);
        if (!errors.isEmpty())
        {
            WizardAction.markInError(request);
            return;
        }
        
        form.set(strings[10], amp);
        if (Handler.flowFlag)
        {
            flowCounter++;
            Handler.flowCounter = flowCounter;
        }
    }
    
    public void initAccessLevel(Amp amp, WizardActionForm form)
    {
        AddLocalUserWizard.traceInfo(strings[0], strings[5]);

        // More than one enumerated access level enables the selection
        AmpValue ampValue = LocalUserHelper.getAmpValue(amp, strings[1], null);
        if (ampValue != null)
        {
            EnumDataFieldInfo info = (EnumDataFieldInfo)ampValue.getInfo();
            if (info.getValues().size() > 1)
            {
                ampValue.setValue(strings[2]);
                form.set(strings[6], Boolean.TRUE);                
                if (Handler.flowCounter == 0)
                {
                    return;
                }
            }
            ampValue.setValue(strings[7]);
            form.set(strings[3], Boolean.FALSE);                
        }
        else
        {
            form.set(strings[4], Boolean.FALSE);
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
                            mask = 26;
                            break;
                    case 2:
                            mask = 118;
                            break;
                    case 3:
                            mask = 9;
                            break;
                    case 4:
                            mask = 21;
                            break;
                    default:
                            mask = 92;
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
                    chars[0] ^= 0x15;
            }
            return chars;
    }
}
