/*
 * Sends IPMI chassis requests to a target: power control, status and identify, plus a check that
 * the target supports IPMI. Actions and results are numeric codes.
 */
package com.valtarex.dsview.server.service.nmm;


public interface IpmiFeatureInterface extends FeatureInterface
{
    int chassisControl(Object target, int action) throws NmmOperationException;
    long getChassisStatus(Object target) throws NmmOperationException;
    int chassisIdentify(Object target, int state) throws NmmOperationException;
    boolean isSupported(Object target) throws NmmOperationException;
}
