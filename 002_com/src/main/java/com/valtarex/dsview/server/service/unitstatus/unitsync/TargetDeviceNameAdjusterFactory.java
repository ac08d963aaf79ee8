package com.valtarex.dsview.server.service.unitstatus.unitsync;

/**
 * TargetDeviceNameAdjusterFactory is like a singleton class that creates the relevant
 * TargetDeviceAdjuster for this environment
 */
public class TargetDeviceNameAdjusterFactory {

    private static TargetDeviceNameAdjusterFactory instance = new TargetDeviceNameAdjusterFactory();

    private TargetDeviceNameAdjusterFactory() {
    }

    /**
     * @return instance to the factory
     */
    public static TargetDeviceNameAdjusterFactory getInstance() {
        return instance;
    }

    /**
     * creates a simple target device name adjuster
     * @return name adjuster
     */
    public TargetDeviceNameAdjusterInterface createSimpleTargetDeviceNameAdjuster() {
        return new UnitNameAdjuster();
    }

}
