/*
 * Looks up authentication servers that match a caller's query and converts each one into the form
 * returned to callers. getByQuery first has RepositoryHelper turn the query map into an HQL where
 * clause plus its parameter values. It then loads the matching AuthServer records through the
 * shared static TransactionManager and converts each record with NmmAuthServiceHelper. Trace tags
 * and messages come from a static string table that decodeString builds when the class loads.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmAuthServiceHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AuthServiceSupport {

	/**
	 * Static and injected, so it must be set before getByQuery first runs; it is used both for the
	 * lookup and for each conversion.
	 */
	@Inject
	protected static TransactionManager tranz;

    private static final String encodedStrings[] = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

	@SuppressWarnings({ "rawtypes", "unchecked" })
    public static List getByQuery(Nmm nmm, Map query) throws DSViewException {

		String traceTag = encodedStrings[2];

		// The returned map holds the HQL text and its positional parameter array under two keys
		// taken from the table.
		Map convertedMap = RepositoryHelper.getWhereClauseForAuthSvcQuery(nmm, query);
		String hqlString = (String) convertedMap.get(encodedStrings[4]);
		Object[] hqlVal = (Object[]) convertedMap.get(encodedStrings[0]);

		List results = new ArrayList();
		try {
			List authServerList = AuthServer.findAll(tranz, hqlString, hqlVal);

			for (Iterator i = authServerList.iterator(); i.hasNext();) {
				AuthServer authServer = (AuthServer) i.next();
				// A record that fails conversion is logged at info level and skipped, so results
				// can be shorter than authServerList without any error.
				try {
					results.add(NmmAuthServiceHelper.convertAuthServer(nmm, tranz, authServer));
				} catch(NmmOperationException nose) {
					DebugHelper.showInfoMsg(nmm, traceTag, nose.getMessage());
				}
			}
		} catch (SQLException e) {
			// Database failures and all other failures are each logged and rethrown as
			// DSViewException with code 1; the two cases differ only in message.
			String statusMsg = encodedStrings[3];
			DebugHelper.showErrorMsg(nmm, traceTag, statusMsg);
			throw new DSViewException(statusMsg, 1);
		} catch (Exception e) {
			String statusMsg = encodedStrings[1];
			DebugHelper.showErrorMsg(nmm, traceTag, statusMsg);
			throw new DSViewException(statusMsg, 1);
		}

		return results;
	}

	/**
	 * A one-character input has that character XORed with 0x63 before decodeString applies its own
	 * key; longer input is returned unchanged.
	 */
	private static char[] decodeChars(String str) {
        char charArray[] = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x63;
        }
        return charArray;
    }

	/**
	 * Each character is XORed in place with one of five keys chosen by its index mod 5 (1, 88, 3,
	 * 105, 99), and the result is interned. For example, index 7 gives 7 % 5 = 2, so key 3 is
	 * used. The caller's array is modified.
	 */
	private static String decodeString(char charArray[]) {
        int len;
        int i;
        char c[] = charArray;
        for (i = 0, len = c.length; i < len;) {
            char ch = c[i];
            switch (i % 5) {
            case 0:
                c[i] = (char) (ch ^ 1);
                break;

            case 1:
                c[i] = (char) (ch ^ 88);
                break;

            case 2:
                c[i] = (char) (ch ^ 3);
                break;

            case 3:
                c[i] = (char) (ch ^ 105);
                break;

            default:
                c[i] = (char) (ch ^ 99);
                break;
            }
            i++;
        }

        return new String(c).intern();
    }
}
