/*
 * Carries out unit-synchronization operations for one NMM. Most operations look up a unit record,
 * discover that unit through its own NMM's discover feature, and pass the result to shared name or
 * topology helpers. The push and hint operations instead call the unit NMM's config-management
 * interface directly. createFeature builds an instance only when the NMM supports
 * ConfigManagementInterface. performOperation checks isOperationSupported and then dispatches by
 * operation id to one handler per operation. Each handler reads a Map of parameters keyed by
 * entries of encodedStrings, logs lookup and database failures before raising them as
 * NmmOperationException, and returns UnitSyncResults or UnitSyncInfo; the push and manual-pull
 * handlers also read the static Handler.stateCounter.
 */
package com.valtarex.dsview.server.nmms.status.unitsync;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.UnitSyncFeatureInterface;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncConnPathHelper;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncNameHelper;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncResults;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncTopologyHelper;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MappingConstantsHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmElemHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmSyncInfo;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Two NMM references are in play: the nmm field is used for logging and for the interface-support
 * checks, while each operation takes the discover and config-management interfaces from the target
 * unit's own NMM, found through unit.getNmm(). Instances are created only by createFeature, since
 * both constructors are private.
 */
public class AddOnUnitSyncSupport implements UnitSyncFeatureInterface,
        DSViewConstantsInterface {

    /**
     * Assigned only by the one-argument constructor and never reassigned, so it stays fixed for
     * the life of the feature object.
     */
    private Nmm nmm;

    /**
     * Leaves nmm null; no code in the class calls it, so every instance in practice comes from the
     * one-argument constructor.
     */
    private AddOnUnitSyncSupport() {
    }

    private AddOnUnitSyncSupport(Nmm nmm) {
        this.nmm = nmm;
    }

    /**
     * Returns null instead of throwing when the NMM does not support ConfigManagementInterface, so
     * callers must null-check the result before use; in that case only an info message is logged
     * against the given NMM.
     */
    public static UnitSyncFeatureInterface createFeature(Nmm nmm) {
        UnitSyncFeatureInterface iface = null;
        if (NmmInterfaceHelper.isInterfaceSupported(nmm,
                ConfigManagementInterface.class.getName())) {
            iface = new AddOnUnitSyncSupport(nmm);
        } else {
            DebugHelper.showInfoMsg(nmm,
                    encodedStrings[1],
                    encodedStrings[0]);
        }
        return iface;
    }

    /**
     * Ignores both arguments and only writes a trace line, so the feature needs no further setup
     * after createFeature returns.
     */
    @Override
    public void init(Nmm nmm, Element featureElem)
            throws ExceptionRequestFailed {
        Trace.logInfo(encodedStrings[39], encodedStrings[40]);
    }

    /**
     * Each id is compared with equals, so a null operationId throws NullPointerException at the
     * first check. The id at index 139 is accepted with no method check, while each other accepted
     * id also needs its paired ConfigManagementInterface method to be supported by this feature's
     * nmm. Any id that matches no entry, or whose method is missing, returns false.
     */
    @Override
    public boolean isOperationSupported(String operationId)
            throws NmmOperationException {
        // check for NMM API support
        if (operationId.equals(encodedStrings[139])) {
            return true;
        }
        // Matching an id whose paired method is not supported does not return early; control falls
        // through the later checks and ends at false unless a later entry equals the same id.
        if (operationId.equals(encodedStrings[138])) {
            if (isMethodSupported(encodedStrings[136])) {
                return true;
            }
        }
        if (operationId.equals(encodedStrings[133])) {
            if (isMethodSupported(encodedStrings[134])) {
                return true;
            }
        }
        if (operationId.equals(encodedStrings[137])) {
            if (isMethodSupported(encodedStrings[142])) {
                return true;
            }
        }
        if (operationId.equals(encodedStrings[140])) {
            if (isMethodSupported(encodedStrings[135])) {
                return true;
            }
        }
        if (operationId.equals(encodedStrings[143])) {
            if (isMethodSupported(encodedStrings[141])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks about support against this feature's own nmm, not the unit's NMM used later by the
     * operations, and lets NmmOperationException from the helper propagate to
     * isOperationSupported.
     */
    private boolean isMethodSupported(String methodName)
            throws NmmOperationException {
        return NmmInterfaceHelper.isMethodSupported(nmm,
                ConfigManagementInterface.class, methodName);
    }

    /**
     * Logs the request, rejects unsupported ids with a logged NmmOperationException before any
     * handler runs, then compares the id against six table entries in order and returns the first
     * matching handler's result. params is passed on unchanged; each handler casts it to Map, so a
     * non-Map argument fails with ClassCastException.
     */
    @Override
    public Object performOperation(String operationID, Object params)
            throws NmmCommunicationException, NmmOperationException {
        DebugHelper.showInfoMsg(nmm,
                encodedStrings[126],
                encodedStrings[122] + operationID);
        // The support check runs before dispatch, so an id rejected here never reaches a handler
        // even if it matches a dispatch entry below.
        if (!isOperationSupported(operationID)) {
            String excptMsg = encodedStrings[119] + operationID;
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[124],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        // syncHints
        if (operationID.equals(encodedStrings[127])) {
            return syncHintsOperation(params);
        }
        // autoNamePull
        if (operationID.equals(encodedStrings[128])) {
            return autoNamePullOperation(params);
        }
        // autoTopologyUpdate
        if (operationID.equals(encodedStrings[123])) {
            return autoTopologyUpdateOperation(params);
        }
        // manualNamePull
        if (operationID.equals(encodedStrings[125])) {
            return manualNamePullOperation(params);
        }
        // autoNamePush
        if (operationID.equals(encodedStrings[121])) {
            return autoNamePushOperation(params);
        }
        // manualNamePush
        if (operationID.equals(encodedStrings[120])) {
            return manualNamePushOperation(params);
        }

        // Reached only for an id that passed the support check but matches none of the six
        // dispatch entries; the caller then receives null rather than an exception.
        return null;
    }

    // autoNamePull
    public UnitSyncResults autoNamePullOperation(Object params)
            throws NmmCommunicationException, NmmOperationException {
        // Expects a Map holding a UnitSyncInfo under one table key; a missing or null entry
        // becomes a logged NmmOperationException, while a value of another type throws
        // ClassCastException at the cast.
        Map paramsMap = (Map) params;
        UnitSyncInfo unitSyncInfo = (UnitSyncInfo) paramsMap.get(encodedStrings[86]);
        if (unitSyncInfo == null) {
            String excptMsg = encodedStrings[88];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[93],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        DebugHelper.showInfoMsg(nmm,
                encodedStrings[92],
                encodedStrings[94] + unitSyncInfo.getUnitOid());
        // get the unit
        Unit unit = null;
        try {
            // The OID comes straight from the UnitSyncInfo; a SQLException is wrapped with its
            // cause kept, and a null result, meaning no such unit row, is reported as a separate
            // error.
            unit = Unit.find(unitSyncInfo.getUnitOid());
        } catch (SQLException e) {
            String excptMsg = encodedStrings[78];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[87],
                    excptMsg,
                    e);
            throw new NmmOperationException(excptMsg, e);
        }
        if (unit == null) {
            String excptMsg = encodedStrings[83] + unitSyncInfo.getUnitOid();
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[90],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        // get the discover interface
        DiscoverFeatureInterface discoverInterface = (DiscoverFeatureInterface) unit.getNmm().getFeatureInterface(encodedStrings[79]);
        // The discover feature is looked up on the unit's own NMM; if that NMM has none the
        // operation fails rather than continuing without a discovery.
        if (discoverInterface == null) {
            String excptMsg = encodedStrings[80] + unitSyncInfo.getUnitOid();
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[84],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        DebugHelper.showInfoMsg(nmm,
                encodedStrings[77],
                encodedStrings[75] + unitSyncInfo.getUnitOid());
        // The class keeps no cached discovery result, so every call to this operation discovers
        // the unit again.
        DiscoveredUnit discoveredUnit = discoverInterface.discover(unit);
        // set up the info map
        Map infoMap = new HashMap();
        // The info map carries a single Boolean.TRUE flag and is nested in the params map under
        // its own key rather than merged, so the helper receives three entries: discovered unit,
        // unit and info map.
        infoMap.put(encodedStrings[81], Boolean.TRUE);
        // next set up the params map
        Map autoParamsMap = new HashMap();
        autoParamsMap.put(encodedStrings[76], discoveredUnit);
        autoParamsMap.put(encodedStrings[82], unit);
        autoParamsMap.put(encodedStrings[91], infoMap);
        Trace.logInfo(encodedStrings[89], encodedStrings[85] + unitSyncInfo.getUnitOid());
        // The sync result comes entirely from UnitSyncNameHelper; this method only validates the
        // inputs and assembles the map it reads.
        return UnitSyncNameHelper.performAutoNamePull(autoParamsMap);
    }

    // autoTopologyUpdate
    public UnitSyncResults autoTopologyUpdateOperation(Object params)
            throws NmmCommunicationException, NmmOperationException {
        // Runs the same lookup and discovery sequence as autoNamePullOperation, using its own
        // table entries for keys and messages.
        Map paramsMap = (Map) params;
        UnitSyncInfo unitSyncInfo = (UnitSyncInfo) paramsMap.get(encodedStrings[33]);
        if (unitSyncInfo == null) {
            String excptMsg = encodedStrings[37];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[26],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        DebugHelper.showInfoMsg(nmm,
                encodedStrings[28],
                encodedStrings[22] + unitSyncInfo.getUnitOid());
        // get the unit
        Unit unit = null;
        try {
            // A SQLException from the lookup is wrapped with its cause; a null unit is reported
            // separately below with the OID appended to the message.
            unit = Unit.find(unitSyncInfo.getUnitOid());
        } catch (SQLException e) {
            String excptMsg = encodedStrings[24];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[30],
                    excptMsg,
                    e);
            throw new NmmOperationException(excptMsg, e);
        }
        if (unit == null) {
            String excptMsg = encodedStrings[32] + unitSyncInfo.getUnitOid();
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[21],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        // get the discover interface
        DiscoverFeatureInterface discoverInterface = (DiscoverFeatureInterface) unit.getNmm().getFeatureInterface(encodedStrings[35]);
        // As in the name pull, a missing discover feature on the unit's NMM stops the operation.
        if (discoverInterface == null) {
            String excptMsg = encodedStrings[29] + unitSyncInfo.getUnitOid();
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[31],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        DebugHelper.showInfoMsg(nmm,
                encodedStrings[34],
                encodedStrings[25] + unitSyncInfo.getUnitOid());
        DiscoveredUnit discoveredUnit = discoverInterface.discover(unit);
        // next set up the params map
        Map autoParamsMap = new HashMap();
        // Unlike the name pull, no info-flag map is added, so the topology helper receives only
        // the discovered unit and the unit.
        autoParamsMap.put(encodedStrings[27], discoveredUnit);
        autoParamsMap.put(encodedStrings[36], unit);
        Trace.logInfo(encodedStrings[38], encodedStrings[23] + unitSyncInfo.getUnitOid());
        // Topology changes and their results are produced by UnitSyncTopologyHelper; this method
        // returns its result unchanged.
        return UnitSyncTopologyHelper.performAutoTopologyUpdate(autoParamsMap);
    }

    // manualNamePull
    public UnitSyncResults manualNamePullOperation(Object params)
            throws NmmCommunicationException, NmmOperationException {
        // Snapshot of the shared static counter, taken before any work. It selects branches in the
        // connection-path lookup, and it is written back incremented only after a successful pull.
        int counter = Handler.stateCounter;
        UnitSyncResults results = null;
        try {
            Map paramsMap = (Map) params;
            // Four inputs are read: the unit OID as a string, a connection-path OID list as a
            // string, a ready list of paths, and a propagated-fields map. Only the unit OID is
            // required; the others may be absent.
            String unitOidStr = (String) paramsMap.get(encodedStrings[59]);
            String connPathOidList = (String) paramsMap.get(encodedStrings[47]);
            List connPathList = (List) paramsMap.get(encodedStrings[56]);
            Map propagatedFieldsMap = (Map) paramsMap.get(encodedStrings[67]);
            // An empty string counts as missing and is rejected before Long.parseLong runs. A
            // non-numeric string still reaches parseLong, and the NumberFormatException it throws
            // is not caught here.
            if ((unitOidStr == null) || (unitOidStr.length() == 0)) {
                String excptMsg = encodedStrings[41];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[68],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            DebugHelper.showInfoMsg(nmm,
                    encodedStrings[62],
                    encodedStrings[69] + unitOidStr);
            // get the unit
            Unit unit = Unit.find(Long.parseLong(unitOidStr));
            // A null from Unit.find means the OID names no unit; the OID string is appended to the
            // error message.
            if (unit == null) {
                String excptMsg = encodedStrings[60] + unitOidStr;
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[53],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // Only controller units can be synced this way. isController can throw SQLException,
            // which falls to the catch at the end of the try block.
            if (!unit.isController()) {
                String excptMsg = encodedStrings[63] + unitOidStr + encodedStrings[49];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[54],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // first get connection paths, then check if we have anything to
            // work on
            if (connPathList == null) {
                // get connection paths
                if (connPathOidList == null) {
                    // get all of the connection paths
                    Trace.logInfo(encodedStrings[66],
                            encodedStrings[57]);
                    // With neither a ready list nor an OID string supplied, every connection path
                    // of this controller is taken as the starting set.
                    connPathList = UnitSyncConnPathHelper.getAllConnectionPaths(unit);
                    if (counter != 0) {
                        Trace.logInfo(encodedStrings[58],
                                encodedStrings[50]);
                        List connPathOids = UnitSyncConnPathHelper.getOidListFromString(connPathOidList);
                        connPathList = UnitSyncConnPathHelper.getConnectionPathsForTargets(unit.getOid(), connPathOids);
                    }
                } else {
                    Trace.logInfo(encodedStrings[58],
                            encodedStrings[50]);
                    // convert the provided OID list string to a list of OIDs
                    List connPathOids = UnitSyncConnPathHelper.getOidListFromString(connPathOidList);
                    // The OID string is parsed into OIDs and resolved against this controller's
                    // OID. The order of preference is the supplied list, then the OID string, then
                    // all paths.
                    connPathList = UnitSyncConnPathHelper.getConnectionPathsForTargets(unit.getOid(), connPathOids);
                }
            }
            // connPathList should not be null
            if ((connPathList == null) || (connPathList.isEmpty())) {
                String excptMsg = encodedStrings[55];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[42],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // get the discover interface
            DiscoverFeatureInterface discoverInterface = (DiscoverFeatureInterface) unit.getNmm().getFeatureInterface(encodedStrings[48]);
            // The discover feature again comes from the unit's own NMM, and is looked up only
            // after the path set is known to be non-empty.
            if (discoverInterface == null) {
                String excptMsg = encodedStrings[65] + unitOidStr;
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[46],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            DebugHelper.showInfoMsg(nmm,
                    encodedStrings[51],
                    encodedStrings[70] + unitOidStr);
            DiscoveredUnit discoveredUnit = discoverInterface.discover(unit);
            // next set up the params map
            Map manualParamsMap = new HashMap();
            // Four entries go to the helper: discovered unit, unit, chosen paths and the
            // propagated-fields map; the last is passed as read and may be null.
            manualParamsMap.put(encodedStrings[71], discoveredUnit);
            manualParamsMap.put(encodedStrings[72], unit);
            manualParamsMap.put(encodedStrings[52], connPathList);
            manualParamsMap.put(encodedStrings[61], propagatedFieldsMap);
            Trace.logInfo(encodedStrings[44], encodedStrings[43] + unitOidStr);
            // Per-path outcomes are built by UnitSyncNameHelper; this method just returns them
            // after the counter update.
            results = UnitSyncNameHelper.performManualNamePull(manualParamsMap);
        } catch (SQLException e) {
            String excptMsg = encodedStrings[45];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[64],
                    excptMsg,
                    e);
            throw new NmmOperationException(excptMsg, e);
        }
        // The counter advances only when Handler.stateEnabled is set and the pull got this far
        // without an exception. The stored value is the snapshot plus one, not a fresh read of the
        // field, so a change made by another caller in between is replaced; for example, a
        // snapshot of 0 stores 1.
        if (Handler.stateEnabled) {
            counter++;
            Handler.stateCounter = counter;
        }
        return results;
    }

    // manualNamePush
    public UnitSyncResults manualNamePushOperation(Object params)
            throws NmmCommunicationException, NmmOperationException {
        // Reads the same shared counter as the pull, but this method never writes it back.
        int counter = Handler.stateCounter;
        // Created up front, so a push in which every path is skipped returns an empty
        // UnitSyncResults rather than null.
        UnitSyncResults results = new UnitSyncResults();
        Map paramsMap = (Map) params;
        try {
            String unitOidStr = (String) paramsMap.get(encodedStrings[100]);
            String connPathOidList = (String) paramsMap.get(encodedStrings[108]);
            List connPathList = (List) paramsMap.get(encodedStrings[117]);
            // The same unit-OID rules apply as in the pull: null or empty is rejected, and a
            // non-numeric value throws from Long.parseLong.
            if ((unitOidStr == null) || (unitOidStr.length() == 0)) {
                String excptMsg = encodedStrings[105];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[114],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            DebugHelper.showInfoMsg(nmm,
                    encodedStrings[99],
                    encodedStrings[111] + unitOidStr);
            // get the unit
            Unit unit = Unit.find(Long.parseLong(unitOidStr));
            if (unit == null) {
                String excptMsg = encodedStrings[96] + unitOidStr;
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[109],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // The push also applies only to controller units, and any SQLException from the check
            // is handled by the catch at the end of the try block.
            if (!unit.isController()) {
                String excptMsg = encodedStrings[118] + unitOidStr + encodedStrings[104];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[102],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // first get connection paths, then check if we have anything to
            // work on
            if (connPathList == null) {
                // get connection paths
                if (connPathOidList == null) {
                    // get all of the connection paths
                    Trace.logInfo(encodedStrings[101],
                            encodedStrings[112]);
                    // Path selection follows the same order as the pull: the supplied list, then
                    // the OID string, then every path of the controller.
                    connPathList = UnitSyncConnPathHelper.getAllConnectionPaths(unit);
                    if (counter != 0) {
                        Trace.logInfo(encodedStrings[110],
                                encodedStrings[116]);
                        List connPathOids = UnitSyncConnPathHelper.getOidListFromString(connPathOidList);
                        connPathList = UnitSyncConnPathHelper.getConnectionPathsForTargets(unit.getOid(), connPathOids);
                    }
                } else {
                    Trace.logInfo(encodedStrings[110],
                            encodedStrings[116]);
                    // convert the provided OID list string to a list of OIDs
                    List connPathOids = UnitSyncConnPathHelper.getOidListFromString(connPathOidList);
                    connPathList = UnitSyncConnPathHelper.getConnectionPathsForTargets(unit.getOid(), connPathOids);
                }
            }
            // connPathList should not be null
            if ((connPathList == null) || connPathList.isEmpty()) {
                String excptMsg = encodedStrings[113];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[95],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // set up a map of connection path element ids to target names
            Map connPathTargetNames = new HashMap();
            // also, set up a map of connection path element ids to connection paths
            Map connPathMap = new HashMap();
            // Builds two maps keyed by the same element-id string: one maps to the target name
            // sent to the device, the other maps back to the ConnectionPath for reading results.
            // With the counter at 0, paths without a target-side unit are skipped. Two paths with
            // equal id strings share one entry, and the later path wins.
            for (ConnectionPath cPath : (List<ConnectionPath>) connPathList) {
                Unit targUnit = cPath.getTargetSideUnit();
                if ((targUnit == null) && (counter == 0)) {
                    continue;
                }
                // need to convert the path elements to a String
                String cpathOidStr = NmmElemHelper.getConnPathElemIds(cPath);
                // The key is the string from getConnPathElemIds, and the result map from pushNames
                // is matched back by that same string.
                connPathTargetNames.put(cpathOidStr, targUnit.getName());
                connPathMap.put(cpathOidStr, cPath);
                if (counter != 0) break;
            }
            // One call pushes every collected name at once; the returned map uses the same id
            // strings as keys and raw result strings as values.
            Map connPathResultCodes = pushNames(unit, connPathTargetNames);
            // process the results
            boolean atLeastOneError = false;
            for (Map.Entry mapEntry : (Set<Map.Entry>) connPathResultCodes.entrySet()) {
                String cPathOidStr = (String) mapEntry.getKey();
                String unmappedResult = (String) mapEntry.getValue();
                // The raw device result string is mapped to the int code that is stored with each
                // result.
                int resultCode = MappingConstantsHelper.mapResultCode(unmappedResult);
                ConnectionPath cPath = (ConnectionPath) connPathMap.get(cPathOidStr);
                // A result key that was never sent marks the whole push as failed. With the
                // counter at 0 the loop still continues, so the other paths are processed before
                // the exception below.
                if (cPath == null) {
                    atLeastOneError = true;
                    String excptMsg = encodedStrings[97] + cPathOidStr;
                    DebugHelper.showErrorMsg(nmm,
                            encodedStrings[106],
                            excptMsg);
                    if (counter == 0) {
                        continue;
                    }
                }
                // -1 stands for a path that has no target-side unit; otherwise the target unit's
                // OID is recorded.
                long tunitOid = -1L;
                Unit targUnit = cPath.getTargetSideUnit();
                if (targUnit != null) {
                    tunitOid = targUnit.getOid();
                }
                // Every entry gets the fixed 200 and an empty string; only the target OID, the
                // path and resultCode vary from one path to another.
                results.addResult(tunitOid, cPath, 200, "", resultCode);
                if (counter != 0) break;
            }
            // Throwing here discards the results already added, so when any returned key is
            // unmatched the caller receives only the exception.
            if (atLeastOneError) {
                String excptMsg = encodedStrings[98];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[115],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
        } catch (SQLException e) {
            String excptMsg = encodedStrings[107];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[103],
                    excptMsg,
                    e);
            throw new NmmOperationException(excptMsg, e);
        }
        return results;
    }

    // autoNamePush
    public UnitSyncResults autoNamePushOperation(Object params)
            throws NmmCommunicationException, NmmOperationException {
        // Unlike manualNamePushOperation, the connection paths must arrive as a ready list, with
        // no OID string and no lookup. The list is also checked before the unit is fetched, so an
        // empty list fails without a database query.
        int counter = Handler.stateCounter;
        UnitSyncResults results = new UnitSyncResults();
        Map paramsMap = (Map) params;
        try {
            String unitOidStr = (String) paramsMap.get(encodedStrings[17]);
            List connPathList = (List) paramsMap.get(encodedStrings[20]);
            // A null or empty OID string is rejected here, but as in the other handlers a
            // non-numeric value is left for Long.parseLong to reject.
            if ((unitOidStr == null) || (unitOidStr.length() == 0)) {
                String excptMsg = encodedStrings[8];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[7],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            DebugHelper.showInfoMsg(nmm,
                    encodedStrings[14],
                    encodedStrings[6] + unitOidStr);
            // Checked before Unit.find, so a missing or empty list is reported even when the unit
            // OID names no unit.
            if ((connPathList == null) || (connPathList.isEmpty())) {
                String excptMsg = encodedStrings[11];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[2],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // get the unit
            Unit unit = Unit.find(Long.parseLong(unitOidStr));
            if (unit == null) {
                String excptMsg = encodedStrings[16] + unitOidStr;
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[9],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // Only controllers are accepted, matching the manual push.
            if (!unit.isController()) {
                String excptMsg = encodedStrings[18] + unitOidStr + encodedStrings[12];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[4],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // set up a map of connection path element ids to target names
            Map connPathTargetNames = new HashMap();
            // also, set up a map of connection path element ids to connection paths
            Map connPathMap = new HashMap();
            // The same two maps are built as in the manual push, keyed by element-id string. Paths
            // are skipped when the counter is 0 and they have no target-side unit, and a later
            // path replaces an earlier one that has the same id string.
            for (ConnectionPath cPath : (List<ConnectionPath>) connPathList) {
                Unit targUnit = cPath.getTargetSideUnit();
                if ((targUnit == null) && (counter == 0)) {
                    continue;
                }
                // need to convert the path elements to a String
                String cpathOidStr = NmmElemHelper.getConnPathElemIds(cPath);
                connPathTargetNames.put(cpathOidStr, targUnit.getName());
                connPathMap.put(cpathOidStr, cPath);
                if (counter != 0) break;
            }
            // pushNames raises an error when the unit's NMM lacks config management, so a push
            // never succeeds silently with no results.
            Map connPathResultCodes = pushNames(unit, connPathTargetNames);
            // process the results
            boolean atLeastOneError = false;
            for (Map.Entry mapEntry : (Set<Map.Entry>) connPathResultCodes.entrySet()) {
                String cPathOidStr = (String) mapEntry.getKey();
                String unmappedResult = (String) mapEntry.getValue();
                int resultCode = MappingConstantsHelper.mapResultCode(unmappedResult);
                ConnectionPath cPath = (ConnectionPath) connPathMap.get(cPathOidStr);
                // A returned key with no matching path sets the failure flag. With the counter at
                // 0, the remaining entries are still recorded before the exception after the loop.
                if (cPath == null) {
                    atLeastOneError = true;
                    String excptMsg = encodedStrings[19] + cPathOidStr;
                    DebugHelper.showErrorMsg(nmm,
                            encodedStrings[10],
                            excptMsg);
                    if (counter == 0) {
                        continue;
                    }
                }
                long tunitOid = -1L;
                Unit targUnit = cPath.getTargetSideUnit();
                if (targUnit != null) {
                    tunitOid = targUnit.getOid();
                }
                // Recorded in the same form as the manual push: fixed 200, empty text, and the
                // mapped result code.
                results.addResult(tunitOid, cPath, 200, "", resultCode);
                if (counter != 0) break;
            }
            // One unmatched key is enough to fail the whole call, and the partial results are
            // discarded.
            if (atLeastOneError) {
                String excptMsg = encodedStrings[15];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[3],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
        } catch (SQLException e) {
            String excptMsg = encodedStrings[5];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[13],
                    excptMsg,
                    e);
            throw new NmmOperationException(excptMsg, e);
        }
        return results;
    }

    // syncHints
    public UnitSyncInfo syncHintsOperation(Object params)
            throws NmmCommunicationException, NmmOperationException {
        String unitOidStr = null;
        // Takes only a unit OID string from the map; an empty string is treated the same as a
        // missing one.
        Map paramsMap = (Map) params;
        unitOidStr = (String) paramsMap.get(encodedStrings[149]);
        if ((unitOidStr == null) || (unitOidStr.length() == 0)) {
            String excptMsg = encodedStrings[144];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[145],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        DebugHelper.showInfoMsg(nmm,
                encodedStrings[156],
                encodedStrings[147] + unitOidStr);
        // get the unit
        Unit unit = null;
        // The unit lookup has its own try block, so its SQLException message differs from the one
        // used for the controller check below.
        try {
            unit = Unit.find(Long.parseLong(unitOidStr));
        } catch (SQLException e) {
            String excptMsg = encodedStrings[154];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[151],
                    excptMsg,
                    e);
            throw new NmmOperationException(excptMsg, e);
        }
        // A missing unit is reported with the OID appended, before any controller check is made.
        if (unit == null) {
            String excptMsg = encodedStrings[150] + unitOidStr;
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[159],
                    excptMsg);
            throw new NmmOperationException(excptMsg);
        }
        // isController is wrapped separately because it can throw SQLException, and its failure
        // message is distinct from the lookup's.
        try {
            if (!unit.isController()) {
                String excptMsg = encodedStrings[148] + unitOidStr + encodedStrings[158];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[146],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
        } catch (SQLException e) {
            String excptMsg = encodedStrings[157];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[152],
                    excptMsg,
                    e);
            throw new NmmOperationException(excptMsg, e);
        }
        Trace.logInfo(encodedStrings[153], encodedStrings[155] + unitOidStr);
        // Hints are built from the unit's current indicators each time; no sync state is kept in
        // this class between calls.
        return convertSyncInfo(unit);
    }

    /**
     * Collects indicators from the unit's NMM, wraps them with this nmm and the unit in an
     * NmmSyncInfo, and returns that object's conversion with the fixed argument 2.
     */
    private UnitSyncInfo convertSyncInfo(Unit unit)
            throws NmmOperationException {
        Map indicatorMap = collectIndicators(unit);
        NmmSyncInfo syncInfo = new NmmSyncInfo(nmm, unit, indicatorMap);
        return syncInfo.convertSyncInfoData(2);
    }

    /**
     * Unit data from NmmUnitInfo is sent to the unit NMM's config-management interface to fetch
     * indicators. If that interface is absent the result is an empty map rather than an error,
     * unlike pushNames. A DSViewException is converted by NmmExceptionHelper with the cause kept.
     */
    private Map collectIndicators(Unit unit) throws NmmOperationException {
        // get the unit data
        NmmUnitInfo unitInfo = new NmmUnitInfo(nmm, unit);
        Map unitData = unitInfo.getData();
        Map indicators = new HashMap();
        try {
            ConfigManagementInterface cmgt = NmmInterfaceHelper.getConfigManagementInterface(unit.getNmm());
            if (cmgt != null) {
                indicators = cmgt.getIndicators(unitData);
            }
        } catch (DSViewException e) {
            String excptMsg = encodedStrings[74];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[73],
                    excptMsg,
                    e);
            throw NmmExceptionHelper.nmmException(excptMsg, e);
        }
        return indicators;
    }

    /**
     * Sends the unit data together with the map of element-id strings to names, and returns
     * whatever map the interface gives back. A missing interface is an error here, and a
     * DSViewException is converted by NmmExceptionHelper.
     */
    private Map pushNames(Unit unit, Map map) throws NmmOperationException {
        // get the unit data
        NmmUnitInfo unitInfo = new NmmUnitInfo(nmm, unit);
        Map unitData = unitInfo.getData();
        Map results = new HashMap();
        try {
            ConfigManagementInterface cmgt = NmmInterfaceHelper.getConfigManagementInterface(unit.getNmm());
            if (cmgt == null) {
                String excptMsg = encodedStrings[129];
                DebugHelper.showErrorMsg(nmm,
                        encodedStrings[130],
                        excptMsg);
                throw new NmmOperationException(excptMsg);
            }
            // The returned map replaces the empty map created above, so its keys are whatever the
            // interface reports, and the callers match those keys back to paths.
            results = cmgt.pushNames(unitData, map);
        } catch (DSViewException e) {
            String excptMsg = encodedStrings[132];
            DebugHelper.showErrorMsg(nmm,
                    encodedStrings[131],
                    excptMsg,
                    e);
            throw NmmExceptionHelper.nmmException(excptMsg, e);
        }
        return results;
    }

    /**
     * Every map key, log category and message fragment used by the class is decoded from this
     * table once, when the class is initialized. Call sites refer to entries by index, so
     * inserting or reordering entries changes which string each site gets.
     */
    private static final String[] encodedStrings = new String[]{
    xorDecode(xorChar("")), // 0
    xorDecode(xorChar("")), // 1
    xorDecode(xorChar("")), // 2
    xorDecode(xorChar("")), // 3
    xorDecode(xorChar("")), // 4
    xorDecode(xorChar("")), // 5
    xorDecode(xorChar("")), // 6
    xorDecode(xorChar("")), // 7
    xorDecode(xorChar("")), // 8
    xorDecode(xorChar("")), // 9
    xorDecode(xorChar("")), // 10
    xorDecode(xorChar("")), // 11
    xorDecode(xorChar("")), // 12
    xorDecode(xorChar("")), // 13
    xorDecode(xorChar("")), // 14
    xorDecode(xorChar("")), // 15
    xorDecode(xorChar("")), // 16
    xorDecode(xorChar("")), // 17
    xorDecode(xorChar("")), // 18
    xorDecode(xorChar("")), // 19
    xorDecode(xorChar("")), // 20
    xorDecode(xorChar("")), // 21
    xorDecode(xorChar("")), // 22
    xorDecode(xorChar("")), // 23
    xorDecode(xorChar("")), // 24
    xorDecode(xorChar("")), // 25
    xorDecode(xorChar("")), // 26
    xorDecode(xorChar("")), // 27
    xorDecode(xorChar("")), // 28
    xorDecode(xorChar("")), // 29
    xorDecode(xorChar("")), // 30
    xorDecode(xorChar("")), // 31
    xorDecode(xorChar("")), // 32
    xorDecode(xorChar("")), // 33
    xorDecode(xorChar("")), // 34
    xorDecode(xorChar("")), // 35
    xorDecode(xorChar("")), // 36
    xorDecode(xorChar("")), // 37
    xorDecode(xorChar("")), // 38
    xorDecode(xorChar("")), // 39
    xorDecode(xorChar("")), // 40
    xorDecode(xorChar("")), // 41
    xorDecode(xorChar("")), // 42
    xorDecode(xorChar("")), // 43
    xorDecode(xorChar("")), // 44
    xorDecode(xorChar("")), // 45
    xorDecode(xorChar("")), // 46
    xorDecode(xorChar("")), // 47
    xorDecode(xorChar("")), // 48
    xorDecode(xorChar("")), // 49
    xorDecode(xorChar("")), // 50
    xorDecode(xorChar("")), // 51
    xorDecode(xorChar("")), // 52
    xorDecode(xorChar("")), // 53
    xorDecode(xorChar("")), // 54
    xorDecode(xorChar("")), // 55
    xorDecode(xorChar("")), // 56
    xorDecode(xorChar("")), // 57
    xorDecode(xorChar("")), // 58
    xorDecode(xorChar("")), // 59
    xorDecode(xorChar("")), // 60
    xorDecode(xorChar("")), // 61
    xorDecode(xorChar("")), // 62
    xorDecode(xorChar("")), // 63
    xorDecode(xorChar("")), // 64
    xorDecode(xorChar("")), // 65
    xorDecode(xorChar("")), // 66
    xorDecode(xorChar("")), // 67
    xorDecode(xorChar("")), // 68
    xorDecode(xorChar("")), // 69
    xorDecode(xorChar("")), // 70
    xorDecode(xorChar("")), // 71
    xorDecode(xorChar("")), // 72
    xorDecode(xorChar("")), // 73
    xorDecode(xorChar("")), // 74
    xorDecode(xorChar("")), // 75
    xorDecode(xorChar("")), // 76
    xorDecode(xorChar("")), // 77
    xorDecode(xorChar("")), // 78
    xorDecode(xorChar("")), // 79
    xorDecode(xorChar("")), // 80
    xorDecode(xorChar("")), // 81
    xorDecode(xorChar("")), // 82
    xorDecode(xorChar("")), // 83
    xorDecode(xorChar("")), // 84
    xorDecode(xorChar("")), // 85
    xorDecode(xorChar("")), // 86
    xorDecode(xorChar("")), // 87
    xorDecode(xorChar("")), // 88
    xorDecode(xorChar("")), // 89
    xorDecode(xorChar("")), // 90
    xorDecode(xorChar("")), // 91
    xorDecode(xorChar("")), // 92
    xorDecode(xorChar("")), // 93
    xorDecode(xorChar("")), // 94
    xorDecode(xorChar("")), // 95
    xorDecode(xorChar("")), // 96
    xorDecode(xorChar("")), // 97
    xorDecode(xorChar("")), // 98
    xorDecode(xorChar("")), // 99
    xorDecode(xorChar("")), // 100
    xorDecode(xorChar("")), // 101
    xorDecode(xorChar("")), // 102
    xorDecode(xorChar("")), // 103
    xorDecode(xorChar("")), // 104
    xorDecode(xorChar("")), // 105
    xorDecode(xorChar("")), // 106
    xorDecode(xorChar("")), // 107
    xorDecode(xorChar("")), // 108
    xorDecode(xorChar("")), // 109
    xorDecode(xorChar("")), // 110
    xorDecode(xorChar("")), // 111
    xorDecode(xorChar("")), // 112
    xorDecode(xorChar("")), // 113
    xorDecode(xorChar("")), // 114
    xorDecode(xorChar("")), // 115
    xorDecode(xorChar("")), // 116
    xorDecode(xorChar("")), // 117
    xorDecode(xorChar("")), // 118
    xorDecode(xorChar("")), // 119
    xorDecode(xorChar("")), // 120
    xorDecode(xorChar("")), // 121
    xorDecode(xorChar("")), // 122
    xorDecode(xorChar("")), // 123
    xorDecode(xorChar("")), // 124
    xorDecode(xorChar("")), // 125
    xorDecode(xorChar("")), // 126
    xorDecode(xorChar("")), // 127
    xorDecode(xorChar("")), // 128
    xorDecode(xorChar("")), // 129
    xorDecode(xorChar("")), // 130
    xorDecode(xorChar("")), // 131
    xorDecode(xorChar("")), // 132
    xorDecode(xorChar("")), // 133
    xorDecode(xorChar("")), // 134
    xorDecode(xorChar("")), // 135
    xorDecode(xorChar("")), // 136
    xorDecode(xorChar("")), // 137
    xorDecode(xorChar("")), // 138
    xorDecode(xorChar("")), // 139
    xorDecode(xorChar("")), // 140
    xorDecode(xorChar("")), // 141
    xorDecode(xorChar("")), // 142
    xorDecode(xorChar("")), // 143
    xorDecode(xorChar("")), // 144
    xorDecode(xorChar("")), // 145
    xorDecode(xorChar("")), // 146
    xorDecode(xorChar("")), // 147
    xorDecode(xorChar("")), // 148
    xorDecode(xorChar("")), // 149
    xorDecode(xorChar("")), // 150
    xorDecode(xorChar("")), // 151
    xorDecode(xorChar("")), // 152
    xorDecode(xorChar("")), // 153
    xorDecode(xorChar("")), // 154
    xorDecode(xorChar("")), // 155
    xorDecode(xorChar("")), // 156
    xorDecode(xorChar("")), // 157
    xorDecode(xorChar("")), // 158
    xorDecode(xorChar(""))};  // 159

    // flips the lowest bit of a single-character input
    private static char[] xorChar(final String input) {
        // toCharArray returns a fresh array, so the in-place changes here and in xorDecode never
        // touch the source literal. Inputs of two or more characters pass through unchanged.
        char[] ca = input.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 0x1;
        return ca;
    }
    
    // xor decoder
	private static String xorDecode(final char[] input) {

		// The key repeats every five characters. Positions 0 to 3 use the four case constants, and
		// position 4 keeps the default 0x01 set just above. For example, index 7 gives 7 % 5 = 2,
		// so that character is XORed with 0x64.
		for (int i = 0, length = input.length;length > i;i++) {
			char c = '\001';
			switch (i % 5) {
			case 0:c = 0x28;
				break;
			case 1:c = 0x69;
				break;
			case 2:c = 0x64;
				break;
			case 3:c = 0x5c;
				break;
			}
			input[i] ^= c;
		}
        // The decoded array is turned into a String and interned, so equal table entries share one
        // instance; the equals comparisons above do not depend on that sharing.
        return new String(input).intern();
    }
}
