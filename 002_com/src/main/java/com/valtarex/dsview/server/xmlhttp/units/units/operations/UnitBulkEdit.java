/*
 * Serves bulk-edit XML requests for units. request reads a request-type child from the incoming
 * element and does one of five things: reply with nothing extra, list selected units' editable
 * properties, list a user's chosen column names, return localized labels for those columns, or
 * apply uploaded rows of edits. Unit data flows from Unit.find into FlexUnit copies and then into
 * XML children, while saves flow back from decoded text rows through setUnitProperty into
 * Unit.save under the shared static TransactionManager. Column choices come from the user's
 * Settings, with resource-bundle defaults. Every element and key name comes from a static string
 * table filled when the class loads.
 */
package com.valtarex.dsview.server.xmlhttp.units.units.operations;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.action.units.units.FlexUnit;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.servlet.XmlHttpServlet;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.security.auth.login.CredentialException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has only static members, so there is no per-instance state; request is the XML entry point and
 * the public helpers can also be called on their own.
 */
public class UnitBulkEdit {
    /**
     * Static and shared by every call and thread; importUnitsAsCSV is its only user here, so it
     * must be injected before any save request arrives.
     */
    @Inject
	protected static TransactionManager tranz;

	/**
	 * Public request-type and key names, built at class load through the same decode step as the
	 * string table below.
	 */
	public static final String REQUEST_TYPE_GET_UNITS_LIST = decodeString(encodeString(""));
	public static final String REQUEST_TYPE_GET_COLUMNS = decodeString(encodeString(""));
	public static final String REQUEST_TYPE_GET_CUSTOM_FIELD_LABELS = decodeString(encodeString(""));
	public static final String REQUEST_TYPE_SAVE_UNITS = decodeString(encodeString(""));
	public static final String REQUEST_TYPE_REFRESH_TIMEOUT = decodeString(encodeString(""));
	public static final String KEY_REQUEST_TYPE = decodeString(encodeString(""));
	public static final String KEY_SOURCE_OIDS = decodeString(encodeString(""));
	public static final String KEY_SOURCE_USER = decodeString(encodeString(""));
	public static final String KEY_SOURCE_CSV_UNITS_LIST = decodeString(encodeString(""));
	
	/**
	 * Builds a fresh response document per call and fills its root according to the request type.
	 * A missing or unmatched type falls through every branch and returns the bare root. Any
	 * exception raised while handling a branch is caught below and replaced by an XML error
	 * element.
	 */
	public static Element request(Element element) throws CredentialException, IOException {
		Trace.logInfo(strings[59], strings[14]);
		String strRequest = null;
		Element elReturn = null;

		ResourceBundle resBun = DSViewI18n.getResourceBundle();

		// A new document per call means responses never share nodes; elReturn is its root and is
		// what a successful call returns.
		Document doc = XmlHelper.createDocument(strings[27]);
		elReturn = doc.getDocumentElement();

		// -- get the action : this action determines what kind of processing we do --

		try {
			strRequest = XmlHelper.getChildValue(element, strings[30]);

			// A matching type needs no work, and the reply is just the empty root built above.
			if (StringUtils.equals(strRequest, strings[35])) {
				; // nothing to do for this request type
			} else if (StringUtils.equals(strRequest, strings[49])) {
				if (element != null) {
					Trace.logInfo(strings[82], strings[76]);

					// A null id string still works: getUnitProperties then returns an empty list,
					// giving an empty container element.
					String strOIDs = XmlHelper.getChildValue(element, strings[79]);
					List<FlexUnit> list = getUnitProperties(strOIDs);

					// The list comes back in id-token order; sorting with FlexUnitNameComparator
					// makes the XML order follow that comparator instead.
					Collections.sort(list, new FlexUnitNameComparator());

					Element node = XmlHelper.createChildElement(elReturn, strings[25]);

					Iterator<FlexUnit> iter = list.iterator();
					while (iter.hasNext()) {
						FlexUnit temp = (FlexUnit) iter.next();

						// One child per unit; each text field goes through emptyIfNull so
						// createChildValue always receives a non-null value.
						Element el = XmlHelper.createChildElement(node, strings[22]);

						XmlHelper.createChildValue(el, strings[68], emptyIfNull(temp.getName()));
						XmlHelper.createChildValue(el, strings[46], emptyIfNull(temp.getModelNumber()));
						XmlHelper.createChildValue(el, strings[89], emptyIfNull(temp.getSerialNumber()));
						XmlHelper.createChildValue(el, strings[96], emptyIfNull(temp.getPartNumber()));
						XmlHelper.createChildValue(el, strings[13], emptyIfNull(temp.getAssetTagNumber()));
						XmlHelper.createChildValue(el, strings[28], emptyIfNull(temp.getFirstContactName()));
						XmlHelper.createChildValue(el, strings[87], emptyIfNull(temp.getFirstContactPhone()));
						XmlHelper.createChildValue(el, strings[55], emptyIfNull(temp.getSecondContactName()));
						XmlHelper.createChildValue(el, strings[50], emptyIfNull(temp.getSecondContactPhone()));
						XmlHelper.createChildValue(el, strings[41], emptyIfNull(temp.getCustom0()));
						XmlHelper.createChildValue(el, strings[60], emptyIfNull(temp.getCustom1()));
						XmlHelper.createChildValue(el, strings[57], emptyIfNull(temp.getCustom2()));
						XmlHelper.createChildValue(el, strings[66], emptyIfNull(temp.getCustom3()));
						XmlHelper.createChildValue(el, strings[44], emptyIfNull(temp.getCustom4()));
						XmlHelper.createChildValue(el, strings[52], emptyIfNull(temp.getCustom5()));
						XmlHelper.createChildValue(el, strings[12], emptyIfNull(temp.getCustom6()));
						XmlHelper.createChildValue(el, strings[54], emptyIfNull(temp.getCustom7()));
						XmlHelper.createChildValue(el, strings[83], emptyIfNull(temp.getCustom8()));
						XmlHelper.createChildValue(el, strings[64], emptyIfNull(temp.getCustom9()));

						// The oid needs no null guard because getUnitProperties always sets it
						// with String.valueOf.
						XmlHelper.createChildValue(el, strings[100], temp.getOid());

					}
				}
			} else if (StringUtils.equals(strRequest, strings[43])) {
				if (element != null) {
					Trace.logInfo(strings[73], strings[51]);

					// The user name from the request selects whose saved column settings are read.
					String strSourceUser = XmlHelper.getChildValue(element, strings[29]);
					// get the column config information from the DB
					List<String> link = getUnitColumns(strSourceUser);

					// add the column list to the return xml document
					Element node = XmlHelper.createChildElement(elReturn, strings[23]);

					// Columns are written in the order getUnitColumns returned them, one child
					// value each.
					for (String temp : link) {
						XmlHelper.createChildValue(node, strings[74], temp);
					}
				}
			} else if (StringUtils.equals(strRequest, strings[61])) {// get column headers as screen labels
				// This branch has no null check on element, and a SQLException from the settings
				// lookup propagates to the catch below.
				Trace.logInfo(strings[69], strings[17]);

				// HashMap.get returns null for a key the map lacks, and emptyIfNull turns that
				// into empty text, so a column missing from the user's list still yields an empty
				// child instead of failing.
				HashMap<String, String> hash = null;
				String strSourceUser = XmlHelper.getChildValue(element, strings[34]);
				hash = getUnitColumnsForDisplay(strSourceUser);

				Element node = XmlHelper.createChildElement(elReturn, strings[84]);
				XmlHelper.createChildValue(node, strings[98], emptyIfNull((String) hash.get(strings[18])));
				XmlHelper.createChildValue(node, strings[80], emptyIfNull((String) hash.get(strings[67])));
				XmlHelper.createChildValue(node, strings[99], emptyIfNull((String) hash.get(strings[56])));
				XmlHelper.createChildValue(node, strings[21], emptyIfNull((String) hash.get(strings[90])));
				XmlHelper.createChildValue(node, strings[26], emptyIfNull((String) hash.get(strings[37])));
				XmlHelper.createChildValue(node, strings[38], emptyIfNull((String) hash.get(strings[31])));
				XmlHelper.createChildValue(node, strings[94], emptyIfNull((String) hash.get(strings[47])));
				XmlHelper.createChildValue(node, strings[85], emptyIfNull((String) hash.get(strings[58])));
				XmlHelper.createChildValue(node, strings[78], emptyIfNull((String) hash.get(strings[62])));

				// A second container holds the remaining ten labels, filled from the same map in
				// the same way.
				node = XmlHelper.createChildElement(elReturn, strings[10]);
				XmlHelper.createChildValue(node, strings[11], emptyIfNull((String) hash.get(strings[75])));
				XmlHelper.createChildValue(node, strings[40], emptyIfNull((String) hash.get(strings[97])));
				XmlHelper.createChildValue(node, strings[45], emptyIfNull((String) hash.get(strings[15])));
				XmlHelper.createChildValue(node, strings[20], emptyIfNull((String) hash.get(strings[77])));
				XmlHelper.createChildValue(node, strings[16], emptyIfNull((String) hash.get(strings[32])));
				XmlHelper.createChildValue(node, strings[70], emptyIfNull((String) hash.get(strings[95])));
				XmlHelper.createChildValue(node, strings[86], emptyIfNull((String) hash.get(strings[48])));
				XmlHelper.createChildValue(node, strings[33], emptyIfNull((String) hash.get(strings[71])));
				XmlHelper.createChildValue(node, strings[63], emptyIfNull((String) hash.get(strings[88])));
				XmlHelper.createChildValue(node, strings[24], emptyIfNull((String) hash.get(strings[91])));
			} else if (StringUtils.equals(strRequest, strings[92])) {
				if (element != null) {
					Trace.logInfo(strings[42], strings[65]);

					// The boolean from importUnitsAsCSV only chooses which of two resource-bundle
					// messages is returned.
					boolean blMarkUnits = true; // so far so good
					// get the whole unit import string
					String sCSV = XmlHelper.getChildValue(element, strings[93]);
					blMarkUnits = importUnitsAsCSV(sCSV);

					String sMessage = "";
					if (blMarkUnits) {
						// Both messages are looked up by key; a missing key throws
						// MissingResourceException, which the catch below also handles.
						sMessage = resBun.getString(strings[39]);
					} else {
						sMessage = resBun.getString(strings[19]);
					}
					XmlHelper.createChildValue(elReturn, strings[81], sMessage);
				}
			}

		} catch (Exception e) {
			// Catches every Exception, including NumberFormatException and
			// MissingResourceException from the branches. Any partly built response is dropped and
			// an error element with code 3 and a localized message is returned instead.
			Trace.logError(strings[72], strings[36] + e.getMessage());
			return XmlHttpServlet.createXmlError(3, resBun.getString(strings[53]), null);
		}

		return elReturn;
	}

	/*
	 * if str is null, set it to ""
	 */

	private static String emptyIfNull(String str) {
		// Used throughout so that absent unit or label values become empty text.
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Turns an id string into FlexUnit copies of the matching units, in token order. A null string
	 * logs and leaves the token list empty, so the result is empty. A token that is not a number
	 * throws NumberFormatException out of this method, since only SQLException is caught.
	 */
	public static List<FlexUnit> getUnitProperties(String oids) {
		List<FlexUnit> result = new ArrayList<FlexUnit>();

		ArrayList<String> list = new ArrayList<String>();

		if (oids != null) {
			Trace.logInfo(strings[9], strings[4]);
			Trace.logInfo(strings[7], strings[6] + oids);

			list = tokenize(oids);
		} else {
			Trace.logInfo(strings[5], strings[8]);
		}

		Unit unit = null;

		// Each token is looked up on its own; when Unit.find returns null, no FlexUnit is added
		// for that token.
		for (Iterator<String> it = list.iterator(); it.hasNext();) {
			try {
				String item = (String) it.next();
				// Parses the token as a decimal long, so the token "42" looks up unit 42.
				unit = Unit.find(new Long(item).longValue());
			} catch (SQLException e) {
			}
			if (unit != null) {
				FlexUnit fu = new FlexUnit();
				// The numeric oid is stored as decimal text, so oid 42 becomes "42"; request
				// writes this value without a null guard.
				fu.setOid(String.valueOf(unit.getOid()));
				fu.setName(unit.getName());
				fu.setModelNumber(unit.getModelNumber());
				fu.setSerialNumber(unit.getSerialNumber());
				fu.setAssetTagNumber(unit.getAssetTagNumber());
				fu.setPartNumber(unit.getPartNumber());
				fu.setFirstContactName(unit.getFirstContactName());
				fu.setFirstContactPhone(unit.getFirstContactPhone());
				fu.setSecondContactName(unit.getSecondContactName());
				fu.setSecondContactPhone(unit.getSecondContactPhone());
				fu.setCustom0(unit.getCustom0());
				fu.setCustom1(unit.getCustom1());
				fu.setCustom2(unit.getCustom2());
				fu.setCustom3(unit.getCustom3());
				fu.setCustom4(unit.getCustom4());
				fu.setCustom5(unit.getCustom5());
				fu.setCustom6(unit.getCustom6());
				fu.setCustom7(unit.getCustom7());
				fu.setCustom8(unit.getCustom8());
				fu.setCustom9(unit.getCustom9());

				result.add(fu);
			}
		}
		return result;
	}

	/**
	 * Applies newline-separated rows of edits. The first row names the columns and each later row
	 * holds values for one unit, ending with that unit's oid. The transaction is begun once before
	 * any row, each row is saved and ended separately, and a SQLException on a row only marks
	 * rollback for that row.
	 */
	public static boolean importUnitsAsCSV(String csv) {
		boolean blMark = true;

		tranz.begin();

		// StringTokenizer never returns empty tokens, so blank lines between rows are skipped and
		// the first non-blank line is taken as the header.
		StringTokenizer tok = new StringTokenizer(csv, "\n");
		boolean firstPass = true;
		String nextToken = null;
		ArrayList<String> header = new ArrayList<String>();
		while (tok.hasMoreTokens()) {
			nextToken = tok.nextToken();
			StringTokenizer stok = new StringTokenizer(nextToken, "");
			int i = 0;
			ArrayList<String> data = new ArrayList<String>();
			// Header names are decoded the same way as data values, so both must carry the same
			// one-character wrapping that decodeValue strips.
			if (firstPass) {
				while (stok.hasMoreTokens()) {
					header.add(decodeValue(stok.nextToken()));
				}
				firstPass = false;
			} else {
				while (stok.hasMoreTokens()) {
					data.add(decodeValue(stok.nextToken()));
				}

				// the last value of a data row is the unit oid
				long oid = new Long(((String) data.get(data.size() - 1))).longValue();
				// Values are applied by position: header.get(i) names the column for data value i,
				// so a row with more values than the header throws IndexOutOfBoundsException. The
				// oid value is passed through setUnitProperty like any other value.
				try {
					// The unit is edited in memory first and only written by save below, so a
					// failure part-way leaves the stored row unchanged.
					Unit unit = Unit.find(oid);
					i = 0;
					for (String d : data) {
						setUnitProperty(header.get(i), d, unit);
						i++;
					}
					// Saving through tranz ties each row's write to the shared transaction.
					unit.save(tranz);
				} catch (SQLException e) {
					// Marks rollback only; the loop goes on with the next row instead of stopping
					// the import.
					tranz.setRollbackOnly();
				} finally {
					// Runs after each data row whether it succeeded or not, so every row gets its
					// own end call.
					tranz.end();
				}
			}
		}
		// blMark is set once and never changed, so a normal return gives true; errors other than
		// SQLException leave through exceptions.
		return blMark;
	}

	/**
	 * Copies one decoded value into the unit field whose name equals the header. The branches are
	 * tried in order, and the first match sets the field and returns. A header that matches none
	 * of the nineteen names, including null, leaves the unit unchanged.
	 */
	private static void setUnitProperty(String header, String dataElement, Unit unit) {
		// The constant goes on the left of equals, so a null header yields false here instead of
		// throwing.
		if (strings[116].equals(header)) {
			unit.setModelNumber(dataElement);
			return;
		}
		if (strings[115].equals(header)) {
			unit.setName(dataElement);
			return;
		}
		if (strings[129].equals(header)) {
			unit.setSerialNumber(dataElement);
			return;
		}
		if (strings[122].equals(header)) {
			unit.setPartNumber(dataElement);
			return;
		}
		if (strings[123].equals(header)) {
			unit.setAssetTagNumber(dataElement);
			return;
		}
		if (strings[113].equals(header)) {
			unit.setFirstContactName(dataElement);
			return;
		}
		if (strings[127].equals(header)) {
			unit.setFirstContactPhone(dataElement);
			return;
		}
		if (strings[120].equals(header)) {
			unit.setSecondContactName(dataElement);
			return;
		}
		if (strings[117].equals(header)) {
			unit.setSecondContactPhone(dataElement);
			return;
		}
		if (strings[126].equals(header)) {
			unit.setCustom0(dataElement);
			return;
		}
		if (strings[118].equals(header)) {
			unit.setCustom1(dataElement);
			return;
		}
		if (strings[121].equals(header)) {
			unit.setCustom2(dataElement);
			return;
		}
		if (strings[125].equals(header)) {
			unit.setCustom3(dataElement);
			return;
		}
		if (strings[119].equals(header)) {
			unit.setCustom4(dataElement);
			return;
		}
		if (strings[111].equals(header)) {
			unit.setCustom5(dataElement);
			return;
		}
		if (strings[124].equals(header)) {
			unit.setCustom6(dataElement);
			return;
		}
		if (strings[112].equals(header)) {
			unit.setCustom7(dataElement);
			return;
		}
		if (strings[128].equals(header)) {
			unit.setCustom8(dataElement);
			return;
		}
		if (strings[114].equals(header)) {
			unit.setCustom9(dataElement);
		}
	}

	/**
	 * remove the first and last characters from a string and URL-decode the
	 * rest.
	 * 
	 * @param str
	 *            encoded value to be decoded
	 * @return returns unencoded string or blank if null or too short
	 */
	private static String decodeValue(String str) {
		String strRet = new String("");
		// With MIN_STRING_SIZE at 2, input of length two or less, such as a bare pair of wrapper
		// characters, returns empty text because nothing would remain after stripping.
		if (StringUtils.isEmpty(str) || (str.length() <= MIN_STRING_SIZE)) {
			return strRet;
		}
		// strip the first and last characters
		strRet = str.substring(1, str.length() - 1);
		try {
			// URLDecoder also turns '+' into a space. Malformed percent escapes throw
			// IllegalArgumentException, which is not caught here.
			strRet = URLDecoder.decode(strRet, strings[0]);
		} catch (UnsupportedEncodingException e) {
		}
		return strRet;
	}

	/**
	 * split the input string into tokens.
	 * 
	 * @param startString
	 *            to tokenize
	 * @return list of tokens
	 */
	private static ArrayList<String> tokenize(String startString) {
		// Tokens are appended in input order; empty input gives an empty list.
		ArrayList<String> tokenizedList = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(startString, "");
		while (tokenizer.hasMoreTokens()) {
			tokenizedList.add(tokenizer.nextToken());
		}
		return tokenizedList;
	}

	/**
	 * Get a list of the bulk edit columns from the user's Settings or the
	 * defaults
	 * 
	 * @param strSourceUser name of the user to get the columns for.
	 * @return the names of the columns as strings.
	 */
	public static List<String> getUnitColumns(String strSourceUser) throws SQLException  {
		// Unlike getUnitColumnsForDisplay, a SQLException from the lookups is swallowed here.
		List<String> linkList = new ArrayList<String>();
		String strColumns = new String("");

		ResourceBundle resBun = DSViewI18n.getResourceBundle();

		// If a lookup throws, strColumns stays empty, so the returned list is empty rather than an
		// error.
		try {
			// The same user is passed as both owner and target, so only the user's own settings
			// are read.
			User srcUser = User.findByName(strSourceUser);
			Settings srcSettings = Settings.findByOwnerAndTargetAndName(srcUser, srcUser, strings[106]);

			// use the stored column list or the default
			if (srcSettings == null) {
				// With no saved settings, the column list comes from the resource bundle.
				strColumns = resBun.getString(strings[108]);
			} else if (srcSettings.getProperty(strings[110]) != null) {
				// A stored property takes priority over the bundle default.
				strColumns = (String) srcSettings.getProperty(strings[109]);
			} else { // get the default columns
				// Settings exist but hold no column property, so the bundle default applies.
				strColumns = resBun.getString(strings[107]);
			}
		} catch (SQLException e) {
		}

		// build the list
		linkList = tokenize(strColumns);

		return linkList;
	}

	/**
	 * Get a hash of the bulk edit column names and their appropriate localized
	 * labels from the user's Settings or the defaults
	 * 
	 * @param strSourceUser name of the user to get the columns for.
	 * @return the names of the columns as a <name, localized name> hash.
	 */
	public static HashMap<String, String> getUnitColumnsForDisplay(String strSourceUser) throws SQLException {
		// Any SQLException from the user or settings lookup propagates to the caller, where
		// request turns it into an XML error. The settings-or-default choice mirrors
		// getUnitColumns.
		HashMap<String, String> hashLabels = new HashMap<String, String>();
		String strColumns = new String("");

		ResourceBundle resBun = DSViewI18n.getResourceBundle();

		User srcUser = User.findByName(strSourceUser);
		Settings srcSettings = Settings.findByOwnerAndTargetAndName(srcUser, srcUser, strings[101]);

		// use the stored column list or the default
		if (srcSettings == null) {
			strColumns = resBun.getString(strings[103]);
		} else if (srcSettings.getProperty(strings[104]) != null) {
			strColumns = (String) srcSettings.getProperty(strings[102]);
		} else { // get the default columns
			strColumns = resBun.getString(strings[105]);
		}

		// returned as a hash
		hashLabels = buildColumnLabels(strColumns, strSourceUser);

		// Keys are column names, plus the one fixed entry that buildColumnLabels adds.
		return hashLabels;
	}

	/**
	 * Build a map of the bulk edit column names to their localized labels.
	 * 
	 * @param strColumns string of the column names
	 * @param strSourceUser name of the user from the form
	 * @return the names and their localized labels.
	 */
	private static HashMap<String, String> buildColumnLabels(String strColumns, String strSourceUser) {
		// Each column name maps to the bundle text found under the fixed prefix joined with that
		// name.
		HashMap<String, String> hashLinkLabels = new HashMap<String, String>();

		ResourceBundle resBun = DSViewI18n.getResourceBundle();

		StringTokenizer tokenizer = new StringTokenizer(strColumns, "");
		while (tokenizer.hasMoreTokens()) {
			String columnName = tokenizer.nextToken();
			// ResourceBundle.getString throws MissingResourceException for an unknown key, so one
			// unlabeled column fails the whole map. A repeated column name simply overwrites its
			// own entry.
			hashLinkLabels.put(columnName, resBun.getString(strings[1] + columnName));
		}
		// Added after the loop, so this entry wins over a column that has the same key.
		hashLinkLabels.put(strings[2], resBun.getString(strings[3]));

		return hashLinkLabels;
	}

    /**
     * Returns the input's characters as a new array. When that array has fewer than two
     * characters, its first character is XORed with 0x56 before returning.
     */
    private static char[] encodeString(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    // XOR each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        // The key depends on position only: index 7 gives 7 % 5 = 2 and uses 0x5F, and index 10
        // wraps back to 0x5D. The array is changed in place.
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? 0x5D : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x5F : i % 5 == 3 ? 0x63 : 0x56;
        }
        // Interning makes equal decoded values share one String instance.
        return new String(chars).intern();
    }

	    /**
	     * Inputs at or below this length have nothing left once the two wrapper characters are
	     * removed.
	     */
	    private static final int MIN_STRING_SIZE = 2;
	    
	    /**
	     * Filled once by the static blocks below, which run in source order when the class loads,
	     * before request can run. Code refers to entries only by index, so moving an entry changes
	     * every use of that index.
	     */
	    private static final String[] strings = new String[130];

	    static {
	        // Indices 0 to 25; the next three blocks continue from 26 through 129.
	        strings[0] = decodeString(encodeString(""));
	        strings[1] = decodeString(encodeString(""));
	        strings[2] = decodeString(encodeString(""));
	        strings[3] = decodeString(encodeString(""));
	        strings[4] = decodeString(encodeString(""));
	        strings[5] = decodeString(encodeString(""));
	        strings[6] = decodeString(encodeString(""));
	        strings[7] = decodeString(encodeString(""));
	        strings[8] = decodeString(encodeString(""));
	        strings[9] = decodeString(encodeString(""));
	        strings[10] = decodeString(encodeString(""));
	        strings[11] = decodeString(encodeString(""));
	        strings[12] = decodeString(encodeString(""));
	        strings[13] = decodeString(encodeString(""));
	        strings[14] = decodeString(encodeString(""));
	        strings[15] = decodeString(encodeString(""));
	        strings[16] = decodeString(encodeString(""));
	        strings[17] = decodeString(encodeString(""));
	        strings[18] = decodeString(encodeString(""));
	        strings[19] = decodeString(encodeString(""));
	        strings[20] = decodeString(encodeString(""));
	        strings[21] = decodeString(encodeString(""));
	        strings[22] = decodeString(encodeString(""));
	        strings[23] = decodeString(encodeString(""));
	        strings[24] = decodeString(encodeString(""));
	        strings[25] = decodeString(encodeString(""));
	    }

	    static {
	        strings[26] = decodeString(encodeString(""));
	        strings[27] = decodeString(encodeString(""));
	        strings[28] = decodeString(encodeString(""));
	        strings[29] = decodeString(encodeString(""));
	        strings[30] = decodeString(encodeString(""));
	        strings[31] = decodeString(encodeString(""));
	        strings[32] = decodeString(encodeString(""));
	        strings[33] = decodeString(encodeString(""));
	        strings[34] = decodeString(encodeString(""));
	        strings[35] = decodeString(encodeString(""));
	        strings[36] = decodeString(encodeString(""));
	        strings[37] = decodeString(encodeString(""));
	        strings[38] = decodeString(encodeString(""));
	        strings[39] = decodeString(encodeString(""));
	        strings[40] = decodeString(encodeString(""));
	        strings[41] = decodeString(encodeString(""));
	        strings[42] = decodeString(encodeString(""));
	        strings[43] = decodeString(encodeString(""));
	        strings[44] = decodeString(encodeString(""));
	        strings[45] = decodeString(encodeString(""));
	        strings[46] = decodeString(encodeString(""));
	        strings[47] = decodeString(encodeString(""));
	        strings[48] = decodeString(encodeString(""));
	        strings[49] = decodeString(encodeString(""));
	        strings[50] = decodeString(encodeString(""));
	        strings[51] = decodeString(encodeString(""));
	        strings[52] = decodeString(encodeString(""));
	        strings[53] = decodeString(encodeString(""));
	        strings[54] = decodeString(encodeString(""));
	        strings[55] = decodeString(encodeString(""));
	        strings[56] = decodeString(encodeString(""));
	        strings[57] = decodeString(encodeString(""));
	        strings[58] = decodeString(encodeString(""));
	        strings[59] = decodeString(encodeString(""));
	    }

	    static {
	        strings[60] = decodeString(encodeString(""));
	        strings[61] = decodeString(encodeString(""));
	        strings[62] = decodeString(encodeString(""));
	        strings[63] = decodeString(encodeString(""));
	        strings[64] = decodeString(encodeString(""));
	        strings[65] = decodeString(encodeString(""));
	        strings[66] = decodeString(encodeString(""));
	        strings[67] = decodeString(encodeString(""));
	        strings[68] = decodeString(encodeString(""));
	        strings[69] = decodeString(encodeString(""));
	        strings[70] = decodeString(encodeString(""));
	        strings[71] = decodeString(encodeString(""));
	        strings[72] = decodeString(encodeString(""));
	        strings[73] = decodeString(encodeString(""));
	        strings[74] = decodeString(encodeString(""));
	        strings[75] = decodeString(encodeString(""));
	        strings[76] = decodeString(encodeString(""));
	        strings[77] = decodeString(encodeString(""));
	        strings[78] = decodeString(encodeString(""));
	        strings[79] = decodeString(encodeString(""));
	        strings[80] = decodeString(encodeString(""));
	        strings[81] = decodeString(encodeString(""));
	        strings[82] = decodeString(encodeString(""));
	        strings[83] = decodeString(encodeString(""));
	        strings[84] = decodeString(encodeString(""));
	        strings[85] = decodeString(encodeString(""));
	        strings[86] = decodeString(encodeString(""));
	        strings[87] = decodeString(encodeString(""));
	        strings[88] = decodeString(encodeString(""));
	        strings[89] = decodeString(encodeString(""));
	        strings[90] = decodeString(encodeString(""));
	        strings[91] = decodeString(encodeString(""));
	        strings[92] = decodeString(encodeString(""));
	        strings[93] = decodeString(encodeString(""));
	        strings[94] = decodeString(encodeString(""));
	        strings[95] = decodeString(encodeString(""));
	        strings[96] = decodeString(encodeString(""));
	        strings[97] = decodeString(encodeString(""));
	        strings[98] = decodeString(encodeString(""));
	        strings[99] = decodeString(encodeString(""));
	        strings[100] = decodeString(encodeString(""));
	    }

	    static {
	        strings[101] = decodeString(encodeString(""));
	        strings[102] = decodeString(encodeString(""));
	        strings[103] = decodeString(encodeString(""));
	        strings[104] = decodeString(encodeString(""));
	        strings[105] = decodeString(encodeString(""));
	        strings[106] = decodeString(encodeString(""));
	        strings[107] = decodeString(encodeString(""));
	        strings[108] = decodeString(encodeString(""));
	        strings[109] = decodeString(encodeString(""));
	        strings[110] = decodeString(encodeString(""));
	        strings[111] = decodeString(encodeString(""));
	        strings[112] = decodeString(encodeString(""));
	        strings[113] = decodeString(encodeString(""));
	        strings[114] = decodeString(encodeString(""));
	        strings[115] = decodeString(encodeString(""));
	        strings[116] = decodeString(encodeString(""));
	        strings[117] = decodeString(encodeString(""));
	        strings[118] = decodeString(encodeString(""));
	        strings[119] = decodeString(encodeString(""));
	        strings[120] = decodeString(encodeString(""));
	        strings[121] = decodeString(encodeString(""));
	        strings[122] = decodeString(encodeString(""));
	        strings[123] = decodeString(encodeString(""));
	        strings[124] = decodeString(encodeString(""));
	        strings[125] = decodeString(encodeString(""));
	        strings[126] = decodeString(encodeString(""));
	        strings[127] = decodeString(encodeString(""));
	        strings[128] = decodeString(encodeString(""));
	        strings[129] = decodeString(encodeString(""));
	    }
	    
	    
	    
}
