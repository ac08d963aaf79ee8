/*
 * Classifies property-table oids by probing the DSV and RPM temporary tables, and decides whether
 * a DSV temp property table and an RPM temp property table describe the same record. Each of the
 * four type lookups tries five finders in a fixed order and returns the encodedStrings entry tied
 * to the first finder that returns a row, or a default entry when none does. isSame picks the
 * domain, user, unit or service check from hScope. Each check compares owner or target ids through
 * the static mappingMap of its Mapping class, so an empty map makes every comparison that needs it
 * false.
 */
package com.valtarex.dsview.server.linchpin.service.merge.rule;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomain;
import com.valtarex.dsview.server.linchpin.model.DSVTempPropertyTable;
import com.valtarex.dsview.server.linchpin.model.DSVTempService;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnit;
import com.valtarex.dsview.server.linchpin.model.DSVTempUser;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingService;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempPropertyTable;
import com.valtarex.dsview.server.linchpin.model.RPMTempService;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempUser;

import java.sql.SQLException;

public class PropertyTableMergeRule {

	/**
	 * Label table built once at class load from decodeString over toMaskedChars. The methods below
	 * refer to entries only by index, so reordering the array changes which label each lookup
	 * returns and which scope each test matches.
	 */
	private final static String[] encodedStrings = { 
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")) };

	/**
	 * Looks up the oid through the given TransactionManager in the DSV server, domain, user, unit
	 * and service temp tables, in that order. If an oid exists in several tables the earliest one
	 * wins: an oid found in both the domain and user tables yields entry 11, not 13. Each catch
	 * rethrows the same SQLException, so a database failure ends the probe instead of moving on to
	 * the next table.
	 */
	@SuppressWarnings("unused")
	public static String getDSVPropertyTableType(TransactionManager tm,
			Long pTableOid) throws SQLException {
		try {
			if (DSVTempDSViewServer.find(tm, pTableOid) != null) {
				return encodedStrings[10];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (DSVTempDomain.find(tm, pTableOid) != null) {
				return encodedStrings[11];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (DSVTempUser.find(tm, pTableOid) != null) {
				return encodedStrings[13];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (DSVTempUnit.find(tm, pTableOid) != null) {
				return encodedStrings[12];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (DSVTempService.find(tm, pTableOid) != null) {
				return encodedStrings[15];
			}
		} catch (SQLException sql) {
			throw sql;
		}

		// default
		return encodedStrings[14];
	}

	/**
	 * Uses the same probe order over the RPM temp tables with the caller's TransactionManager.
	 * Hits map to entries 1, 4, 0, 3 and 2, and the fallback is entry 5.
	 */
	@SuppressWarnings("unused")
	public static String getRPMPropertyTableType(TransactionManager tm,
			Long pTableOid) throws SQLException {
		try {
			if (RPMTempDSViewServer.find(tm, pTableOid) != null) {
				return encodedStrings[1];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (RPMTempDomain.find(tm, pTableOid) != null) {
				return encodedStrings[4];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (RPMTempUser.find(tm, pTableOid) != null) {
				return encodedStrings[0];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (RPMTempUnit.find(tm, pTableOid) != null) {
				return encodedStrings[3];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (RPMTempService.find(tm, pTableOid) != null) {
				return encodedStrings[2];
			}
		} catch (SQLException sql) {
			throw sql;
		}

		// default
		return encodedStrings[5];
	}

	/**
	 * Variant without a TransactionManager that calls the single-argument finders. It answers from
	 * entries 18 to 23, so its labels come from different slots than the transactional overload,
	 * even for the same table.
	 */
	@SuppressWarnings("unused")
	public static String getDSVPropertyTableType(Long pTableOid)
			throws SQLException {
		try {
			if (DSVTempDSViewServer.find(pTableOid) != null) {
				return encodedStrings[18];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (DSVTempDomain.find(pTableOid) != null) {
				return encodedStrings[20];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (DSVTempUser.find(pTableOid) != null) {
				return encodedStrings[19];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (DSVTempUnit.find(pTableOid) != null) {
				return encodedStrings[21];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (DSVTempService.find(pTableOid) != null) {
				return encodedStrings[22];
			}
		} catch (SQLException sql) {
			throw sql;
		}

		// default
		return encodedStrings[23];
	}

	/**
	 * RPM counterpart of the finder-only lookup, using entries 35, 32, 33, 34 and 31 in probe
	 * order and entry 30 when no table holds the oid.
	 */
	@SuppressWarnings("unused")
	public static String getRPMPropertyTableType(Long pTableOid)
			throws SQLException {
		try {
			if (RPMTempDSViewServer.find(pTableOid) != null) {
				return encodedStrings[35];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (RPMTempDomain.find(pTableOid) != null) {
				return encodedStrings[32];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (RPMTempUser.find(pTableOid) != null) {
				return encodedStrings[33];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (RPMTempUnit.find(pTableOid) != null) {
				return encodedStrings[34];
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (RPMTempService.find(pTableOid) != null) {
				return encodedStrings[31];
			}
		} catch (SQLException sql) {
			throw sql;
		}

		// default
		return encodedStrings[30];
	}

	/**
	 * hScope picks the id pair to compare: entry 25 selects owner ids and entry 24 selects target
	 * ids. Any other value returns false, and a null hScope throws NullPointerException.
	 */
	public static boolean isSameDomain(DSVTempPropertyTable dsvPTable,
			RPMTempPropertyTable rpmPTable, String hScope) throws SQLException {
		try {
			if (hScope.equals(encodedStrings[25])) {
				try {
					// An id of -1 on both sides counts as the same domain. Otherwise the RPM id
					// must appear among mappingMap's values and translate through getDSVTempOid to
					// the DSV id: if RPM owner 7 maps to DSV oid 3, a DSV owner of 3 matches and 4
					// does not.
					if ((dsvPTable.getOwnerId() == -1)
							&& (rpmPTable.getOwnerId() == -1))
						return true;
					else if (MappingDomain.mappingMap.containsValue(rpmPTable
							.getOwnerId())) {
						if (MappingDomain
								.getDSVTempOid(rpmPTable.getOwnerId()) == dsvPTable
								.getOwnerId()) {
							return true;
						}
					}
				} catch (SQLException sql) {
					throw sql;
				}
			}

			if (hScope.equals(encodedStrings[24])) {
				try {
					if ((dsvPTable.getTargetId() == -1)
							&& (rpmPTable.getTargetId() == -1))
						return true;
					else if (MappingDomain.mappingMap.containsValue(rpmPTable
							.getTargetId())) {
						if (MappingDomain.getDSVTempOid(rpmPTable
								.getTargetId()) == dsvPTable.getTargetId()) {
							return true;
						}
					}
				} catch (SQLException sql) {
					throw sql;
				}
			}
		} catch (SQLException sql) {
			throw sql;
		}

		return false;
	}

	/**
	 * Uses the same owner/target selection as isSameDomain, keyed by entries 28 and 29, but has no
	 * -1 shortcut. Two unset user ids therefore match only if -1 itself is mapped to -1.
	 */
	public static boolean isSameUser(DSVTempPropertyTable dsvPTable,
			RPMTempPropertyTable rpmPTable, String hScope) throws SQLException {
		try {
			if (hScope.equals(encodedStrings[28])) {
				try {
					if (MappingUser.mappingMap
							.containsValue(rpmPTable.getOwnerId())) {
						if (MappingUser.getDSVTempOid(rpmPTable.getOwnerId()) == dsvPTable
								.getOwnerId()) {
							return true;
						}
					}
				} catch (SQLException sql) {
					throw sql;
				}
			}

			if (hScope.equals(encodedStrings[29])) {
				try {
					if (MappingUser.mappingMap.containsValue(rpmPTable
							.getTargetId())) {
						if (MappingUser.getDSVTempOid(rpmPTable.getTargetId()) == dsvPTable
								.getTargetId()) {
							return true;
						}
					}
				} catch (SQLException sql) {
					throw sql;
				}
			}
		} catch (SQLException sql) {
			throw sql;
		}

		return false;
	}

	/**
	 * Unit version of the mapped-id comparison: entry 26 compares owner ids and entry 27 compares
	 * target ids through MappingUnit. It returns false for any other scope or for an RPM id absent
	 * from the map.
	 */
	public static boolean isSameUnit(DSVTempPropertyTable dsvPTable,
			RPMTempPropertyTable rpmPTable, String hScope) throws SQLException {
		try {
			if (hScope.equals(encodedStrings[26])) {
				try {
					if (MappingUnit.mappingMap.containsValue(rpmPTable
							.getOwnerId())) {
						if (MappingUnit
								.getDSVTempOid(rpmPTable.getOwnerId()) == dsvPTable
								.getOwnerId()) {
							return true;
						}
					}
				} catch (SQLException sql) {
					throw sql;
				}
			}

			if (hScope.equals(encodedStrings[27])) {
				try {
					if (MappingUnit.mappingMap.containsValue(rpmPTable
							.getTargetId())) {
						if (MappingUnit.getDSVTempOid(rpmPTable.getTargetId()) == dsvPTable
								.getTargetId()) {
							return true;
						}
					}
				} catch (SQLException sql) {
					throw sql;
				}
			}
		} catch (SQLException sql) {
			throw sql;
		}

		return false;
	}

	/**
	 * Service version, keyed by entries 16 and 17 and resolved through MappingService; like the
	 * user and unit checks, it has no special case for -1.
	 */
	public static boolean isSameService(DSVTempPropertyTable dsvPTable,
			RPMTempPropertyTable rpmPTable, String hScope) throws SQLException {
		try {
			if (hScope.equals(encodedStrings[16])) {
				try {
					if (MappingService.mappingMap.containsValue(rpmPTable
							.getOwnerId())) {
						if (MappingService
								.getDSVTempOid(rpmPTable.getOwnerId()) == dsvPTable
								.getOwnerId()) {
							return true;
						}
					}
				} catch (SQLException sql) {
					throw sql;
				}
			}

			if (hScope.equals(encodedStrings[17])) {
				try {
					if (MappingService.mappingMap.containsValue(rpmPTable
							.getTargetId())) {
						if (MappingService
								.getDSVTempOid(rpmPTable.getTargetId()) == dsvPTable
								.getTargetId()) {
							return true;
						}
					}
				} catch (SQLException sql) {
					throw sql;
				}
			}
		} catch (SQLException sql) {
			throw sql;
		}

		return false;
	}

	/**
	 * Both the name and the groups value must be equal. A null name or groups on the DSV table
	 * throws NullPointerException.
	 */
	public static boolean isSameNameAndGroup(DSVTempPropertyTable dsvPTable,
			RPMTempPropertyTable rpmPTable) {
		if ((dsvPTable.getName().equals(rpmPTable.getName()))
				&& (dsvPTable.getGroups().equals(rpmPTable.getGroups()))) {
			return true;
		}

		return false;
	}

	/**
	 * hScope chooses the kind of owner: entries 7, 8, 6 and 9 select service, domain, user and
	 * unit. matchKey is passed on as that check's own hScope, selecting owner or target ids. An
	 * unmatched hScope returns false, and names are never compared here because isSameNameAndGroup
	 * is not called.
	 */
	public static boolean isSame(DSVTempPropertyTable dsvPTable,
			RPMTempPropertyTable rpmPTable, String hScope, String matchKey)
			throws SQLException {
		try {
			if (hScope.equals(encodedStrings[7])) {
				return isSameService(dsvPTable, rpmPTable, matchKey);
			}
		} catch (SQLException sql) {
			throw sql;
		}

		try {
			if (hScope.equals(encodedStrings[8])) {
				return isSameDomain(dsvPTable, rpmPTable, matchKey);
			}
		} catch (SQLException sql) {
			throw sql;
		}

		try {
			if (hScope.equals(encodedStrings[6])) {
				return isSameUser(dsvPTable, rpmPTable, matchKey);
			}
		} catch (SQLException sql) {
			throw sql;
		}
		try {
			if (hScope.equals(encodedStrings[9])) {
				return isSameUnit(dsvPTable, rpmPTable, matchKey);
			}
		} catch (SQLException sql) {
			throw sql;
		}

		return false;
	}

	/**
	 * Returns the characters of source as a new array; for a single-character source, that
	 * character is first XORed with 39 before decodeString applies its rotating mask.
	 */
	private static char[] toMaskedChars(String source) {
		char[] ca = source.toCharArray();
		if (ca.length < 2) {
			ca[0] ^= 39;
		}
		return ca;
	}
	
	// XOR each character with a five-key rotating mask
	private static String decodeString(char[] ca) {
		int ln = ca.length;
		char k0 = 39;
		char k1 = 92;
		char k2 = 69;
		char k3 = 4;
		char k4 = 93;
		// Position i uses key k4 when i % 5 is 0, then k1, k2, k3 and k0 for remainders 1 to 4.
		// Because XOR is its own inverse, applying the same mask twice restores the input.
		for (int i = 0; i < ln; i++) {
			switch (i % 5) {
			case 0:
				ca[i] ^= k4;
				break;
			case 1:
				ca[i] ^= k1;
				break;
			case 2:
				ca[i] ^= k2;
				break;
			case 3:
				ca[i] ^= k3;
				break;
			case 4:
			default:
				ca[i] ^= k0;
				break;
			}
		}
		// intern returns the pooled instance, so equal decoded labels share one String object.
		return (new String(ca)).intern();
	}
	
}
