/*
 * When an admin triggers it, empties and then reloads the in-memory caches of twenty model
 * classes. It logs how long that took, restarts the NMM service, clears the target hierarchy
 * cache, reinitializes the dynamic unit group monitor and refreshes MFA status. A non-admin is
 * only marked unauthorized. All work happens in init; startAction just returns the input forward.
 * Any exception is logged at SEVERE and not rethrown.
 */
package com.valtarex.dsview.server.action.system;

import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.MFAAuthenticator;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.model.AbstractCertificate;
import com.valtarex.dsview.server.model.AbstractDSViewServer;
import com.valtarex.dsview.server.model.AbstractDomainLicense;
import com.valtarex.dsview.server.model.AbstractHiddenUnitMapping;
import com.valtarex.dsview.server.model.AbstractLicenseKey;
import com.valtarex.dsview.server.model.AbstractSettings;
import com.valtarex.dsview.server.model.AbstractTypeMapping;
import com.valtarex.dsview.server.model.AbstractTypeOwner;
import com.valtarex.dsview.server.model.AbstractUnit;
import com.valtarex.dsview.server.model.AbstractUnitCategoryMappings;
import com.valtarex.dsview.server.model.AbstractUnitConnection;
import com.valtarex.dsview.server.model.AbstractUnitGroup;
import com.valtarex.dsview.server.model.AbstractUnitGroupMapping;
import com.valtarex.dsview.server.model.AbstractUnitLicense;
import com.valtarex.dsview.server.model.AbstractUser;
import com.valtarex.dsview.server.model.AbstractUserGroup;
import com.valtarex.dsview.server.model.AbstractUserGroupMapping;
import com.valtarex.dsview.server.model.AbstractUserRight;
import com.valtarex.dsview.server.model.AbstractViewTypeMapping;
import com.valtarex.dsview.server.model.AbstractViews;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.lib.debug.Trace;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CacheAction extends AbstractDSViewAction
{
    /**
     * Three log texts: index 0 is the log tag, and indexes 2 and 1 wrap the elapsed milliseconds
     * as prefix and suffix. Each is built at class load through toXorChars and decodeToXorString.
     */
    private final static String[] encodedStrings =
    { decodeToXorString(toXorChars("")),
            decodeToXorString(toXorChars("")),
            decodeToXorString(toXorChars(""))};

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean invalid)
    {
        try
        {
            // The admin check on the thread's user gates every step below. No cache is touched for
            // anyone else.
            if(User.getThreadUser().isAdmin())
            {
                // Taken before the clean-up, so the logged time covers both emptying and reloading
                // all twenty caches. All twenty are emptied before the first reload begins.
                long startTime = System.currentTimeMillis();

                // Clean up cache objects

                AbstractTypeMapping.cleanUpCache();
                AbstractTypeOwner.cleanUpCache();
                AbstractUser.cleanUpCache();
                AbstractUserGroup.cleanUpCache();
                AbstractUnit.cleanUpCache();
                AbstractUnitGroup.cleanUpCache();
                AbstractUnitCategoryMappings.cleanUpCache();
                AbstractUnitConnection.cleanUpCache();
                AbstractCertificate.cleanUpCache();
                AbstractSettings.cleanUpCache();
                AbstractUserGroupMapping.cleanUpCache();
                AbstractUnitGroupMapping.cleanUpCache();
                AbstractUserRight.cleanUpCache();
                AbstractUnitLicense.cleanUpCache();
                AbstractViews.cleanUpCache();
                AbstractViewTypeMapping.cleanUpCache();
                AbstractHiddenUnitMapping.cleanUpCache();
                AbstractLicenseKey.cleanUpCache();
                AbstractDomainLicense.cleanUpCache();
                AbstractDSViewServer.cleanUpCache();

                // Reload the necessary lists.

                AbstractTypeMapping.loadData(DBEventType.PerformReload);
                // Reloads follow the same class order as the clean-ups, each with PerformReload as
                // the event type. Keep both lists in step when adding a model class.
                AbstractTypeOwner.loadData(DBEventType.PerformReload);
                AbstractUser.loadData(DBEventType.PerformReload);
                AbstractUserGroup.loadData(DBEventType.PerformReload);
                AbstractUnit.loadData(DBEventType.PerformReload);
                AbstractUnitGroup.loadData(DBEventType.PerformReload);
                AbstractUnitCategoryMappings.loadData(DBEventType.PerformReload);
                AbstractUnitConnection.loadData(DBEventType.PerformReload);
                AbstractCertificate.loadData(DBEventType.PerformReload);
                AbstractSettings.loadData(DBEventType.PerformReload);
                AbstractUserGroupMapping.loadData(DBEventType.PerformReload);
                AbstractUnitGroupMapping.loadData(DBEventType.PerformReload);
                AbstractUserRight.loadData(DBEventType.PerformReload);
                AbstractUnitLicense.loadData(DBEventType.PerformReload);
                AbstractViews.loadData(DBEventType.PerformReload);
                AbstractViewTypeMapping.loadData(DBEventType.PerformReload);
                AbstractHiddenUnitMapping.loadData(DBEventType.PerformReload);
                AbstractLicenseKey.loadData(DBEventType.PerformReload);
                AbstractDomainLicense.loadData(DBEventType.PerformReload);
                AbstractDSViewServer.loadData(DBEventType.PerformReload);

                // Elapsed milliseconds for clean-up plus reload only. The NMM restart and the
                // later refresh steps are not counted.
                long diff = System.currentTimeMillis() - startTime;

                Trace.logInfo(encodedStrings[0], encodedStrings[2] + diff + encodedStrings[1]);

                // NMM task: restart

                new NmmService.Shutdown().run();
                new NmmService.Startup().run();

                TargetHiearchy.getInstance().clearCache();
                DynamicUnitGroup.reinitiUnitMonitor();

                MFAAuthenticator.refreshMFAStatus();
            }
            else
            {
                // Nothing is cleared or reloaded in this case.
                markUnauthorized(request);
            }

        }
        catch(Exception ex)
        {
            // A failure partway through skips every later step, leaving some caches emptied but
            // not reloaded, and the request goes on without an error.
            Logger.getLogger(CacheAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // Returns the input forward for admins and non-admins alike.
        return mapping.getInputForward();
    }

    /**
     * For a one-character input, XORs that character with 0x58. Longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String encoded)
    {
        char chars[] = encoded.toCharArray();
        if(chars.length<2)
        {
            chars[0]^=0x58;
        }
        return chars;
    }

    /**
     * Decodes in place by XORing each character with a key picked by position modulo 5: 102, 117,
     * 77 and 64 for remainders 0 to 3, and 88 for remainder 4. For example, index 8 gives 8 % 5 =
     * 3, so key 64. The result is interned.
     */
    private static String decodeToXorString(char[] chars)
    {

        for(int i=0;i<chars.length;i++)
        {
            int myXorInt;
            char myChar = chars[i];

            switch (i%5)
            {
                default:
                    myXorInt = 88;
                    break;
                case 0:
                    myXorInt = 102;
                    break;
                case 1:
                    myXorInt = 117;
                    break;
                case 2:
                    myXorInt = 77;
                    break;
                case 3:
                    myXorInt = 64;
                    break;
            }
            chars[i] = (char)(myChar^myXorInt);
        }
        return new String(chars).intern();
    }
}
