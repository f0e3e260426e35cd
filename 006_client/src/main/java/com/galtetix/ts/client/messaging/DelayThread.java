package com.galtetix.ts.client.messaging;

import com.galtetix.ts.client.model.ModelRoot;

import java.util.ArrayList;

/**
 * Holds delayed requests and hands each back to the message broker once its delay has counted down
 * in fixed ticks.
 */
public class DelayThread extends Thread {

    private int delayInterval = 1000;
    private ArrayList delayQueue = new ArrayList();
    private boolean shutdownRequested = false;

    public DelayThread() {
        super("Message Delay");
    }

    /**
     * Stops new enqueues and wakes the sleep; requests still queued are never forwarded.
     */
    public void abort() {
        synchronized (this) {
            shutdownRequested = true;
            interrupt();
        }

    }

    protected boolean initialize() {
        return true;
    }

    /**
     * Adds the request to the Delay Queue
     * 
     * @param request
     */
    public void enqueue(DelayRequest request) {
        synchronized (delayQueue) {
            if (!shutdownRequested) {
                // The newest request goes to index 0. The run loop scans from the end, so older
                // requests are handled first.
                delayQueue.add(0, request);
            }
        }
    }

    /**
     * Forwards the Delay Request back to the Message Broker
     * 
     * @param request
     */
    private void returnToBroker(DelayRequest request) {
        ModelRoot.getInstance().getMessageBroker().enqueue(request);
    }

    @Override
    public void run() {
        boolean continueOn = initialize();

        while (continueOn) {
            if (shutdownRequested) {
                return;
            }

            try {
                // Delays drop by one whole interval per tick, so a 2500 ms delay reaches 0 after
                // three ticks, about 3000 ms.
                sleep(delayInterval);
            }
            catch (InterruptedException ex) {
                break;
            }

            synchronized (delayQueue) {
                // Walking backward lets entries be removed by index without skipping the next one.
                for (int i = delayQueue.size() - 1; i >= 0; i--) {
                    DelayRequest request = (DelayRequest) delayQueue.get(i);

                    // Check if the request has been canceled, if so then remove it from the delay queue
                    if (request.isCanceled()) {
                        delayQueue.remove(i);
                    }
                    // Decrement the remaining delay by the interval
                    else {
                        int delay = Math.max(0, request.getDelay() - delayInterval);
                        request.setDelay(delay);
                        if (delay == 0) {
                            // Remove the item from the queue and forward the request back to broker for processing
                            delayQueue.remove(i);
                            // The request is forwarded while the queue lock is still held.
                            returnToBroker(request);
                        }
                    }
                }
            }

        }
    }

}
