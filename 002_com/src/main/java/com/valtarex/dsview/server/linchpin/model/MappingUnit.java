/*
 * Keeps a static did/rid map for units, filled either from DuplexMapFactory or from every row
 * findAll(tranz) returns. getByRidAndDid also fetches one mapping through a query string built
 * once at class load by two private char transforms. The static getters read whichever map was
 * assigned last.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("MappingUnit")
public class MappingUnit extends AbstractMappingUnit {
	/**
	 * Built once during class initialisation: xorToCharArray runs first, and its result is then
	 * passed through xorDecodeToString.
	 */
	private static final String byRidAndDidQuery = xorDecodeToString(xorToCharArray(""));
	
	/**
	 * The parameters are bound in order, rid first and then did, and the query runs on tranz.
	 */
	public static MappingUnit getByRidAndDid(long rid, long did)
			throws SQLException {
		return find(tranz, byRidAndDidQuery, new Object[] { rid, did });
	}

	/**
	 * Written by both buildDuplexMap and setMappingMap.
	 */
	public static DuplexMap<Long, Long> mappingMap;

	public boolean buildDuplexMap() {
		try {
			// A thrown exception is logged, false is returned and the old map is kept.
			mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
			return true;
		} catch (Exception ex) {
			Logger.getLogger(MappingDomain.class.getName()).log(Level.SEVERE, null, ex);
		}
		return false;
	}

	/**
	 * Each row's did becomes the key and its rid the value. The field is assigned only after the
	 * loop, so a failed findAll leaves the old map in place.
	 */
	public DuplexMap<Long, Long> setMappingMap() throws SQLException {
		List<MappingUnit> mappings = findAll(tranz);
		DuplexMap<Long, Long> map = new DuplexMap<Long, Long>();
		for (MappingUnit mapping : mappings) {
			map.put(mapping.getDid(), mapping.getRid());
		}
		mappingMap = map;
		return map;
	}

	public static Long getRPMTempOid(Long did) throws SQLException {
		return mappingMap.getByKey(did);
	}

	public static Long getDSVTempOid(Long rid) throws SQLException {
		return mappingMap.getbyValue(rid);
	}

	/**
	 * Strings of length 2 or more come back unchanged as chars. Only a one-character array has its
	 * first char XORed.
	 */
	private static char[] xorToCharArray(String value) {
		char[] chars = value.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= (char) 0x33;
		}

		return chars;
	}

	/**
	 * Each char is XORed in place with one of five constants chosen by i % 5, so the pattern
	 * repeats every five chars. For example, index 7 gives 7 % 5 = 2 and is XORed with the third
	 * constant.
	 */
	private static String xorDecodeToString(char[] value) {
		for (int i = 0, length = value.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				value[i] ^= (char) 0x12;
				// continue skips to the next loop iteration, so only index values with remainder 4
				// reach default.
				continue;
			case 1:
				value[i] ^= (char) 0x6b;
				continue;
			case 2:
				value[i] ^= (char) 0x52;
				continue;
			case 3:
				value[i] ^= (char) 0x22;
				continue;
			default:
				value[i] ^= (char) 0x33;
			}
		}

		// The result is interned, so equal strings share one instance.
		return new String(value).intern();
	}
}
