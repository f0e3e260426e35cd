/*
 * Holds only a subscription role and a target name and gathers no figures. It is built with zero
 * collection time and interval. Its schema, field, table and historical lookups all return null,
 * so it offers no historical-max copy.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.util.DbTableName;

import java.lang.reflect.Field;
import java.util.SortedMap;
import java.util.SortedSet;

public class DeleteSubscriptionCollector extends AbstractSubscriptionCollector {


    private final SubscriptionRole role;

    @Override
    protected MAStatisticSchema getStatisticSchema() {
        return null;
    }

    /**
     * The target name becomes the subscription name that the inherited final getter returns.
     */
    public DeleteSubscriptionCollector(SubscriptionRole role, String tgtName) {
        super(0, 0, tgtName);
        this.role = role;
    }

    public SubscriptionRole getRole() {
        return role;
    }

    @Override
    public DbTableName getTableName() {
        return null;
    }

    @Override
    public AbstractSubscriptionCollector createHistoricalMaxCollector() {
        return null;
    }

    @Override
    public SortedMap<String, Field> getMAStatisticFields() {
        return null;
    }

    @Override
    protected SortedSet<Field> getMAStatisticHistoricalFields() {
        return null;
    }

    @Override
    public EventAgentType getEventAgentType() {
        return EventAgentType.COMBINED;
    }

    @Override
    public String getHistoricalTableName() {
        return null;
    }

}
