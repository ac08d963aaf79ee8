/*
 * Decides which wizard step follows the progress page. It returns an error target when errors are
 * pending. Otherwise it picks one of two targets from an Integer form value and sets a matching
 * Boolean request attribute. Its string table is built once at class load by passing each entry
 * through toXorChars and then decodeString.
 */
package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Progress page of the add group wizard.
 */
public class AddGroupWizard$ProgressPage
  extends WizardPage
{
  @Override
  public String action(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
  {
    // Pending errors take priority, and no request attributes are set on this path.
    if (errors.size() > 0) {
      return strings[1];
    }
    
    String next = "";
    
    // A value above 1, for example 2, takes the first branch; 1, 0 or any negative value falls to
    // the else branch.
    if (((Integer)wizardForm.get(strings[5])).intValue() > 1)
    {
      request.setAttribute(strings[3], new Boolean(true));
      next = strings[4];
    }
    else
    {
      next = strings[2];
      request.setAttribute(strings[0], new Boolean(false));
    }
    
    return next;
  }
  
  private static final String[] strings = {
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) ""))  
  };
  
  /**
   * Only arrays shorter than two get this extra XOR, so a one-character entry is XORed with 106
   * here and then with 21 in decodeString.
   */
  private static char[] toXorChars (String s)
  {
      char[] c = s.toCharArray();
      if (c.length < 2) {
          c[0] ^= 106;
      }
      return c;
  }
  
  // XOR with a key that cycles over five values
  private static String decodeString
  (char[] encodedString)
  {
      char[] encodedCharacters = encodedString;
      for (int i = 0, n = encodedCharacters.length; i < n; i++) {
          int key;
          switch (i % 5) {
              case 0:
                  key = 21;
                  break;
              case 1:
                  key = 61;
                  break;
              case 2:
                  key = 24;
                  break;
              case 3:
                  key = 120;
                  break;
              default:
                  key = 106;
                  break;
          }
          encodedCharacters[i] ^= key;
      }
      return new String(encodedCharacters).intern();
  }
}
