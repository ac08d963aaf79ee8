/*
 * On Next, navigate copies four Boolean options and one string from the wizard form into a
 * java.util.Properties object and stores it back in the form before normal navigation. validate,
 * also only on Next, checks an archive name field. A missing or empty name is only logged. A
 * non-empty name for which DSView2xArchive.parseNames returns null adds an ActionError. Other
 * actions skip the work in both methods.
 */
package com.valtarex.dsview.server.action.units.units.importdbase.dsview2x;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.importer.dsview2x.DSView2xArchive;
import com.valtarex.lib.debug.Trace;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ImportDsview2xDatabaseWizard$SelectOptionsPage extends WizardPage
{
    private static final String[] strings = {
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")), //$NON-NLS-1$
        xor_decode(xor("")) //$NON-NLS-1$
    };

    @Override
    public String navigate(String action, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        if(!action.equals(NAV_NEXT))
        {
            return super.navigate(action, request, form, errors);
        }

        Trace.logInfo(strings[11], strings[6]);

        Properties p = new Properties();
        // Precondition: each of these four form entries must hold a Boolean. It is turned into
        // "true" or "false" text because Properties stores only strings.
        p.setProperty(strings[8], ((Boolean) form.get(strings[3])).toString());
        p.setProperty(strings[12], ((Boolean) form.get(strings[7])).toString());
        p.setProperty(strings[1], ((Boolean) form.get(strings[2])).toString());

        p.setProperty(strings[5], ((Boolean) form.get(strings[0])).toString());
        // This value is stored as it is. Properties.setProperty does not accept null, so the field
        // must hold a String here.
        p.setProperty(strings[9], (String) form.get(strings[10]));

        // A new Properties object replaces any earlier one, so going Back and then Next again
        // rebuilds it from the current form values.
        form.set(strings[4], p);
        return super.navigate(action, request, form, errors);
    }

    @Override
    public void validate(String action, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        if(!action.equals(NAV_NEXT))
        {
            return;
        }

        Trace.logInfo(strings[20], strings[16]);

        String archiveName = (String) form.get(strings[17]);
        // A missing or empty archive name passes validation with only a log entry, so the field is
        // optional.
        if(archiveName == null || archiveName.length() == 0)
        {
            Trace.logInfo(strings[18], strings[13]);
        }
        else
        {
            // A null result from parseNames is the only case that fails validation and blocks the
            // step.
            if(DSView2xArchive.parseNames(archiveName) == null)
            {
                Trace.logInfo(strings[15], strings[14]);
                errors.add(strings[21], new ActionError(strings[19]));
            }
        }
    }

    private static char[] xor(final String string)
    {
        final char[] charArray = string.toCharArray();
        if(charArray.length < 2) charArray[0] ^= 0x4b;
        return charArray;
    }

    // Reverses the XOR scrambling of the string table with a 5-byte repeating key
    private static String xor_decode(final char[] charArray)
    {
        // The key byte is chosen by position modulo 5. For example, index 4 gives 4 % 5 = 4 and
        // uses 0x4b. The loop overwrites the caller's array in place before building the String.
        for(int i = 0; i < charArray.length; i++)
            charArray[i] = (char) (charArray[i] ^ ((i % 5) == 0 ? 0x4f : (i % 5) == 1 ? 0x30 : (i % 5) == 2 ? 0x2a : (i % 5) == 3 ? 0x62 : 0x4b));
        return new String(charArray).intern();
    }

}
