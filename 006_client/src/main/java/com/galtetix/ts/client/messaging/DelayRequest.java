/*
 * Pairs a request with its remaining delay and a cancel flag. Both the delay and the flag are
 * volatile, so a change made by one thread is seen by the thread that counts the delay down or by
 * the thread that cancels.
 */
package com.galtetix.ts.client.messaging;

/**
 * A request held back by the DelayThread until its delay has run down, then handed back to the
 * message broker. It can be canceled while it waits.
 */
public class DelayRequest {

    /**
     * Kept as a plain Object because it may be either a Request or an InfoExchange; the receiver
     * must cast it.
     */
    private final Object request;
    private volatile int delay;
    private volatile boolean canceled = false;

    /**
     * @param request the Request or InfoExchange to hand back to the broker.
     * @param delay the delay in milliseconds.
     */
    public DelayRequest(Object request, int delay) {
        this.request = request;
        this.delay = delay;
    }

    public Object getRequest() {
        return request;
    }

    /**
     * @return the delay left, in milliseconds; 0 once it has run down.
     */
    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
