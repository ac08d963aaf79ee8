/*
 * Backs a page for viewing and editing the PKI policy of the current user's active domain. Struts
 * calls init first, which loads the stored policy properties into the form, but only when the user
 * has write access. startAction then reads the submitted properties back from the form and merges
 * a fixed set of policy keys into the stored policy before saving it. Both steps look up the
 * policy by the thread user's active domain, so edits always apply to that one domain. All keys,
 * form field names and message ids come from lookupStrings.
 */
package com.valtarex.dsview.server.action.system.server.certificate;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.pki.PKIPolicy;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class PolicyAction
    extends AbstractDSViewAction
{
    /**
     * Each entry is built when the class loads by passing a literal through toXorChars and then
     * xorToString, and the code refers to entries only by array index.
     */
    private static final String[] lookupStrings =
        new String[] { xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")) };

    public PolicyAction()
    {
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(lookupStrings[6]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(lookupStrings[0]);
    }

    /**
     * With write access false the form property is never set, so the page renders without policy
     * values. Any exception while loading is logged and turned into an ActionError instead of
     * being thrown.
     */
    @Override
    public void init(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        HttpServletRequest request,
        boolean writeAccess)
    {
        DynaActionForm df = (DynaActionForm)form;
        if (writeAccess)
        {
            try
            {
                User user = User.getThreadUser();
                PKIPolicy p = PKIPolicy.find(user.getActiveDomain());
                df.set(lookupStrings[4], p.getProperties());
            }
            catch (Exception e)
            {
                Trace.logError(lookupStrings[5], lookupStrings[1], e);
                errors.add(lookupStrings[2], new ActionError(lookupStrings[3]));
            }
        }
    }

    /**
     * The merge starts from the stored policy properties, so stored keys outside the copied list
     * keep their values. Only SQLException is caught here, so other exceptions propagate to the
     * caller. Every path returns the input forward, which redisplays the page with either the
     * errors or the saved values.
     */
    @Override
    public ActionForward startAction(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        HttpServletRequest request)
    {
        DynaActionForm df = (DynaActionForm)form;
        Properties props = (Properties)df.get(lookupStrings[7]);

        try
        {
            User user = User.getThreadUser();
            PKIPolicy p = PKIPolicy.find(user.getActiveDomain());
            Properties newProps = p.getProperties();
            copyPolicyProperties(props, newProps);
            p.setProperties(newProps);
        }
        catch (SQLException e)
        {
            Trace.logError(lookupStrings[8], lookupStrings[9], e);
            errors.add(lookupStrings[10], new ActionError(lookupStrings[11]));
        }
        return mapping.getInputForward();
    }
    
    /**
     * Twelve policy keys are copied, each with its own default. A key absent from the submitted
     * set is written as its default, not kept at its stored value.
     */
    private void copyPolicyProperties(Properties from, Properties to)
    {
        copyProperty(from, to, PKIPolicy.POLICY_BUILDING_USE_AIA, 
                lookupStrings[19]);
        copyProperty(from, to, PKIPolicy.POLICY_BUILDING_MAX_LENGTH, 
                lookupStrings[20]);
        copyProperty(from, to, PKIPolicy.POLICY_CRL_DISTRIB_POINTS, 
                lookupStrings[22]);
        copyProperty(from, to, PKIPolicy.POLICY_CRL_ENABLE, lookupStrings[18]);
        copyProperty(from, to, PKIPolicy.POLICY_CRL_REVOKE_ON_ERROR, 
                lookupStrings[15]);
        copyProperty(from, to, PKIPolicy.POLICY_SSL_ALT_NAMES, 
                lookupStrings[17]);
        copyProperty(from, to, PKIPolicy.POLICY_SSL_NAME_ENABLE, 
                lookupStrings[14]);
        copyProperty(from, to, PKIPolicy.POLICY_USER_TRUST, lookupStrings[12]);
        copyProperty(from, to, PKIPolicy.POLICY_VALIDATION_EXPIRY, 
                lookupStrings[16]);
        copyProperty(from, to, PKIPolicy.POLICY_VALIDATION_PARTIAL, 
                lookupStrings[23]);
        copyProperty(from, to, PKIPolicy.POLICY_VALIDATION_SIGNATURES, 
                lookupStrings[13]);
        copyProperty(from, to, PKIPolicy.POLICY_VALIDATION_USAGE, 
                lookupStrings[21]);
    }
    
    private void copyProperty(Properties from, Properties to, String property, 
        String defaultValue)
    {
        // Properties.getProperty returns defaultValue only when the key is absent from from, so a
        // key present with an empty value keeps that empty value.
        to.setProperty(property, from.getProperty(property, defaultValue));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // A one-character string gets its single char XORed with an extra constant before
        // xorToString applies the cyclic key.
        if (chars.length < 2) { chars[0] = (char)(chars[0] ^ '\005'); }
        return chars;
    }

    private static String xorToString(char[] chars) {
        chars = chars;
        // The array is changed in place, with each char XORed by one of five key chars picked by i
        // % 5 so the key repeats every five positions. The result is interned, so equal decoded
        // strings share one instance.
        for (int i = 0, il = (chars = chars).length; i < il; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? '%' : i % 5 == 1 ? ':' : i % 5 == 2 ? '@' : i % 5 == 3 ? 'f' : '\005'));
        }
        return new String(chars).intern();
    }

}
