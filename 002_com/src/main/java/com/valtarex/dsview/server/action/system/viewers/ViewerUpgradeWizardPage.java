/*
 * Performs the viewer upgrade. action takes the uploaded file from the wizard form and hands its
 * stream to ViewerService.upgradeViewer, along with the shared messages. The string it returns
 * selects what follows: a missing file and other I/O failures each add an error and return their
 * own value, while success returns a third.
 */
package com.valtarex.dsview.server.action.system.viewers;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.viewer.ViewerService;
import com.valtarex.lib.debug.Trace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

/**
 * Wizard page that upgrades the viewer from the uploaded file.
 */
public class ViewerUpgradeWizardPage extends WizardPage
{
  /**
   * Looked up by index for the trace category, log text, message keys and the result strings that
   * action returns.
   */
  private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

  @Override
  public String action(HttpServletRequest request,
      WizardActionForm wizardForm, ActionErrors messages)
  {
    Trace.logInfo(encodedStrings[4], encodedStrings[10]);

    FormFile formFile = (FormFile) wizardForm.get(encodedStrings[0]);

    try
    {
      ViewerService service = ViewerService.getInstance();
      // The caller's messages go to the service, so errors it records during the upgrade reach the
      // page together with the ones added here.
      service.upgradeViewer(formFile.getInputStream(), messages);
    }
    catch (FileNotFoundException e)
    {
      Trace.logError(encodedStrings[3], encodedStrings[13] + e);
      messages.add(encodedStrings[9], new ActionError(encodedStrings[8]));
      return encodedStrings[12];
    }
    catch (IOException e)
    {
      Trace.logError(encodedStrings[6], encodedStrings[1] + e);
      messages.add(encodedStrings[2], new ActionError(encodedStrings[5]));
      return encodedStrings[11];
    }
    catch (Exception e)
    {
      Logger.getLogger(ViewerUpgradeWizardPage.class.getName()).log(Level.SEVERE, null, e);
    }
        
    return encodedStrings[7];
  }

	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'l';
		}
		return chars;
	}

	/**
	 * Each char is XORed with key[i % 5], so index 6 uses key[1]; interning makes equal results
	 * share one String instance.
	 */
	private static String decodeString(char[] xored) {
		int len = xored.length;
		char key[] = new char[] {'3', '\177', '\002', 'l', 'l'};
		for (int i = 0; i < len; i++) {
			xored[i] ^= key[i % key.length];
		}
		return (new String(xored)).intern();
	}

}
