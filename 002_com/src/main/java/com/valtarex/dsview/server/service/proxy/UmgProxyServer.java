/*
 * Brings a set of proxy subsystems up and down as one unit, tracking a single static status. start
 * and stop are synchronized on the class, and each proceeds only from its matching resting state,
 * passing through ACTING while the work is under way. A call made in the wrong state returns
 * false.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.server.spaccess.dao.BlancePolicyFactory;
import com.valtarex.dsview.server.spaccess.dao.TableService;
import com.valtarex.dsview.server.spaccess.relay.NetWorkManager;
import com.valtarex.dsview.server.spaccess.task.TimerManager;
import com.valtarex.dsview.server.spaccess.utils.ProxyInfo;

import java.util.List;

public class UmgProxyServer
{
    public static final int STOPED = 0;
    public static final int STARTED = 1;
    public static final int ACTING = 2;

    private static int status = STOPED;

    public synchronized static boolean start(final List<Integer> ports)
    {
        if (status != STOPED)
        {
            return false;
        }
        status = ACTING;
        ProxyInfo.loadSystemPropery();
        TableService.init(ports, new BlancePolicyFactory());
        NetWorkManager.init();
        TimerManager.start(ports.size());
        status = STARTED;
        return true;
    }

    public synchronized static boolean stop()
    {
        if (status != STARTED)
        {
            return false;
        }
        status = ACTING;
        // Teardown runs in the reverse of start's order: timers, then network, then tables.
        TimerManager.stop();
        NetWorkManager.destroy();
        TableService.destroy();
        status = STOPED;
        return true;
    }

    public static int getStatus()
    {
        return status;
    }

	public static boolean isStarted()
    {
        return status == STARTED;
    }

}
