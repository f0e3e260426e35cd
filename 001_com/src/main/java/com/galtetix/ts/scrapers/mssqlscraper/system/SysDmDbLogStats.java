/*
 * Immutable holder for five log positions of the current database: minimum, end, backup,
 * checkpoint and recovery LSN, each a CurrentPosition. The getters return the stored references.
 * The constructor checks neither for null nor for any ordering between the positions, so those
 * rules rest with the code that builds it.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class SysDmDbLogStats {
    private final CurrentPosition logMinLsn;
    private final CurrentPosition logEndLsn;
    private final CurrentPosition logBackupLsn;
    private final CurrentPosition logCheckpointLsn;
    private final CurrentPosition logRecoveryLsn;
    public SysDmDbLogStats(CurrentPosition logMinLsn, CurrentPosition logEndLsn, CurrentPosition logBackupLsn, CurrentPosition logCheckpointLsn, CurrentPosition logRecoveryLsn) {
        this.logMinLsn = logMinLsn;
        this.logEndLsn = logEndLsn;
        this.logBackupLsn = logBackupLsn;
        this.logCheckpointLsn = logCheckpointLsn;
        this.logRecoveryLsn = logRecoveryLsn;
    }
    public CurrentPosition getLogMinLsn() {
        return logMinLsn;
    }
    public CurrentPosition getLogEndLsn() {
        return logEndLsn;
    }
    public CurrentPosition getLogBackupLsn() {
        return logBackupLsn;
    }
    public CurrentPosition getLogCheckpointLsn() {
        return logCheckpointLsn;
    }
    public CurrentPosition getLogRecoveryLsn() {
        return logRecoveryLsn;
    }
}
