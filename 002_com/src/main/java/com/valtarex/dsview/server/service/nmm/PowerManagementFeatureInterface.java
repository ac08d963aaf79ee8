/*
 * Power-management operations an NMM offers for the power devices behind a unit: reading and
 * syncing changes through raw maps, the number and label of PMD ports, a MIB version check,
 * finding power devices and power units by id, port or index, reading and setting the PMD type of
 * a device, and enabling or disabling a port's acknowledgement of a PMD. It also builds a power
 * unit connection id from device number, unit index and type, and reads a device index back from
 * such an id.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import java.util.Map;

public interface PowerManagementFeatureInterface extends FeatureInterface
{
    Map getChanges(Map map) throws NmmOperationException;
    int getNumberOfPmdPorts() throws NmmOperationException;
    String getPmdPortLabel();
    boolean syncChanges(Map map) throws NmmOperationException;
    boolean isSupportedMibVersion(Unit unit) throws NmmCommunicationException;
    /**
     * Unlike the other unit lookups, declares no checked exception.
     */
    Unit getPowerUnitbyIndex(Unit unit, int port, int part, int outletNum, int powerDeviceType);
    int getPowerDeviceNumber(Unit unit, String powerDeviceId) throws NmmCommunicationException;
    /**
     * Overload that locates the power device by port instead of by id.
     */
    int getPowerDeviceNumber(Unit unit, int port) throws NmmCommunicationException;
    int getPmdType(Unit unit, int powerDeviceIndex) throws NmmOperationException;
    boolean setPmdType(Unit unit, int powerDeviceIndex, int powerManagementType) throws NmmOperationException;
    boolean enablePortToAckPmd(Unit unit, int powerDeviceIndex, int powerManagementType)
            throws NmmOperationException, NmmCommunicationException;
    boolean disablePortToAckPmd(Unit unit, int powerDeviceIndex, int powerManagementType)
            throws NmmOperationException, NmmCommunicationException;
    String buildPowerUnitConnectionId(int powerDeviceNumber, int powerUnitIndex, int powerManagementType);
    int getPowerDeviceIndexFromConnectionId(String connectionId);
    int getPowerDeviceStatus(Unit unit, int powerDeviceNumber, int outletIndex)
            throws NmmOperationException, NmmCommunicationException;
}
