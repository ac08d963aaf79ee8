package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DialupManagementInterface;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;
import com.valtarex.dsview.external.nmmapi.OperationInterface;
import com.valtarex.dsview.external.nmmapi.ToolInterface;
import com.valtarex.dsview.external.nmmapi.WebRequestInterface;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.metadata.SupportedInterface;

/**
 * <p>
 * NmmInterfaceHelper handles the retrieval of an NMM API interface from an NMM.  This includes determining whether a specific NMM API method is supported by an NMM.
 */
public class NmmInterfaceHelper {

	/**
	 * Returns a NmmManagementInterface object that the calling object can use to call API methods.
	 * @param nmm the NMM the calling object wishes to obtain an interface from
	 * @return interface of type NmmManagementInterface
	 */
	public static NmmManagementInterface getNmmManagementInterface(Nmm nmm) {
		NmmManagementInterface interface_ = null;

		AddOnFeatureInterface featureInterface = (AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[3]);
		if (featureInterface == null) {
			DebugHelper.showErrorMsg(encodedStrings[0], encodedStrings[4]);
		} else {
            try {
            	interface_ = featureInterface.getNmmManagementInterface();
            } catch(NmmOperationException noe) {
            	DebugHelper.showErrorMsg(encodedStrings[2], encodedStrings[1]);
            }
		}
		return interface_;
	}

	/**
	 * Returns a WebRequestInterface object that the calling object can use to call API methods.
	 * @param nmm the NMM the calling object wishes to obtain an interface from
	 * @return interface of type WebRequestInterface
	 */
	public static WebRequestInterface getWebRequestInterface(Nmm nmm) {
		WebRequestInterface interface_ = null;

		AddOnFeatureInterface featureInterface = (AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[8]);
		if (featureInterface == null) {
			DebugHelper.showErrorMsg(encodedStrings[7], encodedStrings[9]);
		} else {
            try {
            	interface_ = featureInterface.getWebRequestInterface();
            } catch(NmmOperationException noe) {
            	DebugHelper.showErrorMsg(encodedStrings[5], encodedStrings[6]);
            }
		}
		return interface_;
	}

	/**
	 * Returns a DialupManagementInterface object that the calling object can use to call API methods.
	 * @param nmm the NMM the calling object wishes to obtain an interface from
	 * @return interface of type DialupManagementInterface
	 */
	public static DialupManagementInterface getDialupManagementInterface(Nmm nmm) {
		DialupManagementInterface interface_ = null;

		AddOnFeatureInterface featureInterface = (AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[13]);
		if (featureInterface == null) {
			DebugHelper.showErrorMsg(encodedStrings[12], encodedStrings[15]);
		} else {
            try {
            	interface_ = featureInterface.getDialupManagementInterface();
            } catch(NmmOperationException noe) {
            	DebugHelper.showErrorMsg(encodedStrings[14], encodedStrings[11]);
            }
		}
		return interface_;
	}

	/**
	 * Returns an OperationInterface object that the calling object can use to call API methods.
	 * @param nmm the NMM the calling object wishes to obtain an interface from
	 * @return interface of type OperationInterface
	 */
	public static OperationInterface getOperationInterface(Nmm nmm) {
		OperationInterface interface_ = null;

		AddOnFeatureInterface featureInterface = (AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[17]);
		if (featureInterface == null) {
			DebugHelper.showErrorMsg(encodedStrings[21], encodedStrings[18]);
		} else {
            try {
            	interface_ = featureInterface.getOperationInterface();
            } catch(NmmOperationException noe) {
            	DebugHelper.showErrorMsg(encodedStrings[20], encodedStrings[19]);
            }
		}
		return interface_;
	}

	/**
	 * Returns a ConfigManagementInterface object that the calling object can use to call API methods.
	 * @param nmm the NMM the calling object wishes to obtain an interface from
	 * @return interface of type ConfigManagementInterface
	 */
	public static ConfigManagementInterface getConfigManagementInterface(Nmm nmm) {
		ConfigManagementInterface interface_ = null;

		AddOnFeatureInterface featureInterface = (AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[23]);
		if (featureInterface == null) {
			DebugHelper.showErrorMsg(encodedStrings[25], encodedStrings[22]);
		} else {
            try {
            	interface_ = featureInterface.getConfigManagementInterface();
            } catch(NmmOperationException noe) {
            	DebugHelper.showErrorMsg(encodedStrings[24], encodedStrings[26]);
            }
		}
		return interface_;
	}

	/**
	 * Returns a ToolInterface object that the calling object can use to call API methods.
	 * @param nmm the NMM the calling object wishes to obtain an interface from
	 * @return interface of type ToolInterface
	 */
	public static ToolInterface getToolInterface(Nmm nmm) {
		ToolInterface interface_ = null;

		AddOnFeatureInterface featureInterface = (AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[29]);
		if (featureInterface == null) {
			DebugHelper.showErrorMsg(encodedStrings[30], encodedStrings[31]);
		} else {
            try {
            	interface_ = featureInterface.getToolInterface();
            } catch(NmmOperationException noe) {
            	DebugHelper.showErrorMsg(encodedStrings[32], encodedStrings[28]);
            }
		}
		return interface_;
	}

	/**
	 * Returns a FaultManagementInterface object that the calling object can use to call API methods.
	 * @param nmm the NMM the calling object wishes to obtain an interface from
	 * @return interface of type FaultManagementInterface
	 */
	public static FaultManagementInterface getFaultManagementInterface(Nmm nmm) {
		FaultManagementInterface interface_ = null;

		AddOnFeatureInterface featureInterface = (AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[35]);
		if (featureInterface == null) {
			DebugHelper.showErrorMsg(encodedStrings[33], encodedStrings[34]);
		} else {
            try {
            	interface_ = featureInterface.getFaultManagementInterface();
            } catch(NmmOperationException noe) {
            	DebugHelper.showErrorMsg(encodedStrings[36], encodedStrings[37]);
            }
		}
		return interface_;
	}

	/**
	 * Determines whether a specified method in an NMM API interface is supported from the perspective of the NMM.  The query is to the NMM metadata and not the plugin itself.
	 * @param nmm the NMM the calling object is interested in
	 * @param interface_ of type Class the API interface the calling object is interested in this NMM supporting.
	 * @param name of type String the name of the method in the interface the calling object is interested in this NMM supporting.
	 * @return true if the method is supported, false otherwise.
	 */
	public static boolean isMethodSupported(Nmm nmm, Class interface_, String name) {
		boolean retVal = false;
		if (nmm instanceof NmmAddOn) {
			NmmAddOn addOn = (NmmAddOn) nmm;
			SupportedInterface supportedXmlObj = (SupportedInterface) addOn.getXmlDataObject(encodedStrings[16]);
			if (supportedXmlObj != null) {
				String interfaceName = interface_.getName();
				if (interfaceName != null) {
					int index = interfaceName.lastIndexOf("");
					if (index > -1) {
						interfaceName = interfaceName.substring(index + 1);
					}
				}
				retVal = supportedXmlObj.isCapabilitySupported(interfaceName, name);
			}
		}
		return retVal;
	}

	/**
	 * Determines whether a specified method in a named NMM API interface is supported from the perspective of the NMM.  The query is of the NMM metadata and not the plugin itself.
	 * @param nmm the NMM the calling object is interested in
	 * @param interfaceName of type String the name of the API interface that has the method
	 * @param name of type String the name of the method in the interface the calling object is interested in this NMM supporting.
	 * @return true if the method is supported, false otherwise.
	 */
	public static boolean isMethodSupported(Nmm nmm, String interfaceName, String name) {
		boolean retVal = false;
		if (nmm instanceof NmmAddOn) {
			NmmAddOn addOn = (NmmAddOn) nmm;
			SupportedInterface supportedXmlObj = (SupportedInterface) addOn.getXmlDataObject(encodedStrings[10]);

			if (supportedXmlObj != null) {
				retVal = supportedXmlObj.isCapabilitySupported(interfaceName, name);
			}
		}
		return retVal;
	}


	/**
	 * Determines whether a specified interface in an NMM API is supported from the perspective of the NMM metadata.
	 * @param nmm the NMM the calling object is interested in
	 * @param interfaceName of type String the name of the API interface that we want to determine if the NMM supports
	 * @return true if the metadata reports the interface as supported, false otherwise.
	 */
	public static boolean isInterfaceSupported(Nmm nmm, String interfaceName)
	{
		boolean retVal = false;
		if(interfaceName != null)
		{
			int index = interfaceName.lastIndexOf("");
			if(index > -1)
				interfaceName = interfaceName.substring(index +1);
		}
		if(nmm instanceof NmmAddOn)
		{
			NmmAddOn addOn = (NmmAddOn) nmm;
			SupportedInterface supportedXmlObj = (SupportedInterface) addOn.getXmlDataObject(encodedStrings[27]);
			if(supportedXmlObj != null)
			{
				retVal = supportedXmlObj.isInterfaceSupported(interfaceName);
			}
		}
		return retVal;
	}

    public static final String TRACE_CONTEXT;
    public static final String OPERATION_INTERFACE;
    public static final String TOOL_INTERFACE;
    public static final String OPERATION_SUPPORTED_BY_ELEMENT;
    public static final String OPERATION_SUPPORTED;
    public static final String PERFORM_OPERATION_WITH_STATUS;
    public static final String PERFORM_OPERATION;
    public static final String TOOL_SUPPORTED;
    public static final String TOOL_SUPPORTED_BY_TARGET;
    public static final String GET_EXTENDED_DATA;
    public static final String FAULT_MANAGEMENT_INTERFACE;
    public static final String GET_CONFIG_TRAPS;
    public static final String SET_CONFIG_TRAPS;
    private static final String[] encodedStrings;
    public NmmInterfaceHelper() {
    }
    private static final char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'V');
        }
        return chars;
    }
    private static final String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (
                i % 5 == 0? '#' :
                    i % 5 == 1? '\u001C' :
                        i % 5 == 2? '\u001C' :
                            i % 5 == 3? '\u001C' :
                                'V'));
        }
        return new String(chars).intern();
    }
    static {
        GET_CONFIG_TRAPS = xorDecode(toXorChars(""));
        PERFORM_OPERATION_WITH_STATUS
        = xorDecode(toXorChars(""));
        SET_CONFIG_TRAPS = xorDecode(toXorChars(""));
        TRACE_CONTEXT = xorDecode(toXorChars(""));
        OPERATION_INTERFACE = xorDecode(toXorChars(""));
        PERFORM_OPERATION = xorDecode(toXorChars(""));
        FAULT_MANAGEMENT_INTERFACE = xorDecode(toXorChars(""));
        OPERATION_SUPPORTED_BY_ELEMENT = xorDecode(toXorChars(""));
        TOOL_SUPPORTED_BY_TARGET = xorDecode(toXorChars(""));
        GET_EXTENDED_DATA = xorDecode(toXorChars(""));
        TOOL_INTERFACE = xorDecode(toXorChars(""));
        OPERATION_SUPPORTED = xorDecode(toXorChars(""));
        TOOL_SUPPORTED = xorDecode(toXorChars(""));
        String[] tmp = new String[38];
        tmp[0] = xorDecode(toXorChars(""));
        tmp[1] = xorDecode(toXorChars(""));
        tmp[2] = xorDecode(toXorChars(""));
        tmp[3] = xorDecode(toXorChars(""));
        tmp[4] = xorDecode(toXorChars(""));
        tmp[5] = xorDecode(toXorChars(""));
        tmp[6] = xorDecode(toXorChars(""));
        tmp[7] = xorDecode(toXorChars(""));
        tmp[8] = xorDecode(toXorChars(""));
        tmp[9] = xorDecode(toXorChars(""));
        tmp[10] = xorDecode(toXorChars(""));
        tmp[11] = xorDecode(toXorChars(""));
        tmp[12] = xorDecode(toXorChars(""));
        tmp[13] = xorDecode(toXorChars(""));
        tmp[14] = xorDecode(toXorChars(""));
        tmp[15] = xorDecode(toXorChars(""));
        tmp[16] = xorDecode(toXorChars(""));
        tmp[17] = xorDecode(toXorChars(""));
        tmp[18] = xorDecode(toXorChars(""));
        tmp[19] = xorDecode(toXorChars(""));
        tmp[20] = xorDecode(toXorChars(""));
        tmp[21] = xorDecode(toXorChars(""));
        tmp[22] = xorDecode(toXorChars(""));
        tmp[23] = xorDecode(toXorChars(""));
        tmp[24] = xorDecode(toXorChars(""));
        tmp[25] = xorDecode(toXorChars(""));
        tmp[26] = xorDecode(toXorChars(""));
        tmp[27] = xorDecode(toXorChars(""));
        tmp[28] = xorDecode(toXorChars(""));
        tmp[29] = xorDecode(toXorChars(""));
        tmp[30] = xorDecode(toXorChars(""));
        tmp[31] = xorDecode(toXorChars(""));
        tmp[32] = xorDecode(toXorChars(""));
        tmp[33] = xorDecode(toXorChars(""));
        tmp[34] = xorDecode(toXorChars(""));
        tmp[35] = xorDecode(toXorChars(""));
        tmp[36] = xorDecode(toXorChars(""));
        tmp[37] = xorDecode(toXorChars(""));
        encodedStrings = tmp;
    }
}
