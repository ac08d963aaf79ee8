/*
 * Declares the remote operations of the IPMI proxy. They cover ports keyed by an osifID, and
 * reading BMC, LAN, FRU, sensor and SEL data for one port. They also cover power and identify
 * commands, file and flash operations, network discovery, and LAN alert settings. Numeric
 * parameters use the Axis unsigned wrapper types, because Java has no unsigned primitives to carry
 * the schema's unsigned values. A discovery is started with two address bounds and a command, and
 * the follow-up calls name it by a token string.
 */
package com.valtarex.osa.ipmi;

import java.rmi.Remote;

import java.rmi.RemoteException;
import org.apache.axis.types.UnsignedByte;
import org.apache.axis.types.UnsignedInt;
import org.apache.axis.types.UnsignedShort;

/**
 * Every operation declares RemoteException, so each call site must handle a failure of the remote
 * call itself.
 */
public interface IPMIProxy extends Remote
{
    void setPort(UnsignedInt osifID, String address, String community) throws RemoteException;
    void updateOOBParam(UnsignedInt osifID, String community, String ipAddress, UnsignedShort port) throws RemoteException;
    UnsignedInt getPortByAlias(String alias) throws RemoteException;
    void cleanPort(UnsignedInt osifID) throws RemoteException;
    Port[] getAllPorts() throws RemoteException;
    Port[] getInitializedPorts() throws RemoteException;
    UnsignedInt[] getUnusedPorts() throws RemoteException;
    /**
     * Unlike the other per-port methods, this takes osifID as an UnsignedShort rather than an
     * UnsignedInt, so callers convert it.
     */
    String getVersion(UnsignedShort osifID) throws RemoteException;
    /**
     * Names its target by slot and partition numbers, while chown and md5Sum take a file path.
     */
    void chmod(UnsignedShort slot, UnsignedShort partition, UnsignedShort mode, String gid) throws RemoteException;
    void chown(String uid, String gid, String filepath) throws RemoteException;
    String md5Sum(String filepath) throws RemoteException;
    void move(String orig, String dest) throws RemoteException;
    void reboot() throws RemoteException;
    int getFlashStatus() throws RemoteException;
    void flash(UnsignedShort retain, String filepath) throws RemoteException;
    BMCInfo[] getBMCInfo(UnsignedInt osifID) throws RemoteException;
    LANConfInfo[] getLANConfInfo(UnsignedInt osifID) throws RemoteException;
    FRUInfo[] getFRUInfo(UnsignedInt osifID) throws RemoteException;
    NumericSensormapInfo[] getNumericSensormapInfo(UnsignedInt osifID) throws RemoteException;
    NumericSensorInfo[] getNumericSensorInfo(UnsignedInt osifID) throws RemoteException;
    DiscreteSensormapInfo[] getDiscreteSensormapInfo(UnsignedInt osifID) throws RemoteException;
    DiscreteSensorInfo[] getDiscreteSensorInfo(UnsignedInt osifID) throws RemoteException;
    SELRecordmap[] getSELRecordmap(UnsignedInt osifID, UnsignedShort from, UnsignedShort to) throws RemoteException;
    SELRecord[] getSELRecord(UnsignedInt osifID, UnsignedShort from, UnsignedShort to) throws RemoteException;
    int getSELCount(UnsignedInt osifID) throws RemoteException;
    void clearSELLog(UnsignedInt osifID) throws RemoteException;
    /**
     * Takes the operation first and osifID second, while every other per-port method takes osifID
     * first.
     */
    void power(UnsignedInt operation, UnsignedInt osifID) throws RemoteException;
    void powerOn(UnsignedInt osifID) throws RemoteException;
    void powerOff(UnsignedInt osifID) throws RemoteException;
    void powerCycle(UnsignedInt osifID) throws RemoteException;
    void identify(UnsignedInt osifID, UnsignedInt duration_100ms, UnsignedInt metaData) throws RemoteException;
    boolean getPowerStatus(UnsignedInt osifID) throws RemoteException;
    StartDiscoveryRes startDiscovery(String startaddress, String endaddress, String command) throws RemoteException;
    QueryDiscoveryStatusRes queryDiscoveryStatus(String token) throws RemoteException;
    void cancelDiscovery(String token) throws RemoteException;
    String[] getDiscoveryResult(String token) throws RemoteException;
    void setLanAlertDestination(String destnIp, UnsignedShort community_string_id) throws RemoteException;
    LanAlertDestination getLanAlertDestination() throws RemoteException;
    void setLanAlertFilter(UnsignedByte filter_id, short[] severity_level) throws RemoteException;
    short[] getLanAlertFilter(UnsignedByte filter_id) throws RemoteException;
    boolean getLanAlertConfigurationStatus(UnsignedByte filter_id) throws RemoteException;
    /**
     * Keyed by destn_id, while getLanAlertConfigurationStatus is keyed by filter_id.
     */
    void setLanAlertConfigurationStatus(UnsignedByte destn_id, UnsignedByte isConfigured) throws RemoteException;
}
