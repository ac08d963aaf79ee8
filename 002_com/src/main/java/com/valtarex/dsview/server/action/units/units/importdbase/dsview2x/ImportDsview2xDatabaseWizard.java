/*
 * Wizard action for the database import. init seeds the shared form with a Boolean TRUE and an
 * Integer 0. resetForm, open to this package, clears the entries the pages fill in. Clearing nulls
 * several entries, empties a HashMap kept in the form and writes Integer 0 into one more entry.
 */
package com.valtarex.dsview.server.action.units.units.importdbase.dsview2x;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ImportDsview2xDatabaseWizard extends WizardAction
{
    /**
     * Because the field is static, Guice fills it only through static injection for this class,
     * not when an instance is created.
     */
    @Inject
    protected static TransactionManager tranz;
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
        xor_decode(xor("")) //$NON-NLS-1$
    };

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(strings[7], strings[8]);

        // The mapping must supply a WizardActionForm, otherwise this cast throws
        // ClassCastException.
        WizardActionForm wizardForm = (WizardActionForm) form;

        wizardForm.set(strings[10], Boolean.TRUE);
        wizardForm.set(strings[9], new Integer(0));
    }

    private static void clearForm(WizardActionForm form)
    {
        form.set(strings[3], null);

        form.set(strings[5], null);

        form.set(strings[0], null);

        // The map is emptied in place before its form entry is dropped, so anything else holding
        // the same map also sees it empty. The entry at strings[4] is nulled only when this map
        // exists.
        HashMap importedDevices = (HashMap) form.get(strings[1]);
        if(importedDevices != null)
        {
            importedDevices.clear();
            form.set(strings[4], null);
        }

        form.set(strings[2], null);

        // This entry ends as Integer 0 rather than null, so code that casts it to Integer still
        // gets a value.
        form.set(strings[6], new Integer(0));
    }

    /**
     * Package-private wrapper that lets other classes in this package clear the form while
     * clearForm stays private.
     */
    static void resetForm(WizardActionForm form)
    {
        clearForm(form);
    }

    // Reverses the XOR scrambling of the string table with a 5-byte repeating key
    private static String xor_decode(final char[] charArray)
    {
        // The key byte is chosen by position modulo 5. For example, index 6 gives 6 % 5 = 1 and
        // uses 0x77.
        for(int i = 0; i < charArray.length; i++)
            charArray[i] = (char) (charArray[i] ^ ((i % 5) == 0 ? 0x1e : (i % 5) == 1 ? 0x77 : (i % 5) == 2 ? 0x29 : (i % 5) == 3 ? 0x5e : 0x26));
        return new String(charArray).intern();
    }

    /**
     * Only a one-character input is changed, by flipping its character with 0x26.
     */
    private static char[] xor(final String string)
    {
        final char[] charArray = string.toCharArray();
        if(charArray.length < 2) charArray[0] ^= 0x26;
        return charArray;
    }

}
