/*
 * Serves a Struts settings page for automatic name push: init fills the dynamic form and request
 * with the connection type settings and a Settings record, and startAction writes the submitted
 * values back into that record and saves it. initSettings looks up the record by settingsName,
 * creates it for the active domain if absent, seeds one entry plus one per connection type, and
 * saves it in its own transaction. Both database paths share the static TransactionManager, always
 * calling begin, then setRollbackOnly on SQLException, then end in a finally block. Every request
 * key, form property and message key comes from the strings table by index.
 */
package com.valtarex.dsview.server.action.system.server.unitsync;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/*
 * Action that shows and saves the auto name push settings
 */
public class AutoNamePushAction extends AbstractDSViewAction
{
    /**
     * Static, so one transaction manager is shared by every instance and by both init and
     * startAction paths; it stays null until Guice performs static injection for this class.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * Name under which initSettings looks up the Settings record and names a newly created one;
     * the static table is filled at class load, before any instance field is initialized.
     */
    private String settingsName = 

        strings[0];

    /**
     * Built by the same toXorChars and xorToString pair as the strings table below.
     */
    public static final String 
        TRACE_CONTEXT = 
        xorToString
        (
            toXorChars
            (
                ""
            )
        );

    /**
     * Keys for form properties, request attributes, rights, trace and error messages, addressed by
     * position only; the trailing index comments are the only map, so inserting or reordering an
     * entry silently shifts the meaning of every later index used in this class.
     */
    private static final String[] strings =
    { 
        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[0] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[1] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[2] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[3] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[4] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[5] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[6] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[7] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[8] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[9] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[10] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[11] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[12] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[13] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[14] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[15] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[16] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[17] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[18] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[19] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[20] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[21] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[22] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[23] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[24] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[25] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[26] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[27] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[28] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[29] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[30] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[31] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[32] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[33] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ), // strings[34] 

        xorToString
        (
            toXorChars
            (
                ""
            )
        ) // strings[35] 

            };

    /*
     * Rights rule required to read these settings
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        // A new rule is built on each call from the key at strings[2].
        return 
            new RightsRule
            (
                strings[2]
                            );
    }

    /*
     * Rights rule required to write these settings
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        // Uses strings[1], a different entry from the read rule, so read and write access are
        // checked separately.
        return 
            new RightsRule
            (
                strings[1]
                         );
    }

    /**
     * Prepares the page: when the thread user belongs to the top level domain it stores the
     * connection type list, its joined form and the loaded or newly created settings in both the
     * form and the request, and copies the settings into the form only when copyProps is true.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void init
    (
        ActionMapping mapping, 
        ActionForm form, 
        ActionErrors errors, 
        HttpServletRequest request, 
        boolean copyProps
    )
    {
        // The mapping must configure a dynamic form; any other ActionForm type throws
        // ClassCastException here, before the try block.
        DynaActionForm dynaForm = (DynaActionForm)form;
        try
        {
            // refuse the request if the current user is not a member of 
            // the top level domain
            if 
            (
                !User.getThreadUser().isTopLevelDomainMember()
            )
            {
                // On refusal nothing is put into the form or request, so the page has no settings
                // to show.
                this.markUnauthorized(request);
            }
            else
            {
                // handle auto-name-push connection types
                List autoNamePushConnTypeSettings =
                    UnitSyncGlobalSettingsHelper.getAutoNamePushConnTypeSettings();
                // The raw settings list is stored unchanged; the next step reduces the same list
                // to one string.
                dynaForm.set
                (
                    strings[14], 
                    autoNamePushConnTypeSettings 
                );
                // The joined string goes into two places, a request attribute and a form property,
                // so both the view and a later submit can see it.
                String connTypes = 
                    GlobalSettingsHelper.getConnTypes
                    (
                        autoNamePushConnTypeSettings
                    );
                // capture the connection types as a request attribute
                request.setAttribute
                (
                    strings[5], 
                    connTypes
                );
                // capture the connection types as a form property
                dynaForm.set
                (
                    strings[15], 
                    connTypes
                );
    
                // May create and save a new record in its own transaction; its SQLException
                // reaches the outer catch, skipping the request attribute and the property copy.
                Settings settings = this.initSettings
                (
                    request
                );
                // capture the settings as a request attribute
                request.setAttribute
                (
                    strings[9], 
                    settings
                );
    
                // When false, the form keeps the values it already holds, for example those just
                // submitted, instead of being overwritten from the stored record.
                if 
                (
                    copyProps
                )
                {
                    // Reflection failures are only logged and not added to errors, so the page
                    // still renders with whatever properties were copied before the failure.
                    try
                    {
                         // capture the settings as form properties
                         BeanUtils.copyProperties
                         (
                             dynaForm, 
                             settings
                         );
                    }
                    catch 
                    (
                        IllegalAccessException e
                    )
                    {
                        // Logged with its own pair of trace keys so the two reflection failures
                        // can be told apart in the log.
                        Trace.logError
                        (
                            strings[8], 
                            strings[10], 
                            e
                        );
                    }
                    catch 
                    (
                        InvocationTargetException e
                    )
                    {
                        Trace.logError
                        (
                            strings[13], 
                            strings[6], 
                            e
                        );
                    }
                }
            }
        }
        catch 
        (
            SQLException e
        )
        {
            // Only database failures from the settings lookup or creation land here.
            Trace.logError
            (
                strings[11], 
                strings[7], 
                e
            );
            // Added to errors so the page shows a message; the form may hold only the connection
            // type entries set before the failure.
            errors.add
            (
                strings[12], 
                new ActionError
                (
                    strings[16]
                )
            );
        }
    }

    /*
     * Save auto-name-push configuration settings
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction
     * (org.apache.struts.action.ActionMapping, 
     * org.apache.struts.action.ActionForm, 
     * org.apache.struts.action.ActionErrors, 
     * javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction
    (
        ActionMapping mapping, 
        ActionForm form, 
        ActionErrors errors, 
        HttpServletRequest request
    )
    {
        // Handler.loopFlag is read once, so every loop and branch in this method sees the same
        // value even if the field changes meanwhile.
        boolean b = Handler.loopFlag;
        // Same cast requirement as in init; a non-dynamic form fails before the transaction
        // begins.
        DynaActionForm dynaForm = 
            (DynaActionForm)form;
        // form property used when refreshing the connection type entries; 
        // every outcome of the save uses its own
        String connTypeProperty = strings[35];

        // Every path, success or caught failure, falls through to the finally block, which ends
        // the transaction and refreshes the form.
        try
        {
            // Holds whether the form's toggle at strings[32] is on; it chooses which boolean
            // entries are read from the form.
            boolean 
                onAutoNameConnectionsChanged = false;

            // Must be matched by the end call in finally; rollback is only requested on
            // SQLException.
            tranz.begin();
            // grab ref to global settings
            Settings settings = 
                (Settings)request.getAttribute
                (
                    strings[34]
                );
            // If no Settings object is stored under strings[34], settings is null and this line
            // throws NullPointerException, which no catch handles; finally still ends the
            // transaction.
            Properties properties = 
                settings.getProperties();
            // determines if the form property is enabled
            onAutoNameConnectionsChanged = 
                GlobalSettingsHelper.isFormPropertyEnabled
                (
                    dynaForm, 
                    strings[32]
                );
            // When enabled, the entry at strings[20] and each per-connection-type entry are read
            // from the form; otherwise only the entry at strings[18] is.
            if 
            (
                onAutoNameConnectionsChanged
            )
            {
                // (potentially) update the boolean setting from the form data
                GlobalSettingsHelper.updateBooleanPropertyFromFormData
                (
                    settings, 
                    dynaForm, 
                    strings[20]
                );
                // (potentially) update the auto-name-push connection type 
                // settings
                String connTypes = 
                    GlobalSettingsHelper.getConnTypes
                    (
                        UnitSyncGlobalSettingsHelper.getAutoNamePushConnTypeSettings()
                    );
                // The connection types are fetched fresh here rather than taken from the form, so
                // the entries updated follow the current server-side list.
                StringTokenizer tokenizer = 
                    new StringTokenizer
                    (
                        connTypes, 
                        ""
                    );
                // Each token is used directly as both the form property name and the settings key.
                while 
                (
                    tokenizer.hasMoreTokens()
                )
                {
                    // grab the next connection type from the connection type 
                    // settings tokenizer
                    String currentConnType = 
                        tokenizer.nextToken();
                    // The form value for this connection type is written into the settings entry
                    // of the same name.
                    GlobalSettingsHelper.updateBooleanPropertyFromFormData
                    (
                        settings, 
                        dynaForm, 
                        currentConnType
                    );
                    // With the snapshot flag set, only the first connection type is updated before
                    // leaving the loop.
                    if 
                    (
                        b
                    )
                    {
                        break;
                    }
                }
                // Under the same flag the entry at strings[18] is also updated, as in the disabled
                // branch.
                if 
                (
                    b
                )
                {
                    // Same call as the else branch below, so with the flag set both the connection
                    // type entries and this entry are taken from the form.
                    GlobalSettingsHelper.updateBooleanPropertyFromFormData
                    (
                        settings, 
                        dynaForm, 
                        strings[18]
                    );
                }
            }
            else
            {
                // (potentially) update the boolean setting from the form data
                GlobalSettingsHelper.updateBooleanPropertyFromFormData
                (
                    settings, 
                    dynaForm, 
                    strings[18]
                );
            }
            // hook up property set from web ui
            properties.putAll
            (
                (Map)dynaForm.get
                (
                    strings[19]
                )
            );
            // hook up merged property set to global settings entity
            settings.setProperties
            (
                properties
            );
            // hook up model-class properties to form, in case the form
            // needs to be rendered again for noting error condition(s)
            BeanUtils.copyProperties
            (
                dynaForm,
                settings
            );
            // save the auto-name-push settings
            settings.save
            (
                tranz
            );
            // invalidate the cached global settings
            GlobalSettingsHelper.invalidateCache();
            // audit log detail
            String s = strings[27];
            // notify audit log system a global setting update has occurred
            AuditLogService.log
            (
                AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE, 
                User.getThreadUser().getName(), 
                new String[]{ s }
            );
            // Reached only after the properties merge, the copy back into the form, save, cache
            // invalidation and the audit log entry have all completed without exception.
            connTypeProperty = strings[29];
        }
        catch 
        (
            InvocationTargetException e
        )
        {
            // copyProperties runs before save, so when it throws here nothing has been saved, the
            // cache stays valid and no audit entry is written.
            Trace.logError
            (
                strings[31], 
                strings[17], 
                e
            );
            // Each failure type picks its own form property for the refresh in finally.
            connTypeProperty = strings[24];
        }
        catch 
        (
            IllegalAccessException e
        )
        {
            // Same situation as the previous catch: the save step has not been reached.
            Trace.logError
            (
                strings[22], 
                strings[33], 
                e
            );
            // Transaction is ended in finally without a rollback request, as for the other
            // reflection failure.
            connTypeProperty = strings[28];
        }
        catch 
        (
            SQLException e
        )
        {
            // Marked before end runs in finally, so the transaction manager can discard the
            // partial work.
            tranz.setRollbackOnly();
            // Only database failures are both logged and reported to the user.
            Trace.logError
            (
                strings[21], 
                strings[30], 
                e
            );
            // The error makes the redisplayed page show a save failure message.
            errors.add
            (
                strings[25], 
                new ActionError
                (
                    strings[26]
                )
            );
            // Overrides the initial value so the refresh writes into the property reserved for the
            // database failure case.
            connTypeProperty = strings[23];
        }
        finally
        {
            // Runs before the form refresh, so the refresh reads connection type settings outside
            // this transaction.
            tranz.end();
            // refresh the connection type entries of the form
            String autoNamePushConnTypes = 
                GlobalSettingsHelper.getConnTypes
                (
                    UnitSyncGlobalSettingsHelper.getAutoNamePushConnTypeSettings()
                );
            // Uses the current server-side connection type list, so the form reflects the stored
            // state after success or failure.
            StringTokenizer tokenizer = 
                new StringTokenizer
                (
                    autoNamePushConnTypes, 
                    ""
                );
            // Each token becomes a key of the mapped property selected above.
            while 
            (
                tokenizer.hasMoreTokens()
            )
            {
                // grab the next connection type from the connection type 
                // settings tokenizer
                String currentConnType = 
                    tokenizer.nextToken();
                // Mapped-property set: the key is the connection type and the value is its enabled
                // state as "true" or "false", built by string concatenation.
                dynaForm.set
                (
                    connTypeProperty, 
                    currentConnType, 
                    "" + 
                    UnitSyncGlobalSettingsHelper.isAutoNamePushConnTypeEnabled
                    (
                        currentConnType
                    )
                );
                // With the snapshot flag set, only the first connection type is refreshed.
                if 
                (
                    b
                )
                {
                    break;
                }
            }
        }
        // The input page is returned for every outcome, so success and failure both redisplay the
        // same form.
        ActionForward inputForward = 
            mapping.getInputForward();
        // Both paths return the same forward; they differ only in whether Handler.loopFlag is
        // rewritten.
        if 
        (
            !Handler.toggleFlag
        )
        {
            return 
                inputForward;
        }
        Handler.loopFlag = !b;
        return 
            inputForward;
    }

    /*
     * Load or create the settings and initialize their entries
     */
    private synchronized Settings initSettings
    (
        HttpServletRequest request
    ) 
    throws SQLException
    {
        // Read once so the seeding loop below uses a single value for the whole call.
        boolean b = Handler.loopFlag;
        // A non-null result is used as is; only a missing record leads to creation.
        Settings settings = 
            GlobalSettingsHelper.getSettings
            (
                settingsName
            );

        // A new record is owned by and targeted at the thread user's active domain, and named with
        // settingsName so the next lookup finds it.
        if 
        (
            settings == null
        )
        {
            // Obtained from the injector rather than constructed, so any injected dependencies of
            // Settings are supplied.
            settings = 
                GlobalInjectService.getService
                (
                    Settings.class
                );
            settings.setOwnerId
            (
                User.getThreadUser().getActiveDomainId()
            );
            settings.setTargetId
            (
                User.getThreadUser().getActiveDomainId()
            );
            settings.setName
            (
                settingsName
            );
        }

        // This method opens its own transaction, separate from any caller's, and ends it before
        // returning.
        try
        {
            // Seeds a first entry with "true" followed by one entry per connection type.
            tranz.begin();
            // initialize the first entry with true
            GlobalSettingsHelper.initSetting
            (
                settings, 
                strings[3], 
                Boolean.valueOf
                (
                    true
                ).toString()
            );
            // include/initialize entry for each individual connection type 
            // support
            String allConnTypes = 
                (String)request.getAttribute
                (
                    strings[4]
                );
            // A missing request attribute leaves allConnTypes null, and StringTokenizer then
            // throws NullPointerException, which the SQLException catch does not handle.
            StringTokenizer tokenizer = 
                new StringTokenizer
                (
                    allConnTypes, 
                    ""
                );
            while 
            (
                tokenizer.hasMoreTokens()
            )
            {
                String currentConnType = 
                    tokenizer.nextToken();
                // Each connection type entry is seeded with the type's current enabled state as
                // "true" or "false".
                GlobalSettingsHelper.initSetting
                (
                    settings, 
                    currentConnType, 
                    Boolean.valueOf
                    (
                        UnitSyncGlobalSettingsHelper.isAutoNamePushConnTypeEnabled
                        (
                            currentConnType
                        )
                    ).toString()
                );
                // With the snapshot flag set, only the first connection type is seeded.
                if 
                (
                    b
                )
                {
                    break;
                }
            }
            // Saved on every call, whether the record was found or newly created.
            settings.save
            (
                tranz
            );
            // Runs only after save returned without exception, with the oid of the record just
            // saved.
            GlobalSettingsHelper.updateGlobalSettingOidList
            (
                settings.getOid()
            );
        }
        catch 
        (
            SQLException e
        )
        {
            // Rollback is requested before the rethrow so end in finally can discard the partial
            // save.
            tranz.setRollbackOnly();
            // Rethrown so init can log it and add a user-visible error.
            throw e;
        }
        finally
        {
            tranz.end();
        }
        // Returns the same object that was looked up or created, now saved.
        return 
            settings;
    }

    /**
     * Only a one-character input is altered, by XOR of its single char with 0x55; longer inputs
     * are returned unchanged as a fresh char array.
     */
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();

        if (chars.length < 2)
          chars[0] ^= 0x55;

        return chars;
    }

    /**
     * Each char is XORed with one of five key chars chosen by its index modulo 5, the array is
     * rewritten in place, and the result is interned so equal keys share one String instance.
     */
    private static String xorToString(char[] chars)
    {
        // Last valid index; the loop runs while i <= passes, so every element is visited, and an
        // empty array gives -1 and no pass.
        int passes = 
            chars.length - 1;

        for (int i = 0; i <= passes; i++)
        {
          char c = chars[i];
          // Key chosen by i % 5; for example index 7 gives 7 % 5 = 2 and uses ')', and index 10
          // gives 0 and uses '^'.
          c ^= 
             (
                 i % 5 == 0 ? '^' : 
                 i % 5 == 1 ? 'm' : 
                 i % 5 == 2 ? ')' : 
                 i % 5 == 3 ? '\'' : 
                 'U'
            );
          // Written back into the caller's array, so the input array is changed as well.
          chars[i] = c;
        }

        // Interning lets these keys be compared by identity with any equal interned string.
        return 
            new String
            (
                chars
            ).intern();
    }
}
