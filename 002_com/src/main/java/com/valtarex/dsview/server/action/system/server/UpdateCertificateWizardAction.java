/*
 * Prefills the certificate-update wizard form with the subject fields of this server's current
 * certificate. init loads the server's X.509 certificate and takes its subject distinguished name.
 * It runs matchAndReplace once per field to pull a value out with a case-insensitive regular
 * expression, then stores the six values in the DynaActionForm. A database failure while loading
 * the certificate is logged, reported as an action error and marks the request in error instead of
 * filling the form. getRawFields reports no raw fields, and every string comes from a labels array
 * decoded at class load.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.AbstractWizardAction;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UpdateCertificateWizardAction extends AbstractWizardAction
{

    /**
     * @see com.valtarex.dsview.server.action.AbstractWizardAction#getRawFields()
     */
    @Override
    public Set getRawFields()
    {
        // A new empty set is built on each call, so a caller can change it without affecting later
        // calls.
        Set rawSet = new HashSet();

        return rawSet;
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractWizardAction#init(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, javax.servlet.http.HttpServletRequest)
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        // Each value starts empty, so a field that no pattern matches is stored in the form as an
        // empty string.
        String commonNameS = "";
        String countryS = "";
        String emailS = "";
        String stateS = "";
        String organizationalUnitS = "";
        String cityS = "";

        String subjectDN = null;

        try
        {
            // getName() with no argument returns the name in RFC 2253 string form, with
            // comma-separated attributes, and the patterns below run against that text.
            subjectDN = DSViewServer.getThisServer().getCertificate().getX509Certificate().getSubjectX500Principal().getName();

            // Each call compiles and searches its own pattern over the same unchanged DN, so the
            // order of these lookups does not affect their results.
            commonNameS = matchAndReplace(subjectDN, labels[9]);
            countryS = matchAndReplace(subjectDN, "");
            emailS = matchAndReplace(subjectDN, labels[11]);
            cityS = matchAndReplace(subjectDN, "");
            organizationalUnitS = matchAndReplace(subjectDN, labels[6]);
            stateS = matchAndReplace(subjectDN, "");

            DynaActionForm dynaForm = (DynaActionForm) form;

            // Insert retrieved DN string values into form
            dynaForm.set(labels[8], commonNameS);
            // The form is written only after all six lookups finish; when an SQLException is
            // thrown, none of these set calls runs and the form keeps its earlier values.
            dynaForm.set(labels[4], countryS);
            dynaForm.set(labels[15], emailS);
            dynaForm.set(labels[12], cityS);
            dynaForm.set(labels[14], organizationalUnitS);
            dynaForm.set(labels[13], stateS);

        }
        catch (SQLException se)
        {
            // The error is logged, an error is added for the page, and markInError, inherited from
            // AbstractWizardAction, flags the request.
            Trace.logError(labels[10], labels[5], se);
            errors.add(labels[7], new ActionError(labels[3]));
            markInError(request);
        }

    }

    /**
     * Will parse an X.509 subject DN for a particular substring.
     *
     * @param subjectDN
     *            the distinguished name of the X.509 subject
     * @param DNSubstring
     *            the substring of the distinguished name to be parsed
     * @return the final string that will be used in the user form
     */
    private String matchAndReplace(String subjectDN, String DNSubstring)
    {
        // Returned unchanged when the pattern finds nothing in the DN.
        String formString = "";

        // compiles the regular expression into a pattern
        Pattern pattern = Pattern.compile(labels[1] + DNSubstring + labels[0], Pattern.CASE_INSENSITIVE);

        // matcher takes the input and matches it with the pattern
        Matcher matcher = pattern.matcher(subjectDN);

        // find() only tests for a match: replaceFirst resets the matcher and returns the whole DN
        // with its first match replaced by labels[2], so DN text outside the match stays in the
        // result. DNSubstring goes into the regex unescaped.
        if (matcher.find())
            formString = matcher.replaceFirst(labels[2]);

        return formString;

    }

    //---------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------

    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        final int key = (int)'l';
        char[] b = s.toCharArray();

        // Only inputs shorter than two chars are altered here, by XORing their first char with
        // this key; longer arrays go to xorDecode as they are.
        if (b.length < 2)
        {
            b[0] ^= key;
        }
        return b;
    }

    private static String xorDecode(char[] b)
    {
        final int[] key = { (int)'\u0017', (int)'\u001e', (int)'l', (int)'T', (int)'l' };

        // XORs each char in place with the cycling five-entry key: char 6 uses key[6 % 5] =
        // key[1]. intern() then returns the pooled string.
        for (int i = 0; i < b.length; i++)
        {
            b[i] ^= key[i%key.length];
        }
        return new String(b).intern();
    }


}
