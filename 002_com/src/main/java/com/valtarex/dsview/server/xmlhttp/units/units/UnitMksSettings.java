/*
 * Answers a settings request for one unit by returning the root element of a new DOM document,
 * filled with child values copied from that unit's tool map. The request element names the unit by
 * a numeric oid. The unit is looked up, checked with AccessibleUnitFilter, and its map is read
 * through VirtualizationBrowserLaunchAction. Element names, map keys and log texts come from the
 * strings table, which the static initializer fills once at class load through toXorChars and
 * fromXorChars. Any exception caught after the document exists yields whatever that document holds
 * at that point.
 */
package com.valtarex.dsview.server.xmlhttp.units.units;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.action.util.VirtualizationBrowserLaunchAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.security.auth.login.CredentialException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnitMksSettings {

	public static final String KEY_HOST_ADDRESS;
	public static final String KEY_HOST_SSL_THUMBPRINT;
	public static final String KEY_SOURCE_OID;
	public static final String KEY_VM_AUTH_PORT;
	public static final String KEY_VM_CONFIG_PATH;
	public static final String KEY_VM_TICKET;
	public static final String KEY_VM_TOKEN;

	/**
	 * Table that request reads by index for log texts, the document name, the request child name,
	 * map keys and response child names; indexes are positions fixed in the static initializer, so
	 * reordering entries changes every use.
	 */
	private static final String[] strings;

	static {
		// Entries are written into a local array and assigned to strings only once all 29 are set,
		// so the final field is written exactly once.
		String[] decoded = new String[29];
		KEY_VM_AUTH_PORT = fromXorChars(toXorChars(""));
		KEY_HOST_ADDRESS = fromXorChars(toXorChars(""));
		KEY_VM_TICKET = fromXorChars(toXorChars(""));
		KEY_VM_CONFIG_PATH = fromXorChars(toXorChars(""));
		KEY_SOURCE_OID = fromXorChars(toXorChars(""));
		KEY_VM_TOKEN = fromXorChars(toXorChars(""));
		KEY_HOST_SSL_THUMBPRINT = fromXorChars(toXorChars(""));
		decoded[0] = fromXorChars(toXorChars(""));
		decoded[1] = fromXorChars(toXorChars(""));
		decoded[2] = fromXorChars(toXorChars(""));
		decoded[3] = fromXorChars(toXorChars(""));
		decoded[4] = fromXorChars(toXorChars(""));
		decoded[5] = fromXorChars(toXorChars(""));
		decoded[6] = fromXorChars(toXorChars(""));
		decoded[7] = fromXorChars(toXorChars(""));
		decoded[8] = fromXorChars(toXorChars(""));
		decoded[9] = fromXorChars(toXorChars(""));
		decoded[10] = fromXorChars(toXorChars(""));
		decoded[11] = fromXorChars(toXorChars(""));
		decoded[12] = fromXorChars(toXorChars(""));
		decoded[13] = fromXorChars(toXorChars(""));
		decoded[14] = fromXorChars(toXorChars(""));
		decoded[15] = fromXorChars(toXorChars(""));
		decoded[16] = fromXorChars(toXorChars(""));
		decoded[17] = fromXorChars(toXorChars(""));
		decoded[18] = fromXorChars(toXorChars(""));
		decoded[19] = fromXorChars(toXorChars(""));
		decoded[20] = fromXorChars(toXorChars(""));
		decoded[21] = fromXorChars(toXorChars(""));
		decoded[22] = fromXorChars(toXorChars(""));
		decoded[23] = fromXorChars(toXorChars(""));
		decoded[24] = fromXorChars(toXorChars(""));
		decoded[25] = fromXorChars(toXorChars(""));
		decoded[26] = fromXorChars(toXorChars(""));
		decoded[27] = fromXorChars(toXorChars(""));
		decoded[28] = fromXorChars(toXorChars(""));
		strings = decoded;
	}

	/**
	 * Returns the response root, which has no children when rootElement is null, the unit is not
	 * accessible, the map holds a value under strings[15], or the oid does not parse.
	 */
	public static Element request(Element rootElement) throws CredentialException,
			IOException {
		Trace.logInfo(strings[23], strings[4]);
		org.w3c.dom.Element unitMksSettingsElement = null;
		org.w3c.dom.Document document = null;

		try {
			Trace.logInfo(strings[26], strings[19]);

			// create a dom document and attach the root response node
			document = XmlHelper.createDocument(strings[24]);
			document.setXmlVersion(strings[7]);
			document.createProcessingInstruction(strings[9], strings[0]);
			unitMksSettingsElement = document.getDocumentElement();

			if (rootElement != null) {
				Trace.logInfo(strings[17], strings[14]);
				String jobOid = XmlHelper.getChildValue(rootElement, strings[1]);
				Trace.logInfo(strings[20], strings[6] + jobOid);
					// Long.parseLong throws NumberFormatException for a missing or non-numeric
					// oid, and the outer catch then returns the still empty root.
					com.valtarex.dsview.server.model.Unit unit = com.valtarex.dsview.server.model.Unit
							.find(Long.parseLong(jobOid));

					// AccessibleUnitFilter returns 0 only when the thread user holds some right on
					// the unit; any other result returns here with no settings written.
					if (new AccessibleUnitFilter().filter(unit) != 0) {
						return document.getDocumentElement();
					}

					VirtualizationBrowserLaunchAction virtualLaunchAction = new VirtualizationBrowserLaunchAction();
					Map map = virtualLaunchAction.getToolMap(unit);

					String token = (String) map.get(strings[15]);
					// Settings are written only when the map has no value under strings[15]; when
					// one is present, the root stays empty.
					if (token == null) {
						// Values are copied in a fixed order; if one write throws, the children
						// already added stay and the remaining ones are skipped.
						try {
							XmlHelper.createChildValue(unitMksSettingsElement,
									strings[25], jobOid);
							String hostIPAddress = (String) map.get(strings[18]);
							XmlHelper.createChildValue(unitMksSettingsElement,
									strings[3], hostIPAddress);
							String sslThumbPrint = (String) map.get(strings[22]);
							XmlHelper.createChildValue(unitMksSettingsElement,
									strings[28], sslThumbPrint);
							String configFilePath = (String) map.get(strings[5]);
							XmlHelper.createChildValue(unitMksSettingsElement,
									strings[8], configFilePath);
							String tickets = (String) map.get(strings[12]);
							XmlHelper.createChildValue(unitMksSettingsElement,
									strings[21], tickets);
							String vmAuthPort = (String) map.get(strings[11]);
							XmlHelper.createChildValue(unitMksSettingsElement,
									strings[27], vmAuthPort);
							String vmToken = (String) map.get(strings[10]);
							XmlHelper.createChildValue(unitMksSettingsElement,
									strings[13], vmToken);
							String vmHostAddress = (String) map.get(strings[2]);
							XmlHelper.createChildValue(unitMksSettingsElement,
									strings[16], vmHostAddress);
						} catch (Exception e) {
							// the settings written so far are returned
						}
					}
			}
		} catch (SQLException e) {
			// errors are ignored; the document built so far is returned
		} catch (Exception e) {
			// errors are ignored; the document built so far is returned
		}

		return document.getDocumentElement();
	}

	/**
	 * A text shorter than two characters has its first character XORed with 0x1f before
	 * fromXorChars runs; longer texts are only turned into a char array.
	 */
	private static char[] toXorChars(String text) {
		char[] xorChars = text.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 0x1f;
		}
		return xorChars;
	}

	private static String fromXorChars(char[] xorChars) {
		// Each character is XORed in place with one of five keys chosen by its index modulo 5, so
		// index 7 uses the case 2 key and index 10 the case 0 key; interning makes equal results
		// share one instance.
		for (int i = 0, end = xorChars.length; i < end; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 31;
					break;
			}
			xorChars[i] ^= key;
		}
		return new String(xorChars).intern();
	}
	}
