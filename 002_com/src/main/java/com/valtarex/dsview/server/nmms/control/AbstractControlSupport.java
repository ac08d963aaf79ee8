package com.valtarex.dsview.server.nmms.control;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base support for NMM control features: operations are configured from xml and performed
 * by calling the matching method of the subclass through reflection.
 */
public abstract class AbstractControlSupport implements ControlFeatureInterface {
	// strings used to initialize control OIDs
	protected String m_szRebootOid = null;
	protected String m_szSessionInterfaceOid = null;
	protected String m_szSessionUsernameOid = null;
	protected String m_szSessionIndexOid = null;
	protected String m_szDeleteOfflineRipsOid = null;
	protected String m_szUpgradeRipControlOid = null;
	protected String m_szDeleteOfflineSpcDevicesOid = null;
	protected String m_szUsbSpeedFullOid = null;
	protected String m_szUsbSpeedHiOid = null;
	protected String m_szVmAccessEnabled = null;
	protected String m_szVmAccessDisabled = null;

	// this map is populated by the xml configuration and contains data for
	// executing a specific operation
	protected HashMap m_hmOperations = new HashMap();

	public AbstractControlSupport() {
	}

	/**
	 * <p>
	 * Initialize the operation support.
	 * </p>
	 * 
	 * @param nmm
	 *     Nmm instance creating the Feature support
	 * @param riElem
	 *     xml subelement containing feature configuration data
	 */
	@Override
    public void init(Nmm nmm, Element riElem) throws ExceptionRequestFailed {
		Trace.logInfo(encodedStrings[4], encodedStrings[8]);
		// Get a list of all children
		NodeList nlChildren = riElem.getChildNodes();

		for (int i = 0; i < nlChildren.getLength(); i++) {
			Node nChild = nlChildren.item(i);

			// For each child, check to see if it's an element
			if (nChild instanceof Element) {
				Element eChild = (Element) nChild;
				String szElemName = eChild.getTagName();

                final String encoded = encodedStrings[7];
                if (szElemName.equals(encoded)) {
					// This is an operation configuration- parse it
					parseOperationElement(eChild);
				}
				else {
					// something else- report an error
					Trace.logError(encodedStrings[11],
					        encodedStrings[9] + szElemName);
					throw new ExceptionRequestFailed(encodedStrings[10]);
				}
			}
		}

		// verify that each configured operation actually has a corresponding method
		Set setOps = m_hmOperations.keySet();
		for (Iterator iter = setOps.iterator(); iter.hasNext();) {
			String szOp = (String) iter.next();

			try {
				if (findOperationMethod(szOp) == null) { // can't find method to implement operation
					Trace.logError(encodedStrings[6],
					        encodedStrings[5] + szOp);
					throw new ExceptionRequestFailed(encodedStrings[3] + szOp);
				}
			}
			catch (ExceptionRequestFailed e) {
				throw e;
			}
		}
	}

	/**
	 * <p>Configure the operation represented by this element.</p>
	 * 
	 * @param riOp xml subelement containing operation configuration data 
	 */
	private void parseOperationElement(Element riOp)
			throws ExceptionRequestFailed {
		// parse xml and save data
		
		Trace.logInfo(encodedStrings[58],
		        encodedStrings[55]);
		String szOperationName = riOp.getAttribute(encodedStrings[46]);

		if (szOperationName.equals(encodedStrings[61])) {
			// reboot- load oid and check that it has been set
			m_szRebootOid = riOp.getAttribute(encodedStrings[59]);
			if ((m_szRebootOid == null) || (m_szRebootOid.equals(""))) {
				// reboot oid not set- report an error
				Trace.logError(encodedStrings[56],
				        encodedStrings[40]);
				throw new ExceptionRequestFailed(encodedStrings[51]);
			}
		}
		else if (szOperationName.equals(encodedStrings[37])) {
			// upgrade rip- load oid and check that it has been set
			m_szUpgradeRipControlOid = riOp.getAttribute(encodedStrings[21]);
			if ((m_szUpgradeRipControlOid == null)
			        || (m_szUpgradeRipControlOid.equals(""))) {
				// upgrade rip oid not set- report an error
				Trace.logError(encodedStrings[48],
				        encodedStrings[38]);
				throw new ExceptionRequestFailed(encodedStrings[22]);
			}
		}
		else if (szOperationName.equals(encodedStrings[69])) {
			// usb full speed- load oid and check that it has been set
			m_szUsbSpeedFullOid = riOp.getAttribute(encodedStrings[65]);
			if ((m_szUsbSpeedFullOid == null)
			        || (m_szUsbSpeedFullOid.equals(""))) {
				// usb full speed oid not set- report an error
				Trace.logError(encodedStrings[54],
				        encodedStrings[26]);
				throw new ExceptionRequestFailed(encodedStrings[27]);
			}
		}
		else if (szOperationName.equals(encodedStrings[57])) {
			// usb hi speed- load oid and check that it has been set
			m_szUsbSpeedHiOid = riOp.getAttribute(encodedStrings[42]);
			if ((m_szUsbSpeedHiOid == null) || (m_szUsbSpeedHiOid.equals(""))) {
				// usb hi speed oid not set- report an error
				Trace.logError(encodedStrings[43],
				        encodedStrings[63]);
				throw new ExceptionRequestFailed(encodedStrings[64]);
			}
		}
		else if (szOperationName.equals(encodedStrings[66])) {
			// virtual media access enabled- load oid and check that it has
			// been set
			m_szVmAccessEnabled = riOp.getAttribute(encodedStrings[30]);
			if ((m_szVmAccessEnabled == null)
			        || (m_szVmAccessEnabled.equals(""))) {
				// virtual media access oid not set- report an error
				Trace.logError(encodedStrings[39],
				        encodedStrings[34]);
				throw new ExceptionRequestFailed(encodedStrings[47]);
			}
		}
		else if (szOperationName.equals(encodedStrings[68])) {
			// virtual media access disabled- load oid and check that it has
			// been set
			m_szVmAccessDisabled = riOp.getAttribute(encodedStrings[45]);
			if ((m_szVmAccessDisabled == null)
			        || (m_szVmAccessDisabled.equals(""))) {
				// virtual media access oid not set- report an error
				Trace.logError(encodedStrings[35],
				        encodedStrings[67]);
				throw new ExceptionRequestFailed(encodedStrings[62]);
			}
		}
		else if (szOperationName.equals(encodedStrings[60])) {
			// delete offline rips- load oid and check that it has been set
			m_szDeleteOfflineRipsOid = riOp.getAttribute(encodedStrings[24]);
			if ((m_szDeleteOfflineRipsOid == null)
			        || (m_szDeleteOfflineRipsOid.equals(""))) {
				// delete offline rips oid not set- report an error
				Trace.logError(encodedStrings[44],
				        encodedStrings[32]);
				throw new ExceptionRequestFailed(encodedStrings[28]);
			}
		}
		else if (szOperationName.equals(encodedStrings[33])) {
			// delete offline spc devices- load oid and check that it has been set
			m_szDeleteOfflineSpcDevicesOid = riOp
			        .getAttribute(encodedStrings[31]);
			if ((m_szDeleteOfflineSpcDevicesOid == null)
			        || (m_szDeleteOfflineSpcDevicesOid.equals(""))) {
				// delete offline spc devices oid not set- report an error
				Trace.logError(encodedStrings[52],
				        encodedStrings[50]);
				throw new ExceptionRequestFailed(encodedStrings[25]);
			}
		}

		// load operation data
		// get the next level of children
		Properties rOperationRows = null;
		NodeList nlChildren = riOp.getChildNodes();

		for (int i = 0; i < nlChildren.getLength(); i++) {
			Node nChild = nlChildren.item(i);

			// For each child, check to see if it's an element
			if (nChild instanceof Element) {
				Element eChild = (Element) nChild;
				String szElemName = eChild.getTagName();

				if (szElemName.equals(encodedStrings[53])) {
					// this is an operation row- save it
					String szRowName = eChild
					        .getAttribute(encodedStrings[36]);
					String szRowValue = eChild
					        .getAttribute(encodedStrings[41]);
					if (rOperationRows == null) {
						rOperationRows = new Properties();
					}
					rOperationRows.put(szRowName, szRowValue);
				}
				else {
					// something else- report an error
					Trace.logError(encodedStrings[23],
					        encodedStrings[49] + szElemName);
					throw new ExceptionRequestFailed(encodedStrings[29]);
				}
			}
		}

		// store operation data in a collection for general use
		m_hmOperations.put(szOperationName, rOperationRows);
	}

	/**
	 * <p>Look for the method implementing an operation by searching by name (the method name
	 * is formed from the operation name with its first letter in lower case).</p> 
	 * 
	 * @param szOperation operation name
	 * @return method reference or null if method not found
	 */
	private Method findOperationMethod(String szOperation) {
		Trace.logInfo(encodedStrings[0],
		        encodedStrings[1]);

		// convert the first letter of the operation name to lower case and
		// name the method
		String szLCOperation;
		if (szOperation.length() <= 1) {
			// string is a single character- we can just convert
			// to lower case
			szLCOperation = szOperation.toLowerCase();
		}
		else {
			// method longer than one character- convert the first character
			// and then append the remainder of the name
			szLCOperation = szOperation.substring(0, 1).toLowerCase()
			        + szOperation.substring(1);
		}
		Object[] messageArguments = {szLCOperation};
		MessageFormat formatter = new MessageFormat(
		        new String(encodedStrings[2]));
		String szMethodName = formatter.format(messageArguments);

		// set up the argument list
		Class ppClass[] = {Unit.class, Object.class};

		// look up the method
		Method rMethod = null;

		try {
			rMethod = getClass().getMethod(szMethodName, ppClass);
		}
		catch (NoSuchMethodException e) {
			rMethod = null;
		}

		return rMethod;
	}

	/**
	 * <p>Get a value indicating whether a specified operation is supported on this device.</p>
	 * 
	 * @param szOperationName operation name
	 * @return true if operation is supported
	 * @throws NmmOperationException unable to determine support status
	 *
	 */
	@Override
    public boolean isOperationSupported(String szOperationName, Unit device)
			throws NmmOperationException {
		// see whether this operation is in the collection
		// of supported operations
		Set rOperations = m_hmOperations.keySet();
		return (rOperations.contains(szOperationName));
	}

	/**
	 * <p>Perform the named operation.</p>
	 * 
	 * @param szOperationName operation name
	 * @param riArgument any required argument
	 * @throws NmmOperationException operation could not be performed
	 *
	 */
	@Override
    public void performOperation(Unit device, String szOperationName,
	        Object riArgument) throws NmmOperationException {
		// invoke the method
		Trace.logInfo(encodedStrings[17],
		        encodedStrings[18]);
		Method rMethod = findOperationMethod(szOperationName);

		if (rMethod == null) {
			// can't find method- report an error
			Trace.logError(encodedStrings[15],
			        encodedStrings[20] + szOperationName
			                + encodedStrings[13]);
			throw new NmmOperationException();
		}

		Object rArgs[] = {device, riArgument};

		try {
			rMethod.invoke(this, rArgs);
		}
		catch (IllegalAccessException e) {
			// unable to invoke method- report an error
			Trace.logError(encodedStrings[14],
			        encodedStrings[12], e);
			throw new NmmOperationException(e);
		}
		catch (InvocationTargetException e) {
			// error performing operation- pass along the error
			Trace.logError(encodedStrings[16],
			        encodedStrings[19], e);
			throw new NmmOperationException(e);
		}
	}

    /**
     * Decoding algorithm:
     *
     * - XOR the first char with 0x61, if the string is shorter than two chars
     * - XOR all chars with 0x04, 0x02, 0x63, 0x52, 0x61 if 'i' is congruent to 0,1,2,3,4 respectively, mod 5
     */
    private static char [] stringToChars(String s) {
        char [] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x61;
        return c;
    }
    private static String decodeString(char [] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= i%5 == 0 ? 4 : i%5 == 1 ? 2 : i%5 == 2 ? 99 : i%5 == 3 ? 82 : 97;
        }
        return new String(c).intern();
    }
    private final static String [] encodedStrings =

            new String[] {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))
};
}
