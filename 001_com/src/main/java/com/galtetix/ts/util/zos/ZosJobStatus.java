package com.galtetix.ts.util.zos;

public enum ZosJobStatus {

    /**
     * job is waiting for execution
     */
    INPUT,

    /**
     * job is executing
     */
    ACTIVE,

    /**
     * job has finished execution
     */
    OUTPUT,

    /**
     * unknown job status, e.g. the listing did not have the expected format
     */
    UNKNOWN,

    /**
     * This semicolon ends the constant list so that the method below can follow.
     */
    ;

    /**
     * The job is finished and the job output is available.
     *
     * @return {@code true} if the job is finished, {@code false} if not
     */
    public boolean isOutput() {
        return this == OUTPUT;
    }
}
