/*
 * Struts action that shows and saves the general settings of a KVM session profile, with rights
 * rules for reading and writing. init looks the profile up by the id in the form, puts it, the
 * default profile and the macro group list on the request, and fills the form. Where the profile
 * inherits a setting, init shows the default profile's value instead. startAction copies the
 * submitted form into the profile, saves it and writes an audit entry. Both methods end by writing
 * the default and profile override values back into the form through setOverrideFields.
 */
package com.valtarex.dsview.server.action.units.profiles;

import com.valtarex.dsview.client.viewer.PropertyAccessViewer;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.video.ApplianceSessionInfo;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifyGeneralSettingsAction extends AbstractDSViewAction {
    
    /**
     * Every request key, form property, error key and trace text in the class is taken from this
     * array by position, so adding, removing or reordering entries changes what each call refers
     * to.
     */
    private static final String[] strings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    
    @Override
    public RightsRule getReadRightsRule() {
        // Viewing the page is checked against this rule, and saving against the write rule below.
        return new RightsRule(strings[57]);
    }
    
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[49]);
    }
    
    @Override
    public void init(
            ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request,
            boolean modifyState)
    {
        Trace.logInfo(strings[26], strings[7]);
        
        // The labelled blocks give the lookup three exits: success returns at the end of the inner
        // block, a missing profile breaks out of profileMissing, and a database failure breaks out
        // of loadFailed, each to its own trace call.
        DynaActionForm dynaForm = (DynaActionForm)form;
        // each way out of the lookup logs its own trace message
        loadFailed: {
            profileMissing: {
                try {
                    // The outer catch logs any other exception or error and rethrows it unchanged,
                    // so only SQLException is turned into a form error.
                    try {
                        KVMProfile profile;
                        
                        Trace.logInfo(strings[21], strings[0] + dynaForm.get(strings[2]));
                        
                        // The id field must hold a Long. A null value fails on the unboxing call
                        // and reaches the outer catch, which logs and rethrows it.
                        profile =
                            KVMProfile.find(((Long)dynaForm.get(strings[6])).longValue());
                        if (profile == null) {
                            Trace.logInfo(strings[23], strings[27]);
                            
                            errors.add(
                                strings[12],
                                new ActionError(strings[18]));
                            
                            markInError(request);
                            
                            // Jumps past the success trace to the profile-missing trace, so the
                            // request attributes are never set for a missing profile.
                            break profileMissing;
                        }
                        
                        request.setAttribute(strings[24], strings[14]);
                        request.setAttribute(strings[20], profile);
                        // The default profile is looked up on every load because its override
                        // values are needed both here and in setOverrideFields.
                        KVMProfile defaultProfile = KVMProfile.getDefaultProfileA();
                        request.setAttribute(strings[17], defaultProfile);
                        request.setAttribute(strings[31], loadMacroGroups());
                        
                        // The stored profile's data goes into the form only when modifyState is
                        // set. Otherwise the form keeps the values it already holds.
                        if (modifyState) {
                            ActionUtils.copyProperties(dynaForm, profile);
                        }
                        
                        // These calls must come after the copy above. Otherwise the copy would
                        // overwrite the default values with the profile's inherit markers.
                        applyInheritedOverride(
                            dynaForm,
                            strings[3],
                            strings[25],
                            defaultProfile.getDefaultMacroGroupOverride());
                        
                        applyInheritedOverride(
                            dynaForm,
                            strings[19],
                            strings[8],
                            defaultProfile.getKeyboardPassthroughModeOverride());
                        
                        applyInheritedOverride(
                            dynaForm,
                            strings[15],
                            strings[30],
                            defaultProfile.getMenuActivationKeyOverride());
                        
                        setOverrideFields(dynaForm, profile, defaultProfile);
                        
                    } catch (SQLException e) {
                        Trace.logError(strings[16], strings[11], e);
                        
                        errors.add(
                            strings[9],
                            new ActionError(strings[10]));
                        
                        markInError(request);
                        
                        // Skips both the success and the profile-missing traces and goes straight
                        // to the final one.
                        break loadFailed;
                    }
                } catch (Throwable e) {
                    Trace.logInfo(strings[1], strings[13]);
                    throw e;
                }
                
                Trace.logInfo(strings[28], strings[22]);
                return;
            }
            Trace.logInfo(strings[4], strings[5]);
            return;
        }
        Trace.logInfo(strings[29], strings[32]);
    }
    
    @Override
    public ActionForward startAction(
            ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request)
    {
        Trace.logInfo(strings[40], strings[39]);
        
        DynaActionForm dynaForm = (DynaActionForm)form;
        try {
            // Expects a KVMProfile already stored on the request under this key. The profile
            // object is changed in place and then saved.
            KVMProfile profile =
                (KVMProfile)request.getAttribute(strings[48]);
            
            ActionUtils.copyProperties(profile, dynaForm.getMap());
            
            profile.save();
            
            // The default profile is fetched again after the save, so the override fields shown on
            // the redisplayed page match what is now stored.
            KVMProfile defaultProfile = KVMProfile.getDefaultProfileA();
            request.setAttribute(strings[46], defaultProfile);
            
            setOverrideFields(dynaForm, profile, defaultProfile);
            
            //audit log
            AuditLogService.log(
                    User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_KVM_SESSION_PROFILE_MODIFIED,
                    User.getThreadUser().getName(),
                    new String[]{profile.getName()});  
            
        } catch (SQLException e) {
            Trace.logError(strings[41], strings[45], e);
            
            errors.add(
                strings[43],
                new ActionError(strings[42]));
        }
        
        Trace.logInfo(strings[44], strings[47]);
        // Success and failure both return to the input page, and any error added above is shown
        // there.
        return mapping.getInputForward();
    }
    
    private List loadMacroGroups() {
        // Wraps a fresh viewer, fills it with macros and then asks for the groups. Reading the
        // groups before populateMacros would skip that loading step.
        ApplianceSessionInfo info =
            new ApplianceSessionInfo(new PropertyAccessViewer());
        info.populateMacros();
        // Arrays.asList gives a fixed-size list backed by the returned array.
        return Arrays.asList(info.getMacroGroups(false, true));
    }
    
    private void applyInheritedOverride(
            DynaActionForm dynaForm,
            String property,
            String fieldName,
            Object defaultValue)
    {
        // DynaActionForm.getMap returns the form's live backing map, so the put below changes the
        // form directly and skips set's type check.
        Map values = dynaForm.getMap();
        Object value = values.get(property);
        
        // defaultValue must not be null, because getClass() is called on it while this trace
        // message is built.
        Trace.logInfo(
                strings[53],
                strings[55] + property + strings[56]
                        + value + strings[50] + defaultValue + strings[52]
                        + defaultValue.getClass() + strings[54]);
        
        // A value counts as inherited if it equals the integer inherit marker or the string
        // constant. For example, if the form holds the marker, fieldName receives the default
        // profile's override. Any other value leaves the map unchanged.
        if (KVMProfile.INHERIT_DEFAULT_INT_SETTING.equals(value)
                || strings[51].equals(value))
        {
            values.put(fieldName, defaultValue);
        }
    }
    
    private void setOverrideFields(
            DynaActionForm dynaForm, KVMProfile profile, KVMProfile defaults) {
        
        // Each setting gets a pair of entries, one with the default profile's override and one
        // with this profile's, both stored as strings through String.valueOf.
        dynaForm.set(
            strings[36],
            String.valueOf(defaults.getDefaultMacroGroupOverride()));
        dynaForm.set(
            strings[37],
            String.valueOf(profile.getDefaultMacroGroupOverride()));
        dynaForm.set(
            strings[38],
            String.valueOf(defaults.getKeyboardPassthroughModeOverride()));
        dynaForm.set(
            strings[34],
            String.valueOf(profile.getKeyboardPassthroughModeOverride()));
        dynaForm.set(
            strings[35],
            String.valueOf(defaults.getMenuActivationKeyOverride()));
        dynaForm.set(
            strings[33],
            String.valueOf(profile.getMenuActivationKeyOverride()));
    }
    
    // first step of decoding a string constant
    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        // Inputs of two or more characters come back unchanged. Only shorter ones have their first
        // character XORed with 0x62.
        if (arr.length < 2) {
            arr[0] ^= 0x62;
        }
        return arr;
    }
    // second step: XOR with a five-value repeating key
    private static String xorToString(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int maski;
            // The key index repeats every five characters. For example, index 7 gives 7 % 5 = 2,
            // so it uses 0x01, and indexes 0 and 5 both use 0x5f.
            switch(i % 5) {
                case 0: maski = 0x5f; break;
                case 1: maski = 0x30; break;
                case 2: maski = 0x01; break;
                case 3: maski = 0x5d; break;
                default: maski = 0x62;
            }
            // Changes the caller's array in place before the string is built from it.
            arr[i] ^= maski;
        }
        // intern() returns the shared canonical instance, so equal results from different entries
        // are the same object.
        return new String(arr).intern();
    }
}
