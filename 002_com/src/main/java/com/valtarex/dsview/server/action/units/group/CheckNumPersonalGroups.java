/*
 * A wizard step that applies a quota check when the user moves forward. If the form field holds 1,
 * it counts the unit groups owned by the current thread's user. At 32 or more it logs, adds an
 * error and returns its own target instead of advancing. A database failure is handled the same
 * way with a different message and target. Every other case falls through to WizardPage.navigate.
 */
package com.valtarex.dsview.server.action.units.group;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class CheckNumPersonalGroups extends WizardPage
{
    /**
     * The comparison below uses >=, so a user who already owns 31 groups passes and one who owns
     * 32 is stopped.
     */
    private final int maxPersonalGroups = 32; //maximum number of personal groups
    /**
     * These entries are decoded once, when the class loads. navigate uses them by index as log
     * arguments, message keys and returned navigation targets.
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
        decodeString(toXorChars(""))};


    @Override
    public String navigate(String navPage, HttpServletRequest request, WizardActionForm form, ActionErrors messages) {
        Trace.logInfo(strings[10], strings[3]);
        // Only the forward direction is checked; any other navPage goes straight to the
        // superclass.
        if(navPage.equals(NAV_NEXT)){
            try {
                // The form value must be an Integer; a non-Integer or null value throws here, and
                // the SQLException handler below does not catch it.
                boolean isPublic = ((Integer)form.get(strings[13])).intValue() == 1;
                if(isPublic){
                    //check that the current user stays below the personal group limit.
                    int numGroups = UnitGroup.countByOwner(User.getThreadUser());
                    if(numGroups >= maxPersonalGroups){
                        Trace.logError(strings[9], strings[4]+User.getThreadUser()+strings[6]+numGroups);
                        messages.add(strings[7],new ActionError(strings[5]));
                        // Returning early skips super.navigate, so the wizard stays off its normal
                        // next page.
                        return strings[2];
                    }
                }
            } catch (SQLException e) {
                // A failed count also blocks advancing rather than letting the user past the limit
                // unchecked.
                Trace.logError(strings[8],strings[11],e);
                messages.add(strings[12],new ActionError(strings[0]));
                return strings[1];
            }
        }
        return super.navigate(navPage,request, form, messages);
    }
    /**
     * Arrays shorter than two characters get their first character XORed with 1, and longer ones
     * are returned unchanged.
     */
    private static char[] toXorChars(String encodedString)
    {
     char[] decodedChars = encodedString.toCharArray();
     if (decodedChars.length < 2)
      decodedChars[0] ^= 1;
    
     return decodedChars;
    }
    
    private static String decodeString(char[] encodedChars)
    {
     char[] newChars = encodedChars;
     // Keys cycle through 53, 103, 75, 49 and 1 by i % 5, so index 6 uses 103. The decoded
     // characters overwrite the input array.
     for( int length = encodedChars.length, i = 0; i < length; i++)
     {
      char lastChar = 0;
      switch(i % 5)
      {
      case 0:
       lastChar = 53;
       break;
      case 1:
       lastChar = 103;
       break;
      case 2:
       lastChar = 75;
       break;
      case 3:
       lastChar = 49;
       break;
      default:
       lastChar = 1;
       break;
      }
      newChars[i] =(char)(encodedChars[i] ^ lastChar);
     }
     return new String(newChars).intern();
    }

}
