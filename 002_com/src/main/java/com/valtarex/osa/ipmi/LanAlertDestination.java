/*
 * Returned by getLanAlertDestination; it carries no properties, only a public no-argument
 * constructor.
 */
package com.valtarex.osa.ipmi;

/**
 * A value type of the IPMI proxy web service, as the Axis bean serializer
 * maps it; no caller reads its fields yet.
 */
public class LanAlertDestination implements java.io.Serializable {
    public LanAlertDestination() {
    }
}
