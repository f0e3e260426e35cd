package com.galtetix.ts.client.messaging;

import java.util.ArrayList;

/**
 * Generic IO thread which handles requests from a request queue.
 *
 *
 */

public abstract class MessageThread extends Thread {
    private ArrayList requestQueue = new ArrayList();
    private boolean aborting = false;
    private boolean shutdownRequested = false;

    /**
     * Constructor
     *
     * @param threadname  the name of the thread.
     */
    public MessageThread (String threadname) {
        super (threadname);
    }

    /**
     * Aborts the thread.
     */
    public void abort () {
        // The flag is set before interrupting because the interrupt wakes dequeue, which only
        // leaves its wait loop when it then sees aborting set.
        synchronized (this) {
            aborting = true;
            interrupt();
        }
    }

    /**
     * When set to true, is used to indicate that the thread is in the process of shutting down
     * but is still processing existing entries in its queue.
     * @param shutdownInProgress <code>true</code> if the thread is shutting down.
     */
    public void setShutdownRequested(boolean shutdownInProgress) {
        synchronized (this) {
            // The run loop does not read this flag; queued requests keep being processed until
            // abort, or until process returns false.
            this.shutdownRequested = shutdownInProgress;
        }
    }


    /**
     * Returns <code>true</code> if the thread is shutting down,
     * and it returns <code>false</code> otherwise.
     *
     * @return  <code>true</code> if the thread is shutting down,
     * and it returns <code>false</code> otherwise.
     */
    public boolean isShutdownRequested() {
        return shutdownRequested;
    }

    /**
     * Returns <code>true</code> if the thread is aborting,
     * and it returns <code>false</code> otherwise.
     *
     * @return  <code>true</code> if the thread is aborting,
     * and it returns <code>false</code> otherwise.
     */
    public boolean isAborting () {
        return aborting;
    }

    /**
     * Returns the next element in the request queue, and null is returned if queue cannot be dequeued.
     */
    protected Object dequeue () {
        Object obj = null;
        synchronized (requestQueue ) {
            while (requestQueue.size() == 0) {
                try {
                    // Wait until notified by enqueue.
                    requestQueue.wait();
                }
                catch (InterruptedException ex) {
                    // An interrupt without abort is ignored and the wait resumes, so only abort
                    // can end an empty-queue wait.
                    if ( aborting ) {
                        break;
                    }
                }
            }
            // Don't remove any object when the thread is in aborting mode.
            if (! aborting) {
                // While aborting, null is returned even if requests remain queued; run treats null
                // as nothing to process.
                obj = requestQueue.remove(0);
            }
            return obj;
        }
    }

    /**
     * Adds an Object to the end of the request queue.
     *
     * @param obj the object to add to the request queue.
     */
    public void enqueue (Object obj) {
        // The notify is sent even when the object is dropped during abort. A woken dequeue then
        // either finds the queue still empty and waits again, or sees the abort.
        synchronized (requestQueue ) {
            // Don't add any object when the thread is in aborting mode.
            if (! aborting) {
                requestQueue.add (obj);
            }
            // Wake up a thread waiting in dequeue.
            requestQueue.notify();
        }
    }

    /**
     * Removes any queued entries.
     */
    public void clearQueue () {
        synchronized (requestQueue ) {
            requestQueue.clear();
        }
    }

    /**
     * Initialization before processing requests on the queue.
     * Called once before in run method before waiting on queue.
     *
     * @return  <code>true</code> if fail-safe procedures were executed successfully (or weren't necessary),
     *          <code>false</code> otherwise.
     */
    protected abstract boolean initialize();

    /**
     * Called for each Object taken from the request queue.
     *
     * @param nextRequest  the request to process.
     * @return  <code>true</code> if the run method should call the dequeue method to get the next object from the queue,
     *          <code>false</code> if the run method should stop without calling the dequeue method.
     */
    protected abstract boolean process(Object nextRequest);

    /**
     * Processes objects from the request queue until the thread aborts or processing stops.
     */
    public void run () {

        if (initialize()) {
            // The loop ends when aborting is set or process returns false; if initialize fails,
            // the queue is never read.
            while (!aborting) {
                Object nextRequest = dequeue();
                if ( nextRequest != null ) {
                    if (!process(nextRequest) ) {
                        break;
                    }
                }
            } // end while more requests on the queue
        }
    }

    /*
     * Notify any threads waiting for data in the request queue.
     */
    protected void notifyRequestQueue () {
        synchronized (requestQueue) {
            // A waiter woken here with an empty queue goes back to waiting; only a queued request
            // or an abort lets dequeue return.
            requestQueue.notify();
        }
    }
}
