/*
 * Filters units for a unit search by testing each name against an optional text query and checking
 * the user's rights unless skipRights is set. The name of each unit that passes is added to the
 * caller's results list until the list reaches the limit from AddBMCWizard.getDefaultTimeout().
 * The first passing unit after that sets a flag attribute on the request. The flag's attribute
 * name is decoded once at class load.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.model.AbstractUnit;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.bean.TextQuery;

import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

class UnitSelectionFilter implements AbstractUnit.Filter {

    final TextQuery query;
    final boolean skipRights;
    final User user;
    final List results;
    final HttpServletRequest request;
    final AddBMCWizard.AddSinglePage page;
    

    UnitSelectionFilter(AddBMCWizard.AddSinglePage page, TextQuery query, boolean skipRights, User user, List results, HttpServletRequest request) {
        this.page = page;
        this.query = query;
        this.skipRights = skipRights;
        this.user = user;
        this.results = results;
        this.request = request;
    }


    /**
     * Returns 2 both when a unit is rejected and when its name is collected. It returns 3 only
     * when a unit passes every check but the list is already full, and only after setting the flag
     * attribute.
     */
    public int filter(Unit unit) throws SQLException {
        if(query != null) {
            // The query is reset before each update, so matching sees only this unit's lowercased
            // name and no text from earlier units.
            query.reset();
            query.update(unit.getName().toLowerCase().toCharArray());
            if(!query.matches()) {
                return 2;
            }
        }
        // Rights are checked only when skipRights is false, and in that case user must be non-null
        // and the unit must grant right 3.
        if(!skipRights && !user.getTargetRights(unit).hasRight(3)) {
            return 2;
        }
        // With a limit of 50, the first 50 passing units are added. The 51st sets the flag and
        // returns 3, and the list stays at 50.
        if(results.size() < AddBMCWizard.getDefaultTimeout()) {
            results.add(unit.getName());
        } else {
            request.setAttribute(message, Boolean.TRUE);
            return 3;
        }
        return 2;
            
    }

    // Decodes an XOR-masked string constant.
    private static String decodeString(char[] inputChars) {
        char[] outputChars = inputChars;
        int length = outputChars.length;
        for (int i = 0; length > i; i++) {
            outputChars[i] ^= switch (i % 5) {
                case 0 -> 57;
     
                case 1 -> 99;
 
                case 2 -> 79;
 
                case 3 -> 19;
 
                default -> 3;
            };
        }
        return new String(outputChars).intern();
    }

    private static char[] toXorChars(String plainText) {
        char[] seedChars = plainText.toCharArray();
        int length = seedChars.length;
        if (length < 2) {
            seedChars[0] ^= 3;
        }
        return seedChars;
    }

     private static final String message = decodeString(toXorChars(""));
}
