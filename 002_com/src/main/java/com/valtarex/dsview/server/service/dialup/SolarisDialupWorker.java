/*
 * Adds no behaviour of its own: on Solaris every dial, hang-up, status check and secret write is
 * done by LinuxDialupWorker.
 */
package com.valtarex.dsview.server.service.dialup;

import java.util.Map;

/**
 * The dial-up worker on Solaris: its pppd keeps the same PAP and CHAP secret
 * files and is driven by the same check script as on Linux.
 */
public class SolarisDialupWorker extends LinuxDialupWorker
{
    public SolarisDialupWorker()
    {
    }

    public SolarisDialupWorker(Map unitInfo, Map sysInfo)
    {
        super(unitInfo, sysInfo);
    }
}
