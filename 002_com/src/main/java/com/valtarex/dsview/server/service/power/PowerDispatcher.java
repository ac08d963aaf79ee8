package com.valtarex.dsview.server.service.power;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * This class represents the master thread in the Power Control Service. This is
 * the first component in the system to pick up a request placed on the
 * powerRequestQueue. The job of this class is to dequeue elements from the
 * queue and to create or assign a worker thread - PowerRequestWorker, to handle
 * it.
 * 
 */
public class PowerDispatcher implements Runnable, Observer
{
    // Pool of power request batches. Each batch of power request is mapped to a
    // worker thread.
    private Map<Long, PowerRequestWorker> workersByController = Collections.synchronizedMap(new HashMap<Long, PowerRequestWorker>());

    // Reference to the queue that supplies the power request objects.
    private final BlockingQueue<Object> requestQueue;

    private Thread dispatchThread = null;

    private PowerOperationsResultHelper resultHelper;

    // Flag that tracks the running state of this thread.
    private boolean running = false;

    // Flag to track whether the server thread is waiting on a worker.
    private boolean waitingForWorker = false;

    // Milliseconds to sleep between checks for an idle worker while all
    // workers are busy
    private long idleWaitMillis = 20000L;

    private int workerCount = 0;

    private static final Logger logger = Logger.getLogger(unscramble(toXorChars("")));

    private static final String[] message = {
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars(""))};

    public PowerDispatcher(BlockingQueue<Object> requestQueue, PowerOperationsResultHelper resultHelper) {
        this.requestQueue = requestQueue;
        this.resultHelper = resultHelper;
    }

    /**
     * This method blocks to take the next power request from the queue.
     * 
     * @return PowerRequest The next object from the PowerRequest queue.
     */
    private Object takeRequest()
    {
        Object request = null;
        try {
            request = requestQueue.take();
        } catch (InterruptedException e) {
            logger.error(message[18], e);
        }
        return request;
    }

    /**
     * This method is the core method of this class. In a loop, while running,
     * it retrieves the next request from the power request queue and
     * dispatches it to a worker thread.
     * 
     */
    @Override
    public void run()
    {
        logger.info(message[15]);
        
        running = true;

        while (running && !Thread.currentThread().isInterrupted()) {
            Object object = takeRequest();
            try {
                if (object instanceof PowerRequest) {
                    logger.info(message[13]);
                    PowerRequest request = (PowerRequest) object;
                    Map<String, Object> map = request.getControllerMap();

                    Long controllerId = (Long) map.get(message[11]);

                    dispatchRequest(request, controllerId);
                    logger.info(message[14]);
                }

                else if (object instanceof List<?>) {
                    logger.info(message[12]);
                    dispatchAll((List<PowerRequest>) object);
                    logger.info(message[16]);
                }
            } catch (Exception e) {
                logger.error(message[17] + e.getMessage(), e);
            }
        }

    }

    /**
     * This method starts the Master Dispatcher thread.
     * 
     */
    public void init()
    {
        new Thread(this).start();
    }

    /**
     * This method checks if a power request has been mapped to a worker.
     * 
     * @param controllerId Long ID of the KVM switch the request belongs to.
     * @param map The map of controller ID to worker mapping.
     * @return boolean True if a worker has been assigned, false if no worker
     *         mapped to this request.
     */
    public boolean hasAWorker(Long controllerId, Map map)
    {
        if (map != null) {
            Object pwr = map.get(controllerId);
            if (pwr != null) return true;
        }
        return false;
    }

    /**
     * The actual worker thread creation takes place in this method. If a worker
     * thread can be found to handle the next request, the request is added to
     * the worker's pending request queue. If all worker threads are currently
     * busy, the request is held in a 'waiting' state until a worker thread
     * becomes idle.
     * 
     * @param request next PowerRequest obtained from the PowerRequest queue.
     * @param controllerId Long ID of the KVM switch the request belongs to.
     * @see findIdleWorker()
     */
    private PowerRequestWorker dispatchRequest(PowerRequest request, Long controllerId)
    {
        PowerRequestWorker powerWorker = null;

        logger.info(message[22]);
        
        logger.debug(message[23] + workersByController.size() + message[34] + workerCount);
        if (workersByController.size() > 0 && hasAWorker(controllerId, workersByController)) {
            // There is already a worker for this controller; send request to
            // that worker
            powerWorker = workersByController.get(controllerId);
            logger.info(message[21] + controllerId + message[35]);
            powerWorker.addRequest(request);
        }

        else {

            if (workerCount < PowerConstants.MAX_NUMBER_OF_WORKERS)
            {
                // Create new worker
                powerWorker = new PowerRequestWorker(resultHelper, this);
                workersByController.put(controllerId, powerWorker);
                powerWorker.addRequest(request);
                logger.info(message[28] + request.getRequestId());
                new Thread(powerWorker, message[20] + System.currentTimeMillis()).start();
                workerCount++;
            }
            else {
                // Send to an idle worker
                Long idleWorkerController = findIdleWorker(workersByController);

                if (idleWorkerController != null)
                {
                    // found an idle worker to dispatch request
                    powerWorker = workersByController.get(idleWorkerController);
                    workersByController.remove(idleWorkerController);
                    workersByController.put(controllerId, powerWorker);
                    powerWorker.addRequest(request);
                    logger.info(message[24] + request.getRequestId());
                }
                else {
                    // no worker found; must wait until everyone does some work
                    // and set themselves to idle
                    // wait until a worker has set itself to idle state
                    while (true)
                    {
                        try
                        {
                            dispatchThread = Thread.currentThread();
                            waitingForWorker = true;

                            logger.info(message[26] + idleWaitMillis + message[30]);
                            Thread.sleep(idleWaitMillis);
                        }
                        catch (Exception e)
                        {
                            // will simply continue the loop
                            logger.error(message[27], e);
                        }
                        waitingForWorker = false;

                        idleWorkerController = findIdleWorker(workersByController);
                        if (idleWorkerController != null)
                            logger.debug(message[29]
                                         + idleWorkerController + message[32]);
                        if (idleWorkerController != null) break;
                    }

                    logger.info(message[31]
                                 + idleWorkerController + message[33]
                                 + controllerId + message[25]);

                    powerWorker = workersByController.get(idleWorkerController);
                    workersByController.remove(idleWorkerController);
                    workersByController.put(controllerId, powerWorker);
                    powerWorker.addRequest(request);
                }
            }
        }

        return powerWorker;
    }

    /**
     * Add all the requests in the batch list to a buffer at the worker queue.
     * 
     * @param requests
     * @param controllerId Long ID of the KVM switch this batch of requests
     *            belongs to.
     */
    private void dispatchBatch(List<PowerRequest> requests, Long controllerId)
    {
        
        for (PowerRequest request : requests)
        {
            Map<String, Object> map = request.getControllerMap();
            Long requestControllerId = (Long)map.get(message[10]);
            PowerRequestWorker powerRequestWorker = this.dispatchRequest(request, controllerId);
            workersByController.put(requestControllerId,
            powerRequestWorker);

            String operation = request.getPwrOperation();
            String controllerName = String.valueOf(map.get(message[9]));
            logger.info(message[5] + controllerName + message[4]
                    + operation + message[6] + controllerId);

            if (message[8].equalsIgnoreCase(operation))
            {
                try
                {
                    Thread.sleep(PowerConstants.MAX_POWER_CYCLE_OFF_WAIT_TIME);
                }
                catch (Exception e)
                {
                    logger.warn(message[7], e);
                }
            }
        }
    }

    /**
     * Sends the list of batched pending requests to the worker queue of one
     * controller. The controller is chosen among the controllers collected
     * from the batched list, preferring one whose worker has the most pending
     * requests; otherwise the first collected controller is used.
     * 
     * @param batchedPendingRequests The list of batched power requests in the
     *            pending list.
     * @see dispatchRequest
     */
    private void dispatchAll(List<PowerRequest> batchedPendingRequests) throws Exception
    {
        logger.info(message[1]);

        List<Long> controllerIds = new ArrayList<Long>();
        
        for (PowerRequest request : batchedPendingRequests)
        {
            String operation = request.getPwrOperation();
            if (message[0].equals(operation))
            {
                controllerIds.add((Long) request.getControllerMap().get(
                        message[2]));
            }
        }

        // If there is only one batch, just send it to dispatcher queue
        if (controllerIds.size() == 1)
        {
            dispatchBatch(batchedPendingRequests, controllerIds.get(0));
        }
        else if (workersByController.size() > 0)
        {
            Long lowestLoadControllerId = null;
            int lowestPendingRequestCount = 0;
            for (Long controllerId : controllerIds)
            {
                // if there is no worker, we will just send all to first host
                PowerRequestWorker worker = workersByController.get(controllerId);
                if ((worker == null)
                        || (lowestPendingRequestCount > worker.getPendingRequests())) continue;

                lowestPendingRequestCount = worker.getPendingRequests();
                lowestLoadControllerId = controllerId;
            }

            if (lowestLoadControllerId != null)
            {
                dispatchBatch(batchedPendingRequests, lowestLoadControllerId);
            }
            else
            {
                dispatchBatch(batchedPendingRequests, controllerIds.get(0));
            }
        }
        else
        {
            dispatchBatch(batchedPendingRequests, controllerIds.get(0));
        }
        logger.info(message[3]);
    }

    /*
     * An @Observable bean will notify this observer when an idle worker is
     * available. If the dispatcher thread is waiting for a worker, it is
     * interrupted so that it looks for an idle worker again.
     * 
     * @param subject Object sending the update notice.
     */
    @Override
    public void update(Observable subject, Object object)
    {
        if (object instanceof String)
        {
            logger.info(message[36] + (String) object);
            if (waitingForWorker && dispatchThread != null)
            {
                logger.info(message[37]);
                dispatchThread.interrupt();
            }
        }
    }

    /**
     * Finds the controller ID mapped to the next idle worker in the worker
     * pool.
     * 
     * @return Long The controller ID of the idle worker, or null if none.
     */
    public Long findIdleWorker(Map workers)
    {
        logger.info(message[39]);
        Long val = null;
        if (workers != null) {
            for (Object item : workers.entrySet())
            {
                Map.Entry entry = (Map.Entry) item;
                if (((PowerRequestWorker) entry.getValue()).isIdle()) {
                    return (Long) entry.getKey();
                }
            }
        }

        logger.info(message[38]);
        return val;
    }

    public void shutdown()
    {
        logger.info(message[19]);
        running = false;
        Thread.currentThread().interrupt();
    }

    private static char[] toXorChars(String s) {
        char[] chs = s.toCharArray();
        if (chs.length < 2) chs[0] ^= 27;
        return chs;
    }

    private static String unscramble(char[] chs) {
        for (int i = 0, len = chs.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chs[i] ^= 58;
                    break;
                case 1:
                    chs[i] ^= 14;
                    break;
                case 2:
                    chs[i] ^= 78;
                    break;
                case 3:
                    chs[i] ^= 5;
                    break;
                default:
                    chs[i] ^= 27;
                    break;
            }
        }
        return new String(chs).intern();
    }
}
