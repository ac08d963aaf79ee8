/*
 * Declares the unit sync operations a plug-in feature offers. There is a generic pair: a support
 * check by operation id, and performOperation, which takes an id and untyped params. There is also
 * one typed method for each kind of sync: hints, auto or manual name pull and push, and topology
 * update. Every method takes its params as a plain Object and may fail with
 * NmmCommunicationException or NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncResults;

public interface UnitSyncFeatureInterface extends FeatureInterface
{
    boolean isOperationSupported(String operationId) throws NmmOperationException;
    Object performOperation(String operationID, Object params) throws NmmCommunicationException, NmmOperationException;
    UnitSyncInfo syncHintsOperation(Object params) throws NmmCommunicationException, NmmOperationException;
    UnitSyncResults autoNamePullOperation(Object params) throws NmmCommunicationException, NmmOperationException;
    UnitSyncResults autoTopologyUpdateOperation(Object params) throws NmmCommunicationException, NmmOperationException;
    UnitSyncResults manualNamePullOperation(Object params) throws NmmCommunicationException, NmmOperationException;
    UnitSyncResults autoNamePushOperation(Object params) throws NmmCommunicationException, NmmOperationException;
    UnitSyncResults manualNamePushOperation(Object params) throws NmmCommunicationException, NmmOperationException;
}
