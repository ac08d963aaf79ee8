/*
 * Sets where an exported asset log is written. init gives the form's ExportAssetLogTask a default
 * location if it has none and binds it to the thread user's active domain. It also exposes two
 * sample log file names as request attributes. On Next, validate checks that the location is
 * writable by creating and deleting a probe file, using the task's credentials when login is
 * required. Navigation is left entirely to WizardPage.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.task.ExportAssetLogTask;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ExportAssetLocationPage extends WizardPage
{
    /**
     * Read by fixed index in the methods below; the trailing comma is allowed in a Java array
     * initializer and adds no entry.
     */
    private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),};

    /**
     * A new raw set holding one form field key on each call.
     */
    public Set getRawFields()
    {
        HashSet fields = new HashSet();
        fields.add(this.encodedStrings[0]);
        return fields;
    }

    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        ExportAssetLogTask logTask;
        File testFile = new File((String)this.encodedStrings[3]);

        // set the default location for the exported log file
        logTask = (ExportAssetLogTask)form.get(this.encodedStrings[2]);
        // Catching Exception, not only IOException, means any failure in this block, including on
        // reading the location, falls back to the absolute path.
        try {
            String location = logTask.getLocation();
            if (location.length() == 0) {
                // Replaced only when empty, so a location the user entered is kept.
                logTask.setLocation(testFile.getCanonicalPath());
            }
        } catch (Exception e) {
            Trace.logError(this.encodedStrings[1], 
                    this.encodedStrings[5], e);
            logTask.setLocation(testFile.getAbsolutePath());
        }
       
        // The domain id is reset from the thread user on every init, replacing any earlier value.
        logTask.setDomainId(User.getThreadUser().getActiveDomainId());
        // Sample names for timestamp zero and for now, for display.
        request.setAttribute(this.encodedStrings[6], logTask.getLogFilename(0));
        request.setAttribute(this.encodedStrings[4],
                logTask.getLogFilename(System.currentTimeMillis()));
    }

    public void validate(String direction, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Going Back is never blocked by an unwritable location.
        if (direction.equals(NAV_NEXT)) {
            // check that the export location is writable by creating and deleting a file there
            ExportAssetLogTask taskForm = (ExportAssetLogTask)form.get(this.encodedStrings[10]);
 
            // Probe path is the location, the platform separator and a fixed name from the table.
            String locationValidationFilename = taskForm.getLocation() + File.separator + this.encodedStrings[7];
            String username = "";
            String password = "";
            // Credentials stay blank unless the task requires login.
            if (taskForm.isLoginRequired()) {
                username = taskForm.getUsername();
                password = taskForm.getPassword();
            }
            try {
                // A stream that opens and closes without error shows the location is writable; the
                // probe is then removed via java.io.File.
                FileHelper.getOutputStream(locationValidationFilename, username, password).close();
                new File(locationValidationFilename).delete();
            } catch (IOException e) {
                Trace.logError(this.encodedStrings[9], 
                        this.encodedStrings[11] + locationValidationFilename, e);
                errors.add(this.encodedStrings[8],
                        new ActionError(this.encodedStrings[12]));
            }
        }
    }

    /**
     * Only literals shorter than two chars have their first char XORed with 0x67.
     */
    private static char[] toXorChars(String key) {
        char[] encodedChars = key.toCharArray();
        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 0x67);
        }
        return encodedChars;
    }
    
    /**
     * Keys by index mod 5 are 0x45, 0x57, 0x7F, 0x46 and 0x67; for example 'E' (0x45) at index 0
     * becomes 0. The array is changed in place and the result is interned.
     */
    private static String decodeString(char[] encodedChars) {
        int index = 0;
        for (int max = encodedChars.length; index < max; index++) {
            switch (index % 5) {
                case 0:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x45);
                    break;
                case 1:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x57);
                    break;
                case 2:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x7F);
                    break;
                case 3:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x46);
                    break;
                default:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x67);
                    break;
            }
        }
        return new String(encodedChars).intern();
    }

}
