/*
 * Lets the user pick a target unit and then creates the relationship connection. init lists
 * candidate units and drops any that are already the target side of a type-21 connection. The
 * remaining units go into the form as a locale-aware set, with a true/false emptiness flag placed
 * in the request. On a forward move, navigate builds a type-21 UnitConnection between the chosen
 * target and the user-side unit id held in the form, saves it and writes an audit entry. Because
 * both methods use the same type value, a target linked once is not offered again.
 */
package com.valtarex.dsview.server.action.units.appliance;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddRelationConnWizard$SelectConnUnitWizardPage extends WizardPage
{
  /**
   * Indexed by the two methods for trace text, form keys, the request attribute, the resource key
   * and the returned result string.
   */
  private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

  @Override
  public void init(HttpServletRequest request,
      WizardActionForm wizardForm, ActionErrors messages)
  {
    // Collect the candidate target units that have no relationship
    // connection yet
    HashMap unitsWithCCC = new HashMap();
    try
    {
      List currentTargetList = UnitHelper.getUnitsForRelationshipConnection();
      Iterator targsIt = currentTargetList.iterator();
      while( targsIt.hasNext() == true )
      {
        Unit targetUnit = (Unit)targsIt.next();

        boolean containsConnection = false;
        // Every connection whose target side is this unit is checked; one of type 21 is enough to
        // exclude the unit, which is why the loop breaks.
        List relateConnList = UnitConnection.findAllByTargetSideUnit(targetUnit);
        Iterator relateConnIt = relateConnList.iterator();
        while( relateConnIt.hasNext() == true )
        {
          UnitConnection relateConnection = (UnitConnection)relateConnIt.next();
          if( relateConnection.getType() == 21 )
          {
            containsConnection = true;
            break;
          }
        }

        if( containsConnection == false )
        {
          // Keyed by oid, so each unit appears at most once, with its name as the shown value.
          unitsWithCCC.put( new Long( targetUnit.getOid() ), targetUnit.getName() );
        }
      }
    }
    catch (SQLException e)
    {
      Trace.logError(encodedStrings[3], encodedStrings[0] + e);
    }

    // Stored as the text form of the emptiness flag rather than as a Boolean object.
    request.setAttribute(encodedStrings[1], Boolean.toString(unitsWithCCC.isEmpty() ));

    // The id-to-name map is wrapped in a ValueSortedSet with the current locale and becomes the
    // form's choice list.
    wizardForm.set(encodedStrings[2], new ValueSortedSet(DSViewI18n.getLocale(), unitsWithCCC));
  }

  @Override
  public String navigate(String direction, HttpServletRequest request,
      WizardActionForm wizardForm, ActionErrors messages)
  {
    Trace.logInfo(encodedStrings[5], encodedStrings[11]);
   
    if (direction.equals(WizardPage.NAV_NEXT))
    {
      // The chosen target id arrives as a String from the selection, while the user-side id is
      // already a Long in the form.
      String targetId = (String) wizardForm.get(encodedStrings[12]);
      Long userId = (Long) wizardForm.get(encodedStrings[13]);
               
      try
      {
        // A new connection comes from the injection service and is fully filled in before save is
        // called.
        UnitConnection conn = GlobalInjectService.getService(UnitConnection.class);
        conn.setType(21);
        conn.setTargetSideRelationshipType(1);
        conn.setUserSideRelationshipType(1);
        // Both ends get the same port label, read once from DSViewI18n's resource bundle.
        String defaultPort = DSViewI18n.getResourceBundle().getString(encodedStrings[6]);
        conn.setUserPortLabel(defaultPort);
        conn.setTargetPortLabel(defaultPort);
        // The id is the two ids' decimal text joined together: target "12" and user 345 give
        // "12345".
        String id = targetId + userId.toString();
        conn.setConnectionId(id);
          
        Unit targetSide = Unit.find(new Long(targetId).longValue());
        conn.setTargetSideUnit(targetSide);
           
        Unit userSide = Unit.find(userId.longValue());
        conn.setUserSideUnit(userSide);
        // Saving comes before the audit call, so an SQLException here skips the audit entry.
        conn.save();
          
        String params [] = {userSide.getName(), targetSide.getName()};

        // The audit params list the user-side name first, then the target-side name.
        AuditLogService.logUnit(AuditEvent.EVENT_UNIT_MERGE_TARGET, userSide, params);
      }
      catch (SQLException sqle)
      {
        Trace.logError(encodedStrings[8], encodedStrings[10] + sqle);
        messages.add(encodedStrings[7], new ActionError(encodedStrings[9]));
        // On a database error the page returns its own result instead of delegating, with the
        // error added to messages.
        return encodedStrings[4];
      }
    }
    return super.navigate(direction, request, wizardForm, messages);
  }
    
  /**
   * For a one-char input, the only char is flipped with '-' before decodeString combines it with
   * key[0].
   */
  private static char[] toXorChars(String s) {
	char chars[] = s.toCharArray();
	if (chars.length < 2) {
		chars[0] ^= '-';
	}
	return chars;
  }

  /**
   * Each char is XORed with key[i % 5], so index 9 uses key[4]; the result is interned.
   */
  private static String decodeString(char[] xored) {
	int len = xored.length;
	char key[] = new char[] {'\007', '\037', '\030', 'J', '-'};
	for (int i = 0; i < len; i++) {
		xored[i] ^= key[i % key.length];
	}
	return (new String(xored)).intern();
  }

}
