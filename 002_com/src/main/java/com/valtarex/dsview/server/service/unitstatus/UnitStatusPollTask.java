package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.action.system.server.unitsync.UnitSyncGlobalSettingsHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DialupFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.SessionFeatureInterface;
import com.valtarex.dsview.server.service.nmm.StatusFeatureInterface;
import com.valtarex.dsview.server.service.nmm.UnitSyncFeatureInterface;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncController;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;

class UnitStatusPollTask implements Runnable {	
	private Unit unit = null;
	final UnitStatusPoller poller;
    private static final String[] strings = {unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars(""))};

    public UnitStatusPollTask(UnitStatusPoller poller, Unit unit) {
    	this.poller = poller;
        this.unit = unit;
    }

    @Override
    public void run() {
        int controlFlag = Handler.controlFlag ? 1 : 0;
        Nmm controllingNmm = null;
        int nPollCount = 0;
        boolean bSkipSessionSync = false;
        UnitStatus unitStatus = null;

        // check if we are supposed to be doing background communication with this unit
        if (!unit.getCommunicationProperties().isBackgroundEnabled()) {
            if (Trace.isTraceEnabled()) {
                Trace.logInfo(strings[25], strings[21] + unit.getIpAddress());
            }
            return;
        }
        if (Trace.isTraceEnabled()) {
            Trace.logInfo(strings[24], strings[26] + unit.getName() + "" + unit.getIpAddress() + strings[30]);
        }
        
        // get the manager over the controlling unit
        controllingNmm = unit.getControllingNmm();
        if (controllingNmm == null) {
            Trace.logError(strings[19], strings[17]);
            return;
        }
        
        try {
            unitStatus = fetchStatus(controllingNmm);
            
            String maxPollCountValue = 
                System.getProperties().getProperty(strings[22], ""
);
            int maxPollCount = Integer.parseInt(maxPollCountValue);
            // while the unit reports status 1, wait and poll it again
            for (; nPollCount < maxPollCount; nPollCount++) {
                if (unitStatus.getStatus() == 1) {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {}
                    unitStatus = fetchStatus(controllingNmm);
                    Trace.logInfo(strings[18], strings[29] + unit.getName()
                            + strings[15] + nPollCount + strings[23]);
                }
                if (controlFlag != 0) {
                    break;
                }
            }
            
            bSkipSessionSync = (strings[27].equals(controllingNmm.getId(strings[20])))? true: false;
        } catch (NmmOperationException e) {
            Trace.logError(strings[28], strings[16], e);
            
            if (e.getErrorCode() == 138) {
                bSkipSessionSync = true;
                unitStatus = new UnitStatus(unit.getOid());
                unitStatus.setStatus(1);
            }
        }

        UnitStatusController.updateStatus(unitStatus);
        
        if (!bSkipSessionSync) {            
              
            if (unitStatus == null || unitStatus.anyActiveSessions())
                UnitSessionController.updateSessions(fetchSessionStatus(controllingNmm));                  
      
            UnitSyncController.handleUnitSyncInfo(fetchUnitSyncInfo(controllingNmm));            
        }
            
    }

    // this function may throw different exceptions representing different error instances. currently this function
    // propogates the exception up to the run() method, which handles the errors displaying them in the server log.
    private UnitStatus fetchStatus(Nmm nmm) throws NmmOperationException {
        // if the nmm doesn't support status then bail here!
        if (!nmm.isFeatureSupported(strings[9])) {
            return null;
        }

        // if the device supports a dialup feature then attempt to bring the network
        // connection of the unit into the up state. if this does not succeed then
        // throw an exception so that the catching method will handle the status
        // report accordingly.
        DialupFeatureInterface dialupFi = (DialupFeatureInterface)nmm
                .getFeatureInterface(strings[8]);
        if (null != dialupFi) {
            Trace.logInfo(strings[10], strings[4]);

            if (!dialupFi.isNetworkUp(unit)) {
                Trace.logInfo(strings[5], strings[6]);
                throw new NmmOperationException(138);
            }
        } else {
            Trace.logInfo(strings[7], strings[1]);
        }
        // if the unit supports the status feuture on the nmm, then
        // get the latest status from the unit.
        StatusFeatureInterface fi = (StatusFeatureInterface)nmm
                .getFeatureInterface(strings[2]);
        if (null == fi) {
            Trace.logError(strings[0], strings[3]);
            return null;

        }

        return fi.getStatusInformation(unit);
    }

    private UnitSessionStatus fetchSessionStatus(Nmm nmm) {
        // if the nmm doesn't support sessionStatus then bail here!
        if (!nmm.isFeatureSupported(strings[32])) {
            return null;
        }

        // if the nmm supports the session feature then retrieve the session
        // information from the unit.
        SessionFeatureInterface featureInterface = (SessionFeatureInterface) nmm.getFeatureInterface(strings[34]);
        if (null == featureInterface) {
            Trace.logError(strings[36], strings[35]);
            return null;
        }

        UnitSessionStatus status = null;
        try {
            status = featureInterface.getSessionInformation(unit, unit);
        } catch (NmmOperationException e) {
            Trace.logError(strings[33], strings[31], e);
        }
        return status;
    }

    private UnitSyncInfo fetchUnitSyncInfo(Nmm nmm) {
        // bail if neither auto name pull or auto topology update are enabled
        if ((!UnitSyncGlobalSettingsHelper.isAutoNamePullEnabled()) && (!UnitSyncGlobalSettingsHelper.isAutoTopologyUpdateEnabled())) {
            return null;
        }

        // if the nmm doesn't support UnitSync then bail here!
        UnitSyncFeatureInterface fi = (UnitSyncFeatureInterface) nmm.getFeatureInterface(strings[11]);
        if (null == fi) {
            return null;
        }

        // check if the operation is supported, then perform it
        try {
            if (!fi.isOperationSupported(strings[12])) {
                return null;
            }

            HashMap args = new HashMap();
            args.put(strings[13], Long.toString(unit.getOid()));
            UnitSyncInfo unitSyncinfo = (UnitSyncInfo)fi.performOperation(strings[14], args);

            return unitSyncinfo;
        } catch (NmmOperationException e) {
            return null;
        }

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
