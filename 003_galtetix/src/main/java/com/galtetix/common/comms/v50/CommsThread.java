/*
 * Base for comms worker threads. Each is a daemon, so it never keeps the JVM alive. Any throwable
 * that escapes run goes to Comms.reportError together with the thread that failed.
 */
package com.galtetix.common.comms.v50;

/**
 * A thread of the comms layer. An error that ends it goes to the registered
 * CommsExceptionHandler.
 */
public abstract class CommsThread extends Thread
{
    protected CommsThread(String name)
    {
        super(name);
        setDaemon(true);
        setUncaughtExceptionHandler(new UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable error)
            {
                Comms.reportError(thread, error);
            }
        });
    }
}
