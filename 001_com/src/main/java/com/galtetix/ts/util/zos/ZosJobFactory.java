package com.galtetix.ts.util.zos;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Factory to create a ZOS job instance from an FTP file list entry for a job.
 *
 */
public class ZosJobFactory {

    /**
     * Creates a job instance from an FTP file list entry for a job.
     *
     * @param ftpFile FTP file list entry
     * @return job instance
     */
    public ZosJob createJob(final FTPFile ftpFile) {
        final String rawListing = ftpFile.getRawListing();
        // Split on runs of spaces, e.g. "NAME1 JOB00042 OUTPUT RC=0000" gives name NAME1, id
        // JOB00042, status OUTPUT, return code "0000". Fewer than two tokens throws
        // ArrayIndexOutOfBoundsException.
        final String[] parts = rawListing.split("\\ +");

        final String jobName = parts[0];
        final String jobId = parts[1];

        ZosJobStatus zosJobStatus = ZosJobStatus.UNKNOWN;
        String returnCode = "";

        // Later tokens override earlier ones. Without a status token the status stays UNKNOWN;
        // without RC= the return code stays "".
        for (int i = 2; i < parts.length; i++) {
            final String part = parts[i];
            if (part.startsWith("RC=")) {
                returnCode = part.substring(3);
            } else if (part.equals("INPUT")) {
                zosJobStatus = ZosJobStatus.INPUT;
            } else if (part.equals("ACTIVE")) {
                zosJobStatus = ZosJobStatus.ACTIVE;
            } else if (part.equals("OUTPUT")) {
                zosJobStatus = ZosJobStatus.OUTPUT;
            }
        }

        return new ZosJob(jobName, jobId, zosJobStatus, returnCode);
    }

}
