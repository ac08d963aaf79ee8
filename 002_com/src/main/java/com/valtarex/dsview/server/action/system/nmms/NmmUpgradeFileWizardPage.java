/*
 * Runs the upload step of the Nmm upgrade wizard. On init it publishes the shared navigation for
 * the Nmm named in the form. On a next request it reads properties from the uploaded file through
 * NmmService and keeps both the properties and the file in the form, then hands over to the base
 * WizardPage navigation. If the file cannot be read, it adds an ActionError and returns null
 * instead of the base navigation result. Every log, form and error key is an index into the
 * strings table, which is built when the class loads.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.lib.debug.Trace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

public class NmmUpgradeFileWizardPage extends WizardPage {

    /**
     * Uses the welcome page's static helper with the Nmm name held in the form, so this page gets
     * the same navigation resource as the other pages of the wizard.
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Trace.logInfo(strings[2], strings[1]);

        // Nav resources
        NmmUpgradeWelcomeWizardPage.setupNavigation((String) form.get(strings[0]), request);

    }

    @Override
    public String navigate(String navigation, HttpServletRequest request, WizardActionForm form,
            ActionErrors errors)
    {
        // Stays null on every failure path, because each catch returns it before the base
        // navigation is reached.
        String result = null;

        Trace.logInfo(strings[11], strings[15]);

        // Only NAV_NEXT reads the upload. Any other navigation value leaves the form untouched and
        // goes straight to the base class.
        if (navigation.equals(NAV_NEXT)) {

            // Get properties from uploaded file
            FormFile file = (FormFile) form.get(strings[7]);
            Properties props = null;
            try {
                // FileNotFoundException is caught before IOException because it is a subclass;
                // Java rejects a subclass catch that comes after its superclass. An
                // NmmOperationException supplies its own error code string as the message key.
                props = NmmService.getInstance().getNmmProperties(file.getInputStream());
            } catch (NmmOperationException e) {
                Trace.logError(strings[17], strings[4] + e);
                errors.add(strings[16], new ActionError(e.getErrorCodeString()));
                return result;
            } catch (FileNotFoundException e) {
                Trace.logError(strings[6], strings[9] + e);
                errors.add(strings[12], new ActionError(strings[3]));
                return result;
            } catch (IOException e) {
                Trace.logError(strings[14], strings[10] + e);
                errors.add(strings[18], new ActionError(strings[5]));
                return result;
            }

            // Save properties to wizard form data
            form.set(strings[8], props);
            // The file is stored next to the parsed properties so that later steps can still reach
            // the upload without reading it again here.
            form.set(strings[13], file);
        }

        // Reached only after a successful read, or when the navigation was not NAV_NEXT.
        result = super.navigate(navigation, request, form, errors);

        return result;
    }

    /**
     * Returns the characters of s. A one-character array has its only char xored with 58 here, and
     * decodeString then xors it with 83, so that char ends up xored with both values.
     */
    private static final char[] toXorChars(final String s)
    {
        final char[] xorChars = s.toCharArray();

        // strings shorter than two characters get an extra xor on the first character
        if (xorChars.length < 2) {
            xorChars[0] ^= 58;
        }

        return xorChars;
    }

    // Decodes an obfuscated string by xor with a repeating five-value key
    private static final String decodeString(final char[] xorChars)
    {
        // Xors each char in place with a key picked by index mod 5 (83, 73, 103, 104, 58); for
        // example, index 7 gives 7 % 5 = 2 and key 103. The result is interned, and the array
        // passed in is changed.
        final int l = xorChars.length;
        for (int i = 0; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 58;
                    break;
            }
            xorChars[i] ^= key;
        }

        return new String(xorChars).intern();
    }

    /**
     * Filled once during class initialization. Methods use the entries by position, so the order
     * must not change.
     */
    private static final String strings[] = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), };
}
