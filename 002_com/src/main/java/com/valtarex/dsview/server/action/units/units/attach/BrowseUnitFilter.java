/*
 * Filters units during a browse listing, adding the names of matching target-device units to a
 * list the caller supplies. When a query is given, it is reset and fed each unit's lowercased name
 * before matching, so its match state depends only on that unit. Once the list reaches
 * BrowsePage's maximum size, the filter flags the request with an attribute and returns 3. In
 * every other case it returns 2, whether or not a name was added.
 */
package com.valtarex.dsview.server.action.units.units.attach;

import com.valtarex.dsview.server.model.AbstractUnit;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;

import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

class BrowseUnitFilter implements AbstractUnit.Filter {
    final TextQuery query;
    /**
     * Raw list owned by the caller, and filter appends to it. Its size is also what the cap check
     * reads.
     */
    final List names;
    final HttpServletRequest request;
    final BrowsePage page;
    /**
     * Request attribute name and operation name, built once at class load by running chars through
     * the XOR decoder.
     */
    private static final String[] strings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    BrowseUnitFilter(BrowsePage page, TextQuery query, List names,
            HttpServletRequest request)
    {
        this.page = page;
        this.query = query;
        this.names = names;
        this.request = request;
    }

    @Override
    public int filter(Unit unit) throws SQLException {
        if (query != null) {
            // The query object is reused for every unit, so it must be reset or the previous
            // unit's characters would still affect the match.
            query.reset();
            query.update(unit.getName().toLowerCase().toCharArray());
            if (!query.matches()) {
                return 2;
            }
        }
        // The cap is checked before any add, so the list never grows past getMaxListSize(). With a
        // cap of 100 and 100 names already held, every later call sets the attribute and returns
        // 3.
        if (names.size() >= BrowsePage.getMaxListSize()) {
            request.setAttribute(strings[0], Boolean.TRUE);
            return 3;
        }
        // Only target devices that support the operation named by strings[1] are listed, and
        // skipped units still return 2.
        if (unit.isTargetDevice()) {
            if (!OperationTypeHelper.isUnsupportedUnitOperation(unit,
                    strings[1])) {
                names.add(unit.getName());
            }
        }

        return 2;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '9';
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decodeString(char[] chars) {
        int MAXK = 5;
        char[] K = new char[] { 119, 106, 43, 114, 57 };

        int i = 0;
        for (int n = chars.length; i < n; i++) {
            int k = i % MAXK;
            chars[i] = ((char) (chars[i] ^ K[k]));
        }
        // Interning lets equal decoded labels share one String instance.
        return new String(chars).intern();
    }
}
