/*
 * Runs one power request at a time from its own pending queue. The dispatcher adds requests and
 * reads the pending count and idle flag, while run() takes, performs and records each request.
 * perform finds the controller unit from its map, reaches the plug-in's OperationInterface through
 * the unit's NMM, runs the operation, and stores an execution time and a final state under the
 * request id.
 */
package com.valtarex.dsview.server.service.power;

import com.valtarex.dsview.external.nmmapi.OperationInterface;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * A worker of the PowerDispatcher: carries out the requests queued to it one
 * by one, each through the operation interface of the plug-in that manages
 * the request's controller, and records each outcome with the result helper.
 */
class PowerRequestWorker implements Runnable
{
    private static final Logger logger = Logger.getLogger(PowerRequestWorker.class);

    private final BlockingQueue<PowerRequest> pending = new LinkedBlockingQueue<PowerRequest>();

    private final PowerOperationsResultHelper resultHelper;

    private final PowerDispatcher dispatcher;

    /**
     * Volatile because the dispatcher reads it from other threads; it is true only while perform
     * runs, so the count can include the request in progress.
     */
    private volatile boolean busy;

    PowerRequestWorker(PowerOperationsResultHelper resultHelper, PowerDispatcher dispatcher)
    {
        this.resultHelper = resultHelper;
        this.dispatcher = dispatcher;
    }

    void addRequest(PowerRequest request)
    {
        pending.offer(request);
    }

    int getPendingRequests()
    {
        // Example: two waiting requests and one running give 3.
        return pending.size() + (busy ? 1 : 0);
    }

    boolean isIdle()
    {
        return !busy && pending.isEmpty();
    }

    @Override
    public void run()
    {
        // Stops when the thread is interrupted, whether that is seen here or while blocked in
        // take.
        while (!Thread.currentThread().isInterrupted())
        {
            PowerRequest request;
            try
            {
                request = pending.take();
            }
            catch (InterruptedException e)
            {
                return;
            }
            busy = true;
            try
            {
                perform(request);
            }
            finally
            {
                // Reset in finally, so the worker no longer reports busy once perform has returned
                // or thrown.
                busy = false;
            }
        }
    }

    private void perform(PowerRequest request)
    {
        String requestId = request.getRequestId();
        int state;
        try
        {
            Unit controller = new NmmUnitInfo(null, request.getControllerMap()).getUnitFromDbase();
            // Both lookups guard against null, so the checks below can tell a missing unit apart
            // from a unit whose NMM offers no operation interface.
            Nmm nmm = controller == null ? null : controller.getNmm();
            OperationInterface operations = nmm == null ? null : NmmInterfaceHelper.getOperationInterface(nmm);
            if (controller == null)
            {
                state = PowerConstants.REQUEST_STATE_UNIT_NOT_FOUND;
            }
            else if (operations == null)
            {
                state = PowerConstants.REQUEST_STATE_NO_POWER_OPERATION_SUPPORT;
            }
            else
            {
                Map<String, Object> status = operations.performOperationWithStatus(request.getControllerMap(),
                        request.getTargetMap(), new HashMap(), request.getPwrOperation());
                if (status != null && !status.isEmpty())
                {
                    // Only one value of the status map is kept: the first one its iterator
                    // returns, stored as text.
                    resultHelper.updateStatus(requestId, String.valueOf(status.values().iterator().next()));
                }
                state = PowerConstants.REQUEST_STATE_COMPLETED;
            }
        }
        catch (Exception e)
        {
            // Any exception, from the database lookup or from the plug-in, marks the request
            // invalid and is logged under its id.
            logger.error(requestId, e);
            state = PowerConstants.REQUEST_STATE_INVALID_REQUEST;
        }
        // The execution time and final state are written on every path, including after a failure.
        resultHelper.updateExecutionTime(requestId, new Date());
        resultHelper.updateState(requestId, state);
    }
}
