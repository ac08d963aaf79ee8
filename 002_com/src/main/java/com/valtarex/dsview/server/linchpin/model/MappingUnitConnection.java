/*
 * Keeps a static did/rid map for unit connections, loaded from DuplexMapFactory. getByRidAndDid
 * runs a query string that is built once at class load by two private char transforms. Unlike the
 * unit lookup, it uses the transaction the caller supplies.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("MappingUnitConnection")
public class MappingUnitConnection extends AbstractMappingUnitConnection {
	/**
	 * Set during class initialisation by running xorToCharArray, then xorDecodeToString.
	 */
	private static final String byRidAndDidQuery = xorDecodeToString(xorToCharArray(""));
	
	/**
	 * This reads mappingMap, which is declared further down. It works only after buildDuplexMap
	 * has succeeded.
	 */
	public static Long getRPMTempOid(Long did) throws SQLException {
		return mappingMap.getByKey(did);
	}

	public static Long getDSVTempOid(Long rid) throws SQLException {
		return mappingMap.getbyValue(rid);
	}
	
	/**
	 * The caller's transaction is used instead of tranz. Parameters are bound in order, rid then
	 * did.
	 */
	public static MappingUnitConnection getByRidAndDid(TransactionManager transaction, long rid, long did)
			throws SQLException {
		return find(transaction, byRidAndDidQuery, new Object[] { rid, did });
	}

	/**
	 * Only a one-character array is changed here, with its first char XORed. Longer strings are
	 * returned unchanged.
	 */
	private static char[] xorToCharArray(String value) {
		char[] chars = value.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= (char) 0x35;
		}

		return chars;
	}

	/**
	 * Same scheme as the unit class but with its own five constants, picked by i % 5. For example,
	 * index 5 gives remainder 0 and uses the first constant again.
	 */
	private static String xorDecodeToString(char[] value) {
		for (int i = 0, length = value.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				value[i] ^= (char) 0x50;
				continue;
			case 1:
				value[i] ^= (char) 0x42;
				continue;
			case 2:
				value[i] ^= (char) 0x48;
				continue;
			case 3:
				value[i] ^= (char) 0x42;
				continue;
			default:
				value[i] ^= (char) 0x35;
			}
		}

		// Interned, so repeated equal results share one String.
		return new String(value).intern();
	}

	/**
	 * Static, so it is shared across instances and replaced on each successful build.
	 */
	public static DuplexMap<Long, Long> mappingMap;

	public boolean buildDuplexMap() {
		try {
			// A factory failure is logged at SEVERE, false is returned and the earlier map is
			// kept.
			mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
			return true;
		} catch (Exception ex) {
			Logger.getLogger(MappingDomain.class.getName()).log(Level.SEVERE, null, ex);
		}
		return false;
	}
}
