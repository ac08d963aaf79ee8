/*
 * Struts action for merging target devices, split into init, which prepares the selection page,
 * and startAction, which performs the merge. init runs only when a request parameter matches a
 * fixed value. It reads the oid list from a request parameter or the form, checks each unit
 * against rightsRule, and gathers paths through MergeUnitHelper.findPaths into one map. It then
 * publishes that map together with the candidate target units. startAction hands the targets to
 * UnMergeTargetDevicesAction.saveMergeNamesAndPaths, then calls MergeUnitHelper.mergeTargets and
 * forwards on its result. Messages, keys and parameter names are decoded once at class load.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class MergeTargetDevicesAction extends AbstractDSViewAction
{
    /**
     * Rights check applied to every unit listed in init; one rejected unit aborts the whole
     * listing.
     */
    private static final RightsRule rightsRule = new RightsRule(xorToString(toXorChars("")));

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
        xorToString(toXorChars(""))
    };

    public MergeTargetDevicesAction()
    {
    }

    @Override
    public void init(ActionMapping actionmapping, ActionForm actionform, ActionErrors actionerrors, HttpServletRequest httpservletrequest,
            boolean flag)
    {
        // If Handler.stopLoops is set, the do-while below handles only the first oid.
        boolean stopLoops = Handler.stopLoops;
        if(strings[13].equals(httpservletrequest.getParameter(strings[9])))
        {
            String targets = httpservletrequest.getParameter(strings[12]);
            // The request parameter takes precedence; the form field is used only when the
            // parameter is null or empty.
            if(StringUtils.isEmpty(targets))
            {
                targets = (String)((DynaValidatorForm)actionform).get(strings[20]);
            }

            HashMap map = new HashMap();
            try
            {
                // With no targets the loop is skipped: an empty map is published and
                // getTargetUnits receives the same null or empty value.
                if (!StringUtils.isEmpty(targets)) 
                {
                    StringTokenizer st = new StringTokenizer(targets, "");
                    do
                    {
                        if(!st.hasMoreTokens())
                        {
                            break;
                        }
                        //get the target by oid
                        String oid = st.nextToken();
                        // A token that is not a number throws NumberFormatException, which the
                        // generic handler below reports with the same error as a rights failure.
                        Long targetOid = new Long(oid);
    
                        Unit target = Unit.find(targetOid);
    
                        try
                        {
                            if (!rightsRule.test(target))
                            {
                                // A rejected unit is signalled with a plain Exception caught by
                                // the generic handler below, so neither request attribute is set.
                                throw new Exception();
                            }
                        }
                        catch (SQLException e)
                        {
                            // Passed on to the SQL handler below, which logs it before adding the
                            // error.
                            throw e;
                        }
    
                        // Paths of every checked target build up in the one shared map.
                        MergeUnitHelper.findPaths(targetOid, map);
                    } while(!stopLoops);
                }
                //set the paths map as a request attribute
                httpservletrequest.setAttribute(strings[18], map);
                //Set the list of candidate target devices as a request attribute.
                httpservletrequest.setAttribute(strings[14], MergeUnitHelper.getTargetUnits(targets));
            }
            catch(SQLException e)
            {
                // Both failure paths add an action error and mark the request in error; neither
                // sets the map or the target list attribute.
                Trace.logError(strings[19], strings[10], e);
                actionerrors.add(strings[15], new ActionError(strings[11]));
                markInError(httpservletrequest);
            }
            catch(Exception e)
            {
                actionerrors.add(strings[16], new ActionError(strings[17]));
                markInError(httpservletrequest);
            }
        }
    }

    @Override
    public ActionForward startAction(ActionMapping actionmapping, ActionForm actionform, ActionErrors actionerrors,
            HttpServletRequest httpservletrequest)
    {
        boolean mergeSuccessful = true;
        ActionForward forward;

        // When this parameter matches, the action goes back to the input page without saving or
        // merging anything.
        if(strings[3].equals(httpservletrequest.getParameter(strings[7])))
        {
            return actionmapping.getInputForward();
        }

        DynaValidatorForm form = (DynaValidatorForm)actionform;
        String targets = (String)form.get(strings[1]);
        // Runs before the merge, with the same targets string that mergeTargets receives.
        UnMergeTargetDevicesAction.saveMergeNamesAndPaths(targets);
        boolean importProperties = (Boolean)form.get(strings[8]);

        try
        {
            // mergeSuccessful starts true, so the forward chosen below follows the value returned
            // by mergeTargets.
            mergeSuccessful = mergeSuccessful && MergeUnitHelper.mergeTargets(targets, importProperties);
        }
        catch (SQLException e)
        {
            Trace.logError(strings[0], strings[6], e);
            actionerrors.add(strings[2], new ActionError(strings[4]));
            markInError(httpservletrequest);
        }

        // Success forwards to a named mapping; failure shows the input page again.
        if(mergeSuccessful)
        {
            forward = actionmapping.findForward(strings[5]);
        }
        else
        {
            forward = actionmapping.getInputForward();
        }

        return forward;
    }

    // first decoding step for one-character constants
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // Only single-character input gets this extra XOR before xorToString; longer input
            // passes through unchanged.
            chars[0] = (char)(chars[0] ^ 'Y');
        }
        return chars;
    }

    // decodes an obfuscated string constant
    private static String xorToString(char[] encodedCharArray)
    {

        final int length = encodedCharArray.length;
        int i = 0;
        char[] decodeCharArray = encodedCharArray;

        while (i < length)
        {
            // Each character is XORed with one of five key characters chosen by its index mod 5;
            // the array is changed in place and the result is interned.
            final int mod = i % 5;
            char xor;
            switch (mod)
            {
               case 0: xor = 'y'; break;
               case 1: xor = 'z'; break;
               case 2: xor = 'V'; break;
               case 3: xor = '\006'; break;
               default: xor = 'Y'; break;
            }
            decodeCharArray[i] = (char)(decodeCharArray[i] ^ xor);
            i++;
        }

        return (new String(decodeCharArray)).intern();
    }
}
