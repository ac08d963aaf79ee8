/*
 * Static helpers that walk dotted element-view paths against the ElementViewTree singleton. Paths
 * are split on separators from the strings table, and each segment is rewritten with replaceAll
 * before use. The first segment for which Views.count returns a positive count becomes the
 * language for every later getChild and getLabel call. getNavLocation builds a location from the
 * segments past a base path, getElementViewNode walks to a node, and getCompoundLabel joins the
 * labels of nodes past the base path. When Handler.be is true, each loop stops after one pass.
 */
package com.valtarex.dsview.server.framework.elementview;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Views;

import java.sql.SQLException;

public class ElementViewHelper {

	private static final String[] strings = {
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")), decode(decodeChars("")) };

	/**
	 * Private because the class is used only through its static methods.
	 */
	private ElementViewHelper() {
	}

	public static String getNavLocation(String prefixPath, String basePath, String fullPath) {
		String navLoc = prefixPath;
		boolean be = Handler.be;
		String[] basePathSplit = basePath.split(strings[15]);
		String[] fullPathSplit = fullPath.split(strings[16]);

		// Returns null as soon as a base segment differs from the full-path segment at the same
		// index; fullPath needs at least as many segments as basePath, or the indexing throws.
		for (int i = 0; i < basePathSplit.length; i++) {
			if (!basePathSplit[i].equals(fullPathSplit[i])) {
				return null;
			}
			if (be)
				break;
		}

		// Segments past the base are appended with '.' after prefixPath, so prefix "p" and two
		// further segments give "p.<label1>.<label2>"; a null or empty prefix lets the first label
		// stand alone.
		for (int i = basePathSplit.length; i < fullPathSplit.length; i++) {
			String inforLabel = fullPathSplit[i].replaceAll(strings[11],
					strings[10]).replaceAll("", strings[13]).replaceAll(strings[14], strings[12]);

			if (navLoc == null || navLoc.length() == 0) {
				navLoc = inforLabel;
			} else {
				navLoc += "." + inforLabel;
			}
			if (be)
				break;
		}

		return navLoc;
	}

	public static ElementViewNode getElementViewNode(String compoundElementViewId) {
		boolean be = Handler.be;
		ElementViewNode currentNode = ElementViewTree.getInstance();
		String[] ids = compoundElementViewId.split(strings[0]);
		String language = "";
		int count = 0;
		String possibleLang = "";
		for (int i = 0; i < ids.length; i++) {
			possibleLang = ids[i].replaceAll(strings[2], strings[1])
					.toLowerCase();
			// Views.count runs only until a segment matches; an SQLException leaves count
			// unchanged, so that segment is not taken as the language.
			if (count < 1) {
				try {
					DSViewServer.getThisServer();
					count = Views.count(strings[3],
							new Object[] { possibleLang });
				} catch (SQLException e) {
				}

				if (count > 0) {
					language = possibleLang;
				}
			}
			// The language stays "" until a segment matches; a missing child ends the walk with
			// null.
			currentNode = currentNode.getChild(possibleLang, language);
			if (currentNode == null) {
				return null;
			}
			if (be)
				break;
		}
		return currentNode;
	}

	public static String getCompoundLabel(String basePath, String fullPath) {
		boolean be = Handler.be;
		String[] basePathSplit = basePath.split(strings[7]);
		String[] fullPathSplit = fullPath.split(strings[8]);
		ElementViewNode currentNode = ElementViewTree.getInstance();
		String compLabel = null;
		String language = "";
		int count = 0;
		String possibleLang = "";
		for (int i = 0; i < fullPathSplit.length; i++) {

			possibleLang = fullPathSplit[i].replaceAll(strings[4],
					strings[9]).toLowerCase();
			if (count < 1) {
				try {
					DSViewServer.getThisServer();
					count = Views.count(strings[6],
							new Object[] { possibleLang });
				} catch (SQLException e) {
				}

				if (count > 0) {
					language = possibleLang;
				}
			}
			currentNode = currentNode.getChild(possibleLang, language);
			// Segments inside the base path must equal the base segment, or the result is null;
			// later segments add their node's label, joined by strings[5].
			if (i < basePathSplit.length) {
				if (!possibleLang.equals(basePathSplit[i])) {
					return null;
				}
			} else if (compLabel == null) {
				compLabel = currentNode.getLabel(language);
			} else {
				compLabel += strings[5] + currentNode.getLabel(language);
			}
			if (be)
				break;
		}

		return compLabel;
	}

	private static char[] decodeChars(String string) {
		char[] decodeTable = string.toCharArray();
		if (decodeTable.length < 2) {
			decodeTable[0] ^= 45;
		}
		return decodeTable;
	}

	private static String decode(char[] decodeTable) {
		for (int i = 0, n = decodeTable.length; i < n; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = '#';
				break;
			case 1:
				k = '<';
				break;
			case 2:
				k = '\25';
				break;
			case 3:
				k = 'C';
				break;
			default:
				k = '-';
			}
			decodeTable[i] = (char) (decodeTable[i] ^ k);
		}
		return new String(decodeTable).intern();
	}
}
