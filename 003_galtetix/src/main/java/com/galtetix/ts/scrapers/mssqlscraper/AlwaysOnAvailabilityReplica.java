package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;

public class AlwaysOnAvailabilityReplica {

    private final String replicaId;
    private final String replicaServerName;
    private final AvailabilityMode availabilityMode; // The values that can be specified are:
    //
    // SYNCHRONOUS_COMMIT - Primary will wait for this secondary replica to harden the log for it to commit.
    //          The tradeoff for a highly reliable primary is the increased transaction latency.
    //          SYNCHRONOUS_COMMIT can operate in synchronous-commit mode with automatic failover.
    // ASYNCHRONOUS_COMMIT  -  The primary replica can commit transactions without waiting for this secondary replica
    //          to write the log to disk. However, asynchronous-commit mode supports only manual failover.

    public AlwaysOnAvailabilityReplica(String replicaId, String replicaServerName, AvailabilityMode availabilityMode) {
        // Unlike the other AlwaysOn value classes, no argument is null-checked here. Any field,
        // including availabilityMode, may be null.
        this.replicaId = replicaId;
        this.replicaServerName = replicaServerName;
        this.availabilityMode = availabilityMode;
    }

    public String getReplicaId() {
        return replicaId;
    }

    public String getReplicaServeName() {
        return replicaServerName;
    }

    public AvailabilityMode getAvailabilityMode() {
        return availabilityMode;
    }

    public boolean isSynchornous() {
        // False for ASYNCHRONOUS and for a null mode.
        return availabilityMode == AvailabilityMode.SYNCHRONOUS;
    }

    @Override
    public String toString() {
        StringBuilder builderInterface = new StringBuilder();
        // Prints the enum name, not its int code. Example: "r1,srv1,SYNCHRONOUS".
        builderInterface.append(replicaId).append(",").append(replicaServerName).append(",").append(availabilityMode);
        return builderInterface.toString();
    }

    public enum AvailabilityMode {
        ASYNCHRONOUS(0), SYNCHRONOUS(1);

        private int mode;
        AvailabilityMode(int mode) {this.mode = mode;}

        /**
         * Only 0 and 1 are accepted. Any other value throws NecessityException instead of
         * returning null.
         */
        static AvailabilityMode fromInt(int modeParam){
            for (AvailabilityMode mode : AvailabilityMode.values()) {
                if (mode.mode == modeParam) {
                    return mode;
                }
            }
            throw new NecessityException("Unknown availability mode " + modeParam);
        }

    }

}
