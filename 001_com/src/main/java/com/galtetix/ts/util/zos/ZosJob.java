/*
 * Holds one job row from a z/OS FTP job listing as four final values, and toString turns them into
 * a single line.
 */
package com.galtetix.ts.util.zos;

/**
 * A job of the z/OS job entry subsystem, as the FTP job listing shows it.
 */
public class ZosJob {

    private final String jobName;
    private final String jobId;
    private final ZosJobStatus status;
    private final String returnCode;

    /**
     * @param jobName the job name, such as NAME1.
     * @param jobId the job id, such as JOB00042.
     * @param status the status of the job.
     * @param returnCode the return code, such as "0000", or "" if the job has none yet.
     */
    public ZosJob(final String jobName, final String jobId, final ZosJobStatus status, final String returnCode) {
        this.jobName = jobName;
        this.jobId = jobId;
        this.status = status;
        this.returnCode = returnCode;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobId() {
        return jobId;
    }

    public ZosJobStatus getStatus() {
        return status;
    }

    public String getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        // Example: name NAME1, id JOB00042 and return code 0000 give NAME1 JOB00042, then the
        // status's own text, then RC=0000. An empty return code drops the RC part, and a null one
        // would throw on length().
        return jobName + " " + jobId + " " + status + (returnCode.length() == 0 ? "" : " RC=" + returnCode);
    }
}
