/*
 * Handles the step after a viewer upgrade file is uploaded. On a forward move it passes the file's
 * stream to ViewerService, which turns it into a list of Viewer entries. The list is stored in
 * both the wizard form and the HTTP session, and a names string is also put in the session, so
 * later pages can use them. Any read or parse failure adds an error to messages and returns null
 * instead of delegating to WizardPage.navigate.
 */
package com.valtarex.dsview.server.action.system.viewers;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Viewer;
import com.valtarex.dsview.server.service.viewer.ViewerOperationException;
import com.valtarex.dsview.server.service.viewer.ViewerService;
import com.valtarex.lib.debug.Trace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

/**
 * Wizard page that reads the viewer properties from the uploaded upgrade file
 * and keeps them in the form and the session for the following pages.
 */
public class ViewerUpgradeFileWizardPage extends WizardPage
{
  /**
   * Strings built once when the class loads; navigate picks them by index as trace categories, log
   * text, message keys and form or session keys.
   */
  private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

  @Override
  public String navigate(String direction, HttpServletRequest request,
      WizardActionForm wizardForm, ActionErrors messages)
  {
    Trace.logInfo(encodedStrings[8], encodedStrings[0]);

    // Only the next direction reads the file; every other direction goes straight to the
    // superclass.
    if (direction.equals(WizardPage.NAV_NEXT))
    {
      FormFile formFile = (FormFile) wizardForm.get(encodedStrings[12]);

      List<Viewer> viewerList = null;
      try
      {
        ViewerService service = ViewerService.getInstance();
        // The caller's messages are passed in so the service can report its own problems next to
        // the errors added here.
        viewerList = service.getViewerProperties(formFile.getInputStream(), messages);
      }
      catch (ViewerOperationException e)
      {
        Trace.logError(encodedStrings[4], encodedStrings[2] + e);
        // Here the service's own error code becomes the message key, so the reported message
        // follows the specific failure, unlike the fixed keys used for I/O errors below.
        messages.add(encodedStrings[16], new ActionError(e.getErrorCodeString()));
        return null;
      }
      catch (FileNotFoundException e)
      {
        Trace.logError(encodedStrings[14], encodedStrings[10] + e);
        messages.add(encodedStrings[3], new ActionError(encodedStrings[5]));
        return null;
      }
      catch (IOException e)
      {
        Trace.logError(encodedStrings[15], encodedStrings[6] + e);
        messages.add(encodedStrings[13], new ActionError(encodedStrings[9]));
        return null;
      }

      // Passing true creates a session when none exists, so the attributes set below always have a
      // session to go into.
      HttpSession session = request.getSession(true);
      wizardForm.set(encodedStrings[1], viewerList);
      session.setAttribute(encodedStrings[11], viewerList);

      // Only every other entry of the list is added to the names
      StringBuffer namesBuffer = new StringBuffer();
      // The flag toggles on each pass: entries at positions 0, 2 and 4 are appended, so five
      // viewers give the first, third and fifth names.
      boolean appendNext = true;
      for (Viewer viewer : viewerList)
      {
        if (appendNext)
        {
          namesBuffer.append("");
          namesBuffer.append(viewer.getName());
          appendNext = false;
        }
        else
        {
          appendNext = true;
        }
      }
      session.setAttribute(encodedStrings[7], namesBuffer.substring(1));
    }
    return super.navigate(direction, request, wizardForm, messages);
  }

  /**
   * For a one-char input, the only char is also flipped with 'P' before decodeString combines it
   * with key[0].
   */
  private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'P';
		}
		return chars;
  }

  /**
   * Each char is XORed with key[i % 5], so index 7 uses key[2]; the result is interned, so equal
   * results share one String instance.
   */
  private static String decodeString(char[] xored) {
		int len = xored.length;
		char key[] = new char[] {'T', '4', '\'', 'q', 'P'};
		for (int i = 0; i < len; i++) {
			xored[i] ^= key[i % key.length];
		}
		return (new String(xored)).intern();
  }

}
