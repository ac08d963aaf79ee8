package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.ConnectionPath;
import java.util.List;

public interface PowerFeatureInterface extends FeatureInterface
{
    int getPowerState(ConnectionPath connectionPath) throws NmmOperationException;
    List getPowerState(List cp_aoConnectionPaths) throws NmmOperationException;
    void powerLock(ConnectionPath connectionPath) throws NmmOperationException;
    void powerUnlock(ConnectionPath connectionPath) throws NmmOperationException;
}
