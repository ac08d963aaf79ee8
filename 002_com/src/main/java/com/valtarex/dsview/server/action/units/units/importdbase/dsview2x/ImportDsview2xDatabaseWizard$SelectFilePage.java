/*
 * Handles the Next step of a wizard page that receives an uploaded file. It copies the upload from
 * the Struts FormFile into a temporary file, stores that file and two status values in the wizard
 * form, and then lets the base WizardPage carry on with navigation. Any other action goes straight
 * to the superclass. A zero-byte upload or an I/O failure adds an ActionError and returns a
 * forward name from the strings table instead of advancing. Both streams are closed in a finally
 * block whatever the outcome.
 */
package com.valtarex.dsview.server.action.units.units.importdbase.dsview2x;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

public class ImportDsview2xDatabaseWizard$SelectFilePage extends WizardPage
{
    /**
     * Log, form-field, error-key and forward texts, built once by the static initializer by
     * passing each literal through xor and then xor_decode. navigate reads entries only by index,
     * so reordering the array changes which text each call uses.
     */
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
        // Only Next reads the upload, so Back or any other action never opens a stream or creates
        // a temp file.
        if(!action.equals(NAV_NEXT))
        {
            return super.navigate(action, request, form, errors);
        }

        Trace.logInfo(strings[8], strings[15]);

        FileOutputStream stream = null;
        File file = null;
        InputStream is = null;

        try
        {
            FormFile pFormFile = (FormFile) form.get(strings[10]);
            is = pFormFile.getInputStream();
            Trace.logInfo(strings[32], strings[25] + pFormFile.getFileName() + strings[27] + pFormFile.getFileSize());

            // A zero-byte upload is rejected before any temp file exists, so this path leaves
            // nothing on disk; only the input stream needs closing, and the finally block does
            // that.
            if(pFormFile.getFileSize() == 0)
            {
                Trace.logInfo(strings[17], strings[21]);
                errors.add(strings[18], new ActionError(strings[4]));
                return strings[14];
            }

            // A null suffix makes File.createTempFile use ".tmp" in the system temp directory, so
            // each upload gets its own uniquely named file.
            file = File.createTempFile(strings[23], null);
            stream = new FileOutputStream(file);
            Trace.logInfo(strings[28], strings[19] + file.getName() + strings[12] + file.getAbsolutePath());

            // Copies in 4096-byte chunks until read returns -1. Each write uses bytesRead, so for
            // a 5096-byte upload the second pass writes only the last 1000 bytes, not the whole
            // buffer.
            int bytesRead = 0;
            byte[] buffer = new byte[4096];
            while((bytesRead = is.read(buffer)) != -1)
            {
                stream.write(buffer, 0, bytesRead);
            }
            // The data is flushed before the File is handed to later pages. deleteOnExit removes
            // the file only when the JVM shuts down, not when the wizard finishes.
            stream.flush();
            file.deleteOnExit();

            Trace.logInfo(strings[31], strings[30]);

            // The temp File, an Integer 1 and a text value are placed in the form before
            // navigation continues, so later pages can read them.
            form.set(strings[6], file);
            form.set(strings[26], new Integer(1));
            form.set(strings[22], strings[5]);

            return super.navigate(action, request, form, errors);
        }
        catch(FileNotFoundException e)
        {
            // FileNotFoundException is caught before IOException because it is a subclass. Each
            // branch logs the error, records an ActionError, sets a form entry to Integer 0 and
            // returns its own forward.
            Trace.logError(strings[1], strings[29], e);
            errors.add(strings[7], new ActionError(strings[2]));
            form.set(strings[24], new Integer(0));
            return strings[20];
        }
        catch(IOException e1)
        {
            Trace.logError(strings[13], strings[3], e1);
            errors.add(strings[11], new ActionError(strings[0]));
            form.set(strings[16], new Integer(0));
            return strings[9];
        }
        finally
        {
            // This runs after a successful copy, after the early return and after either catch.
            // Close failures are swallowed so they cannot replace the return value.
            if(stream != null)
            {
                try
                {
                    stream.close();
                }
                catch(Exception e)
                {
                    /* do nothing */
                }
            }
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch(Exception e)
                {
                    /* do nothing */
                }
            }
        }
    }

    /**
     * For a one-character input, flips that character with a one-byte key before xor_decode
     * applies the repeating key. Longer inputs pass through unchanged.
     */
    private static char[] xor(final String string)
    {
        final char[] charArray = string.toCharArray();
        if(charArray.length < 2) charArray[0] ^= 0x4f;
        return charArray;
    }

    // Reverses the XOR scrambling of the string table with a 5-byte repeating key
    private static String xor_decode(final char[] charArray)
    {
        // The key byte is chosen by position modulo 5. For example, index 7 gives 7 % 5 = 2 and
        // uses 0x66. intern returns the canonical shared instance of the resulting String.
        for(int i = 0; i < charArray.length; i++)
            charArray[i] = (char) (charArray[i] ^ ((i % 5) == 0 ? 0x42 : (i % 5) == 1 ? 0x6f : (i % 5) == 2 ? 0x66 : (i % 5) == 3 ? 0x6b : 0x4f));
        return new String(charArray).intern();
    }

}
