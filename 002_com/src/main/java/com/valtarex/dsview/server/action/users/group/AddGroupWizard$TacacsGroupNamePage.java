/*
 * Loads the auth server record whose id is stored in the wizard form and exposes it to the page as
 * a request attribute. A database failure becomes an ActionError, and the request is flagged
 * through WizardAction.markInError instead of the SQLException propagating. Strings are resolved
 * at class load through toXorChars and decodeString.
 */
package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.AuthServer;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddGroupWizard$TacacsGroupNamePage
  extends WizardPage
{
  @Override
  public void init(HttpServletRequest request, WizardActionForm wizForm, ActionErrors errors)
  {
    // The form value must be a Long; it is unboxed before the lookup.
    long id = ((Long)wizForm.get(strings[0])).longValue();
    try
    {
      AuthServer tacacsServer = AuthServer.find(id);
      request.setAttribute(strings[1], tacacsServer);
    }
    catch (SQLException e)
    {
      // The error is filed under the strings[3] property with the strings[2] message key, and no
      // server attribute is set on this path.
      errors.add(strings[3], new ActionError(strings[2]));
      WizardAction.markInError(request);
    }
  }
  
  private static final String[] strings = {
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) "")),  
    decodeString(toXorChars((String) ""))  
  };
  
  private static char[] toXorChars (String s)
  {
      char[] c = s.toCharArray();
      if (c.length < 2) {
          c[0] ^= 26;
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
                  key = 18;
                  break;
              case 1:
                  key = 45;
                  break;
              case 2:
                  key = 124;
                  break;
              case 3:
                  key = 121;
                  break;
              default:
                  key = 26;
                  break;
          }
          encodedCharacters[i] ^= key;
      }
      return new String(encodedCharacters).intern();
  }
}
