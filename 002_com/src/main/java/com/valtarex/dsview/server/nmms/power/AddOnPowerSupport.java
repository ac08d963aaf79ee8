/*
 * Implements the power feature for a connection path by handing each request to other features
 * looked up by name on the stored Nmm: a control feature for on, off, cycle, lock, unlock and the
 * PowerResult operations, and a status feature for power-state queries. Instances come only from
 * createFeature, which stores the Nmm that every method later uses. When a lookup returns null,
 * the method logs through DebugHelper and throws NmmOperationException. SQLException from the
 * delegate is wrapped in that exception, while performPowerOperation logs and rethrows whatever it
 * caught. All feature names, operation names and messages are read by index from STRINGS.
 */
package com.valtarex.dsview.server.nmms.power;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.PowerFeatureInterface;
import com.valtarex.dsview.server.service.nmm.StatusFeatureInterface;
import com.valtarex.dsview.server.service.power.PowerResult;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class AddOnPowerSupport implements PowerFeatureInterface, DSViewConstantsInterface {
    /**
     * Set once by the factory constructor and read by every feature lookup; the no-argument
     * constructor leaves it null, so an instance not made through createFeature would fail on its
     * first lookup.
     */
    private Nmm nmm;

    /**
     * Built at class load by passing each literal through xorChars and then xorToString. Methods
     * pick entries by fixed index for feature names, operation names and log text, so the order of
     * entries must not change.
     */
    private static final String[] STRINGS = {xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars(""))};

    private AddOnPowerSupport() {
        super();
    }
    /**
     * Chains to the no-argument constructor first, then keeps the Nmm for all later feature
     * lookups.
     */
    private AddOnPowerSupport(Nmm nmm) {
        this();
        this.nmm = nmm;
    }
    public static PowerFeatureInterface createFeature(Nmm nmm) {
        return new AddOnPowerSupport(nmm);
    }

    /**
     * Ignores both arguments and only writes a log line; the Nmm used by the other methods is the
     * one passed to createFeature.
     */
    public void init(Nmm nmm, Element e) throws ExceptionRequestFailed {
    	Trace.logInfo(STRINGS[2], STRINGS[3]);
    }
    /**
     * Each void power method differs only in the operation-name entry it hands to
     * performControlOperation, which sends it to the control feature together with the path.
     */
    public void powerOn(ConnectionPath ps) throws NmmOperationException {
    	performControlOperation(STRINGS[1], ps);
    }
    public void powerOff(ConnectionPath ps) throws NmmOperationException {
    	performControlOperation(STRINGS[0], ps);
    }
    public void powerCycle(ConnectionPath ps) throws NmmOperationException {
    	performControlOperation(STRINGS[18], ps);
    }
    public void powerLock(ConnectionPath ps) throws NmmOperationException {
    	performControlOperation(STRINGS[17], ps);
    }
    public void powerUnlock(ConnectionPath ps) throws NmmOperationException {
    	performControlOperation(STRINGS[24], ps);
    }
    /**
     * Returns 0 in two cases: when the path has no user-side unit, and when no connection in the
     * unit's status matches the path's port and cascade. A missing status feature is logged and
     * thrown as NmmOperationException before any query is made.
     */
    public int getPowerState(ConnectionPath ps) throws NmmOperationException {
        int powerState = 0;

        StatusFeatureInterface bigBoyService =
            (StatusFeatureInterface) nmm.getFeatureInterface(STRINGS[6]);
        
        if (bigBoyService == null) {
            String aSErrMsg = STRINGS[9];
            DebugHelper.showErrorMsg(nmm, STRINGS[10], aSErrMsg);
            throw new NmmOperationException(aSErrMsg);
        }

        try {
            Unit userUnit = ps.getUserSideUnit();

            // With no user-side unit, the status feature is never asked and the initial 0 is
            // returned.
            if (userUnit != null) {
                UnitStatus statusDeviceStatus =
                    bigBoyService.getStatusInformation(userUnit);
                powerState = getConnectionPowerStatus(statusDeviceStatus, ps);
            }
        }catch (SQLException e) {
            String aSErrMsg = STRINGS[8];
            DebugHelper.showErrorMsg(nmm, STRINGS[7], aSErrMsg, e);
            throw new NmmOperationException(aSErrMsg, e);
        }

        return powerState;
    }

    /**
     * Queries the whole list through the user-side unit of the first path, so all paths are
     * expected to share that unit. An empty list makes get(0) throw IndexOutOfBoundsException,
     * which is not caught because only SQLException is handled. If the first path has no user-side
     * unit, an empty list is returned.
     */
    public List getPowerState(List psVector)
        throws NmmOperationException {
        List powerStates = new ArrayList();

        StatusFeatureInterface bigboyService =
            (StatusFeatureInterface) nmm.getFeatureInterface(STRINGS[29]);
        if (bigboyService == null) {
            String aSErrMsg = STRINGS[25];
            DebugHelper.showErrorMsg(nmm, STRINGS[26], aSErrMsg);
            throw new NmmOperationException(aSErrMsg);
        }

        try {
            ConnectionPath sampleCp = (ConnectionPath) psVector.get(0);
            Unit tempUnit = sampleCp.getUserSideUnit();

            if (tempUnit != null) {
                powerStates =
                      bigboyService.getStatusInformation(tempUnit, psVector);
            }
        }catch (SQLException e) {
            String aSErrMsg = STRINGS[27];
            DebugHelper.showErrorMsg(nmm, STRINGS[28], aSErrMsg, e);
            throw new NmmOperationException(aSErrMsg, e);
        }
        return powerStates;
    }

    /**
     * Finds the power status of the connection matching the path's port and cascade.
     *
     * @param deviceConnectionStatus UnitStatus
     * @param psc ConnectionPath
     * @return int
     */
    private int getConnectionPowerStatus(
        UnitStatus deviceConnectionStatus, ConnectionPath psc) {
        // Stays 0 when the unit reports no connection that matches.
        int status = 0;

        int interconnectPort = psc.getUserSidePort();
        int cascadePort = psc.getCascadeDevicePort();

        List connectionStatuses = deviceConnectionStatus.
            getConnectionStatusList();
        Iterator connectionStatusIterator = connectionStatuses.iterator();
        while (connectionStatusIterator.hasNext()) {
            ConnectionStatus cStatus = (ConnectionStatus)
                connectionStatusIterator.next();
            int port = cStatus.getPort();
            int cascade = cStatus.getCascade();

            // Both the port and the cascade must match, and the first match ends the search. For a
            // path with user-side port 3 and cascade port 0, an entry with port 3 and cascade 1 is
            // skipped, and the next entry with port 3 and cascade 0 supplies the power status.
            if ( (port == interconnectPort) && (cascade == cascadePort)) {
                status = cStatus.getPowerStatus();

                break;
            }
        }

        return status;
    }

    /**
     * Shared by the five void power methods. It looks up the control feature, then runs the named
     * operation against the path's user-side unit. The delegate's return value is not used, and
     * SQLException is logged and wrapped in NmmOperationException.
     */
    private void performControlOperation(String feature, ConnectionPath ps)
        throws NmmOperationException {
        ControlFeatureInterface controlFeature =
            (ControlFeatureInterface) nmm.getFeatureInterface(STRINGS[22]);
        if (controlFeature == null) {
            String aSErrMsg = STRINGS[20];
            DebugHelper.showErrorMsg(nmm, STRINGS[19], aSErrMsg);
            throw new NmmOperationException(aSErrMsg);

        }else {
            try {
                controlFeature.performOperation(ps.getUserSideUnit(), feature,
                                                ps);
            }catch (SQLException se) {
                String aSErrMsg = STRINGS[21];
                DebugHelper.showErrorMsg(nmm, STRINGS[23], aSErrMsg, se);
                throw new NmmOperationException(aSErrMsg, se);
            }
        }
    }

	/**
	 * Returns whatever PowerResult the control feature produces for the operation named by this
	 * table entry; powerOff and powerCycle below differ only in the entry they choose.
	 */
	public PowerResult powerOn(Unit unit, ConnectionPath ps) throws Exception {
		final String userUnitId = Long.toString(unit.getOid());
		final String operation = STRINGS[4];
		return performPowerOperation(userUnitId, operation, ps);
	}

	public PowerResult powerOff(Unit unit, ConnectionPath ps) throws Exception {
		final String userUnitId = Long.toString(unit.getOid());
		final String operation = STRINGS[5];
		return performPowerOperation(userUnitId, operation, ps);
	}

	public PowerResult powerCycle(Unit unit, ConnectionPath ps) throws Exception  {
		final String userUnitId = Long.toString(unit.getOid());
		final String operation = STRINGS[11];
		return performPowerOperation(userUnitId, operation, ps);
	}

	/**
	 * Unlike performControlOperation, this catches every Exception, logs it and rethrows the same
	 * exception unwrapped, so callers see the delegate's own exception type.
	 */
	private PowerResult performPowerOperation(
			String userUnitId, String operation, ConnectionPath ps)
    throws Exception {
		PowerResult powerResultState = null;
		ControlFeatureInterface controlFeature = (ControlFeatureInterface) nmm
				.getFeatureInterface(STRINGS[12]);

        if (controlFeature == null) {
            String aSErrMsg = STRINGS[15];
            DebugHelper.showErrorMsg(nmm, STRINGS[16], aSErrMsg);
            throw new NmmOperationException(aSErrMsg);
        }else {
            try {
                // The operation runs against the path's user-side unit, and that unit's oid is
                // sent as a string id; a null unit here raises NullPointerException, which the
                // catch below logs and rethrows.
                final Unit userUnit = ps.getUserSideUnit();
                powerResultState = controlFeature.performOperation(userUnit,
						Long.toString(userUnit.getOid()), operation, ps);
            }catch (Exception e) {
                String aSErrMsg = STRINGS[13];
                DebugHelper.showErrorMsg(nmm, STRINGS[14], aSErrMsg, e);
                throw e;
            }
        }
        return powerResultState;
    }

    /**
     * First decoding step for an encoded string constant.
     * @param taskString encoded text
     * @return char[]
     */
    private static char[] xorChars(String taskString) {
        // Only an array shorter than two characters is changed here, by XOR-ing its first
        // character with 125; longer input passes through unchanged.
        char[] taskChars = taskString.toCharArray();
        if(taskChars.length < 2) {
            taskChars[0] ^= 125;
        }
        return taskChars;
    }

    /**
     * Second decoding step: applies the rotating XOR key and interns the result.
     * @param taskChars partly decoded characters
     * @return String
     */
    private static String xorToString(char[] taskChars) {
        int len =  taskChars.length;
        for(int i=0; i < len; i++) {
            // The XOR key cycles every five positions, so positions 0 and 5 use the same key 16
            // and position 4 uses 125.
            taskChars[i] ^= (char)(i%5==4?125:(i%5==3?98:(i%5==2?29:(i%5==1?65:16))));
        }
        return new String(taskChars).intern();
    }
   

}
