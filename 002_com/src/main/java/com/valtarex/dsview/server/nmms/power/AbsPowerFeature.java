/*
 * Reads the power state of a unit's ports over pooled ASMP sessions and publishes each reading as
 * a unit status hint, leaving the per-port read and the power-unit index to subclasses. init takes
 * the control status OID from the configuration element and stores it in m_szControlStatusOid,
 * which readPowerStatus reads later. If init never sets that OID, control status reads yield 0.
 * getPowerState and setPowerState each borrow a session from the shared pool, put it back on
 * success and on failure, and wrap errors in NmmOperationException. The list form of
 * getPowerState, powerLock and powerUnlock throw without doing anything.
 */
package com.valtarex.dsview.server.nmms.power;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.PowerFeatureInterface;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatusService;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbsPowerFeature implements PowerFeatureInterface {

	/**
	 * Log texts, tag and attribute names and OID separators used by index below. Each entry is
	 * built once at class load by passing it through toXoredChars and then xorToString.
	 */
	private static final String[] strings = { xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), xorToString(toXoredChars( "" )),
			xorToString(toXoredChars( "" )), };

	/**
	 * Base OID for the control status read, taken from a config attribute. While it is null,
	 * readPowerStatus does no read and returns 0.
	 */
	protected String m_szControlStatusOid = null;

	@Override
    public void init(Nmm nmm, Element element)
            throws ExceptionRequestFailed {

		// Only Element children are examined, so text nodes such as whitespace are skipped. With
		// the flag false, an element whose tag equals strings[13] sets the OID and the loop moves
		// on, and any other tag ends init with ExceptionRequestFailed naming that tag.
		boolean z_bGoodConfiguration = Handler.controlFlowFlag;
		NodeList nl_nlChildList = element.getChildNodes();
		int i_iNumberChildren = nl_nlChildList.getLength();

		for (int i_iIndex = 0; i_iIndex < i_iNumberChildren; i_iIndex++) {
			Node n_ndCurrent = nl_nlChildList.item(i_iIndex);

			if (n_ndCurrent instanceof Element) {
				Element e_eCurrent = (Element) n_ndCurrent;
				String s_szTagName = e_eCurrent.getTagName();

				try {
					if (s_szTagName.equals(strings[13])) {
						m_szControlStatusOid = e_eCurrent
								.getAttribute(strings[17]);
						if (!z_bGoodConfiguration) {
							continue;
						}
					}
					Trace.logError(strings[14], strings[15] + s_szTagName);
					throw (new ExceptionRequestFailed(strings[16] + s_szTagName));
				} catch (ExceptionRequestFailed ec) {
					throw ec;
				}
			}
			// With the flag set, the loop stops after the first child node.
			if (z_bGoodConfiguration) {
				break;
			}
		}
	}

	@Override
    public int getPowerState(ConnectionPath connectionPath)
	        throws NmmOperationException {

		int portNumber = connectionPath.getUserPort();
		int segment_connection = connectionPath.getCascadePort();
		int segmentType = connectionPath.getTargetSideSegment().getType();
		int portPowerStatus = 0;
		int powerStatus = 0;
		// Computed before the session is borrowed and outside the try blocks, so an exception from
		// the subclass here propagates unwrapped and no session is taken.
		int index = getPowerUnitIndex(connectionPath.getUserSideSegment());

		ThreadAsmpSession session = null;
		AsmpKey key = null;
		try {
			try {
				Unit t_unit = connectionPath.getUserSideUnit();
				key = AsmpConnPoolKeyFactory.createKey(t_unit);
				// Borrowed under a key derived from the user-side unit. It is returned in the
				// catch below on failure and in the block after it on success.
				session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(key);

				// segment type 3 is read through the control status OID
				if (segmentType == 3) {
					// Example: if the control value equals strings[24], powerStatus becomes 2 and
					// updateStatus posts connection state 3 for the pair of index and cascade
					// port.
					powerStatus = readPowerStatus(session, index, segment_connection);
				    updateStatus(t_unit.getOid(), index, segment_connection, powerStatus);
					// With the flag set, the port-level status is also read and posted, and it
					// replaces the control value as the result.
					if (Handler.controlFlowFlag) {
						portPowerStatus = getPortPowerStatus(session, portNumber,
								segment_connection, segmentType);
						updateStatus(t_unit.getOid(), portNumber,
								segment_connection, portPowerStatus);
						powerStatus = portPowerStatus;
					}

				} else {
					portPowerStatus = getPortPowerStatus(session, portNumber,
							segment_connection, segmentType);
					powerStatus = portPowerStatus;
	                updateStatus(t_unit.getOid(), portNumber, segment_connection, powerStatus);
				}
			} catch (Exception e) {
				Trace.logError(strings[19], strings[18], e);
				throw new NmmOperationException(e);
			}
		} catch (Throwable t) {
			// key or session may still be null here if key creation or the borrow failed. Errors
			// from the return are only logged, so the original exception is what the caller sees.
			try {
				AsmpConnectionPool.getInstance().returnObject(key, session);
			} catch (Exception e) {
				Trace.logError(strings[23], strings[20], e);
			}
			throw t;
		}
		try {
			AsmpConnectionPool.getInstance().returnObject(key, session);
		} catch (Exception e) {
			Trace.logError(strings[22], strings[21], e);
		}

		return powerStatus;
	}

	@Override
    public List getPowerState(List cp_aoConnectionPaths)
	        throws NmmOperationException {
		// The batch form is not supported and always throws.
		throw new NmmOperationException(strings[33]);
	}
	

    protected void updateStatus(long unitOid, int portNumber, int port2Number, int powerStatus) {

        // Any code not listed below, including 0 from an empty control read, keeps state 1.
        int dsvState = 1;

        // map the port power status to a connection state
        switch (powerStatus) {
        // Codes 1, 4 and 12 map to state 2, or to 3 when the flag is set. Codes 2, 3, 5, 6 and 11
        // always map to 3.
        case 1:
        case 4:
        case 12:
            dsvState = 2;
            if (Handler.controlFlowFlag) {
                dsvState = 3;
            }
            break;

        case 2:
        case 3:
        case 5:
        case 6:
        case 11:
            dsvState = 3;
            break;
        }
         
        // Each call posts one hint holding a single ConnectionStatus for the given port pair,
        // passed to UnitStatusService.addHint.
        UnitStatus unitStatus = new UnitStatus(unitOid, false, 2);
        unitStatus.addConnectionStatus(new ConnectionStatus(portNumber, port2Number,  dsvState, 0, 0));
        UnitStatusService.addHint(unitStatus);
    }

	/**
	 * The codes it returns go through the same mapping in updateStatus as the control status
	 * codes.
	 */
	protected abstract int getPortPowerStatus(ThreadAsmpSession session,  int portNumber,
            int segment_connection, int type) throws SnmpOperationException;

	/**
	 * The value is placed in OIDs directly after the base OID, ahead of the cascade port.
	 */
	protected abstract int getPowerUnitIndex(UnitConnection unitConnection);

	@Override
    public void powerLock(ConnectionPath connectionPath)
	        throws NmmOperationException {
		// Locking is not supported here and always throws. powerUnlock below does the same.
		throw new NmmOperationException(strings[34]);
	}

	@Override
    public void powerUnlock(ConnectionPath connectionPath)
	        throws NmmOperationException {
		throw new NmmOperationException(strings[0]);
	}

	/**
	 * Writes value to one power control OID for subclasses. It fails before borrowing any session
	 * unless the target segment type is 3 and the cascade port is nonzero.
	 */
	protected void setPowerState(ConnectionPath connectionPath, String oid,
	        String value) throws NmmOperationException {
		try {
			int t_ePortCtxType = connectionPath.getTargetSideSegment()
					.getType();
			if (t_ePortCtxType != 3) {
				Trace.logInfo(strings[1], strings[7]);
				throw new NmmOperationException(strings[2]);
			}
		} catch (Exception ec) {
			throw ec;
		}

		int segment_connection = connectionPath.getCascadePort();
		try {
			if (segment_connection == 0) {
				Trace.logError(strings[9], strings[3]);
				throw new NmmOperationException();
			}
		} catch (Exception ec) {
			throw ec;
		}

		// Start Operation
		try {
			int index = getPowerUnitIndex(connectionPath.getUserSideSegment());

			ThreadAsmpSession _session = null;
			AsmpKey _key = null;
			try {
				try {
					_key = AsmpConnPoolKeyFactory.createKey(connectionPath
							.getUserSideUnit());

					_session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(_key);

					// Example: with index 2 and cascade port 5 the full OID is oid + "2" +
					// strings[10] + "5".
					String t_szOidFull = oid + "" + index
							+ strings[10] + segment_connection + "";

					AsmpMibAccess access = new AsmpMibAccess(_session);

					access.set(t_szOidFull, value);
				} catch (Exception e) {
					Trace.logError(strings[8], strings[6], e);
					throw new NmmOperationException(e);
				}
			} catch (Throwable t) {
				// Same return-on-failure pattern as getPowerState, so a failed set still puts the
				// session back into the pool.
				try {
					AsmpConnectionPool.getInstance().returnObject(_key,
							_session);
				} catch (Exception e) {
					Trace.logError(strings[4], strings[5], e);
				}
				throw t;
			}
			try {
				AsmpConnectionPool.getInstance().returnObject(_key,
						_session);
			} catch (Exception e) {
				Trace.logError(strings[12], strings[11], e);
			}
		} catch (Exception ec) {
			throw ec;
		}
	}

	/**
	 * Compares the value read at the control OID with each text constant in turn. With the flag
	 * false, the first match returns its code. With the flag true, every check runs and the last
	 * match wins. No match leaves 0.
	 */
	private int readPowerStatus(ThreadAsmpSession session, int index,
	        int segment_connection) throws SnmpOperationException {

		Object current = null;
        boolean controlFlowFlag = Handler.controlFlowFlag;
		int state = 0;

		if (m_szControlStatusOid != null) {

			String t_szCtlQueryOid = m_szControlStatusOid + "" + index
					+ strings[25] + segment_connection
					+ "";
			AsmpMibAccess access = new AsmpMibAccess(session);
			current = access.get(t_szCtlQueryOid);
			if( strings[27].equals(current))
			{
				state = 1;
				if (!controlFlowFlag)
					return state;
			}
			if( strings[24].equals(current)  )
			{
				state = 2;
				if (!controlFlowFlag)
					return state;
			}
			if( strings[26].equals(current)  )
			{
				state = 5;
				if (!controlFlowFlag)
					return state;
			}
			if( strings[30].equals(current)  )
			{
				state = 4;
				if (!controlFlowFlag)
					return state;
			}
			if( strings[31].equals(current)  )
			{
				state = 3;
				if (!controlFlowFlag)
					return state;
			}
			if( strings[32].equals(current)  )
			{
				state = 6;
				if (!controlFlowFlag)
					return state;
			}
			if( strings[29].equals(current)  )
			{
				state = 12;
				if (!controlFlowFlag)
					return state;
			}
			// This last check has no early return, so a match sets 11 whatever the flag is.
			if( strings[28].equals(current)  )
				state = 11;
		}
		return state;
	}
    /**
     * When the input has fewer than two characters, its first character is XORed with 0x56, the
     * key used for every fifth position in xorToString.
     */
    private static char[] toXoredChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            char first = chars[0];
            first = (char) (first ^ (char)0x56);
            chars[0] = first;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by position mod 5 (0x29, 0x9, 0x79, 0x6b,
     * 0x56), so the third character uses 0x79. The result is interned, so equal texts share one
     * instance.
     */
    private static String xorToString(char[] input) {

        char position = 0;
        for (char c : input) {
            switch (position % 5) {
                case 0 :
                    c ^= 0x29;
                    break;
                case 1 :
                    c ^= 0x9;
                    break;
                case 2 :
                    c ^= 0x79;
                    break;
                case 3 :
                    c ^= 0x6b;
                    break;
                default :
                    c ^= 0x56;
            }
            input[position] = c;
            position++;
        }
        return new String(input).intern();
    }
}
