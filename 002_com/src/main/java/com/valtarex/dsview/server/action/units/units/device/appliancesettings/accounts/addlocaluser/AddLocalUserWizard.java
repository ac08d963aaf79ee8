package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.addlocaluser;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts.LocalUserConstants;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddLocalUserWizard implements LocalUserConstants
{
    private final static String[] strings;
    static
    {
        strings = new String[] {
            decodeString(stringToXorChars("")), // 0
            decodeString(stringToXorChars("")), // 1
            decodeString(stringToXorChars("")), // 2
            decodeString(stringToXorChars("")), // 3
            decodeString(stringToXorChars("")), // 4
            decodeString(stringToXorChars("")), // 5
            decodeString(stringToXorChars("")), // 6
            decodeString(stringToXorChars("")), // 7
            decodeString(stringToXorChars("")), // 8
            decodeString(stringToXorChars("")), // 9
            decodeString(stringToXorChars("")), // 10
            decodeString(stringToXorChars("")), // 11
            decodeString(stringToXorChars("")), // 12
            decodeString(stringToXorChars("")), // 13
            decodeString(stringToXorChars("")), // 14
            decodeString(stringToXorChars("")), // 15
            decodeString(stringToXorChars("")), // 16
            decodeString(stringToXorChars("")), // 17
            decodeString(stringToXorChars("")), // 18
            decodeString(stringToXorChars("")), // 19
            decodeString(stringToXorChars("")), // 20
            decodeString(stringToXorChars("")), // 21
            decodeString(stringToXorChars("")), // 22
            decodeString(stringToXorChars("")), // 23
            decodeString(stringToXorChars("")), // 24
        };
    }
    
    private static final RightsRule unitRightsRule = new RightsRule(decodeString(stringToXorChars("")));

    private static final RightsRule unitWarningRule = new RightsRule(decodeString(stringToXorChars("")));
    
    private AddLocalUserWizard() {}

    static Unit resolveUnit(HttpServletRequest request, 
            WizardActionForm form, ActionErrors errors)
    {
        traceInfo(strings[17], 
                strings[18]);

        Unit unit = (Unit)form.get(strings[19]);
        if (unit.getOid() > -1)
        {
            return unit;
        }
        
        String unitId = request.getParameter(strings[21]);
        if (unitId == null)
        {
            logError(strings[14], 
                    strings[15]);
            errors.add(strings[22], new ActionError(strings[12]));
            WizardAction.markInError(request);
            return null;
        }

        unit = findUnit(new Long(unitId), request, errors);

        if (unit != null)
        {
            // Store the unit in the form
            form.set(strings[24], unit);
        }
        else
        {
            logError(strings[16], 
                    strings[20]);
            errors.add(strings[23], new ActionError(strings[13]));
            WizardAction.markInError(request);
        }
        return unit;
    }

    static Unit findUnit(Long unitId, HttpServletRequest request, ActionErrors errors)
    {
        // Shared flow counter kept in Handler
        int flowCounter = Handler.flowCounter;
        traceInfo(strings[4], strings[10] + unitId);

        Unit unit;
        try
        {
            unit = Unit.find(unitId.longValue());
            if (unit == null)
            {
                errors.add(strings[3], new ActionError(strings[7]));
                WizardAction.markInError(request);
                return null;
            }

            if (!unitRightsRule.test(unit))
            {
                logError(strings[2], strings[8]);
                WizardAction.markUnauthorized(request);
                return null;
            }
            
            if (!unitWarningRule.test(unit))
            {
                logError(strings[6], strings[9]);
                request.setAttribute(strings[5], Boolean.TRUE);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        if (flowCounter == 0)
        {
            return unit;
        }
        Handler.flowFlag = !Handler.flowFlag;
        return unit;
    }
    
    private static void logInfo(String method, String message)
    {
        if (isTracing())
        {
            Trace.logInfo(strings[0] + method, message);        
        }
    }
    
    private static void logError(String method, String message)
    {
        if (isTracing())
        {
            Trace.logError(strings[11] + method, message);
        }
    }
    
    private static void logErrorWithCause(String method, String message, Throwable cause)
    {
        if (isTracing())
        {
            Trace.logError(strings[1] + method, message, cause);
        }        
    }
    
    private static boolean isTracing()
    {
        return Trace.isTraceEnabled();
    }
    
    // For inner classes
    static void traceInfo(String method, String message)
    {
        logInfo(method, message);
    }

    static void traceError(String method, String message, Throwable cause)
    {
        logErrorWithCause(method, message, cause);        
    }
    
    static boolean isTraceOn()
    {
        return isTracing();
    }

    static void traceErrorMessage(String method, String message)
    {
        logError(method, message);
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
                            mask = 5;
                            break;
                    case 2:
                            mask = 34;
                            break;
                    case 3:
                            mask = 126;
                            break;
                    case 4:
                            mask = 54;
                            break;
                    default:
                            mask = 78;
                            break;
                    }
                    chars[i] ^= mask;
            }
            return new String(chars).intern();
    }
    private static char[] stringToXorChars(java.lang.String str)
    {
            char[] chars = str.toCharArray();
            if(chars.length < 2)
            {
                    chars[0] ^= 0x36;
            }
            return chars;
    }
}
