/*
 * Adds static queries on top of the persisted unit license records. The hasDls checks look up a
 * license by unit id and test for type 4. Any SQLException makes them answer false. getDls and the
 * countByLicenseType overloads run queries named by encodedStrings entries, and counting goes
 * through a LicenseCountFilter limited to a domain. The shorter overloads fill in the thread
 * user's active domain, then delegate.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * The UnitLicense class represents persisted dls license information.
 */

@Entity
@DiscriminatorValue(value="UnitLicense")
public class UnitLicense extends AbstractUnitLicense {
	/**
	 * Built at class load with stringToChars and decryptString. Entries 0 and 1 name queries, and
	 * entry 2 is a log message prefix.
	 */
	private static final String encodedStrings[] = {
	decryptString(stringToChars("")),
	decryptString(stringToChars("")),
	decryptString(stringToChars("")),
    };
	/************* public interface *****************/

	public static boolean hasDls(long unitIds[]) {
		// really we just need to know if there is a license
		// for at least one unit.
		try {
			// An empty array returns false. The loop stops at the first unit whose license has
			// type 4, so later units are not looked up.
			if (unitIds.length == 0)
				return false;
			
			for (int i=0; i < unitIds.length; i++) {
				UnitLicense unitLicense = findByUnitId(unitIds[i]);
				if ((unitLicense != null) && (unitLicense.getLicenseType() == 4))
					return true;
			}
			return false;
		} catch(SQLException e) {
			return false;
		}
	}

	public static boolean hasDls(long unitId) {
		try {
			// -1 serves as the no-unit value and returns false without a query. A unit with no
			// license, or with a type other than 4, also gives false.
			if (unitId == -1L)
				return false;
			
			UnitLicense unitLicense = findByUnitId(unitId);
			if (unitLicense == null)
				return false;
			
			if (unitLicense.getLicenseType() != 4)
				return false;
			
			return true;
		} catch(SQLException e) {
			return false;
		}
	}

	public static UnitLicense getDls(TransactionManager tranz, UnitConnection unitConn) throws SQLException {
		// A null connection is queried with unit id -1, together with type 4.
		return find(tranz, encodedStrings[1], new Object[] { new Long(unitConn == null ? -1L : unitConn.getOid()), new Integer(4) });
	}

	public static int countByLicenseType(
			TransactionManager tranz, int licenseType, long domainId)
			throws SQLException {
		// The filter sees each license found for the type and counts the ones that belong to
		// domainId. The count is read only after findAll has walked them all.
		LicenseCountFilter filter = new LicenseCountFilter(domainId, tranz, null);
		UnitLicense.findAll(tranz,
				encodedStrings[0],
				new Object[] { new Integer(licenseType) }, filter);
		return filter.getCount();
	}
	
    public static int countByLicenseType(
            TransactionManager tranz, int licenseType) throws SQLException
    {
        // Uses the active domain of the user bound to the current thread.
        long activeDomainId = User.getThreadUser().getActiveDomainId();
        return countByLicenseType(tranz, licenseType, activeDomainId);
    }	

	public static int countByLicenseType(int licenseType) throws SQLException {
		// The count is worked out once for the log line and again for the return value, so the
		// query runs twice per call.
		Trace.logInfo(UnitLicense.class.getName(), encodedStrings[2]
				+ countByLicenseType(tranz, licenseType));
		return countByLicenseType(tranz, licenseType);
	}

	/**
	 * A one-character string is XORed with 11 before the per-position pass.
	 */
	private static char[] stringToChars(String string){
	    final char[] rv = string.toCharArray();
	    if(rv.length < 2) rv[0] ^= (char) 11;
	    return rv;
	  }

	  /**
	   * XORs each character in place with a key that repeats every five positions (6, 96, 125,
	   * 111, 11), then interns the result.
	   */
	  private static String decryptString(char[] chars){
	    final int length = chars.length;
	    for (int i=0; i < length; ++i){
	      chars[i] ^= (char) ((i % 5 == 0 ? 6 : (i % 5 == 1 ? 96 : (i % 5 == 2 ? 125 : (i % 5 == 3 ? 111 : 11)))));
	    }
	    return (new String(chars)).intern();
	  }
	
}
