package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

public class NmmLocalMessageConsumer implements NmmMessageConsumerInterface {

	private NmmMessage message;
	private final NmmService service;
	private static final String[] encodedStrings = {xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};

	public NmmLocalMessageConsumer(NmmMessage message, NmmService service) {
		this.message = message;
		this.service = service;
	}
	@Override
	public void run() {
		String status = encodedStrings[2];  // replaced only when extended data is returned

		Map extendedData = Collections.EMPTY_MAP;  // returned extended data

		try {

			Map filters = message.getControllerMap();

			// determine if the external ID was passed into the info map
			String externalId = (String) message.getInfoMap().get(encodedStrings[5]);

			if(externalId != null && !externalId.isEmpty()) {
				String uniqueId = NmmHelper.getUniqueNmmIdFromExternalId(externalId);

				Nmm nmm = findReadyNmm(uniqueId);
				if(nmm != null) {
					extendedData = fetchExtendedData(message, nmm);
				}
			} else {
				// we don't have the external ID (target ID),
				// so ask the NMMs of the unit instead

				Unit unit = Unit.find(((Long) filters.get(encodedStrings[0])).longValue());

				if(unit == null) {
					message.getReceiver().notifyOfResult(message, status, extendedData);
					return;
				}
				Nmm[] nmmList = unit.getNmms();
				Nmm primaryNmm = unit.getPrimaryNmm();

				// try primary NMM
				if(primaryNmm != null) {
					extendedData = fetchExtendedData(message, primaryNmm);
				}

				for(int j = 0; j < nmmList.length && extendedData != null && extendedData.size() == 0; j++) {
					if(nmmList[j] != primaryNmm) {
						// don't try primary NMM again
						extendedData = fetchExtendedData(message, nmmList[j]);
					}
				}
			}
			if(extendedData != null && extendedData.size() != 0) {
				status = encodedStrings[3];
			}
		} catch(SQLException e) {
			Trace.logError(this.getClass().getName(), encodedStrings[1], e);

		} catch(Exception e) {
			Trace.logError(this.getClass().getName(), encodedStrings[4], e);
		}
		message.getReceiver().notifyOfResult(message, status, extendedData);
	}

	/**
	 * Helper method that gets extended data from the given NMM for the
	 * request carried by the NmmMessage being processed.
	 *
	 * @param message the NmmMessage containing all necessary information for
	 * 		extended data request.
	 * @param nmm the Nmm that is to be queried for information
	 * @return Map of extended data retrieved, or null if none was retrieved.
	 *
	 */
	private Map fetchExtendedData(NmmMessage message, Nmm nmm) {
		Map filters = message.getControllerMap();
		Map paramMap = message.getEntityMap();
		Map infoMap = message.getInfoMap();

		// check whether the NMM metadata reports the method as supported
		boolean supported = NmmInterfaceHelper.isMethodSupported(nmm, ConfigManagementInterface.class, encodedStrings[7]);
		Map extendedData = null;

		try {
			if(supported) {
				// get the extended data
				ConfigManagementInterface configInterface = NmmInterfaceHelper.getConfigManagementInterface(nmm);
				extendedData = configInterface.getExtendedData(filters, paramMap, infoMap);
			} else {
				Trace.logInfo(this.getClass().getName(), encodedStrings[9] + nmm.getAllIds());
			}
		} catch(DSViewException nmme) {
			Trace.logError(this.getClass().getName(), encodedStrings[8] + nmm.getAllIds(), nmme);
		}
		return extendedData;
	}

	/**
	 * Looks up the NMM with the specified unique ID and returns it only if
	 * it is ready.
	 *
	 * @param uniqueId the unique ID of the NMM
	 * @return the matching NMM if found and ready, otherwise null
	 */
	private Nmm findReadyNmm(String uniqueId) {
		Nmm nmm = null;

		nmm = NmmFactory.getNmm(encodedStrings[6], uniqueId);

		if(nmm != null) {
			if(!nmm.isNmmReady()) {
				// not ready, so don't use
				nmm = null;
			}
		}
		return nmm;
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 'U');
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char)(chars[i] ^ (
				i % 5 == 0? '_' :
					i % 5 == 1? 'o' :
						i % 5 == 2? '{' :
							i % 5 == 3? ' ' :
								'U'));
		}
		return new String(chars).intern();
	}
}
