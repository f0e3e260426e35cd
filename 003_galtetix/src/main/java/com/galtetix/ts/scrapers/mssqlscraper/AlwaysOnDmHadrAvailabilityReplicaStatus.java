/*
 * Holds one replica's status as fixed values: its id, a local flag kept as a raw short, and five
 * states held as enums. Each nested enum pairs a constant with an integer code, and its
 * package-private static fromInt maps a code back to a constant or throws NecessityException.
 * isPrimaryRole and toString only read the stored fields; nothing changes after construction.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;

public class AlwaysOnDmHadrAvailabilityReplicaStatus {

    private final String replicaId;
    /**
     * Kept as the short it was given; nothing here maps it to true or false.
     */
    private final short isLocal;
    private final ReplicaRole role;
    private final OperationalState operationalState;
    private final ConnectedState connectedState;
    private final RecoveryHealth recoveryHealth;
    private final SynchronizationHealth synchronizationHealth;

    /**
     * Stores its arguments without checks, so any field, including the enums, may be null.
     */
    public AlwaysOnDmHadrAvailabilityReplicaStatus(String replicaId, short isLocal, ReplicaRole role, OperationalState operationalState, ConnectedState connectedState, RecoveryHealth recoveryHealth, SynchronizationHealth synchronizationHealth) {
        this.replicaId = replicaId;
        this.isLocal = isLocal;
        this.role = role;
        this.operationalState = operationalState;
        this.connectedState = connectedState;
        this.recoveryHealth = recoveryHealth;
        this.synchronizationHealth = synchronizationHealth;
    }
    public String getReplicaId() {

        return replicaId;
    }

    public short getIsLocal() {
        return isLocal;
    }

    public ReplicaRole getRole() {
        return role;
    }

    public OperationalState getOperationalState() {
        return operationalState;
    }

    public ConnectedState getConnectedState() {
        return connectedState;
    }

    public RecoveryHealth getRecoveryHealth() {
        return recoveryHealth;
    }

    public SynchronizationHealth getSynchronizationHealth() {
        return synchronizationHealth;
    }

    /**
     * A null role gives false, since only the PRIMARY constant matches.
     */
    public boolean isPrimaryRole() {
        return role == ReplicaRole.PRIMARY;
    }

    @Override
    public String toString() {
        // Joins every field into one bracketed line; null fields print as "null".
        return "AlwaysOnDmHadrAvailabilityReplicaStatus [" +
                "replicaId=" + replicaId +
                ", isLocal=" + isLocal +
                ", role=" + role +
                ", operationalState=" + operationalState +
                ", connectedState=" + connectedState +
                ", recoveryHealth=" + recoveryHealth +
                ", synchronizationHealth=" + synchronizationHealth +
                "]" ;
    }


    enum ReplicaRole {
        RESOLVING(0), PRIMARY(1), SECONDARY(2);

        private int role;

        ReplicaRole(int role){this.role = role;}

        /**
         * Linear scan over values(); for example fromInt(1) returns PRIMARY, while fromInt(3)
         * matches nothing and throws NecessityException rather than returning null.
         */
        static ReplicaRole fromInt(int roleParam){
            for (ReplicaRole myRole : ReplicaRole.values()) {
                if (myRole.role == roleParam) {
                    return myRole;
                }
            }
            throw new NecessityException("Unknown replica role " + roleParam);
        }
    }

    enum OperationalState {
        /**
         * Unlike the other codes, REPLICA_NOT_LOCAL uses -1, so fromInt accepts -1 through 5 and
         * throws on anything else.
         */
        PENDING_FAILOVER(0), PENDING(1), ONLINE(2), OFFLINE(3), FAILED(4), FAILED_NO_QUORUM(5), REPLICA_NOT_LOCAL(-1);

        private int operationalState;

        OperationalState(int operationalStateParam) {
            this.operationalState = operationalStateParam;
        }

        /**
         * Same lookup pattern as ReplicaRole.fromInt: fromInt(4) gives FAILED, fromInt(6) throws.
         */
        static OperationalState fromInt(int operationalStateParam) {
            for (OperationalState myOperationalState : OperationalState.values()) {
                if (myOperationalState.operationalState == operationalStateParam) {
                    return myOperationalState;
                }
            }
            throw new NecessityException("Unknown operational state " + operationalStateParam);
        }
    }

    enum ConnectedState {
        DISCONNECTED(0), CONNECTED(1);

        private int connectedState;

        ConnectedState(int connectedStateParam) {
            this.connectedState = connectedStateParam;
        }

        /**
         * Only 0 and 1 map; for example fromInt(2) throws NecessityException.
         */
        static ConnectedState fromInt(int connectedStateParam) {
            for (ConnectedState myConnectedState : ConnectedState.values()) {
                if (myConnectedState.connectedState == connectedStateParam) {
                    return myConnectedState;
                }
            }
            throw new NecessityException("Unknown connected state " + connectedStateParam);
        }
    }

    enum RecoveryHealth {
        /**
         * NULL is an ordinary constant with code -1, not a Java null, so fromInt(-1) returns
         * RecoveryHealth.NULL.
         */
        IN_PROGRESS(0), ONLINE(1), NULL(-1);

        private int recoveryHealth;

        RecoveryHealth(int recoveryHealthParam) {
            this.recoveryHealth = recoveryHealthParam;
        }

        /**
         * A code such as 2 matches no constant and throws; -1 is not treated as missing but maps
         * to NULL.
         */
        static RecoveryHealth fromInt(int recoveryHealthParam) {
            for (RecoveryHealth myRecoveryHealth : RecoveryHealth.values()) {
                if (myRecoveryHealth.recoveryHealth == recoveryHealthParam) {
                    return myRecoveryHealth;
                }
            }
            throw new NecessityException("Unknown recovery health " + recoveryHealthParam);
        }
    }

    enum SynchronizationHealth {
        NOT_HEALTHY(0), PARTIALLY_HEALTHY(1), HEALTHY(2);

        private int synchronizationHealth;

        SynchronizationHealth(int synchronizationHealthParam) {
            this.synchronizationHealth = synchronizationHealthParam;
        }

        /**
         * Accepts 0 to 2; fromInt(2) gives HEALTHY and any other code throws.
         */
        static SynchronizationHealth fromInt(int synchronizationHealthParam) {
            for (SynchronizationHealth mySynchronizationHealth : SynchronizationHealth.values()) {
                if (mySynchronizationHealth.synchronizationHealth == synchronizationHealthParam) {
                    return mySynchronizationHealth;
                }
            }
            throw new NecessityException("Unknown synchronization health " + synchronizationHealthParam);
        }
    }


}
