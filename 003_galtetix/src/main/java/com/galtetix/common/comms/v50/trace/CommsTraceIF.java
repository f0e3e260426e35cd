/*
 * Sink for comms trace lines. One variant also records a throwable, and setQuota caps the size of
 * the trace files.
 */
package com.galtetix.common.comms.v50.trace;

/**
 * Where the comms layer writes its trace.
 */
public interface CommsTraceIF
{
    void traceAlways(String message);

    void traceAlways(String message, Throwable exception);

    /**
     * Limits the comms trace files: all of them together, and each one.
     */
    void setQuota(long maxDirectorySize, int maxFileSize);
}
