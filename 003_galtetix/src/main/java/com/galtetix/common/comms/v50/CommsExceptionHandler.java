/*
 * Callback given the thread and the throwable that ended it.
 */
package com.galtetix.common.comms.v50;

/**
 * Told about errors that end a comms thread.
 */
public interface CommsExceptionHandler
{
    void errorOccurred(Thread thread, Throwable error);
}
