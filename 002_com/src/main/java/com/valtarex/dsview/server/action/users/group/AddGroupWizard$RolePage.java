/*
 * Prepares the role page of the group wizard. It may fill a form field with a localized default,
 * then sets request flags from the number of role ids in the form and from an Integer form value.
 * Strings are resolved once at class load through toXorChars and decodeString.
 */
package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class AddGroupWizard$RolePage
  extends WizardPage
{
  @Override
  public void init(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
  {
    String[] roleId = (String[])wizardForm.get(strings[5]);
    int numList = roleId.length;
    Integer isLocal = (Integer)wizardForm.get(strings[2]);
    // A value of 0 overwrites the form field with the resource bundle text; any other value leaves
    // the field as it is.
    if (isLocal.intValue() == 0) {
      wizardForm.set(strings[0], DSViewI18n.getResourceBundle().getString(strings[1]));
    }
    // With more than one role or a value above 1, strings[3] is set to true, and strings[4] is
    // also set only when Handler.controlFlag is on. For example, one role with a value of 1 skips
    // this block and sets only strings[4].
    if ((numList > 1) || (isLocal.intValue() > 1)) {
      request.setAttribute(strings[3], new Boolean(true));
      if (!Handler.controlFlag) {
        return;
      }
    }
    request.setAttribute(strings[4], new Boolean(false));
  }
  
  private static final String[] strings = {
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) ""))  
  };
  
  private static char[] toXorChars (String s)
  {
      char[] c = s.toCharArray();
      if (c.length < 2) {
          c[0] ^= 40;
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
                  key = 88;
                  break;
              case 1:
                  key = 15;
                  break;
              case 2:
                  key = 80;
                  break;
              case 3:
                  key = 74;
                  break;
              default:
                  key = 40;
                  break;
          }
          encodedCharacters[i] ^= key;
      }
      return new String(encodedCharacters).intern();
  }
}
