/*
 * Declares net-effect stage counters: a removal count moved up or down by one, plus insert, update
 * and delete totals raised by a given amount.
 */
package com.galtetix.ts.target.publication.neteffect;

public interface NetEffectStageStatisticsMonitor {
    public void incrementNetEffectRemoval();

    public void decrementNetEffectRemoval();

    public long getNetEffectRemoval();

    public void incrementInsertCount(int value);

    public long getInsertCount();

    public void incrementUpdateCount(int value);

    public long getUpdateCount();

    public void incrementDeleteCount(int value);

    public long getDeleteCount();

}
