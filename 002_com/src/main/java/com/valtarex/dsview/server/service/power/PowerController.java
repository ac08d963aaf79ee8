/*
 * Turns power requests into queued work. Each request is registered with the shared result helper,
 * which gives it an id in the pending state, and is then placed on the queue that the dispatcher
 * built in the constructor reads. Callers get the helper's status for that id at once, not the
 * outcome; getRequestStatus reads it again later, after a worker has recorded the result.
 */
package com.valtarex.dsview.server.service.power;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The power control of PowerService: checks each request in with the result
 * helper, queues it (a power cycle as one batch) for the PowerDispatcher,
 * whose workers carry it out and record its outcome, and answers the recorded
 * outcome of a request.
 */
class PowerController
{
    private final BlockingQueue<Object> requestQueue = new LinkedBlockingQueue<Object>();

    private final PowerOperationsResultHelper resultHelper =
            new PowerOperationsResultHelper(new ConcurrentHashMap<String, PowerResult>());

    /** the operation of a power cycle */
    static final String POWER_CYCLE = "powerCycle";

    PowerController()
    {
        // The dispatcher receives this same queue and result helper, so outcomes it records are
        // visible through resultHelper here.
        new PowerDispatcher(requestQueue, resultHelper).init();
    }

    /** The maps come as PowerService's callers give them: the controller's first, the target's second. */
    private PowerRequest checkIn(Map controllerMap, Map targetMap, String operation, Object endpoint)
    {
        PowerRequest request = new PowerRequest();
        request.setTimestamp();
        request.setControllerMap(controllerMap);
        request.setTargetMap(targetMap);
        request.setPwrOperation(operation);
        request.setEndPointObj(endpoint);
        request.setRequestState(PowerConstants.REQUEST_STATE_PENDING);
        request.setRequestId(resultHelper.checkIn("", operation, PowerConstants.REQUEST_STATE_PENDING));
        return request;
    }

    PowerResult performOperation(Map controllerMap, Map targetMap, String operation, Object endpoint)
    {
        PowerRequest request = checkIn(controllerMap, targetMap, operation, endpoint);
        if (!requestQueue.offer(request))
        {
            // The queue has no explicit bound, so offer fails only when Integer.MAX_VALUE requests
            // are waiting; the request is then marked queue-full instead of staying pending.
            resultHelper.updateState(request.getRequestId(), PowerConstants.REQUEST_STATE_REQUEST_QUEUE_FULL);
        }
        return resultHelper.getRequestStatus(request.getRequestId());
    }

    /**
     * Queues a power cycle of the devices as one batch: each device map is its
     * target's, and is its own controller's.
     */
    PowerResult performPowerCycle(List<Map> deviceMaps)
    {
        List<PowerRequest> batch = new ArrayList<PowerRequest>();
        for (Map deviceMap : deviceMaps)
        {
            // Each device map serves as both controller and target. Example: three maps give three
            // checked-in requests with three ids, queued together as a single List element.
            batch.add(checkIn(deviceMap, deviceMap, POWER_CYCLE, null));
        }
        if (batch.isEmpty())
        {
            return null;
        }
        requestQueue.offer(batch);
        // The status of the first request stands for the whole batch; the ids of the other
        // requests are not returned.
        return resultHelper.getRequestStatus(batch.get(0).getRequestId());
    }

    PowerResult getRequestStatus(String requestId)
    {
        return resultHelper.getRequestStatus(requestId);
    }

    /**
     * The power settings results; the controller's workers record none, so the
     * list is empty.
     */
    List getPowerSettings(long timeTaken)
    {
        return new ArrayList<PowerSettingsResult>();
    }
}
